/*
 * Door that opens with a key of its configured colour. canEnter allows entry only while the
 * matching key count is positive, onCellEnter shows that colour's message when no key is held,
 * collect spends one key, and destroy plays the unlock animation.
 */
package app.game.tile;

import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class LockDoor extends Collectible {
	private int keyColor;
	private String skin;

	@Override
	public void loadProperties(MapProperties p) {
		super.loadProperties(p);
		// 0, 1 and 2 select blueKeys, yellowKeys and redKeys; any other value keeps the
		// door shut.
		keyColor = p.get("type", 0, int.class);
		skin = p.get("skin", null, String.class);
	}

	@Override
	public void attachView() {
		super.attachView();
		playAnimation("lock/idle");
	}

	@Override
	public void destroy() {
		super.destroyAnimated("lock/unlock");
	}

	@Override
	public void updateView(float delta) {
		((SpriteRenderer) getView()).setSkin(skin);
		super.updateView(delta);
	}

	@Override
	protected String getCollectFx() {
		return "fx/fx-unlock";
	}

	@Override
	protected boolean canEnter(int col, int row) {
		switch (keyColor) {
		case 0:
			return board.blueKeys > 0;
		case 1:
			return board.yellowKeys > 0;
		case 2:
			return board.redKeys > 0;
		}
		return false;
	}

	@Override
	protected void onCellEnter(int col, int row) {
		// Player.tryMove calls this before it checks canEnter, so the message appears on the
		// refused step.
		switch (keyColor) {
		case 0:
			if (board.blueKeys <= 0) {
				board.showMessage("game/key_blue");
			}
			break;
		case 1:
			if (board.yellowKeys <= 0) {
				board.showMessage("game/key_yellow");
			}
			break;
		case 2:
			if (board.redKeys <= 0) {
				board.showMessage("game/key_red");
			}
			break;
		}
	}

	@Override
	protected void collect() {
		// Notification slots differ from keyColor: blue uses slot 1, yellow slot 2 and red slot 0.
		switch (keyColor) {
		case 0:
			board.notifyItemCount(1, --board.blueKeys);
			break;
		case 1:
			board.notifyItemCount(2, --board.yellowKeys);
			break;
		case 2:
			board.notifyItemCount(0, --board.redKeys);
			break;
		}
	}
}
