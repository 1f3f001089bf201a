/*
 * Shows a welcome popup asking the player to accept the terms: a wrapped message, an accept button
 * handed to the base dialog as its top actor, and an underlined privacy link. open() takes the
 * dialog from the app's pool registry and shows it. layoutContent sizes the panel and the button
 * before the base layout runs. onTopClicked records the acceptance in the synced preferences
 * record, then hides the dialog.
 */
package app.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import app.BaseGame;
import app.game.core.main.GameApp;
import app.config.GameConfig;
import app.save.SyncPreferences;

public class AcceptTermsDialog extends SettingDialog {
    protected Label messageLabel;
    protected TextButton acceptButton;

    public AcceptTermsDialog() {
        super(3, false);

        // Wrapping needs a fixed width, so the cell is set to 440 and the long sentence breaks
        // into centred lines.
        messageLabel = panel.add("Hey there! Before starting your adventure you have to accept our", "font/font72").width(440).getActor();
        messageLabel.setColor(Color.valueOf("1d6387"));
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);

        acceptButton = new TextButton("ACCEPT", app.skin, "dialog/positive");
        acceptButton.padLeft(20).padRight(20);
        setTopActor(acceptButton);

        // The link comes from a static helper that needs only the app, and it sits in its own row
        // under the message.
        Actor labelPrivacy = privacyLink(app);
        panel.row();
        panel.add(labelPrivacy);
        setTitle("WELCOME");

    }

    /**
     * The underlined privacy-policy link; a click opens the config's privacy URL.
     */
    static Actor privacyLink(final GameApp app) {
        Actor labelPrivacy = new UnderlinedLabel("Privacy Policy", app.skin, "font/font72");
        labelPrivacy.setColor(Color.valueOf("049b12"));

        labelPrivacy.addListener(new SoundClickListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);

                // The URL is read from config on each click. When it is null, the click does
                // nothing beyond the base listener's handling.
                String uri = app.appConfig.get(GameConfig.class).privacyUrl;
                if (uri != null) {
                    Gdx.net.openURI(uri);
                }
            }
        });
        return labelPrivacy;
    }

    public static AcceptTermsDialog open() {
        final AcceptTermsDialog dialog = ((GameApp) BaseGame.get()).poolRegistry.obtain(AcceptTermsDialog.class);
        dialog.show();
        return dialog;
    }

    @Override
    protected void layoutContent() {
        // Packing first gives the panel its preferred size, and 40 of width and 60 of height are
        // added as margin. The button is kept at least 200 wide. The base layout runs last so that
        // it sees these sizes.
        panel.pack();
        panel.setSize(panel.getWidth() + 40, panel.getHeight() + 60);
        acceptButton.setSize(Math.max(200, acceptButton.getPrefWidth()), acceptButton.getPrefHeight());
        super.layoutContent();
    }


    @Override
    protected void onTopClicked() {
        super.onTopClicked();

        // The acceptance is stored before hide, so it is already saved by the time the dialog
        // closes.
        app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class).setPrivacyAccept(true);
        hide();
    }
}
