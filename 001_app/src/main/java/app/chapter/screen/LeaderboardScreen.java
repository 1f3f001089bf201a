/*
 * Builds the leaderboard screen: a header with back button and title, a row of tab buttons, and a
 * snapping pager with one LeaderboardTab per board, two to four boards as the synced preferences
 * record sets. Each tab holds a RankPane listing the board's players and, beneath it, a list of
 * the player's own ranks. Both read the shared SyncPreferences record and rebuild during validate
 * once that record's lastUpdate value or rank array changes. show() asks the message handler for
 * fresh data for every tab. The tab buttons scroll the pager, and pager scrolling checks the
 * matching button again through onIndexChanged.
 */
package app.chapter.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.zalnerex.bobby.data.object.ImageInfo;
import com.zalnerex.bobby.data.object.LeaderBoardData;
import com.zalnerex.bobby.data.object.UserInfo;

import ads.AdListenerAdapter;
import app.BaseGame;
import app.game.core.main.GameApp;
import app.data.FlagDrawableCache;
import app.data.SkinManager;
import app.save.SyncPreferences;
import app.ui.ViewGroup2;
import app.ui.actors.SkinData;
import app.ui.popup.AdBanner;
import app.ui.popup.FitLabel;
import app.ui.popup.IndexListener;
import app.ui.popup.SkinGridTable;
import app.ui.popup.SkinnedImage;
import app.ui.popup.SnapScrollPane;
import app.ui.popup.SoundClickListener;
import game.secure.SessionAdListener;

public class LeaderboardScreen extends SessionTimer implements IndexListener {

    /**
     * Listener handed to the interstitial requested when the back button is clicked.
     */
    private AdListenerAdapter adListener = new SessionAdListener(16);

    private Image               topImage;
    private Button              backButton;
    private Image               titleImage;
    private SnapScrollPane tabs;
    /**
     * tabPanes and tabButtons are parallel arrays: entry i of each belongs to board i, and both
     * are sized by the clamped board count.
     */
    private LeaderboardTab[] tabPanes;
    private TabButton[] tabButtons;
    private Table tabBar;
    /**
     * Keeps exactly one tab button checked at a time.
     */
    private ButtonGroup tabGroup;

    /**
     * Bottom banner; whether show() attached it decides how far up the pager's bottom edge sits in
     * layout().
     */
    private AdBanner banner;

    public LeaderboardScreen() {
        super(4);

        //背景
        Image bg = new Image(app.skin, "leader/white");
        bg.setColor(Color.valueOf("cc9c52"));
        addActor(bg);
        bg.setFillParent(true);
        //顶部图标
        topImage = new Image(app.skin, "leader/top");
        addActor(topImage);
        //返回按钮
        backButton = new ImageButton(app.skin, "game/back");
        //标题
        titleImage = new Image(app.skin, "leader/title");
        //滚动选项卡
        tabs = new SnapScrollPane();
        //获取排行榜数量（2-4）
        int count = MathUtils.clamp(app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class).leaderCount, 2, 4);

        // Sized from the clamp above: a stored leaderCount of 6 gives 4 tabs and 0 gives 2, so no
        // index goes past the four boards tab1 to tab4 that the index lookups cover.
        tabPanes = new LeaderboardTab[count];
        tabButtons = new TabButton[count];

        tabBar = new Table();

        for (int i = 0; i < count; i++) {
            //创建按钮
            tabButtons[i] = new TabButton(i, "Tab", app.skin, "leader/tab");
            //创建选项卡
            tabPanes[i] = new LeaderboardTab(i, tabButtons[i]);

            // The tab built above was given its button so its RankPane can set the button text to
            // the board name.
            tabs.addItem(tabPanes[i], true, true);

            // Each button takes an equal share of the bar width with a gap of 2 to its right; the
            // bar's width itself is fixed in layout().
            tabBar.add(tabButtons[i]).height(60).fillX().expandX().spaceRight(2);

            // The change listener reads this index back to know which page to scroll to; only the
            // first button starts checked.
            tabButtons[i].setUserObject(i);
            tabButtons[i].setChecked(i == 0);
            tabButtons[i].addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // getListenerActor is the button this listener is attached to, so the cast
                    // recovers the index stored on it.
                    int index = (int) event.getListenerActor().getUserObject();
                    tabs.scrollToIndex(index);
                }
            });
        }

        // Created after every button exists and one is checked; with min and max both 1, checking
        // another button unchecks the previous one, and a click cannot leave none checked.
        tabGroup = new ButtonGroup(tabButtons);
        tabGroup.setMinCheckCount(1);
        tabGroup.setMaxCheckCount(1);

        // Lets pager swipes report their page index back to onIndexChanged.
        tabs.setIndexListener(this);

        // Gives the bar its preferred height now, since layout() only sets its width and position.
        tabBar.setHeight(tabBar.getPrefHeight());

        addActor(backButton);
        addActor(titleImage);
        addActor(tabBar);
        addActor(tabs);

        backButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                // The base click handling runs first; then an interstitial is requested and the
                // home screen is shown at once, without waiting on the ad listener.
                super.onClick(event, x, y);
                //播放广告
                app.adManager.showInterstitial(16, adListener);
                app.sceneManager.showView(HomeScreen.class);
            }
        });

        //初始化底部广告条
        banner = new AdBanner();
    }

    /**
     * 滚动改变，改变tab的状态。
     */
    @Override
    public void onIndexChanged(int index) {
        // Clearing the group first leaves only the new button checked; index must lie within
        // tabButtons, which holds the clamped count of entries.
        tabGroup.uncheckAll();
        tabButtons[index].setChecked(true);
    }

    @Override
    public void layout() {
        super.layout();
        // yOff is the stage height above the viewport's top edge: a stage height of 1280 with
        // viewportTop 1200 gives 80.
        float yOff = app.stage.getHeight() - app.stage.viewportTop;
        // The top image grows by yOff to cover that extra area, and the title and back button are
        // offset by the same amount below.
        topImage.setSize(getWidth(), topImage.getPrefHeight() + yOff);

        buildLayout(topImage)
                .above(this)
                .apply();

        buildLayout(titleImage)
                .centerHorizontal(this)
                .above(this, -yOff)
                .apply();

        buildLayout(backButton)
                .alignLeftOf(this, 10)
                .above(this, -10 - yOff)
                .apply();

        // The bar has a fixed width of 684, and the pager takes its left and right edges from the
        // bar, so both share that width.
        tabBar.setWidth(684);
        buildLayout(tabBar)
                .centerHorizontal(this)
                .below(topImage, -1)
                .apply();

        // The pager's bottom clearance is the banner height plus 20 when show() attached the
        // banner, and only 20 otherwise.
        banner.setWidth(getWidth());
        if (banner.getParent() != null) {
            buildLayout(tabs)
                    .alignLeftOf(tabBar)
                    .alignRightEdgeOf(tabBar)
                    .below(tabBar, -20)
                    .alignBottomOf(this, banner.getHeight() + 20)
                    .apply();
        } else {
            buildLayout(tabs)
                    .alignLeftOf(tabBar)
                    .alignRightEdgeOf(tabBar)
                    .below(tabBar, -20)
                    .alignBottomOf(this, 20)
                    .apply();
        }
    }

    /**
     * 打开排行榜页面
     */
    @Override
    public void show() {
        super.show();

        // The banner is attached or removed here because layout() reads banner.getParent() to size
        // the pager.
        if (app.adManager.showBanner(3)) {
            addActor(banner);
        } else {
            banner.remove();
        }

        // Each tab sends its requests; the tabs rebuild in validate once the shared record holds
        // new rank arrays or a new lastUpdate value.
        for (LeaderboardTab tab : tabPanes) {
            //请求得到最新数据
            tab.refresh();
        }
    }

    /**
     * 排行榜选项卡。
     * {@link #pane}为排行榜容器。
     */
    public static final class LeaderboardTab extends ViewGroup2<GameApp> {

        /**
         * Shared synced record read by this tab; it is fetched once and read again on each
         * validate.
         */
        private SyncPreferences data;
        private RankPane pane;
        private Image shadow;

        /**
         * Board number 0 to 3, selecting tab1 to tab4 in the record.
         */
        private int           index;
        //我的排名列表
        private SkinGridTable rowsTable;
        /**
         * Array last built into rowsTable; validate compares it by reference with the record to
         * detect new data.
         */
        private UserInfo[] rows;

        public LeaderboardTab(int index, TabButton tab) {
            this.data=app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
            this.index = index;
            //排行榜容器
            pane = new RankPane(tab, index);

            shadow = new Image(app.skin, "leader/shadow");

            rowsTable = new SkinGridTable();
            rowsTable.setBackground("leader/bar5");

            // Cached before buildRows so validate has a reference to compare against.
            rows = findRows();

            addActor(rowsTable);
            addActor(pane);
            addActor(shadow);


            //构建我的排名列表
            buildRows();
        }

        /**
         * Returns the own-rank array of the board picked by index; an index outside 0 to 3 yields
         * null, which hides the list.
         */
        private UserInfo[] findRows() {
            if (index == 0) return data.tab1.rank;
            if (index == 1) return data.tab2.rank;
            if (index == 2) return data.tab3.rank;
            if (index == 3) return data.tab4.rank;
            return null;
        }

        /**
         * 构建我的排名列表
         */
        private void buildRows() {
            //未找到我的排名，隐藏
            if (rows == null) {
                rowsTable.setVisible(false);
                return;
            }
            //没有内容，隐藏
            if (rows.length == 0) {
                rowsTable.setVisible(false);
                return;
            }

            // Old rows are removed before new ones are added, so repeated rebuilds do not stack
            // entries.
            rowsTable.clearChildren();
            //遍历我的排行目标数据
            for (int i = 0; i < rows.length; i++) {
                // Rows come from the pool registry and are filled by bind before being added.
                RankRow row = app.poolRegistry.obtain(RankRow.class);
                row.bind(rows[i]);

                // With three rows the tops are padded 30, 10, 10 and the bottoms 10, 10, 20,
                // leaving extra room at both ends of the list.
                rowsTable.add(row).fillX().expandX().padLeft(10).padRight(10).padTop(i == 0 ? 30 : 10).padBottom(i == rows.length - 1 ? 20 : 10);
                rowsTable.row();
            }

            // The height is fixed to the content's preferred height because layout() pins the list
            // to the bottom and places the pane above it.
            rowsTable.setHeight(rowsTable.getPrefHeight());
            rowsTable.setVisible(true);
        }

        @Override
        public void layout() {
            super.layout();

            // Same test buildRows uses to show the list, so the pane leaves room for the list only
            // when it is visible.
            if (rows != null && rows.length > 0) {
                buildLayout(rowsTable)
                        .alignLeftOf(this)
                        .alignRightEdgeOf(this)
                        .alignBottomOf(this, 20)
                        .apply();
                //有我的排名列表，排行榜与我的排名保持距离
                buildLayout(pane)
                        .alignLeftOf(this)
                        .alignRightEdgeOf(this)
                        .above(this)
                        .alignTopOf(rowsTable, 20)
                        .apply();
            } else {
                //无我的排名列表，填充剩余空白
                buildLayout(pane)
                        .alignLeftOf(this)
                        .alignRightEdgeOf(this)
                        .above(this)
                        .alignBottomOf(this)
                        .apply();
            }

            // The shadow spans the pane's width along its bottom edge, whichever branch placed the
            // pane.
            buildLayout(shadow)
                    .alignLeftOf(pane)
                    .alignRightEdgeOf(pane)
                    .alignBottomOf(pane)
                    .apply();
        }

        @Override
        public void validate() {
            //重新构建我的排名列表
            UserInfo[] newRows=findRows();
            // Compares references, not contents: a rebuild happens only when the record holds a
            // different array object, for example one going from null to non-null.
            if (rows!=newRows){
                rows = newRows;
                buildRows();
            }
            // Runs after any rebuild so the new rows take part in this validation pass.
            super.validate();
        }

        /**
         * 请求得到最新数据
         */
        public void refresh() {
            // Two separate requests: one for the player's own ranks on this board, one for the
            // board list through the pane.
            app.messageHandler.requestMyRank(index);
            pane.requestData();
        }
    }

    /**
     * Tab header button whose content becomes a 40-unit avatar followed by the label when the
     * board's icon has a drawable, and only the label otherwise; validate swaps the content when
     * the board's icon object changes.
     */
    public static class TabButton extends TextButton{

        private SkinnedImage avatar;
        private Label label;
        private SyncPreferences data;
        private ImageInfo icon;

        /**
         * Board number 0 to 3, picking tab1 to tab4 in the record.
         */
        private int index;

        public TabButton(int index, String text, Skin skin, String styleName) {
            super(text, skin, styleName);
            init(index);
        }

        private void init(int index) {
            this.index = index;

            // The avatar is built here but is placed in the button only by setIcon when an icon
            // with a drawable is set.
            avatar = new SkinnedImage(((GameApp) BaseGame.get()).skin);

            // Keeps the TextButton's own label so setIcon can re-add it after clearing children.
            label = getLabel();

            data = BaseGame.get().preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        }

        @Override
        public void validate() {
            LeaderBoardData info = null;
            // An index outside 0 to 3 leaves info null, so the content is never changed.
            switch (index) {
                case 0:
                    info = data.tab1;
                    break;
                case 1:
                    info = data.tab2;
                    break;
                case 2:
                    info = data.tab3;
                    break;
                case 3:
                    info = data.tab4;
                    break;
            }
            // Reference check against the last icon set; while both are null nothing changes and
            // the TextButton's original label stays.
            if (info != null && icon != info.icon) {
                setIcon(info.icon);
            }
            super.validate();
        }

        /**
         * 更新图标
         */
        public void setIcon(ImageInfo icon) {
            // All children are cleared first, so avatar and label are re-added in order on every
            // change.
            clearChildren();
            center();
            this.icon = icon;
            // With no icon, or an icon with neither drawable, only the label is shown.
            if (icon == null) {
                add(label);
            } else if (icon.internalDrawable == null && icon.urlDrawable == null) {
                add(label);
            } else {
                add(avatar).size(40);
                add(label).spaceLeft(4);

                // Both drawables are passed on; which one shows is up to SkinnedImage.
                avatar.setImage(icon.internalDrawable, icon.urlDrawable);
            }
        }
    }

    /**
     * One leaderboard entry of fixed height: a rank number or top-four icon, an avatar with flag,
     * the name, and level, steps and time labels; instances come from the pool and are filled
     * through bind.
     */
    public static class RankRow extends SkinGridTable {
        /**
         * Empty placeholder that takes the table cell; the real avatar is a free child centred on
         * it in layout().
         */
        private Actor        avatarSlot;
        /**
         * Backgrounds row1 to row4: indices 0 and 1 for ranks 1 and 2, 2 for every other rank, 3
         * for the player's own row.
         */
        private Drawable[]   rowBackgrounds;
        private Image        flag;
        private Image        rankIcon;
        /**
         * Icons rank1 to rank4, shown in place of the number for ranks 1 to 4.
         */
        private Drawable[]   rankBackgrounds;
        public  FitLabel     rankLabel;
        public  SkinnedImage avatar;
        public  Label        nameLabel;
        private Label        levelLabel;
        private Label        stepsLabel;
        private Label        timeLabel;

        public RankRow() {
            left();

            avatarSlot = new Actor();

            rowBackgrounds = new Drawable[4];

            flag = new Image();
            flag.setScaling(Scaling.fit);
            //获取4个行背景和排名图标
            rankBackgrounds = new Drawable[4];
            // Both arrays have four entries, so the length check always passes and each gets
            // drawables 1 to 4.
            for (int i = 0; i < rowBackgrounds.length; i++) {
                rowBackgrounds[i] = model.skin.getDrawable("leader/row" + (i + 1));
                if (i < rankBackgrounds.length) {
                    rankBackgrounds[i] = model.skin.getDrawable("leader/rank" + (i + 1));
                }
            }
            //前4名排名图标
            rankIcon = new Image();
            //默认背景
            setBackground(rowBackgrounds[2]);

            padLeft(10);
            //排名序号
            rankLabel = new FitLabel("", model.skin, "font/font72");
            rankLabel.setMinScale(0.4f);
            rankLabel.setColor(Color.valueOf("6f4f1e"));
            add(rankLabel).width(100).spaceRight(10);
            rankLabel.setAlignment(Align.center);

            avatar = new SkinnedImage(model.skin, "avatar/sk0");
            add(avatarSlot).size(86, 86).spaceRight(30);

            nameLabel = new Label("name", model.skin, "font/font56");
            nameLabel.setColor(Color.valueOf("4f3416"));
            nameLabel.setEllipsis(true);

            // These three are free children, not table cells, so layout() places them by hand over
            // the rank label and avatar slot.
            addActor(rankIcon);
            addActor(avatar);
            addActor(flag);

            // Hidden until bind finds a rank within the top four.
            rankIcon.setVisible(false);

            Table infoTable = new Table(model.skin);
            infoTable.add(nameLabel).fillX().expandX();

            add(infoTable).fillX().expandX();

            infoTable.row();

            Table table = new Table(model.skin).left();

            Image mapIcon = new Image(model.skin, "common/map");
            // Icon cells use 60% or 70% of each icon's own size, and fit scaling keeps the aspect
            // ratio inside the smaller cell.
            table.add(mapIcon).size(mapIcon.getWidth() * 0.6f, mapIcon.getHeight() * 0.6f).spaceRight(5);
            mapIcon.setScaling(Scaling.fit);
            levelLabel = new FitLabel("", model.skin, "font/font56");
            stepsLabel = new FitLabel("", model.skin, "font/font56");
            timeLabel = new FitLabel("", model.skin, "font/font56");

            levelLabel.setColor(Color.valueOf("705526"));
            stepsLabel.setColor(Color.valueOf("705526"));
            timeLabel.setColor(Color.valueOf("705526"));

            // Level gets a width of 60 and steps 90, while time takes the remaining width.
            table.add(levelLabel).width(60).spaceRight(5);

            Image stepIcon = new Image(model.skin, "common/step");
            table.add(stepIcon).size(stepIcon.getWidth() * 0.7f, stepIcon.getHeight() * 0.7f).spaceRight(5);
            stepIcon.setScaling(Scaling.fit);
            table.add(stepsLabel).width(90).spaceRight(5);

            Image timeIcon = new Image(model.skin, "common/time");
            table.add(timeIcon).size(timeIcon.getWidth() * 0.6f, timeIcon.getHeight() * 0.6f).spaceRight(5);
            timeIcon.setScaling(Scaling.fit);
            table.add(timeLabel).fillX().expandX();

            infoTable.add(table).fillX().expandX();

        }

        @Override
        public void layout() {
            // The table cells are laid out first, so rankLabel and avatarSlot have their final
            // bounds before the free actors are positioned against them.
            super.layout();
            flag.setSize(41, 44);

            positionFor(rankIcon)
                    .centerOn(rankLabel)
                    .apply();

            positionFor(avatar)
                    .centerHorizontal(avatarSlot)
                    .alignBottomOf(avatarSlot)
                    .apply();

            // The flag, fixed at 41 by 44, sits on the avatar's bottom edge with an offset of 40
            // from its horizontal centre.
            positionFor(flag)
                    .alignBottomOf(avatar)
                    .centerHorizontal(avatar, 40)
                    .apply();
        }

        public void bind(UserInfo info) {
            // The synced record supplies the local player's info to recognise their own row; if it
            // is null, the row is drawn as any other player's.
            SyncPreferences sync = model.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
            //确保排名>0
            int rank = info.rank <= 0 ? 1 : info.rank;
            //判断是否为本人
            if (sync != null && info.isSame(sync.userInfo)) {
                //本人使用高亮背景
                setBackground(rowBackgrounds[3]);
                nameLabel.setText("You");
            } else {
                //前2名使用各自背景，其余使用默认背景
                if (rank >= 3) {
                    setBackground(rowBackgrounds[2]);
                } else {
                    // rank is at least 1 here, since ranks of 0 or below become 1. Rank 1 uses row1,
                    // rank 2 uses row2, and ranks 3 and up use row3.
                    setBackground(rowBackgrounds[rank - 1]);
                }

                nameLabel.setText(info.name);
            }
            //前4名显示排名图标
            if (rank >= 5) {
                rankLabel.setText("" + rank);
                rankLabel.setVisible(true);
                rankIcon.setVisible(false);
            } else {
                rankLabel.setText("");
                rankLabel.setVisible(false);
                // Rank is 1 to 4 here, so rank - 1 stays within 0 to 3; pack resizes the image to
                // the new drawable.
                rankIcon.setDrawable(rankBackgrounds[rank - 1]);
                rankIcon.pack();
                rankIcon.setVisible(true);
            }
            //排名数据
            levelLabel.setText(info.level + "");
            stepsLabel.setText(info.steps + "");
            timeLabel.setText(LevelScreen.formatTime(info.time));

            //设置头像
            avatar.setFitToContent(true);
            // The skin id is looked up in SkinManager, and avatar/sk0 is passed as the fallback
            // image name.
            SkinData skin = SkinManager.getInstance().getSkin(info.skin);
            avatar.setImageWithFallback(skin.avatar, null, "avatar/sk0");

            //获取并设置国旗
            FlagDrawableCache.getInstance().setFlag(flag, info.country);
        }

        @Override
        public float getPrefHeight() {
            // Fixed at 93 whatever the content, so every row in a list has the same height.
            return 93;
        }
    }

    /**
     * Scrollable list of one board's players, built from the shared record and rebuilt in validate
     * when that board's lastUpdate value differs from the one cached at the last build; it also
     * writes the board name onto its tab button.
     */
    public static class RankPane extends ScrollPane {

        private int index;
        private SkinGridTable rowsTable;
        /**
         * The board's lastUpdate as of the last rebuild.
         */
        private long lastUpdate;
        private TabButton tab;
        private GameApp app;
        private Label emptyLabel;
        private SyncPreferences data;

        public RankPane(TabButton tab, int index) {
            // The content table goes to the superclass and is read back with getActor below.
            super(new SkinGridTable());
            this.tab = tab;
            setOverscroll(false, true);
            this.app = BaseGame.get();

            ScrollPaneStyle style=new ScrollPaneStyle();
            style.background=app.skin.getDrawable("leader/bar5");
            setStyle(style);

            this.index = index;

            rowsTable = (SkinGridTable) getActor();

            // One label is reused for the Loading... and Empty states; clearChildren removes it
            // and it is re-added when needed.
            emptyLabel = rowsTable.add("Loading...", "font/font44").getActor();

            this.data=app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);

            // Builds at once from whatever the record already holds, so cached data shows before
            // any request completes.
            rebuild();
        }

        /**
         * 重新构建榜单
         */
        private void rebuild() {
            String boardName = getBoardName();
            if (boardName != null) {
                tab.setText(boardName);
            }
            // Cached before the rows are built, so the next validate rebuilds only after the
            // record's value changes again.
            lastUpdate = getLastUpdate();
            //获取排行榜玩家列表。
            UserInfo[] rows = getUserInfos();
            if (rows == null || rows.length == 0) {
                //隐藏榜单，显示"Empty"
                rowsTable.clearChildren();
                rowsTable.center();
                emptyLabel.setText("Empty");
                rowsTable.add(emptyLabel);
            } else {
                //构建榜单列表
                rowsTable.clearChildren();
                // Rows stack from the top, while the empty label is centred.
                rowsTable.top();

                for (int i = 0; i < rows.length; i++) {
                    RankRow row = app.poolRegistry.obtain(RankRow.class);
                    row.bind(rows[i]);

                    rowsTable.add(row).fillX().expandX()
                            .padLeft(6)
                            .padRight(6)
                            .padTop(i == 0 ? 20 : 10)
                            .padBottom(i == rows.length - 1 ? 20 : 10);

                    rowsTable.row();
                }
            }
        }

        /**
         * Returns the board's name, or null for an index outside 0 to 3, which leaves the tab text
         * unchanged.
         */
        public String getBoardName() {
            if (index == 0) return data.tab1.name;
            if (index == 1) return data.tab2.name;
            if (index == 2) return data.tab3.name;
            if (index == 3) return data.tab4.name;
            return null;
        }

        /**
         * 获取排行榜玩家列表。
         */
        public UserInfo[] getUserInfos() {
            if (index == 0) return data.tab1.list;
            if (index == 1) return data.tab2.list;
            if (index == 2) return data.tab3.list;
            if (index == 3) return data.tab4.list;
            return null;
        }

        @Override
        public void validate() {
            long last = getLastUpdate();
            // Any difference triggers a rebuild, whether the value went up or down.
            if (lastUpdate != last) {
                rebuild();
            }
            super.validate();
        }

        /**
         * 获取更新排行榜
         */
        public void requestData() {
            // The Loading... label replaces the list only when nothing is cached; with a cached
            // list the old rows stay visible while the request runs.
            UserInfo[] list = getUserInfos();
            if (list == null || list.length == 0) {
                rowsTable.clearChildren();
                rowsTable.center();
                emptyLabel.setText("Loading...");
                rowsTable.add(emptyLabel);
            }
            // The cached board's lastUpdate value is sent with the request.
            app.messageHandler.requestLeaderBoard(getLastUpdate(), index);
        }

        public long getLastUpdate() {
            if (index == 0) return data.tab1.lastUpdate;
            if (index == 1) return data.tab2.lastUpdate;
            if (index == 2) return data.tab3.lastUpdate;
            if (index == 3) return data.tab4.lastUpdate;
            // An index outside 0 to 3 reports 0.
            return 0;
        }
    }

}
