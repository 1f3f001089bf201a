/*
 * Each test drives the Home screen's dialogs through the shared game fixture, then checks the
 * visible text, the last message sent to the server and the saved GameProgress record. startHome
 * gives every test the same starting point: a started app, terms accepted if asked, a session
 * carrying a user name, and Home shown. Server grants are simulated with serverGrants. Persistence
 * is checked by calling saveDirty and then restarting with start(false), which keeps the saved
 * state where start(true) begins empty. The app is replaced on each start, and the fixture is
 * restored once after the whole class.
 */
package app.ui.popup;

import static app.ui.GameFixture.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.zalnerex.bobby.data.message.CSIAP;
import com.zalnerex.bobby.data.message.CSUpdateName;
import com.zalnerex.bobby.data.message.CSUpdateSkin;
import com.zalnerex.bobby.data.message.SCInitSession;
import com.zalnerex.bobby.data.object.UserInfo;

import org.junit.AfterClass;
import org.junit.Test;

import app.audio.SoundRef;
import app.chapter.screen.HomeScreen;
import app.config.GameConfig;
import app.game.core.main.GameApp;
import app.save.GameProgress;
import app.save.SyncPreferences;
import app.ui.skin.DisableableWidget;

/** The dialogs Home opens: rename (G3), settings (G4), skins (G5), offer (G6), terms (G24). */
public class HomeDialogsTest {
    private GameApp app;
    private HomeScreen home;

    /**
     * With fresh false the app starts from whatever the last saveDirty wrote. The terms dialog is
     * clicked only when present, because a start that already accepted them shows no ACCEPT
     * button. The session's user name is the text the rename dialog later shows prefilled. Half a
     * second of frames runs before any test clicks.
     */
    private void startHome(boolean fresh) {
        app = start(fresh);
        if (popup(AcceptTermsDialog.class) != null) click(find("ACCEPT"));
        SCInitSession session = new SCInitSession();
        session.userInfo = new UserInfo();
        session.userInfo.name = "Bobby";
        app.messageHandler.onInitSession(session);
        home = app.sceneManager.showView(HomeScreen.class);
        step(0.5f);
    }

    /**
     * Runs once after all tests, so the fixture's global state is undone a single time rather than
     * between the tests that restart the app.
     */
    @AfterClass
    public static void stop() {
        restore();
    }

    @Test
    public void renameShowsAndSendsTheNameAndRefusesAnEmptyOne() {
        startHome(true);
        // Looks up Home's top bar, then its rename button, by field name. This is the same path
        // the second rename further down takes.
        click(field(field(home, "topBar"), "renameButton"));
        RenameDialog dialog = popup(RenameDialog.class);
        TextField name = field(dialog, "nameField");
        assertEquals("Bobby", name.getText());
        // The host's hidden input field feeds the name through the dialog's input widget.
        ((DisableableWidget) field(dialog, "input")).onInputChanged("Carrot");
        click(find("OK"));
        assertNotNull(find("Carrot"));
        assertEquals("Carrot", lastSent(CSUpdateName.class).name);

        // A second rename with a name of only spaces counts as empty: the error text appears, the
        // dialog stays open, and no new name is accepted.
        click(field(field(home, "topBar"), "renameButton"));
        name.setText("  ");
        click(find("OK"));
        assertNotNull(find("Please enter your name"));
        assertNotNull(popup(RenameDialog.class));
    }

    @Test
    public void settingsTogglesAreKeptAndObeyedWithPrivacyAndRestore() {
        startHome(true);
        // The store is installed and premium bought first, so the later Restore has a purchase to
        // send back.
        TestStore store = TestStore.install(app);
        store.purchase(app.appConfig.get(GameConfig.class).premiumIdentifier);
        click(field(home, "settingsButton"));
        // Both toggles are switched off, which is why the switch sound below is refused and
        // playSound returns -1.
        click(find("Sound"));
        click(find("Music"));
        SoundRef click = new SoundRef("data/sfx/switch.wav");
        assertEquals(-1, app.soundPlayer.playSound(click, false, 1, 1));
        click(find("Privacy Policy"));
        verify(Gdx.net).openURI(app.appConfig.get(GameConfig.class).privacyUrl);
        // Restore sends a CSIAP flagged as a restore, and the simulated grant for its identifier
        // is what sets disableAds in the saved progress.
        click(find("Restore"));
        CSIAP sentIap = lastSent(CSIAP.class);
        assertTrue(sentIap.restore);
        serverGrants(sentIap.identifier, 3, 1, 1);
        assertTrue(app.preferences.getRecord("player_pref", GameProgress.class).disableAds);
        // Writes the changed records so the restart below reads the switched-off toggles and the
        // no-ads flag instead of defaults.
        app.preferences.saveDirty();

        startHome(false);
        // The restored no-ads purchase, kept across the restart, turns the ads off at start.
        assertTrue(field(app.adManager, "disabled"));
        click(field(home, "settingsButton"));
        // After the restart both toggles come back unchecked, showing the Sound and Music choices
        // were saved and reloaded.
        assertFalse(((com.badlogic.gdx.scenes.scene2d.ui.Button) find("Music")).isChecked());
        assertFalse(((com.badlogic.gdx.scenes.scene2d.ui.Button) find("Sound")).isChecked());
    }

    @Test
    public void skinsAreSelectedGotByAdAndBought() {
        startHome(true);
        // The rewarded ad is registered before the store so the Get button shows it; ad.shown
        // counts the shows, expected once.
        TestAd ad = new TestAd();
        app.adManager.addReward(ad);
        TestStore store = TestStore.install(app);
        GameProgress progress = app.preferences.getRecord("player_pref", GameProgress.class);
        Image avatar = field(field(home, "topBar"), "avatar");
        click(avatar);
        assertNotNull(popup(SkinDialog.class));

        click(find("Get"));
        assertEquals(1, ad.shown);
        assertEquals(1, progress.skin);
        assertSame(app.skin.getDrawable("avatar/sk1"), avatar.getDrawable());
        // The skin update message is checked only after half a second of frames, not straight
        // after the click.
        step(0.5f);
        assertEquals(1, lastSent(CSUpdateSkin.class).skinId);

        // Select switches back to skin 0, undoing the ad-won skin 1 in the saved progress.
        click(find("Select"));
        assertEquals(0, progress.skin);

        // The priced button buys through the test store; the identifier the store last bought must
        // match the CSIAP sent, and only the server grant moves the player to skin 2.
        click(find("$1.99"));
        CSIAP sentIap = lastSent(CSIAP.class);
        assertEquals(store.bought.peek().getIdentifier(), sentIap.identifier);
        serverGrants(sentIap.identifier, 4, 2, 1);
        assertEquals(2, progress.skin);
        assertSame(app.skin.getDrawable("avatar/sk2"), avatar.getDrawable());
    }

    @Test
    public void offerBuysPremium() {
        startHome(true);
        TestStore.install(app);
        GameConfig config = app.appConfig.get(GameConfig.class);
        // The offer opens from the background actor inside the VIP button, and it shows the
        // configured skip-point amount as a "+" label.
        click(field(field(home, "vipButton"), "background"));
        OfferDialog offer = popup(OfferDialog.class);
        assertNotNull(find("+" + config.skipPointPurchase));
        click(find("$1.99"));
        assertEquals(config.premiumIdentifier, lastSent(CSIAP.class).identifier);
        // One grant covers both the skip points and the ads flag; afterwards the progress holds
        // exactly the configured skip points and the offer has closed itself.
        serverGrants(config.premiumIdentifier, 1, 0, config.skipPointPurchase, 3, 1, 1);
        GameProgress progress = app.preferences.getRecord("player_pref", GameProgress.class);
        assertEquals(config.skipPointPurchase, progress.skipPoint.get());
        assertTrue(progress.disableAds);
        assertNull(popup(OfferDialog.class));
    }

    @Test
    public void termsAreAskedOnTheFirstStartAndAcceptanceIsSaved() {
        // Starts without startHome so the terms dialog is not accepted automatically.
        app = start(true);
        assertNotNull(popup(AcceptTermsDialog.class));
        click(find("Privacy Policy"));
        // Gdx.net is a Mockito mock here, so verify checks that the configured privacy URL was
        // opened.
        verify(Gdx.net).openURI(app.appConfig.get(GameConfig.class).privacyUrl);
        click(find("ACCEPT"));
        assertNull(popup(AcceptTermsDialog.class));
        // Acceptance is saved before the restart, which must then find privacyAccept set and skip
        // the dialog.
        app.preferences.saveDirty();
        app = start(false);
        assertTrue(app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class).privacyAccept);
        assertNull(popup(AcceptTermsDialog.class));
    }
}
