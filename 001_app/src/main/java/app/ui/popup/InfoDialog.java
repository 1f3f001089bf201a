/*
 * Builds the settings panel once, and open() takes a pooled instance and shows it. Each toggle
 * click writes straight to the Settings record. layoutContent copies the stored values back onto
 * the toggles on each layout, so a reused dialog shows the current settings. The top Restore
 * button asks the IAP service to restore purchases and gives it a new PurchaseHandler.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import app.BaseGame;
import app.game.core.main.GameApp;
import app.prefs.Settings;

/**
 * Settings opened from the gear: music and sound toggles kept in the "setting" record, the privacy
 * link, and restore purchases.
 */
public class InfoDialog extends SettingDialog {
    private Settings settings;
    private TextButton musicButton, soundButton;

    public InfoDialog() {
        super(11, true);
        // The record is named by the config's prefsName, and both toggles write to this one
        // object.
        settings = app.preferences.getRecord(app.getConfig().prefsName, Settings.class);

        musicButton = new TextButton("Music", app.skin, "game/controller");
        soundButton = new TextButton("Sound", app.skin, "game/controller");
        panel.add(musicButton).width(300).height(90);
        panel.row().spaceTop(15);
        panel.add(soundButton).width(300).height(90);
        panel.row().spaceTop(15);
        musicButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // Button's own listener has already flipped the checked state when onClick runs,
                // so isChecked holds the new value.
                settings.setMusicOn(musicButton.isChecked());
            }
        });
        soundButton.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                settings.setSoundOn(soundButton.isChecked());
            }
        });

        Actor privacy = AcceptTermsDialog.privacyLink(app);
        panel.add(privacy);

        TextButton restoreButton = new TextButton("Restore", app.skin, "dialog/positive");
        restoreButton.padLeft(20).padRight(20);
        // Placed in the top slot, so its clicks arrive at onTopClicked.
        setTopActor(restoreButton);
    }

    public static InfoDialog open() {
        // The instance comes from the pool, so its constructor runs once and later opens depend on
        // layoutContent to refresh it.
        InfoDialog dialog = ((GameApp) BaseGame.get()).poolRegistry.obtain(InfoDialog.class);
        dialog.show();
        return dialog;
    }

    @Override
    protected void layoutContent() {
        // The toggles show the stored values each time the dialog opens.
        musicButton.setChecked(settings.musicOn);
        soundButton.setChecked(settings.soundOn);
        panel.pack();
        // Pack fits the rows, and the extra 80 by 60 gives the panel margins around them.
        panel.setSize(panel.getWidth() + 80, panel.getHeight() + 60);
        super.layoutContent();
    }

    @Override
    protected void onTopClicked() {
        super.onTopClicked();
        app.iap.restorePurchases(new PurchaseHandler());
    }
}
