/*
 * A snow wall that blocks the player until the shovel is collected. Entering it plays a
 * directional destroy animation, and endAnimation removes the wall when that animation finishes.
 */
package app.game.tile;

public class SnowWallTile extends GameObject {
	@Override
	public void endAnimation(String name) {
		super.endAnimation(name);
		if ("snow-wall/destroy".equals(name))
			destroy();
	}
	
	@Override
	public void attachView() {
		super.attachView();
		playAnimation("snow-wall/idle");
	}
	
	@Override
	protected boolean canEnter(int x, int y) {
		// Passable only after ShovelTile has set player.hasShovel, and only outside alternate mode.
		return board.player.hasShovel && !board.player.alternate;
	}
	
	@Override
	protected String getDeathSprite() {
		// Directions 0 and 1 share the side sprite. Any other direction gets no death sprite.
		switch (board.player.direction) {
		case 0:
		case 1:
			return board.player.skin.snowSide;
		case 2:
			return board.player.skin.snowUp;
		case 3:
			return board.player.skin.snowDown;
		}
		return null;
	}
	
	@Override
	protected void onCellEnter(int x, int y) {
		// With the shovel but in alternate mode, entering shows no message and leaves the wall
		// standing.
		if (canEnter(x, y))
			setAnimation("snow-wall/destroy", false, false);
		else if (!board.player.hasShovel)
			board.showMessage("game/shovel");
	}
}
