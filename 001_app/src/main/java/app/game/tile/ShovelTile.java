/*
 * Collectible shovel: picking it up sets player.hasShovel, which SnowWallTile requires before it
 * can be entered.
 */
package app.game.tile;

public class ShovelTile extends Collectible {
	@Override
	public void attachView() {
		super.attachView();
		playAnimation("shovel/idle");
	}
	
	@Override
	protected void collect() {
		board.player.hasShovel = true;
		board.notifyItemCount(7, 1);
	}
	
}
