/*
 * Pooled dialog that shows a title, a wrapped message, an optional image and up to two buttons,
 * with an optional delay before the close control appears. open takes an instance from the pool
 * registry and resets every per-use field: alpha, scale, texts, image, buttons, callback and
 * timeout. It resets them because a reused instance keeps its earlier values, then shows the
 * dialog. The button handlers and hide consult the Dismissable callback.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import app.BaseGame;
import app.game.core.main.GameApp;

public class MessageDialog extends SettingDialog {
	protected TextButton positiveButton, negativeButton;
	protected Label messageLabel;
	private SkinnedImage messageImage;
	private Cell<Actor> imageCell;

	private Dismissable callback = null;
	private float timeout;

	public MessageDialog() {
		super(-1, true);
		// Wrapping needs a width, so the label's cell is fixed at 440.
		messageLabel = panel.add("Message", "font/font72").width(440).getActor();
		messageLabel.setColor(Color.valueOf("1d6387"));
		messageLabel.setWrap(true);
		messageLabel.setAlignment(Align.center);
		positiveButton = new TextButton("OK", app.skin, "dialog/positive");
		positiveButton.padLeft(20).padRight(20);
		negativeButton = new TextButton("OK", app.skin, "dialog/negative");
		negativeButton.padLeft(20).padRight(20);

		// The image sits on a second row below the message. Its cell stays empty until open fills
		// it.
		panel.row();
		messageImage = new SkinnedImage();
		messageImage.setFitToContent(true);
		imageCell = panel.add();
	}

	public static MessageDialog open(int logId,
									 String title,
									 String message,
									 String image,
									 boolean closeVisible,
									 float timeout,
									 String top,
									 String bottom,
									 Dismissable callback) {
		GameApp app = BaseGame.get();
		MessageDialog dialog = app.poolRegistry.obtain(MessageDialog.class);
		// A pooled instance keeps its old alpha and scale, so both are restored to full.
		dialog.getColor().a = 1;
		dialog.setScale(1);
		dialog.setLogId(logId);
		dialog.setCloseVisible(closeVisible);
		dialog.setTitle(title);
		dialog.messageLabel.setText(message);
		dialog.timeout = timeout;
		if (image != null) {
			dialog.imageCell.setActor(dialog.messageImage);
			app.imageLoader.load(dialog.messageImage, image);
		} else {
			// Clearing the cell keeps an image from an earlier use from showing.
			dialog.imageCell.setActor(null);
		}

		// A null label means no button in that slot. The same applies to the bottom button.
		if (top != null) {
			dialog.positiveButton.setText(top);
			dialog.setTopActor(dialog.positiveButton);
		} else {
			dialog.setTopActor(null);
		}
		if (bottom != null) {
			dialog.negativeButton.setText(bottom);
			dialog.setBottomActor(dialog.negativeButton);
		} else {
			dialog.setBottomActor(null);
		}
		dialog.callback = callback;

		dialog.show();
		return dialog;
	}

	public static MessageDialog openSimple(int logId,
										   String title,
										   String message,
										   boolean closeVisible,
										   String top,
										   String bottom,
										   Dismissable callback) {
		// This passes no image and a timeout of 0, so close visibility stays as given.
		return open(logId, title, message, null, closeVisible, 0, top, bottom, callback);
	}

	@Override
	protected void layoutContent() {
		panel.pack();
		// After packing, 40 is added to the width and 60 to the height.
		panel.setSize(panel.getWidth() + 40, panel.getHeight() + 60);
		// Both buttons are at least 200 wide, wider when their text needs it.
		positiveButton.setSize(Math.max(200, positiveButton.getPrefWidth()), positiveButton.getPrefHeight());
		negativeButton.setSize(Math.max(200, negativeButton.getPrefWidth()), negativeButton.getPrefHeight());
		super.layoutContent();
	}

	@Override
	protected void onBottomClicked() {
		super.onBottomClicked();
		// Without a callback the dialog always hides. With one, a bottom click hides it only when
		// isShowing returns true.
		if (callback == null || callback.isShowing()) {
			hide();
		}
	}

	@Override
	protected void onTopClicked() {
		super.onTopClicked();
		// A top click hides the dialog only when there is no callback or when canHide returns
		// true.
		if (callback == null || callback.canHide()) {
			hide();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The countdown runs only while the dialog is not hiding. Example: with a timeout of 3,
		// close appears once the deltas add up to 3. The value is then clamped to 0, so this fires
		// once.
		if (!hiding) {
			if (timeout > 0) {
				timeout -= delta;
				if (timeout <= 0) {
					timeout = 0;
					setCloseVisible(true);
				}
			}
		}
	}

	@Override
	public void hide() {
		super.hide();
		if (callback != null) {
			// The callback is told after the dialog's own hide.
			callback.hide();
		}
	}
}
