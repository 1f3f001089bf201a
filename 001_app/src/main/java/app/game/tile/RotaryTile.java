/*
 * A track piece that connects two of its four sides, with a shape given by the "kind" property.
 * The shape switches on every step, and the tile registers itself in board.rotaries while its
 * properties load. canEnter and canExit accept only the two neighbouring cells of the current
 * shape, and canEnter also refuses while the player is in alternate mode. onStep advances the
 * shape through rotate, which plays the new shape's animation, and onDeactivate plays the rotary
 * sound.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class RotaryTile extends MapTile {
	private int kind;
	private String animVertical;
	private String animHorizontal;
	private String animLeftBottom;
	private String animTopLeft;
	private String animTopRight;
	private String animBottomRight;
	
	@Override
	public void loadProperties(MapProperties props) {
		super.loadProperties(props);
		
		board.rotaries.add(this);
		
		// "vertical" maps to -1 and "horizontal" to 0. The three listed corner names map to 1, 2
		// and 3, and any other string, including a mistyped one, maps to 4.
		String val = props.get("kind", "vertical", String.class);
		if (val.equals("vertical"))
			kind = -1;
		else if (val.equals("horizontal"))
			kind = 0;
		else if (val.equals("left-bottom"))
			kind = 1;
		else if (val.equals("top-left"))
			kind = 2;
		else if (val.equals("top-right"))
			kind = 3;
		else
			kind = 4;
		
		val = props.get("anims", "", String.class);
		// Exactly six comma-separated names are needed, in kind order: vertical, horizontal, then
		// kinds 1 to 4. Any other count leaves the names unchanged.
		String[] anims = val.split(",");
		if (anims != null && anims.length == 6) {
			animVertical = anims[0];
			animHorizontal = anims[1];
			animLeftBottom = anims[2];
			animTopLeft = anims[3];
			animTopRight = anims[4];
			animBottomRight = anims[5];
		}
	}
	
	@Override
	public void onActivate() {
		super.onActivate();
	}
	
	@Override
	public void onStep() {
		super.onStep();
		rotate();
	}
	
	@Override
	public void onSpawn() {
		super.onSpawn();
	}
	
	@Override
	public void onDeactivate() {
		super.onDeactivate();
		playRotary();
	}
	
	@Override
	public void attachView() {
		super.attachView();
		switch (kind) {
		case 0:
			playAnimation(animHorizontal);
			break;
		case 1:
			playAnimation(animLeftBottom);
			break;
		case 2:
			playAnimation(animTopLeft);
			break;
		case 3:
			playAnimation(animTopRight);
			break;
		case 4:
			playAnimation(animBottomRight);
			break;
		case -1:
			playAnimation(animVertical);
			break;
		}
	}
	
	@Override
	protected boolean canEnter(int x, int y) {
		if (board.player.alternate)
			return false;
		
		// Allowed cells (x, y) relative to this cell are: kind -1 y = cellY ± 1, kind 0 x = cellX
		// ± 1, kind 1 x = cellX + 1 or y = cellY + 1, kind 2 y = cellY - 1 or x = cellX + 1, kind
		// 3 x = cellX - 1 or y = cellY - 1, and kind 4 x = cellX - 1 or y = cellY + 1.
		switch (kind) {
		case -1:
			return (cellX == x && cellY == y + 1) || (cellX == x && cellY == y - 1);
		case 0:
			return (cellX == x - 1 && cellY == y) || (cellX == x + 1 && cellY == y);
		case 1:
			return (cellX == x - 1 && cellY == y) || (cellX == x && cellY == y - 1);
		case 2:
			return (cellX == x && cellY == y + 1) || (cellX == x - 1 && cellY == y);
		case 3:
			return (cellX == x + 1 && cellY == y) || (cellX == x && cellY == y + 1);
			
		case 4:
			return (cellX == x + 1 && cellY == y) || (cellX == x && cellY == y - 1);
		}
		return false;
	}
	
	@Override
	protected boolean canExit(int x, int y) {
		// Uses the same opening table as canEnter, but alternate mode does not block leaving the
		// tile.
		switch (kind) {
		case -1:
			return (cellX == x && cellY == y + 1) || (cellX == x && cellY == y - 1);
		case 0:
			return (cellX == x - 1 && cellY == y) || (cellX == x + 1 && cellY == y);
		case 1:
			return (cellX == x - 1 && cellY == y) || (cellX == x && cellY == y - 1);
		case 2:
			return (cellX == x && cellY == y + 1) || (cellX == x - 1 && cellY == y);
		case 3:
			return (cellX == x + 1 && cellY == y) || (cellX == x && cellY == y + 1);
		case 4:
			return (cellX == x + 1 && cellY == y) || (cellX == x && cellY == y - 1);
		}
		return false;
	}
	
	@Override
	protected ActorView createView() {
		return new SpriteRenderer();
	}
	
	public void playRotary() {
		playSoundWith("rotary", 1, 0.1f, 0.6f);
	}
	
	public void rotate() {
		// The animation for the next shape is played before kind changes. -1 and 0 swap with each
		// other, and the corners cycle 1 → 2 → 3 → 4 → 1, so kind 3 plays animBottomRight and
		// becomes 4. The two groups never mix.
		switch (kind) {
		case 0:
			playAnimation(animVertical);
			break;
		case -1:
			playAnimation(animHorizontal);
			break;
		case 1:
			playAnimation(animTopLeft);
			break;
		case 2:
			playAnimation(animTopRight);
			break;
		case 3:
			playAnimation(animBottomRight);
			break;
		case 4:
			playAnimation(animLeftBottom);
			break;
		}
		
		if (kind == -1)
			kind = 0;
		else if (kind == 0)
			kind = -1;
		else {
			++kind;
			if (kind > 4)
				kind = 1;
		}
	}
	
}
