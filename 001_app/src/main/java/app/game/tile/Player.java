/*
 * Grid-stepping player driven from advanceQueue. While input is not paused, updateInput picks a
 * direction from queued moves, the ground tile's pending direction or a board push flag, and
 * tryMove checks and starts the step. tryMove changes the cell at once and sets a velocity.
 * advanceQueue then moves the position to targetX/targetY and fires onStep on the origin cell's
 * actors and onActivate on the destination's. At each cell a layer-2 actor, when present, stands
 * in for layers 1 and 0, and endAnimation turns finishing animations into unlocks, wins and
 * losses.
 */
package app.game.tile;

import app.ui.actors.SkinData;
import app.ui.actors.SpriteRenderer;

public class Player extends GameObject {
	public boolean alternate;
	public boolean exited = false;
	public boolean paused;
	public boolean hasKite;
	public boolean hasShovel;
	public boolean moving;
	public SkinData skin;
	public int moves;
	public float stepTime;
	public float slideSpeed;
	public int direction = 1;
	public int pendingDir;
	private float velX = 0, velY = 0;
	private float targetX, targetY;
	private int fromCol, fromRow;
	private float tickTimer, boredTimer;
	private boolean hasStandAnim, hasMoveAnim;
	private String pendingLandAnim = null;
	private int pushedSteps = 0;

	/**
	 * One step in nextDir (0 left, 1 right, 2 row+1, 3 row-1). pushed marks flag-driven pushes, which
	 * add score and analytics. Returns true when the step started.
	 */
	private boolean tryMove(int nextDir, boolean pushed) {
		if (nextDir == -1) {
			return false;
		}

		int nextCol = cellX, nextRow = cellY;
		switch (nextDir) {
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

		if (!board.isInBounds(nextCol, nextRow)) {
			// Direction is not available, reset moves
			moves = 0;
			pendingDir = -1;
			return false;
		}

		// Prevent beans, etc
		boolean curValid = true, nextValid = true;
		boolean fromWater = false, toWater = false;
		MapTile curTile = null, nextTile = null;
		// Exit check on the current cell: a layer-2 actor decides alone; otherwise layer 1 and the
		// ground must both allow the exit.
		GameObject obj = board.findActorAt(cellX, cellY, 2);
		if (obj != null) {
			curValid = obj.canExit(nextCol, nextRow);
		} else {
			obj = board.findActorAt(cellX, cellY, 1);
			if (obj != null) {
				curValid = obj.canExit(nextCol, nextRow);
			}
			obj = board.findActorAt(cellX, cellY, 0);
			if (obj != null) {
				curTile = (MapTile) obj;
				curValid = curValid && obj.canExit(nextCol, nextRow);
				fromWater = curTile.water;
			}
		}

		// onCellEnter runs on the target actors before validity is decided, so a refused step
		// still triggers their reactions.
		obj = board.findActorAt(nextCol, nextRow, 2);
		if (obj != null) {
			nextValid = obj.canEnter(cellX, cellY);
			obj.onCellEnter(cellX, cellY);
		} else {
			obj = board.findActorAt(nextCol, nextRow, 1);
			if (obj != null) {
				nextValid = obj.canEnter(cellX, cellY);
				obj.onCellEnter(cellX, cellY);
			}
			obj = board.findActorAt(nextCol, nextRow, 0);
			if (obj != null) {
				nextTile = (MapTile) obj;
				nextValid = nextValid && obj.canEnter(cellX, cellY);
				obj.onCellEnter(cellX, cellY);
				toWater = nextTile.water;
			}
		}

		if (!curValid || !nextValid) {
			// Cannot move
			return false;
		}

		// Check if stepping in/out
		if (fromWater != toWater) {
			if (fromWater) {
				playSound("outwater");
			} else {
				playSound("inwater");
			}
		}

		// Move
		targetX = nextCol * board.tileWidth;
		targetY = nextRow * board.tileHeight;
		direction = nextDir;
		// Origin actors are deactivated. Unless updateInput preset a step speed, they also lend
		// their slide speed, with layer 2 taking precedence over ground.
		obj = board.findActorAt(cellX, cellY, 2);
		if (obj != null) {
			if (slideSpeed <= 0) {
				slideSpeed = obj.getSlideSpeed();
			}
			obj.onDeactivate();
		} else {
			obj = board.findActorAt(cellX, cellY, 1);
			if (obj != null) {
				obj.onDeactivate();
			}
			obj = board.findActorAt(cellX, cellY, 0);
			if (obj != null) {
				obj.onDeactivate();
				if (slideSpeed <= 0) {
					slideSpeed = obj.getSlideSpeed();
				}
			}
		}

		String landAnim = null;
		String hitAnim = null;
		// onSpawn runs on the destination actors. A layer-1 death sprite becomes the landing
		// animation, while a layer-2 actor supplies both sprites.
		obj = board.findActorAt(nextCol, nextRow, 2);
		if (obj != null) {
			obj.onSpawn();
			hitAnim = obj.getHitSprite();
			landAnim = obj.getDeathSprite();
		} else {
			obj = board.findActorAt(nextCol, nextRow, 1);
			if (obj != null) {
				obj.onSpawn();
				landAnim = obj.getDeathSprite();
			}
			obj = board.findActorAt(nextCol, nextRow, 0);
			if (obj != null) {
				obj.onSpawn();
				hitAnim = obj.getHitSprite();
			}
		}

		// Movement cost
		if (--moves <= 0) {
			pendingDir = -1;
		}

		// Move logic
		if (slideSpeed <= 0) {
			slideSpeed = 360f;
		}
		// Velocity is the speed times the one-cell offset: one column left at the default 360
		// gives velX -360 and velY 0.
		velX = slideSpeed * (nextCol - cellX);
		velY = slideSpeed * (nextRow - cellY);
		fromCol = cellX;
		fromRow = cellY;
		// The cell changes before the slide, so other objects see the destination at once;
		// fromCol/fromRow keep the origin for the onStep calls on arrival.
		setCell(nextCol, nextRow);

		// Enter
		if (landAnim == null) {
			moving = true;

			if (hitAnim != null) {
				this.setAnimation(hitAnim, direction == 0, true);
			}
		} else {
			this.setAnimation(landAnim, direction == 0, false);
			pendingLandAnim = landAnim;

			if (hitAnim != null) {
				this.addAnimation(hitAnim, direction == 0, true);
			}

			lockInput();
		}

		if (pushed) {
			board.addScore(1);
			++pushedSteps;
			// Every logStepCount pushed steps, one analytics event is logged with the destination
			// cell.
			if (pushedSteps >= board.config.logStepCount) {
				board.game.messageHandler.logSession(5, nextCol, nextRow);
				pushedSteps = 0;
			}
		}

		return true;
	}

	private void updateInput() {
		if (moving) {
			return;
		}

		// Zeroing slideSpeed lets tryMove take the speed from the origin cell unless a queued move
		// sets stepTime below.
		slideSpeed = 0;

		int dir = -1;
		boolean valid = false;
		if (pendingDir != -1 && moves > 0) {
			// Can continue
			dir = pendingDir;
			slideSpeed = stepTime;
		} else {
			// Check if in force field
			MapTile tile = null;
			// The ground tile's takePending is consulted only when no layer-2 actor stands on the
			// cell.
			GameObject actor = board.findActorAt(cellX, cellY, 2);
			if (actor == null) {
				tile = (MapTile) board.findActorAt(cellX, cellY, 0);
			}
			// Only step on will takePending
			if (tile != null) {
				dir = tile.takePending();
			}
		}

		if (dir != -1) {
			valid = tryMove(dir, false);
			if (valid) {
				return;
			}
		}

		// The first matching flag picks the push: flag 1 gives 0, flag 2 gives 1, flag 4 gives 3,
		// and flag 8 alone keeps the default 2. With no flag, dir is retried as a pushed step.
		int push = 2;
		if (board.hasFlag(1)) {
			push = 0;
		} else if (board.hasFlag(2)) {
			push = 1;
		} else if (board.hasFlag(4)) {
			push = 3;
		} else if (!board.hasFlag(8)) {
			push = dir;
		}
		if (push != -1) {
			valid = tryMove(push, true);

			if (valid) {
				// In case pendingDir always have higher priority
				moves = 0;
				pendingDir = -1;
				return;
			}
		}

		// When every attempt fails, leftover queued moves are dropped with a camera shake.
		if (!valid) {
			if (moves > 0) {
				moves = 0;
				board.camera.shake(this, 0.2f);
			}
			pendingDir = -1;
		}
	}

	@Override
	public void endAnimation(String name) {
		super.endAnimation(name);
		// When the landing animation ends, onCreate runs on the destination's layer-2 or layer-1
		// actor before input unlocks and the slide begins.
		if (name.equals(skin.introAnim)) {
			unlockInput();
		} else if (name.equals(skin.fallAnim)) {
			board.notifyLose();
		} else if (name.equals(skin.exitAnim)) {
			board.notifyWin();
		} else if (pendingLandAnim != null && name.equalsIgnoreCase(pendingLandAnim)) {
			GameObject obj = board.findActorAt(cellX, cellY, 2);
			if (obj != null) {
				obj.onCreate();
			} else {
				obj = board.findActorAt(cellX, cellY, 1);
				if (obj != null) {
					obj.onCreate();
				}
			}

			unlockInput();
			moving = true;
		}
	}

	@Override
	public void attachView() {
		super.attachView();
		// Input stays locked until the intro animation ends; the looping down standing animation
		// is queued after it.
		lockInput();
		setAnimation(skin.introAnim, false, false);
		addAnimation(skin.downAnim, false, true);
	}

	@Override
	public void setAnimationState(String name, boolean flipX, boolean loop, boolean clear) {
		super.setAnimationState(name, flipX, loop, clear);
		// Standing animations let the bored timer run, and any other animation resets it;
		// hasMoveAnim lets advanceQueue swap an idle move animation for the matching standing one.
		if (skin.sideAnim.equals(name) || skin.upAnim.equals(name) || skin.downAnim.equals(name)) {
			hasStandAnim = true;
		} else {
			hasStandAnim = false;
			boredTimer = 0;
		}
		if (skin.sideMoveAnim.equals(name) || skin.upMoveAnim.equals(name) || skin.downMoveAnim.equals(name)
				|| skin.sideMoveAltAnim.equals(name) || skin.upMoveAltAnim.equals(name)
				|| skin.downMoveAltAnim.equals(name)) {
			hasMoveAnim = true;
		} else {
			hasMoveAnim = false;
		}
	}

	@Override
	public void advanceQueue(float delta) {
		super.advanceQueue(delta);
		if (paused) {
			return;
		}

		// After five seconds in a standing animation the bored animation plays.
		if (hasStandAnim) {
			boredTimer += delta;
			if (boredTimer >= 5) {
				playAnimation(skin.boredAnim);
			}
		}

		updateInput();

		// While a queued move points the same way as an active push flag, one move is added every
		// 0.2 seconds, so 0.5 seconds adds two.
		if (moves > 0 && pendingDir != -1) {
			if ((direction == 3 && board.hasFlag(4)) || (direction == 0 && board.hasFlag(1))
					|| (direction == 1 && board.hasFlag(2)) || (direction == 2 && board.hasFlag(8))) {
				// Tick
				tickTimer += delta;
				if (tickTimer >= 0.2f) {
					tickTimer = 0;
					++moves;
				}
			}
		} else {
			tickTimer = 0f;
		}

		if (moving) {
			setPosition(getPosX() + velX * delta, getPosY() + velY * delta);
			final float currentX = getPosX(), currentY = getPosY();
			// Each axis that passes its target is clamped back onto it, so a large delta cannot
			// carry the player past the cell.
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

			if (velX == 0 && velY == 0) {
				moving = false;
				// Cell has been changed, cellX and cellY hold the destination cell
				String animName = null;

				// cellX/cellY already hold the destination here, so the origin's actors are looked
				// up through fromCol/fromRow.
				GameObject actor = board.findActorAt(fromCol, fromRow, 2);
				if (actor != null) {
					actor.onStep();
				} else {
					actor = board.findActorAt(fromCol, fromRow, 1);
					if (actor != null) {
						actor.onStep();
					}
					actor = board.findActorAt(fromCol, fromRow, 0);
					if (actor != null) {
						actor.onStep();
					}
				}

				actor = board.findActorAt(cellX, cellY, 2);
				if (actor != null) {
					actor.onActivate();
					animName = actor.getSpriteName();
					// Arriving on a layer-2 actor cancels any queued moves.
					pendingDir = -1;
					moves = 0;
				} else {
					actor = board.findActorAt(cellX, cellY, 1);
					if (actor != null) {
						actor.onActivate();
					}

					actor = board.findActorAt(cellX, cellY, 0);
					if (actor != null) {
						actor.onActivate();
						animName = actor.getSpriteName();
					}
				}

				if (animName != null && !exited) {
					setAnimation(animName, direction == 0, true);
				}
			}
		} else if (hasMoveAnim) {
			// Once the player stops after a move animation, the standing animation for the current
			// direction plays unless that direction's push flag is active. Left is drawn flipped.
			if (direction == 0 && !board.hasFlag(1)) {
				if (alternate) {
					setAnimation(skin.sideAltAnim, true, true);
				} else {
					setAnimation(skin.sideAnim, true, true);
				}
			} else if (direction == 1 && !board.hasFlag(2)) {
				if (alternate) {
					playAnimation(skin.sideAltAnim);
				} else {
					playAnimation(skin.sideAnim);
				}
			} else if (direction == 2 && !board.hasFlag(8)) {
				if (alternate) {
					playAnimation(skin.upAltAnim);
				} else {
					playAnimation(skin.upAnim);
				}
			} else if (direction == 3 && !board.hasFlag(4)) {
				if (alternate) {
					playAnimation(skin.downAltAnim);
				} else {
					playAnimation(skin.downAnim);
				}
			}
		}
	}

	@Override
	public void updateView(float delta) {
		((SpriteRenderer) getView()).setSkin(skin.skinName);
		super.updateView(delta);
	}

	public void onLose() {
		// exited makes onLose and onWin exclusive: the first call wins and pauses input.
		if (exited) {
			return;
		}

		paused = true;
		exited = true;
		setAnimation(skin.fallAnim, false, false);
	}

	public void onWin() {
		if (exited) {
			return;
		}
		paused = true;
		exited = true;
		setAnimation(skin.exitAnim, false, false);
	}

	public void setSkin(SkinData skin) {
		// Passing a skin with the same id does nothing. Otherwise the current animation keeps its
		// part from '/' on under the new prefix, so an animation a/idle with prefix b becomes
		// b/idle.
		if (this.skin != null && this.skin.id == skin.id) {
			return;
		}

		this.skin = skin;
		if (animationName != null) {
			int index = animationName.indexOf('/');
			if (index >= 0) {
				setAnimation(skin.prefix + animationName.substring(index), this.flipX, this.loop);
			}
		}
	}

	public void lockInput() {
		paused = true;
	}

	public void unlockInput() {
		paused = false;
	}

	@Override
	public void reset() {
		super.reset();
		alternate = false;
		exited = false;
		paused = false;
		moving = false;
		hasKite = false;
		hasShovel = false;
		moves = 0;
		pendingDir = -1;
		pendingLandAnim = null;
		hasStandAnim = false;
		boredTimer = 0;
		hasMoveAnim = false;
		pushedSteps = 0;
	}
}
