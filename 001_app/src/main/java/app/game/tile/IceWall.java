/*
 * A wall that can never be entered and that breaks after a laser has kept touching it for
 * breakTime seconds (map property time, default 1).
 */
package app.game.tile;

import com.badlogic.gdx.maps.MapProperties;

public class IceWall extends GameObject {
	private boolean touched = false;
	private float breakTime = 1;
	private float accumulativeTime;

	@Override
	public void loadProperties(MapProperties p) {
		super.loadProperties(p);
		breakTime = p.get("time", 1f, float.class);
	}

	@Override
	public void attachView() {
		super.attachView();
		playAnimation("ice-wall/idle");
	}

	@Override
	public void advanceQueue(float delta) {
		super.advanceQueue(delta);
		if (touched) {
			accumulativeTime += delta;
			if (accumulativeTime >= breakTime) {
				destroyAnimated("ice-wall/break");
			}
		} else {
			accumulativeTime = 0;
		}
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// touched is cleared on each update, so time keeps accumulating only while onStepOn sets
		// it again between updates; any gap resets the count in advanceQueue.
		touched = false;
	}

	@Override
	protected boolean canEnter(int col, int row) {
		return false;
	}

	public void onStepOn(LaserSource laser) {
		touched = true;
		// Shakes the camera only on first contact, while no time has accumulated.
		if (accumulativeTime == 0) {
			board.camera.shake(this, 0.2f);
		}
	}

	@Override
	public void reset() {
		super.reset();
		touched = false;
		accumulativeTime = 0;
		breakTime = 1;
	}
}
