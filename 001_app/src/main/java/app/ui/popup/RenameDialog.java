/*
 * Lets the player change their display name with a prompt, a text field prefilled from the saved
 * user info, and an OK button. On show, focus moves to the field and the host overlay opens with
 * the field's text. The overlay reports edits back through the input widget, which overwrites the
 * field. OK trims the text and rejects an empty name with a toast. Otherwise it stores the name in
 * the saved user info when present, sends it through the message handler and hides.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.zalnerex.bobby.data.object.UserInfo;
import app.BaseGame;
import app.game.core.main.GameApp;
import app.save.SyncPreferences;
import app.ui.skin.DisableableWidget;

public class RenameDialog extends SettingDialog {
    protected Label messageLabel;
    protected TextButton okButton;
    private TextField nameField;
    private SyncPreferences playerData;
    /** Fed by the host's hidden input field, whose text replaces the name field's. */
    private DisableableWidget input = new DisableableWidget() {
        @Override
        public void onInputChanged(String text) {
            nameField.setText(text);
            // The cursor goes to the end so that further typing appends to the text.
            nameField.setCursorPosition(text.length());
        }
    };

    public RenameDialog() {
        super(5, true);

        setTitle("Rename");

        messageLabel = panel.add("Enter your name", "font/font72").width(440).getActor();
        messageLabel.setColor(Color.valueOf("1d6387"));
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);

        nameField = new TextField("", app.skin);

        panel.row().spaceTop(15);
        panel.add(nameField).width(335);

        okButton = new TextButton("OK", app.skin, "dialog/positive");
        okButton.padLeft(20).padRight(20);
        setTopActor(okButton);

        playerData = app.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
    }

    public static RenameDialog open() {
        final RenameDialog dialog = ((GameApp) BaseGame.get()).poolRegistry.obtain(RenameDialog.class);
        // Alpha and scale are reset before showing, so the pooled instance starts at full opacity
        // and normal size, whatever state an earlier use left it in.
        dialog.getColor().a = 1;
        dialog.setScale(1);
        dialog.setCloseVisible(true);
        dialog.show();
        return dialog;
    }

    @Override
    public void showOn(Group group) {
        UserInfo userInfo = playerData.userInfo;
        // Without a saved name, the field keeps whatever text it already holds.
        if (userInfo != null && userInfo.name != null) {
            nameField.setText(userInfo.name);
            nameField.setCursorPosition(playerData.userInfo.name.length());
        }

        super.showOn(group);
        // Focus is set after super.showOn, because the dialog only has a stage once it is shown.
        getStage().setKeyboardFocus(nameField);
        app.overlay.show(input, nameField.getText());
    }

    @Override
    protected void layoutContent() {
        panel.pack();
        // Same sizing as the other setting dialogs: 40 and 60 of margin, and a button at least 200
        // wide.
        panel.setSize(panel.getWidth() + 40, panel.getHeight() + 60);
        okButton.setSize(Math.max(200, okButton.getPrefWidth()), okButton.getPrefHeight());
        super.layoutContent();
    }

    @Override
    protected void onTopClicked() {
        super.onTopClicked();

        String name = nameField.getText().trim();
        // Whitespace-only input trims to empty, so it is rejected and the dialog stays open.
        if (name.length() == 0) {
            ToastLabel.show("Please enter your name");
            return;
        }

        UserInfo userInfo = playerData.userInfo;
        // With no stored user info, nothing is saved locally, but the name is still sent to the
        // message handler.
        if (userInfo != null) {
            userInfo.name = name;
            playerData.setUserInfo(userInfo);
        }

        app.messageHandler.updateName(name);
        hide();
    }
}
