/*
 * Drives a running game through GameFixture. The first test fills progress and a session, then
 * checks that the player bar shows name and counts, that play opens chapter select, and that
 * Escape asks before quitting. The second checks that with no insets the safe area is the whole
 * stage, and that a removed UrlButton comes back from the pool and accepts null and then real
 * data.
 */
package app.chapter.screen;

import static app.ui.GameFixture.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalnerex.bobby.data.message.SCInitSession;
import com.zalnerex.bobby.data.object.UserInfo;

import org.junit.AfterClass;
import org.junit.Test;

import app.game.core.main.GameApp;
import app.save.GameProgress;
import app.ui.popup.MessageDialog;
import app.ui.popup.UrlButton;
import com.zalnerex.bobby.data.object.ImageInfo;
import com.zalnerex.bobby.data.object.UrlButtonData;

public class HomeScreenTest {
    @AfterClass
    public static void stop() {
        restore();
    }

    @Test
    public void playerBarPlayAndQuitOnBack() {
        GameApp app = start(true);
        // The terms dialog is accepted first so the home screen can take input.
        click(find("ACCEPT"));
        GameProgress progress = app.preferences.getRecord("player_pref", GameProgress.class);
        // Counts are written to the record before HomeScreen is shown, so it reads them on show.
        progress.passCount.set(7);
        progress.stepCount.set(321);
        SCInitSession session = new SCInitSession();
        session.userInfo = new UserInfo();
        session.userInfo.name = "Bobby";
        session.userInfo.country = "de";
        // Passed to messageHandler as if the server had sent it.
        app.messageHandler.onInitSession(session);

        HomeScreen home = app.sceneManager.showView(HomeScreen.class);
        // Half a second lets the screen transition finish before the labels are searched.
        step(0.5f);
        assertNotNull(find("Bobby"));
        assertNotNull(find("7"));
        assertNotNull(find("321"));

        click(field(home, "playButton"));
        assertTrue(app.sceneManager.currentView() instanceof ChapterSelectScreen);

        app.sceneManager.showView(HomeScreen.class);
        step(0.5f);
        
        // Escape acts as back and opens the quit confirmation.
        app.stage.keyDown(Keys.ESCAPE);
        step(0.5f);
        assertNotNull(popup(MessageDialog.class));
        click(find("Yes"));
        assertTrue(exited);
    }

    @Test
    public void safeAreaEdgesAndAPooledUrlButtonShownAgain() {
        GameApp app = start(true);
        // no insets: the safe area is the whole stage
        assertEquals(0, app.stage.viewportBottom, 0.01f);
        assertEquals(app.stage.getWidth(), app.stage.viewportRight, 0.01f);

        UrlButton button = app.poolRegistry.obtain(UrlButton.class);
        // Null data first, so the pooled button is shown once with nothing in it.
        button.setButtonData(null);
        app.stage.addActor(button);
        // Removing it hands it back to the pool, so the next obtain must return the same object.
        button.remove();
        UrlButton again = app.poolRegistry.obtain(UrlButton.class);
        assertSame(button, again);
        UrlButtonData data = new UrlButtonData();
        data.image = new ImageInfo("menu/avatar", null);
        again.setButtonData(data);
        // Still visible after real data is set on the reused instance.
        assertTrue(again.isVisible());
    }
}
