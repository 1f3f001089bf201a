/*
 * When activated, runs collect, spawns its collect effect above the player's z-index at its
 * position if one is named, then destroys itself; spawning plays the item sound.
 */
package app.game.tile;

public class Collectible extends GameObject {

	protected void collect() {
		throw null;
	}

	@Override
	public void onActivate() {
		super.onActivate();
		collect();
		String fx = getCollectFx();
		if (fx != null) {
			board.spawnEffectAt(getLayer(), board.player.zIndex + 1, fx, getPosX(), getPosY());
		}
		destroy();
	}

	protected String getCollectFx() {
		return "fx/fx-collect";
	}

	@Override
	public void onSpawn() {
		super.onSpawn();
		playSound("item");
	}

}
