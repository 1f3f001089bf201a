/*
 * A tutorial pickup that offers a skin looked up by skinId, with a bobbing hand marker above it.
 * attachView removes it at once when the skin is missing or the player already owns it. Otherwise
 * it draws above the player and stays hidden while a bush on layer 1 covers its cell. advanceQueue
 * reveals it and, when the player stops on its cell outside alternate mode, plays the death
 * animation and locks input. onRemoved then grants the skin when type is 1 and opens
 * ItemUseDialog, but only after that pickup path has set done.
 */
package app.game.tile;

import app.data.SkinManager;
import app.ui.actors.ActorView;
import app.ui.actors.SkinData;
import app.ui.actors.SpriteRenderer;
import app.ui.popup.ItemUseDialog;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class HandTutorial extends GameObject {
	private int type;
	private int skinId;
	private SkinData item;
	private Image hand;
	private boolean done = false;
	
	@Override
	public void loadProperties(MapProperties props) {
		super.loadProperties(props);
		type = props.get("type", 0, int.class);
		skinId = props.get("skinId", 0, int.class);
	}
	
	@Override
	public void attachView() {
		super.attachView();
		
		item = SkinManager.getInstance().findSkin(skinId);
		
		// The hand is attached and animated before the ownership check, so a tile destroyed here
		// still has the hand as a child of its view.
		getView().addActor(hand);
		hand.clearActions();
		hand.addAction(Actions.forever(Actions.sequence(
			Actions.moveBy(0, 20, 0.3f),
			Actions.moveBy(0, -20, 0.3f)
		)));
		hand.setPosition((board.tileWidth - hand.getWidth()) / 2f, board.tileHeight + 30);
		
		if (item == null || board.playerPrefs.hasSkin(skinId))
			destroy();
		else {
			playAnimation(item.animationName);
			GameObject obj = board.findActorAt(cellX, cellY, 1);
			// The z-index is one above the player's, so the item draws over the player on the
			// shared cell.
			setZIndex(board.player.zIndex + 1);
			if (obj != null && obj instanceof BushTile)
				setVisible(false);
		}
	}
	
	@Override
	protected void onRemoved() {
		super.onRemoved();
		// Removal through destroy() in attachView, or when item is null, leaves done false, so no
		// skin is granted and no dialog is opened.
		if (item != null && done) {
			if (type == 1) // unlock skin
				board.playerPrefs.addSkin(item.id);
			ItemUseDialog.create(board, item, type);
		}
	}
	
	@Override
	protected ActorView createView() {
		ActorView view = super.createView();
		hand = new Image(board.skin, "tut/Hand");
		return view;
	}
	
	@Override
	public void advanceQueue(float delta) {
		super.advanceQueue(delta);
		
		// While hidden, the item becomes visible once layer 1 on its cell is empty or holds a
		// BushTile whose hidden flag is set.
		if (!isVisible()) {
			GameObject collider = board.findActorAt(cellX, cellY, 1);
			if (collider == null)
				setVisible(true);
			else if (collider instanceof BushTile && ((BushTile) collider).hidden)
				setVisible(true);
			
		} else {
			Player player = board.player;
			// Pickup waits until the player stands still on this exact cell, not just passes
			// through it, and only outside alternate mode.
			if (player.cellX == cellX && player.cellY == cellY
			&& !player.moving && !player.alternate) {
				if (item != null) {
					hand.remove();
					destroyAnimated(item.deathSprite);
					done = true;
					board.player.lockInput();
				} else
					destroy();
			}
		}
	}
	
	@Override
	public void updateView(float delta) {
		if (item != null)
			((SpriteRenderer) getView()).setSkin(item.skinName);
		super.updateView(delta);
	}
	
	@Override
	public void reset() {
		super.reset();
		type = 0;
		skinId = 0;
		item = null;
		done = false;
	}
	
	@Override
	public int getGridLayer() {
		return 3;
	}
}
