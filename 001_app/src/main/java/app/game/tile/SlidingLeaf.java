/*
 * A layer-2 leaf that floats on water and carries the player. When the player steps on, onActivate
 * adopts the player's direction and tries to slide. Each frame advanceQueue moves the leaf toward
 * its target cell, drags the player along while following, and on arrival tries the next slide.
 * The water tile's pending direction is tried first and the stored direction after it. The player
 * can board only from land or a layer-2 object, can leave only onto such cells, and can do neither
 * while the leaf slides.
 */
package app.game.tile;

import com.badlogic.gdx.maps.MapProperties;

public class SlidingLeaf extends GameObject {
	private int direction;
	private float velX, velY;
	private float targetX, targetY;
	private float fxTimer, fxInterval;
	private boolean sliding, following, passWave;

	@Override
	public void loadProperties(MapProperties p) {
		super.loadProperties(p);
		fxInterval = p.get("fxTime", 0.2f, float.class);
		passWave = p.get("passWave", false, boolean.class);
	}

	@Override
	public void onActivate() {
		direction = board.player.direction;
		following = true;
		// With passWave, a leaf on a FlowTile heading against the flow (flow 3 with leaf 2, 2 with
		// 3, 0 with 1, 1 with 0) has its direction cleared and stays put.
		if (passWave) {
			MapTile tile = (MapTile) board.findActorAt(cellX, cellY, 0);
			if (tile != null && tile.water && tile instanceof FlowTile) {
				int dir = ((FlowTile) tile).direction;
				if ((dir == 3 && direction == 2) || (dir == 2 && direction == 3) || (dir == 0 && direction == 1)
						|| (dir == 1 && direction == 0)) {
					direction = -1;
				}
			}
		}
		tryStartSlide();
	}

	@Override
	public void onDeactivate() {
		super.onDeactivate();
		following = false;
		direction = -1;
	}

	@Override
	public void attachView() {
		super.attachView();
		playAnimation("lotus/idle");
		board.addWatchedActor(this);
	}

	@Override
	protected String getSpriteName() {
		// Returns the player's standing animation for its direction; Player plays it on arriving
		// here.
		switch (board.player.direction) {
		case 0:
			return board.player.skin.sideAnim;
		case 1:
			return board.player.skin.sideAnim;
		case 2:
			return board.player.skin.upAnim;
		case 3:
			return board.player.skin.downAnim;
		}
		return null;
	}

	@Override
	protected String getHitSprite() {
		switch (board.player.direction) {
		case 0:
			return board.player.skin.sideMoveAnim;
		case 1:
			return board.player.skin.sideMoveAnim;
		case 2:
			return board.player.skin.upMoveAnim;
		case 3:
			return board.player.skin.downMoveAnim;
		}
		return null;
	}

	@Override
	public int getGridLayer() {
		return 2;
	}

	@Override
	protected boolean canEnter(int col, int row) {
		// col/row is the player's current cell. Boarding is refused while sliding or when the
		// player is alternate; otherwise it is allowed from a cell with a layer-2 object or from
		// ground that is not water.
		if (sliding) {
			return false;
		}
		if (board.player.alternate) {
			return false;
		}

		GameObject obj = board.findActorAt(col, row, 2);
		if (obj != null) {
			return true;
		}

		MapTile tile = (MapTile) board.findActorAt(col, row, 0);
		return tile != null && !tile.water;
	}

	@Override
	protected boolean canExit(int col, int row) {
		// col/row is the cell the player heads for. Water without a layer-2 object refuses the
		// exit, and other cells, including cells with no ground, allow it.
		if (sliding) {
			return false;
		}
		GameObject obj = board.findActorAt(col, row, 2);
		if (obj != null) {
			return true;
		}

		MapTile tile = (MapTile) board.findActorAt(col, row, 0);
		if (tile != null) {
			return !tile.water;
		}
		return true;
	}

	@Override
	public void advanceQueue(float delta) {
		super.advanceQueue(delta);
		if (sliding) {
			setPosition(getPosX() + velX * delta, getPosY() + velY * delta);
			final float currentX = getPosX(), currentY = getPosY();
			if (velX > 0) {
				if (currentX >= targetX) {
					setX(targetX);
					velX = 0;
				}
			} else if (velX < 0) {
				if (currentX <= targetX) {
					setX(targetX);
					velX = 0;
				}
			}
			if (velY > 0) {
				if (currentY >= targetY) {
					setY(targetY);
					velY = 0;
				}
			} else if (velY < 0) {
				if (currentY <= targetY) {
					setY(targetY);
					velY = 0;
				}
			}

			if (following) {
				// The player's cell was already moved when the slide started; only its position
				// follows here.
				board.player.setPosition(getPosX(), getPosY());
			}

			if (velX == 0 && velY == 0) {
				// On arrival a new slide is tried at once. If none starts, a true result clears
				// the stored direction and a carried player gets input back.
				sliding = false;
				boolean ret = tryStartSlide();
				if (!sliding) {
					if (ret) {
						direction = -1;
					}
					if (following) {
						board.player.unlockInput();
					}
				}
			} else {
				// While moving, a leaf trail effect spawns every fxInterval seconds, one z-step
				// below the leaf.
				fxTimer += delta;
				if (fxTimer >= fxInterval) {
					fxTimer = 0;
					board.spawnEffectAt(layer, zIndex - 1, "fx-leaf/idle", getPosX(), getPosY());
				}
			}
		} else {
			fxTimer = 0f;
			boolean ret = tryStartSlide();
			if (!sliding && ret) {
				direction = -1;
			}
		}
	}

	/**
	 * Returns true when no slide starts and the stored direction should be dropped. The water
	 * tile's pending direction is tried first at its slide speed; success or a wait behind another
	 * leaf returns false. A failed pending direction returns true unless passWave is set, in which
	 * case the stored direction is tried at the default speed.
	 */
	private boolean tryStartSlide() {
		int ret = 0;
		int dir = -1;
		MapTile waterTile = (MapTile) board.findActorAt(cellX, cellY, 0);
		if (waterTile != null && waterTile.water) {
			dir = waterTile.takePending();
			if (dir != -1) {
				ret = tryMove(dir, waterTile.getSlideSpeed());
				if (ret == 1) {
					// success
					direction = dir;
					if (following) {
						board.player.direction = direction;
					}
					return false;
				} else if (ret == 2) {
					// delay
					return false;
				} else if (!passWave) {
					return true;
				}
			}
		}

		if (ret == 0) {
			return tryMove(direction, 0) == 0;
		}
		return true;
	}

	/**
	 * Returns 0 for no move, 1 when a slide started, and 2 to wait because a live SlidingLeaf
	 * holds the water cell. The target must be water without the player on it, with no
	 * WeakStoneTile on layer 1, not against a FlowTile's flow, and not a WaterfallTile entered
	 * with direction 2.
	 */
	private int tryMove(int direction, float slideSpeed) {
		if (direction == -1) {
			return 0;
		}

		int nextCol = cellX, nextRow = cellY;
		switch (direction) {
		case 0:
			nextCol = cellX - 1;
			break;
		case 1:
			nextCol = cellX + 1;
			break;
		case 2:
			nextRow = cellY + 1;
			break;
		case 3:
			nextRow = cellY - 1;
			break;
		}

		if (board.player.cellX == nextCol && board.player.cellY == nextRow) {
			return 0;
		}

		GameObject obj = board.findActorAt(nextCol, nextRow, 1);
		if (obj != null && obj instanceof WeakStoneTile) {
			return 0;
		}

		MapTile tile = (MapTile) board.findActorAt(nextCol, nextRow, 0);
		if (tile != null && tile.water) {
			if (tile instanceof WaterfallTile) {
				if (direction == 2) {
					return 0;
				}
			} else if (tile instanceof FlowTile) {
				int dir = ((FlowTile) tile).direction;
				if ((dir == 3 && direction == 2) || (dir == 2 && direction == 3) || (dir == 0 && direction == 1)
						|| (dir == 1 && direction == 0)) {
					return 0;
				}
			}

			obj = board.findActorAt(nextCol, nextRow, 2);
			if (obj == null) {
				sliding = true;
				targetX = nextCol * board.tileWidth;
				targetY = nextRow * board.tileHeight;
				// Falls back to 360 when slideSpeed is not positive; one column right gives velX
				// 360, velY 0.
				float speed = slideSpeed;
				if (speed <= 0) {
					speed = 360f;
				}
				this.velX = (nextCol - cellX) * speed;
				this.velY = (nextRow - cellY) * speed;
				sliding = true;

				// The leaf leaves the grid, changes cell and is placed again so the grid index
				// follows it; a carried player is moved to the same cell and locked.
				board.removeFromGrid(this);
				setCell(nextCol, nextRow);
				if (following) {
					board.player.direction = direction;
					board.player.lockInput();
					board.player.setCell(cellX, cellY);
					board.player.setAnimation(getSpriteName(), board.player.direction == 0, true);
				}
				board.placeOnGrid(this);
				return 1;
			} else if (obj instanceof SlidingLeaf) {
				if (obj.isTotalDestroyed()) {
					return 0;
				}
				return 2;
			}
		}

		return 0;
	}

	@Override
	public void reset() {
		super.reset();
		sliding = false;
		direction = -1;
		following = false;
		fxTimer = 0f;
		fxInterval = 0f;
		passWave = false;
	}
}
