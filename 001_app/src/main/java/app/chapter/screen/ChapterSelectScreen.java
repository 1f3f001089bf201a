/*
 * Shows every chapter as a page of a snapping pager, with a back button, a page counter with
 * arrows, and a title and info bar for the current chapter. The pager reports page changes through
 * onIndexChanged, which rewrites the counter, arrow visibility, title, progress count and
 * difficulty stars. show() jumps to the chapter last recorded in GameProgress and attaches or
 * removes the ad banner. layout() then lifts the counter above an attached banner and publishes
 * that space in the static reservedTop for ChapterLockPanel.
 */
package app.chapter.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import ads.AdListenerAdapter;
import app.data.ChapterInfo;
import app.data.ChapterManager;
import app.save.ChapterPreference;
import app.save.GameProgress;
import app.ui.popup.AdBanner;
import app.ui.popup.ClickSoundListener;
import app.ui.popup.IndexListener;
import app.ui.popup.RepeatedDrawableWidget;
import app.ui.popup.SnapScrollPane;
import app.ui.popup.SoundClickListener;
import game.secure.SessionAdListener;

import java.util.Iterator;
import java.util.Locale;

public class ChapterSelectScreen extends SessionTimer implements IndexListener {

    /**
     * Lowest y that ChapterLockPanel lets its unlock button take; recomputed on every layout here,
     * and 0 when no banner forces the counter up.
     */
    public static float reservedTop;

    private SnapScrollPane pager = new SnapScrollPane(true);
    private Array<ChapterInfo> chapters;

    private Button backButton;
    private Label pageLabel;
    private Image prevArrow, nextArrow;

    private Image chainImage, chainShadow;
    private Table titleTable;
    private Label titleLabel, subtitleLabel;
    private Table infoBar;
    private Label progressLabel;
    private RepeatedDrawableWidget starWidget;

    private AdBanner adBanner;
    private AdListenerAdapter adListener = new SessionAdListener(14);

    public ChapterSelectScreen() {
        // Screen id used when logging this screen's session time.
        super(2);

        // Build the chapter pages
        addActor(pager);
        // One ChapterCard per chapter, in the manager's order; onIndexChanged relies on page i
        // matching chapters.get(i).
        chapters = ChapterManager.getInstance().getChapters();
        for(Iterator<ChapterInfo> it = chapters.iterator(); it.hasNext();) {
            ChapterInfo chapter = it.next();
            ChapterCard chapterWidget = new ChapterCard(chapter);
            pager.addItem(chapterWidget, true, true);
        }

        // Back button
        backButton = new ImageButton(app.skin, "game/back");
        addActor(backButton);
        backButton.addListener(new SoundClickListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // The interstitial is requested before switching to HomeScreen, with the same ad
                // listener on every back press.
                app.adManager.showInterstitial(14, adListener);
                app.sceneManager.showView(HomeScreen.class);
            }
        });

        // Page number and arrows
        pageLabel = new Label("", app.skin, "chapter/paging");
        pageLabel.setAlignment(Align.center);
        addActor(pageLabel);

        pager.setIndexListener(this);

        prevArrow = new Image(app.skin, "chapter/prev");
        nextArrow = new Image(app.skin, "chapter/next");
        addActor(prevArrow);
        addActor(nextArrow);

        nextArrow.addListener(new ClickSoundListener());
        prevArrow.addListener(new ClickSoundListener());

        prevArrow.addListener(new SoundClickListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // Each arrow moves one page; onIndexChanged hides the arrow that would go past
                // either end.
                pager.scrollToIndex(pager.getIndex() - 1);
            }
        });
        nextArrow.addListener(new SoundClickListener(){
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                pager.scrollToIndex(pager.getIndex() + 1);
            }
        });

        // Info stuffs
        chainImage = new Image(app.skin, "chapter/chain");
        chainShadow = new Image(chainImage.getDrawable());
        addActor(chainImage);
        addActor(chainShadow);

        titleTable = new Table(app.skin);
        titleTable.setBackground("chapter/title");
        addActor(titleTable);

        titleLabel = new Label("", app.skin, "font/font72");
        titleLabel.setColor(Color.valueOf("b0e1f3"));
        subtitleLabel = new Label("", app.skin, "font/font128");

        infoBar = new Table(app.skin);
        infoBar.setBackground("chapter/bar1");
        Image mapIcon = new Image(app.skin, "common/map");
        infoBar.add(mapIcon).size(mapIcon.getWidth() * 0.5f, mapIcon.getHeight() * 0.5f).spaceRight(6f);
        progressLabel = infoBar.add("", "font/font64").getActor();
        infoBar.add().fillX().expandX();
        starWidget = new RepeatedDrawableWidget(app.skin.getDrawable("chapter/star1"));
        infoBar.add(starWidget);

        infoBar.padLeft(20f);
        infoBar.padRight(20f);

        addActor(infoBar);

        // Show the first chapter
        onIndexChanged(0);

        adBanner = new AdBanner();
    }

    @Override
    public void layout() {
        super.layout();

        pager.setSize(getWidth(), getHeight());

        // Paging and back button
        pageLabel.setSize(160f, pageLabel.getPrefHeight());
        // The vertical offset also subtracts the gap between the stage height and viewportTop, so
        // the button drops by that gap as well as by 20 units.
        buildLayout(backButton).alignLeftOf(pager, 20f)
                .above(pager, -20f - (app.stage.getHeight() - app.stage.viewportTop))
                .apply();

        buildLayout(pageLabel).centerHorizontal(this).centerVertical(this, -540f)
                .apply();

        // Move the paging above the banner while the banner is shown
        reservedTop = 0f;
        if(adBanner.getParent() != null) {
            if(pageLabel.getY() < adBanner.getHeight() + 20f) {
                pageLabel.setY(adBanner.getHeight() + 20f);
                reservedTop = pageLabel.getTop() + 20f;
            }
        }

        buildLayout(prevArrow).alignLeftEdgeOf(pageLabel, -10f)
                .centerVertical(pageLabel)
                .apply();
        buildLayout(nextArrow).alignRightOf(pageLabel, 10f)
                .centerVertical(pageLabel)
                .apply();

        // Chain and title
        titleTable.setSize(titleTable.getPrefWidth(), titleTable.getPrefHeight());
        // Only the horizontal centring comes from the builder; the next line fixes y at 400 above
        // the screen's vertical middle.
        buildLayout(titleTable).centerHorizontal(this)
                .apply();

        titleTable.setY((getHeight() / 2.0f) + 400f);

        buildLayout(chainImage).alignLeftOf(titleTable, 61f)
                .alignTopOf(titleTable, -20f)
                .apply();
        buildLayout(chainShadow).alignLeftOf(titleTable, 61f + 275f)
                .alignBottomOf(chainImage)
                .apply();

        // Info bar
        infoBar.setHeight(infoBar.getPrefHeight());
        // The bar is 20 narrower than the title plate but never narrower than its own preferred
        // width.
        buildLayout(infoBar).width(Math.max(titleTable.getWidth() - 20f, infoBar.getPrefWidth()))
                .below(titleTable, -20f)
                .centerHorizontal(this)
                .apply();

        adBanner.setWidth(getWidth());
    }

    @Override
    public void onIndexChanged(int index) {
        // With 12 chapters and index 0 the counter reads "01/12"; Locale.US keeps the digits
        // ASCII.
        pageLabel.setText(String.format(Locale.US, "%02d/%02d", index + 1, pager.getItemCount()));
        prevArrow.setVisible(index > 0);
        nextArrow.setVisible(index < pager.getItemCount() - 1);

        ChapterInfo chapter = chapters.get(index);

        String name = chapter.name;
        // clearChildren drops the previous chapter's labels, and the same two Label instances are
        // added again each time.
        titleTable.clearChildren();
        // Splits at the last space: "Deep Blue Sea" gives the title "Deep Blue" on one row and the
        // subtitle "Sea" below it; a name with no space shows only the subtitle.
        int lastSpace = name.lastIndexOf(' ');
        if (lastSpace >= 0) {
            String title = name.substring(0, lastSpace);
            String subtitle = name.substring(lastSpace + 1);
            titleLabel.setText(title);
            subtitleLabel.setText(subtitle);
            titleTable.add(titleLabel);
            titleTable.row();
        } else {
            subtitleLabel.setText(name);
        }

        titleTable.add(subtitleLabel);

        ChapterPreference playerProgress = app.preferences.getRecord("player_pref", GameProgress.class).getChapter(chapter.id);
        // Progress is the number of passed levels out of the chapter's level count, and the star
        // count is the chapter's difficulty.
        progressLabel.setText(String.format(Locale.US, "%02d/%02d", playerProgress.countPassed(chapter.levels.size), chapter.levels.size));
        starWidget.setCount(chapter.difficulty);
    }

    @Override
    public void show() {
        super.show();

        // Get the last chapter and navigate
        GameProgress progress = app.preferences.getRecord("player_pref", GameProgress.class);
        int lastChapter = progress.lastChapter;

        Array<ChapterInfo> chapters = ChapterManager.getInstance().getChapters();

        // Matches the saved lastChapter against chapter ids and takes that chapter's index field
        // as the page; -1 means no match, which leaves the pager where it is.
        int chapterIndex = -1;
        for (ChapterInfo chapter : chapters) {
            if (chapter.id == lastChapter) chapterIndex = chapter.index;
        }

        if (chapterIndex != -1) {
            // The pager is laid out before scrollToIndex so page positions exist for the jump;
            // updateVisualScroll then syncs the displayed scroll.
            pager.layout();
            pager.scrollToIndex(chapterIndex);
            pager.updateVisualScroll();

            ChapterInfo chapter = chapters.get(chapterIndex);
            ChapterPreference playerProgress = progress.getChapter(chapter.id);

            progressLabel.setText(String.format(Locale.US, "%02d/%02d", playerProgress.countPassed(chapter.levels.size), chapter.levels.size));
        }

        // Show the banner only when it is enabled
        if(app.adManager.showBanner(4)) {
            addActor(adBanner);
        } else {
            adBanner.remove();
        }
    }
}
