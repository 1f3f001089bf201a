/*
 * A movable cloud on grid layer 2 that pinwheels push across sky tiles and that carries the player
 * while the player stands on it. On every frame when the cloud is not moving, advanceQueue calls
 * planMove. planMove picks a direction from the pushing pinwheels and, if the target cell is free,
 * moves the cloud's grid cell at once and starts a velocity-based slide. The slide snaps to the
 * target pixel position, and planMove runs again as soon as it ends, so pushes can chain.
 * onActivate and onDeactivate track playerOnTop, and updateView settles moves that another cloud
 * blocked during planMove.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

public class CloudTile extends MapTile {
	private int targetDir;
	private boolean playerOnTop;
	public boolean moving;
	private float velX;
	private float velY;
	private float targetX;
	private float targetY;
	private int blockerX;
	private int blockerY;
	private CloudTile blocker;
	private String skin;
	private int type;
	
	/**
	 * Reused scratch list of the pinwheels that push this cloud. planMove refills it on each call.
	 */
	private Array<PinWheelTile> adjacent = new Array<PinWheelTile>();
	private Comparator<PinWheelTile> order = new Comparator<PinWheelTile>() {
		// Higher priority sorts first. Next comes the larger elapsed minus pixel distance: elapsed
		// 100, two columns away, with tileWidth 64, scores 100 - 128 = -28. Ties go to the
		// smaller cellX.
		@Override
		public int compare(PinWheelTile a, PinWheelTile b) {
			if (a.priority != b.priority)
				return (a.priority > b.priority ? -1 : 1);
			
			float du = a.elapsed - Math.abs(cellX - a.cellX) * board.tileWidth -
					Math.abs(cellY - a.cellY) * board.tileHeight;
			float dv = b.elapsed - Math.abs(cellX - b.cellX) * board.tileWidth -
					Math.abs(cellY - b.cellY) * board.tileHeight;
			if (du > dv)
				return -1;
			else if (du == dv && a.cellX < b.cellX)
				return -1;
			return 1;
		}
	};
	
	private void planMove() {
		if (moving)
			return;
		GameObject actor = null;
		// A layer-1 AnimTile with the same type as the cloud on its current cell stops the cloud:
		// targetDir becomes -1 and no move is planned.
		if ((actor = board.findActorAt(cellX, cellY, 1)) != null
		&& actor instanceof AnimTile
		&& type == ((AnimTile) actor).getType()) {
			targetDir = -1;
			return;
		}
		
		PinWheelTile pinWheel;
		int i, dir, newCellX, newCellY, nextDir;
		adjacent.clear();
		
		// Pushers are searched in direction order 3, 1, 0, 2, and the comparator then reorders
		// them. A pusher found for a given search direction has the opposite facing, and the cloud
		// is moved along the wheel's own facing. For example, a wheel on the -x side facing 1
		// moves the cloud toward +x.
		for (i = 0; i < 4; ++i) {
			dir = (i == 0 ? 3 : (i == 1 ? 1 : (i == 2 ? 0 : 2)));
			if ((pinWheel = findPushingWheel(cellX, cellY, dir)) != null)
				adjacent.add(pinWheel);
		}
		
		MapTile tile;
		GameObject anim;
		
		if (adjacent.size > 0) {
			adjacent.sort(order);
			
			nextDir = -1;
			// The first sorted wheel whose destination is open wins. The destination needs a sky
			// tile on layer 0, nothing on layer 2, and on layer 1 either nothing or an AnimTile.
			// If no wheel qualifies, targetDir keeps its earlier value.
			for (PinWheelTile wheel : adjacent) {
				switch (wheel.getDirection()) {
				case 0:
					tile = (MapTile) board.findActorAt(cellX - 1, cellY, 0);
					actor = board.findActorAt(cellX - 1, cellY, 2);
					anim = board.findActorAt(cellX - 1, cellY, 1);
					if (tile != null && tile.sky
					&& actor == null && (anim == null || anim instanceof AnimTile))
						nextDir = wheel.getDirection();
					break;
					
				case 1:
					tile = (MapTile) board.findActorAt(cellX + 1, cellY, 0);
					actor = board.findActorAt(cellX + 1, cellY, 2);
					anim = board.findActorAt(cellX + 1, cellY, 1);
					if (tile != null && tile.sky
					&& actor == null && (anim == null || anim instanceof AnimTile))
						nextDir = wheel.getDirection();
					break;
					
				case 2:
					tile = (MapTile) board.findActorAt(cellX, cellY + 1, 0);
					actor = board.findActorAt(cellX, cellY + 1, 2);
					anim = board.findActorAt(cellX, cellY + 1, 1);
					if (tile != null && tile.sky
					&& actor == null && (anim == null || anim instanceof AnimTile))
						nextDir = wheel.getDirection();
					break;
					
				case 3:
					tile = (MapTile) board.findActorAt(cellX, cellY - 1, 0);
					actor = board.findActorAt(cellX, cellY - 1, 2);
					anim = board.findActorAt(cellX, cellY - 1, 1);
					if (tile != null && tile.sky
					&& actor == null && (anim == null || anim instanceof AnimTile))
						nextDir = wheel.getDirection();
					break;
				}
				if (nextDir != -1)
					break;
			}
			if (nextDir != -1)
				targetDir = nextDir;
		}
		
		if (targetDir == -1)
			return;
		
		// Directions map to cell offsets: 0 is -x, 1 is +x, 2 is +y and 3 is -y.
		newCellX = cellX;
		newCellY = cellY;
		switch (targetDir) {
		case 0:
			--newCellX;
			break;
		case 1:
			++newCellX;
			break;
		case 2:
			++newCellY;
			break;
		case 3:
			--newCellY;
			break;
		}
		
		if ((actor = board.findActorAt(newCellX, newCellY, 1)) != null
		&& !(actor instanceof AnimTile)) {
			targetDir = -1;
			return;
		}
		
		// Another actor on layer 2 holds the cloud in place without clearing targetDir. When that
		// actor is a cloud, its cell is remembered so that updateView can decide whether to keep
		// the direction.
		if ((actor = board.findActorAt(newCellX, newCellY, 2)) != null) {
			if (actor instanceof CloudTile) {
				blocker = (CloudTile) actor;
				blockerX = blocker.cellX;
				blockerY = blocker.cellY;
			}
			return;
		}
		
		// A wheel ahead of the destination that pushes back toward it cancels the move, which
		// stops two opposite wheels from bouncing the cloud.
		if (findPushingWheel(newCellX, newCellY, targetDir) != null) {
			targetDir = -1;
			return;
		}
		
		if ((tile = (MapTile) board.findActorAt(newCellX, newCellY, 0)) != null
		&& tile.sky) {
			moving = true;
			// The grid cell changes now, before the slide starts, so canEnter, canExit and
			// findActorAt already see the cloud at its destination. Example: moving from cell
			// (2,1) to (3,1) with tileWidth 64 gives targetX = 192 and velX = +velocity.
			targetX = newCellX * board.tileWidth;
			targetY = newCellY * board.tileHeight;
			velX = velocity * (newCellX - cellX);
			velY = velocity * (newCellY - cellY);
			board.removeFromGrid(this);
			setCell(newCellX, newCellY);
			board.placeOnGrid(this);
			if (playerOnTop) {
				board.player.direction = targetDir;
				board.player.setCell(newCellX, newCellY);
				// The rider is moved to the new cell at once. The cloud sprite for the new
				// direction is set on the player, with the second argument true only for direction
				// 0.
				board.player.setAnimation(getSpriteName(), board.player.direction == 0, true);
			}
		} else {
			targetDir = -1;
		}
	}
	
	/**
	 * Looks up to three cells away on the side opposite dir for a pinwheel facing dir that
	 * isBlocking reports as reaching (x, y). Returns null when there is none.
	 */
	private PinWheelTile findPushingWheel(int x, int y, int dir) {
		GameObject obj;
		PinWheelTile pinWheel;
		
		switch (dir) {
		case 0:
			for (int i = 1; i <= 3; ++i) {
				if ((obj = board.findActorAt(x - i, y, 0)) != null
				&& obj instanceof PinWheelTile
				&& (pinWheel = (PinWheelTile) obj).getDirection() == 1
				&& pinWheel.isBlocking(x, y))
					return pinWheel;
			}
			break;
			
		case 1:
			for (int i = 1; i <= 3; ++i) {
				if ((obj = board.findActorAt(x + i, y, 0)) != null
				&& obj instanceof PinWheelTile
				&& (pinWheel = (PinWheelTile) obj).getDirection() == 0
				&& pinWheel.isBlocking(x, y))
					return pinWheel;
			}
			break;
			
		case 2:
			for (int i = 1; i <= 3; ++i) {
				if ((obj = board.findActorAt(x, y + i, 0)) != null
				&& obj instanceof PinWheelTile
				&& (pinWheel = (PinWheelTile) obj).getDirection() == 3
				&& pinWheel.isBlocking(x, y))
					return pinWheel;
			}
			break;
			
		case 3:
			for (int i = 1; i <= 3; ++i) {
				if ((obj = board.findActorAt(x, y - i, 0)) != null
				&& obj instanceof PinWheelTile
				&& (pinWheel = (PinWheelTile) obj).getDirection() == 2
				&& pinWheel.isBlocking(x, y))
					return pinWheel;
			}
			break;
		}
		return null;
	}
	
	@Override
	public void loadProperties(MapProperties props) {
		super.loadProperties(props);
		moving = false;
		skin = props.get("skin", null, String.class);
		type = props.get("type", 0, int.class);
	}
	
	@Override
	public void onActivate() {
		super.onActivate();
		playerOnTop = true;
	}
	
	@Override
	public void onDeactivate() {
		super.onDeactivate();
		playerOnTop = false;
	}
	
	@Override
	public void attachView() {
		super.attachView();
		playAnimation("cloud/idle");
		board.addWatchedActor(this);
	}
	
	@Override
	protected boolean canEnter(int x, int y) {
		return !moving;
	}
	
	@Override
	protected boolean canExit(int x, int y) {
		return !moving;
	}
	
	@Override
	protected ActorView createView() {
		return new SpriteRenderer();
	}
	
	@Override
	public void advanceQueue(float delta) {
		super.advanceQueue(delta);
		
		// Each axis is snapped separately once it reaches or passes its target, and that axis's
		// velocity is zeroed. Example: with targetX 192, a step that lands at 195 is set back to
		// 192.
		if (moving) {
			setPosition(getPosX() + velX * delta, getPosY() + velY * delta);
			
			float x = getPosX();
			float y = getPosY();
			
			if (velX > 0 && x >= targetX) {
				setX(targetX);
				velX = 0;
			} else if (velX < 0 && x <= targetX) {
				setX(targetX);
				velX = 0;
			}
			
			if (velY > 0 && y >= targetY) {
				setY(targetY);
				velY = 0;
			} else if (velY < 0 && y <= targetY) {
				setY(targetY);
				velY = 0;
			}
			
			if (playerOnTop)
				board.player.setPosition(getPosX(), getPosY());
			
			// When both axes have arrived, the move ends and a new plan starts in the same frame.
			if (velX == 0 && velY == 0) {
				moving = false;
				planMove();
			}
		} else
			planMove();
	}
	
	@Override
	public void updateView(float delta) {
		SpriteRenderer view = (SpriteRenderer) getView();
		view.setSkin(skin);
		super.updateView(delta);
		// A recorded blocker that is still on the cell it held during planMove clears targetDir,
		// so the cloud stops waiting. If the blocker has moved, targetDir is kept and the next
		// planMove tries that direction again.
		if (blocker != null) {
			if (targetDir != -1 && blocker.cellX == blockerX && blocker.cellY == blockerY)
				targetDir = -1;
			blocker = null;
		}
	}
	
	@Override
	protected String getSpriteName() {
		switch (board.player.direction) {
		case 0:
		case 1:
			return board.player.skin.cloudSide;
		case 2:
			return board.player.skin.cloudDown;
		case 3:
		default:
			return board.player.skin.cloudUp;
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		playerOnTop = false;
		moving = false;
		velX = 0;
		velY = 0;
		targetDir = -1;
		targetX = 0;
		targetY = 0;
		blocker = null;
		blockerX = blockerY = 0;
	}
	
	@Override
	public int getGridLayer() {
		return 2;
	}
	
}
