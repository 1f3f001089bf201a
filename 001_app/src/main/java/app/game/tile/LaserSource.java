/*
 * While active, redraws a laser beam on every view update. The beam is traced from this tile's
 * cell in its configured direction until it leaves the board, hits an IceWall on grid layer 1, or
 * meets a mirror on layer 0 that absorbs it; a reflecting mirror continues the trace recursively
 * in a new direction. Beam pieces are pooled images and skeleton effects kept in images and
 * fxActors, and clearEffects removes them before each retrace. Drawables are looked up in
 * createView, so board and its skin must be set before the view is created.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.PoolableImage;
import app.ui.actors.SkeletonActor;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class LaserSource extends MapTile {

	/**
	 * Actors added for the current beam; clearEffects removes them from the layer and empties the
	 * arrays.
	 */
	private Array<Image> images;
	private Array<SkeletonActor> fxActors;
	private boolean firing;
	/**
	 * 0 left, 1 right, 2 top (+y), 3 bottom (-y), as parsed in loadProperties.
	 */
	private int direction;
	private Drawable upRightDrawable;
	private Drawable downRightDrawable;
	private Drawable upLeftDrawable;
	private Drawable downLeftDrawable;
	private Drawable verticalDrawable;
	private Drawable horizontalDrawable;

	public LaserSource() {
		this.images = new Array<Image>();
		this.fxActors = new Array<SkeletonActor>();
	}

	private void clearEffects() {
		for (Image image : images) {
			image.remove();
		}
		images.clear();
		for (SkeletonActor actor : fxActors) {
			actor.remove();
		}
		fxActors.clear();
	}

	/**
	 * Places a mirror corner piece at the cell's origin, with a pool index three below the
	 * player's zIndex, and queues the loop sound when it is on screen.
	 */
	private void addImage(int cellX, int cellY, Drawable drawable) {
		PoolableImage image = board.game.poolRegistry.obtain(PoolableImage.class);
		images.add(image);
		image.setPoolIndex(board.player.zIndex - 3);
		image.setDrawable(drawable);
		image.setSize(drawable.getMinWidth(), drawable.getMinHeight());
		image.setPosition(cellX * board.tileWidth, cellY * board.tileHeight);
		if (board.isActorOnScreen(image)) {
			board.queueSound(null, "sfx_laze_shoot_loop", 0.5f);
		}
		getLayer().addActor(image);
	}

	/**
	 * Plays the laser impact animation at a world point, in the slot one below the player's
	 * zIndex.
	 */
	private void addFx(float posX, float posY, float animationTime) {
		SkeletonActor image = board.game.poolRegistry.obtain(SkeletonActor.class);
		fxActors.add(image);
		image.setSlot(board.player.zIndex - 1);
		image.setPosition(posX, posY);
		image.play("laser/fx");
		getLayer().addActor(image);
	}

	/**
	 * Zero-length segments are skipped. A vertical segment is centred on its x: from (48,16) to
	 * (48,80) with an 8-wide drawable, it sits at x 44, y 16, and is 8 wide and 64 high.
	 * Horizontal segments are centred on y the same way.
	 */
	private void addBeamSegment(float startX, float startY, float endX, float endY) {
		if (startX == endX && startY == endY) {
			return;
		}
		PoolableImage image = board.game.poolRegistry.obtain(PoolableImage.class);
		images.add(image);
		image.setPoolIndex(board.player.zIndex - 2);
		if (startX == endX) {
			image.setDrawable(verticalDrawable);
			image.setX(startX - verticalDrawable.getMinWidth() / 2f);
			image.setHeight(Math.abs(startY - endY));
			image.setWidth(verticalDrawable.getMinWidth());
			image.setY(Math.min(startY, endY));
		} else if (startY == endY) {
			image.setDrawable(horizontalDrawable);
			image.setHeight(horizontalDrawable.getMinHeight());
			image.setX(Math.min(startX, endX));
			image.setWidth(Math.abs(startX - endX));
			image.setY(startY - horizontalDrawable.getMinHeight() / 2f);
		}
		if (board.isActorOnScreen(image)) {
			board.queueSound(null, "laze", 0.5f);
		}
		getLayer().addActor(image);
	}

	/**
	 * The beam starts at the edge of the source cell that faces its direction: with 32-pixel
	 * tiles, cell x 2 and direction right, startX = 2.5 * 32 + 16 = 96. A blocked segment ends at
	 * the near edge of the blocking cell, so a wall at cellX 5 ends it at 5.5 * 32 - 16 = 160.
	 */
	private void traceBeam(int x, int y, int direction) {
		int dirX = 0, dirY = 0;

		switch (direction) {
		case 0:
			dirX -= 1;
			break;
		case 1:
			dirX += 1;
			break;
		case 2:
			dirY += 1;
			break;
		case 3:
			dirY -= 1;
			break;
		}

		int currX = x + dirX, currY = y + dirY;
		float startX = (x + 0.5f) * board.tileWidth + board.tileWidth * dirX / 2f;
		float startY = (y + 0.5f) * board.tileHeight + board.tileHeight * dirY / 2f;

		while (board.isInBounds(currX, currY)) {
			// Layer 1 is checked first, so an IceWall stops the beam before any mirror on layer 0
			// in the same cell; the wall is told through onStepOn with this source.
			GameObject collision = board.findActorAt(currX, currY, 1);
			if (collision != null && collision instanceof IceWall) {
				IceWall wall = (IceWall) collision;
				wall.onStepOn(this);
				float endX = (wall.cellX + 0.5f) * board.tileWidth - board.tileWidth * dirX / 2f;
				float endY = (wall.cellY + 0.5f) * board.tileHeight - board.tileHeight * dirY / 2f;
				addBeamSegment(startX, startY, endX, endY);
				addFx(endX, endY, 0.5f);
				return;
			}
			collision = board.findActorAt(currX, currY, 0);
			if (collision != null && collision instanceof MirrorTile) {
				MirrorTile mirror = (MirrorTile) collision;
				float endX = (mirror.cellX + 0.5f) * board.tileWidth - board.tileWidth * dirX / 2f;
				float endY = (mirror.cellY + 0.5f) * board.tileHeight - board.tileHeight * dirY / 2f;
				// Reflection table: moving left, orientation 2 turns the beam up and 3 down;
				// moving right, 1 turns it up and 0 down; moving up, 3 turns it right and 0 left;
				// moving down, 2 turns it right and 1 left. Any other orientation stops the beam
				// with an impact effect at the mirror's edge.
				switch (direction) {
				case 0:
					if (mirror.getOrientation() == 2) {
						addBeamSegment(startX, startY, endX, endY);
						addImage(mirror.cellX, mirror.cellY, upLeftDrawable);
						traceBeam(mirror.cellX, mirror.cellY, 2);
					} else if (mirror.getOrientation() == 3) {
						addBeamSegment(startX, startY, endX, endY);
						addImage(mirror.cellX, mirror.cellY, downLeftDrawable);
						traceBeam(mirror.cellX, mirror.cellY, 3);
					} else {
						addBeamSegment(startX, startY, endX, endY);
						addFx(endX, endY, 0.5f);
					}
					return;

				case 1:
					if (mirror.getOrientation() == 1) {
						addBeamSegment(startX, startY, endX, endY);
						addImage(mirror.cellX, mirror.cellY, upRightDrawable);
						traceBeam(mirror.cellX, mirror.cellY, 2);
					} else if (mirror.getOrientation() == 0) {
						addBeamSegment(startX, startY, endX, endY);
						addImage(mirror.cellX, mirror.cellY, downRightDrawable);
						traceBeam(mirror.cellX, mirror.cellY, 3);
					} else {
						addBeamSegment(startX, startY, endX, endY);
						addFx(endX, endY, 0.5f);
					}
					return;
				case 2:
					if (mirror.getOrientation() == 3) {
						addBeamSegment(startX, startY, endX, endY);
						addImage(mirror.cellX, mirror.cellY, downLeftDrawable);
						traceBeam(mirror.cellX, mirror.cellY, 1);
					} else if (mirror.getOrientation() == 0) {
						addBeamSegment(startX, startY, endX, endY);
						addImage(mirror.cellX, mirror.cellY, downRightDrawable);
						traceBeam(mirror.cellX, mirror.cellY, 0);
					} else {
						addBeamSegment(startX, startY, endX, endY);
						addFx(endX, endY, 0.5f);
					}
					return;
				case 3:
					if (mirror.getOrientation() == 2) {
						addBeamSegment(startX, startY, endX, endY);
						addImage(mirror.cellX, mirror.cellY, upLeftDrawable);
						traceBeam(mirror.cellX, mirror.cellY, 1);
					} else if (mirror.getOrientation() == 1) {
						addBeamSegment(startX, startY, endX, endY);
						addImage(mirror.cellX, mirror.cellY, upRightDrawable);
						traceBeam(mirror.cellX, mirror.cellY, 0);
					} else {
						addBeamSegment(startX, startY, endX, endY);
						addFx(endX, endY, 0.5f);
					}
					return;
				default:
					return;
				}
			}
			currX += dirX;
			currY += dirY;
		}
		// After the beam leaves the board, currX and currY hold the first out-of-bounds cell, so
		// the last segment runs to that cell's centre.
		addBeamSegment(startX, startY, (currX + 0.5f) * board.tileWidth, (currY + 0.5f) * board.tileHeight);
	}

	/**
	 * Picks the idle or shoot animation for the direction; firing also decides whether updateView
	 * retraces or clears the beam.
	 */
	private void setFiring(boolean fire) {
		this.firing = fire;
		if (fire) {
			switch (direction) {
			case 0:
				playAnimation("laser-source/left-shoot");
				break;
			case 1:
				playAnimation("laser-source/right-shoot");
				break;
			case 2:
				playAnimation("laser-source/top-shoot");
				break;
			case 3:
				playAnimation("laser-source/bottom-shoot");
				break;
			}
		} else {
			switch (direction) {
			case 0:
				playAnimation("laser-source/left");
				break;
			case 1:
				playAnimation("laser-source/right");
				break;
			case 2:
				playAnimation("laser-source/top");
				break;
			case 3:
				playAnimation("laser-source/bottom");
				break;
			}
		}
	}

	/**
	 * Without a direction property, left is used; any value other than left, right or top, in any
	 * case, becomes bottom.
	 */
	@Override
	public void loadProperties(MapProperties properties) {
		super.loadProperties(properties);
		String dir = properties.get("direction", "left", String.class);
		if ("left".equalsIgnoreCase(dir)) {
			direction = 0;
		} else if ("right".equalsIgnoreCase(dir)) {
			direction = 1;
		} else if ("top".equalsIgnoreCase(dir)) {
			direction = 2;
		} else {
			direction = 3;
		}
	}

	@Override
	public void onActivate() {
		super.onActivate();
		setFiring(true);
		board.addWatchedActor(this);
	}

	@Override
	public void onDeactivate() {
		setFiring(false);
		board.removeWatchedActor(this);
	}

	/**
	 * A freshly attached view starts idle, with no beam pieces left over.
	 */
	@Override
	public void attachView() {
		super.attachView();
		setFiring(false);
		clearEffects();
	}

	@Override
	protected ActorView createView() {
		horizontalDrawable = board.skin.getDrawable("laser/horizontal");
		verticalDrawable = board.skin.getDrawable("laser/vertical");
		downLeftDrawable = board.skin.getDrawable("laser/ld");
		upLeftDrawable = board.skin.getDrawable("laser/lu");
		downRightDrawable = board.skin.getDrawable("laser/rd");
		upRightDrawable = board.skin.getDrawable("laser/ru");
		return new SpriteRenderer();
	}

	/**
	 * The beam is rebuilt from scratch on each update while firing, so it follows the current grid
	 * contents.
	 */
	@Override
	public void updateView(float deltaTime) {
		super.updateView(deltaTime);
		if (firing) {
			retraceBeam();
		} else {
			clearEffects();
		}
	}

	/**
	 * Drawables and the tracking arrays are kept across pooling; only direction and firing return
	 * to their defaults.
	 */
	@Override
	public void reset() {
		super.reset();
		direction = 0;
		firing = false;
	}

	public void retraceBeam() {
		clearEffects();
		traceBeam(cellX, cellY, direction);
	}

}
