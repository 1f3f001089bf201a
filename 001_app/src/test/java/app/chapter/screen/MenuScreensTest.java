/*
 * Tests the chapter select pager, a vertical SnapScrollPane, the leaderboard and the home rank
 * button against a started app. Each test starts fresh and accepts the opening prompt. It then
 * seeds saved progress, server messages or config, and reads results from text found on screen or
 * from private fields. card fetches a chapter card from the pager's content. state turns a level
 * button into a string of drawable names, so the test can compare a whole button in one assertion.
 * user builds a UserInfo whose id and name are the same.
 */
package app.chapter.screen;

import static app.ui.GameFixture.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zalnerex.bobby.data.message.CSIAP;
import com.zalnerex.bobby.data.message.CSMyRank;
import com.zalnerex.bobby.data.message.SCInitSession;
import com.zalnerex.bobby.data.message.SCLeaderBoard;
import com.zalnerex.bobby.data.message.SCMyRank;
import com.zalnerex.bobby.data.message.SCUpdateRank;
import com.zalnerex.bobby.data.object.UserInfo;

import org.junit.AfterClass;
import org.junit.Test;

import app.config.GameConfig;
import app.game.core.main.GameApp;
import app.save.ChapterPreference;
import app.save.GameProgress;
import app.save.SyncPreferences;
import app.ui.popup.SnapScrollPane;

/** Chapter select (G7), the leaderboard (G15) and Home's rank button (G16). */
public class MenuScreensTest {
    private GameApp app;

    private void startFresh() {
        app = start(true);
        click(find("ACCEPT"));
    }

    private ChapterCard card(ChapterSelectScreen select, int index) {
        return (ChapterCard) ((SnapScrollPane) field(select, "pager")).content.getChildren().get(index);
    }

    /**
     * Starts with the main image's drawable name and appends only the parts attached to the
     * button. Images add their drawable name and the label adds the word numberLabel. For example,
     * a skipped level gives "chapter/level2 chapter/skipped numberLabel".
     */
    private String state(Group levelButton) {
        String s = name(((Image) field(levelButton, "mainImage")).getDrawable());
        for (String part : new String[] { "passedImage", "globalImage", "numberLabel" }) {
            Actor a = field(levelButton, part);
            if (a.hasParent()) s += " " + (a instanceof Image ? name(((Image) a).getDrawable()) : part);
        }
        return s;
    }

    private static UserInfo user(String name, int rank) {
        UserInfo u = new UserInfo();
        u.id = name;
        u.name = name;
        u.rank = rank;
        return u;
    }

    @AfterClass
    public static void stop() {
        restore();
    }

    @Test
    public void chapterSelectPagesShowsProgressAndUnlocks() {
        startFresh();
        app.adManager.addReward(new TestAd());
        ChapterPreference meadow = app.preferences.getRecord("player_pref", GameProgress.class).getChapter(1);
        // Seeds chapter 1: level 0 passed with times and steps, level 1 skipped, level 2 unlocked,
        // and level 3 left untouched. The sync record gives level 0 the global mark expected on
        // its button.
        meadow.setTimes(0, 10);
        meadow.setSteps(0, 20);
        meadow.setPassed(0, true);
        meadow.setSkipped(1, true);
        meadow.setLevelUnlocked(2, true);
        app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class).setRecord(1, 0, 12, 25);
        ChapterSelectScreen select = app.sceneManager.showView(ChapterSelectScreen.class);
        step(0.5f);
        // 01/03 follows the page, turning into 02/03 after next. The chapter counter reads 01/04
        // here and 00/04 on the untouched second chapter.
        assertNotNull(find("01/03"));
        assertNotNull(find("Meadow"));
        assertNotNull(find("01/04"));
        Table grid = field(card(select, 0), "levelGrid");
        assertEquals("chapter/level1 chapter/passed game/global", state((Group) grid.getChildren().get(0)));
        assertEquals("chapter/level2 chapter/skipped numberLabel", state((Group) grid.getChildren().get(1)));
        assertEquals("chapter/level2 numberLabel", state((Group) grid.getChildren().get(2)));
        assertEquals("chapter/level3", state((Group) grid.getChildren().get(3)));
        // Level 3 is neither passed, skipped nor unlocked, so clicking it leaves chapter select
        // open.
        click(grid.getChildren().get(3));
        assertSame(select, app.sceneManager.currentView());

        click(find("chapter/next"));
        assertNotNull(find("02/03"));
        assertNotNull(find("Falls"));
        assertNotNull(find("00/04"));
        // The second chapter's grid is detached while the chapter is locked. Unlocking, with the
        // test ad registered above, attaches it.
        click(find(card(select, 1), "chapter/unlock"));
        assertTrue(((Actor) field(card(select, 1), "levelGrid")).hasParent());
        click(find("chapter/prev"));
        assertNotNull(find("01/03"));

        // Restarts without the ad and installs the test store, so unlock-all goes through a
        // purchase. The purchase sends CSIAP with the configured identifier before the server's
        // grant is replayed.
        startFresh();
        TestStore.install(app);
        select = app.sceneManager.showView(ChapterSelectScreen.class);
        step(0.5f);
        click(find("chapter/next"));
        click(find(card(select, 1), "chapter/unlock-all"));
        String unlockAll = app.appConfig.get(GameConfig.class).unlockIdentifier;
        assertEquals(unlockAll, lastSent(CSIAP.class).identifier);
        serverGrants(unlockAll, 2, -1, 1);
        assertTrue(((Actor) field(card(select, 1), "levelGrid")).hasParent());
        click(find("game/back"));
        assertTrue(app.sceneManager.currentView() instanceof HomeScreen);
    }

    @Test
    public void aVerticalPaneCountsItsItemsFromTheTop() throws Exception {
        // false builds a vertical pane. Three items in a 100 by 100 pane let the scroll run from 0
        // to 200.
        SnapScrollPane pane = new SnapScrollPane(false);
        for (int i = 0; i < 3; i++) pane.addItem(new Actor(), true, true);
        pane.setSize(100, 100);
        pane.validate();
        pane.scrollToIndex(0);
        assertEquals(0, pane.getScrollY(), 0.01f);

        // released near the bottom: the last item is the centred one
        pane.setScrollY(180);
        // pendingSnap is private and stands for a released drag, so reflection sets it; the next
        // act then snaps to the nearest item.
        java.lang.reflect.Field released = SnapScrollPane.class.getDeclaredField("pendingSnap");
        released.setAccessible(true);
        released.setBoolean(pane, true);
        pane.act(0);
        assertEquals(2, pane.getIndex());
        // A scroll of 180 lies nearer 200, item 2's place, than 100, item 1's place, so the pane
        // settles on index 2 at 200.
        assertEquals(200, pane.getScrollY(), 0.01f);
    }

    @Test
    public void leaderboardShowsTabsRowsAndMyRank() {
        startFresh();
        SCInitSession session = new SCInitSession();
        session.userInfo = user("Me", 0);
        session.nLeaders = 2;
        // The session announces two leaders, matching the two rows sent in the board below.
        app.messageHandler.onInitSession(session);
        app.sceneManager.showView(LeaderboardScreen.class);
        step(0.5f);
        // Opening the leaderboard must request the player's own rank.
        assertNotNull(lastSent(CSMyRank.class));
        SCLeaderBoard board = new SCLeaderBoard();
        board.name = "World";
        board.lastUpdateLeaderBoard = 1000;
        board.userInfos = new UserInfo[] { user("Alice", 1), user("Bob", 2) };
        app.messageHandler.onLeaderBoard(board);
        SCMyRank mine = new SCMyRank();
        mine.userInfos = new UserInfo[] { user("Me", 7) };
        app.messageHandler.onMyRank(mine);
        step(0.5f);
        assertNotNull(find("World"));
        assertNotNull(find("Alice"));
        assertNotNull(find("Bob"));
        // The player's own row is labelled You and shows the rank 7 from SCMyRank.
        assertNotNull(find("You"));
        assertNotNull(find("7"));
        click(find("game/back"));
        assertTrue(app.sceneManager.currentView() instanceof HomeScreen);
    }

    @Test
    public void homeRankButtonShowsRankAndOpensTheLeaderboard() {
        startFresh();
        SCUpdateRank rank = new SCUpdateRank();
        // A rank of 5 out of 100 must show the rank and the text >95% on the home screen.
        rank.rank = 5;
        rank.total = 100;
        app.messageHandler.onRanking(rank);
        HomeScreen home = app.sceneManager.showView(HomeScreen.class);
        step(0.5f);
        assertNotNull(find("5"));
        assertNotNull(find(">95%"));
        click(field(home, "rankButton"));
        assertTrue(app.sceneManager.currentView() instanceof LeaderboardScreen);
    }
}
