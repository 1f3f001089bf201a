/*
 * Tests the level screen's end-of-level popups on a freshly started app. startLevel accepts the
 * opening prompt and feeds an empty session, which lands on level w0_p0_0. It then keeps the saved
 * progress record and chapter 1 so the tests can check them. Each test calls onWin or onLose,
 * steps half a second so the popup shows, and clicks its buttons. It then checks the resulting
 * view, the saved chapter flags, the score message sent, or the map load that moving on starts.
 */
package app.chapter.screen;

import static app.ui.GameFixture.*;
import static org.junit.Assert.*;

import com.zalnerex.bobby.data.message.CSSubmitScore;
import com.zalnerex.bobby.data.message.SCInitSession;
import com.zalnerex.bobby.data.object.UserInfo;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.AfterClass;
import org.junit.Test;

import app.game.core.main.GameApp;
import app.save.ChapterPreference;
import app.save.GameProgress;
import app.ui.popup.FailedDialog;
import app.ui.popup.LevelButton;
import app.ui.popup.SnapScrollPane;
import app.ui.popup.ResultPopup;
import app.ui.popup.SkipLevelDialog;

/**
 * The level's popups: result on a win (G12), failed on a loss (G13), skip (G14). A move to the
 * next level is checked at the map load it starts.
 */
public class LevelPopupsTest {
    private GameApp app;
    private LevelScreen level;
    private GameProgress progress;
    private ChapterPreference chapter;

    private void startLevel() {
        app = start(true);
        click(find("ACCEPT"));
        // An anonymous SCInitSession carrying an empty UserInfo is enough to bring the app onto
        // the level screen, as the next two lines check.
        app.messageHandler.onInitSession(new SCInitSession() {{ userInfo = new UserInfo(); }});
        level = app.sceneManager.currentView();
        assertEquals("w0_p0_0", LevelScreen.levelName);
        progress = app.preferences.getRecord("player_pref", GameProgress.class);
        chapter = progress.getChapter(1);
        // Registers a test ad reward, so in-level actions that are paid with an ad have one to
        // play.
        app.adManager.addReward(new TestAd());
    }

    private void assertLoading(String map) {
        // Reads the private mapName of the current view through the fixture's field helper, so it
        // only works right after a move has opened the map load screen.
        assertEquals(map, field(app.sceneManager.<MapLoadScreen>currentView(), "mapName"));
    }

    @AfterClass
    public static void stop() {
        restore();
    }

    @Test
    public void winShowsTheResultSavesAndGoesOn() {
        startLevel();
        level.onWin();
        // Half a second of frames lets the popup appear before the test looks it up.
        step(0.5f);
        assertNotNull(popup(ResultPopup.class));
        assertNotNull(find("LEVEL 1 CLEAR"));
        // The level has no global record yet (0), so none is compared.
        assertNotNull(find("NEW BEST"));
        assertTrue(chapter.isPassed(0) && chapter.isUnlocked(1));
        CSSubmitScore score = lastSent(CSSubmitScore.class);
        // An XOR is zero only when both values are equal, so this checks that the hash matches the
        // level index.
        assertEquals(0, score.levelIndex ^ score.hash);

        // Replay closes the popup and keeps the same LevelScreen instance rather than building a
        // new one.
        click(find("dialog/replay"));
        assertNull(popup(ResultPopup.class));
        assertSame(level, app.sceneManager.currentView());
        level.onWin();
        step(0.5f);
        click(find("dialog/home"));
        assertTrue(app.sceneManager.currentView() instanceof ChapterSelectScreen);

        app.sceneManager.showView(LevelScreen.class);
        level.onWin();
        step(0.5f);
        tap(find("NEXT"));
        assertLoading("data/levels/w0_p0_1.tmx");
    }

    @Test
    public void aLevelStartedWithoutAChapterShowsItsResult() {
        startLevel();
        // Restarting the same map with a null chapter must still lead to the result popup on a
        // win.
        level.startLevel("data/levels/w0_p0_0.tmx", null, 0);
        level.onWin();
        step(0.5f);
        assertNotNull(popup(ResultPopup.class));
    }

    @Test
    public void lossOffersReplayHomeAndSkip() {
        startLevel();
        level.onLose();
        step(0.5f);
        assertNotNull(popup(FailedDialog.class));
        click(find("dialog/replay"));
        assertNull(popup(FailedDialog.class));
        assertSame(level, app.sceneManager.currentView());

        level.onLose();
        step(0.5f);
        click(find("dialog/home"));
        ChapterSelectScreen select = app.sceneManager.currentView();
        // Reaches the first level button through the chapter select pager: its first card, that
        // card's level grid, then the first button in the grid. Clicking it must return to the
        // same level screen.
        ChapterCard card = (ChapterCard) ((SnapScrollPane) field(select, "pager")).content.getChildren().first();
        Table grid = field(card, "levelGrid");
        LevelButton first = (LevelButton) grid.getChildren().first();
        click(first);
        assertSame(level, app.sceneManager.currentView());

        level.onLose();
        step(0.5f);
        tap(find("SKIP"));
        // Skipping from the failed dialog marks level 0 as skipped and starts loading level 1.
        assertTrue(chapter.isSkipped(0));
        assertLoading("data/levels/w0_p0_1.tmx");
    }

    @Test
    public void skipSpendsAPointOrWatchesAnAd() {
        startLevel();
        // With one skip point, skipping spends it: the count goes from 1 to 0.
        progress.setSkipPoint(1);
        click(field(level, "skipButton"));
        assertNotNull(popup(SkipLevelDialog.class));
        tap(find("SKIP"));
        assertEquals(0, progress.skipPoint.get());
        assertTrue(chapter.isSkipped(0));
        assertLoading("data/levels/w0_p0_1.tmx");

        // The second run sets no skip point, yet the skip still marks the level and loads the next
        // map.
        startLevel();
        click(field(level, "skipButton"));
        tap(find("SKIP"));
        assertTrue(chapter.isSkipped(0));
        assertLoading("data/levels/w0_p0_1.tmx");
    }
}
