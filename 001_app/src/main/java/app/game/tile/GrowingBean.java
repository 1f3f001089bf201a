/*
 * Grows a plant column from this tile, along increasing rows, when it is activated while the board
 * holds a bean. onActivate spends one bean, counts the cells of the column that cannot be entered
 * from the row before, and arms the growth. advanceQueue then spawns one PlantTile every 0.3
 * seconds until targetSegments is reached, switching the segments in between to the mid animation.
 * Later activations do nothing until reset clears growing.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;

public class GrowingBean extends MapTile {
	private float timer;
	private boolean growing, rising;
	private int segments, targetSegments;
	private MapProperties plantProps;

	@Override
	public void onActivate() {
		super.onActivate();
		if (!growing) {
			// With no bean left, only a message is shown.
			if (board.beanCount <= 0) {
				board.showMessage("game/bean");
			} else {
				board.notifyItemCount(5, --board.beanCount);

				// Counting starts at 1 for the bean's own cell. A cell whose layer-2 or ground
				// actor refuses entry from the row before adds one, and the first enterable cell
				// stops the scan. Cells with neither actor are skipped. Example: blocked ground at
				// row+1 and enterable ground at row+2 give bottom 2.
				int bottom = 1;
				for (int y = cellY + 1; y < board.rows; ++y) {
					GameObject collectible = board.findActorAt(cellX, y, 2);
					if (collectible != null) {
						if (collectible.canEnter(cellX, y - 1)) {
							break;
						}
						++bottom;
						continue;
					}

					GameObject ground = board.findActorAt(cellX, y, 0);
					if (ground != null) {
						if (ground.canEnter(cellX, y - 1)) {
							break;
						}
						++bottom;
					}
				}

				// Growth needs at least one blocked cell, and targetSegments counts the bean's own
				// cell.
				if (bottom > 1) {
					growing = true;
					timer = 0;
					rising = true;
					segments = 1;
					targetSegments = bottom;
					board.addWatchedActor(this);
					playAnimation("bean/grow");
					board.spawnEffectAt(getLayer(), zIndex + 1, "bean/fx", getPosX(), getPosY());
				}
			}
		}
	}

	@Override
	public void attachView() {
		super.attachView();
		playAnimation("bean/hole");
	}

	@Override
	protected ActorView createView() {
		return new SpriteRenderer();
	}

	@Override
	public void advanceQueue(float delta) {
		super.advanceQueue(delta);
		if (rising) {
			timer += delta;
			if (timer >= 0.3f) {
				timer = 0;
				++segments;

				playAnimation("bean/bottom");
				// The properties map is built once and reused for every spawned segment.
				if (plantProps == null) {
					plantProps = new MapProperties();
					plantProps.put("name", "plant");
				}
				// The newest segment sits segments-1 tiles past the bean. With targetSegments 3,
				// plants appear one and two tiles along, 0.3 and 0.6 seconds after activation.
				PlantTile plant = (PlantTile) board.spawnActor(-1, getPosX(), getPosY() + (segments - 1) * board.tileHeight,
						board.tileWidth, board.tileHeight, getLayer(), plantProps);
				plant.updateView(0);

				// Segments between the bean and the newest one get the mid animation; the walk
				// stops at the first cell without a PlantTile on layer 2.
				for (int i = 1; i < segments - 1; ++i) {
					GameObject obj = board.findActorAt(cellX, cellY + i, 2);
					if (obj != null && obj instanceof PlantTile) {
						obj.playAnimation("bean/mid");
						obj.updateView(0);
					} else {
						break;
					}
				}

				if (segments >= targetSegments) {
					board.removeWatchedActor(this);
					rising = false;
				}
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		growing = false;
		rising = false;
		timer = 0;
		segments = 0;
		targetSegments = 0;
	}
}
