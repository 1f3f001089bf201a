/*
 * Draws an on-screen joystick: a faint base, a knob moved toward the touch point and held inside
 * the base, and an arrow rotated for the current direction code. Touchable is disabled, so the
 * caller forwards touchDown, touchDragged and touchUp itself. Only the difference between the
 * touch point and the origin matters, so any coordinate space used for both works. Direction codes
 * 1, 2, 4 and 8 pick arrow angles, and 0 hides the arrow.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import app.game.core.main.GameApp;
import app.BaseGame;

public class VirtualJoystick extends Actor {
	public boolean pressed;
	private int direction;
	private Vector2 origin = new Vector2();
	private Vector2 touchPoint = new Vector2();
	private Vector2 knobOffset = new Vector2();
	private Drawable baseDrawable;
	private Drawable knobDrawable;
	private SpriteDrawable arrowDrawable;

	public VirtualJoystick() {
		GameApp app = BaseGame.get();
		this.baseDrawable = app.skin.getDrawable("game/TouchPad1");
		this.knobDrawable = app.skin.getDrawable("game/TouchPad2");
		this.arrowDrawable = (SpriteDrawable) app.skin.getDrawable("game/TouchPad3");
		setTouchable(Touchable.disabled);

		setSize(baseDrawable.getMinWidth(), baseDrawable.getMinHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		float x = getX();
		float y = getY();
		Color color = getColor();
		// The base is always drawn at 30% of the effective alpha.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * 0.3f);
		baseDrawable.draw(batch, x, y, baseDrawable.getMinWidth(), baseDrawable.getMinHeight());

		// The knob is at full alpha while pressed. Otherwise it keeps the base's 30%.
		if (pressed) {
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		}
		knobOffset.set(touchPoint).sub(origin);
		// The offset is scaled so 1 means the base's edge on each axis, then capped at length 1.
		// Example: a 200x200 base dragged 150 right gives 1.5, normalized to 1, then 100 px. The
		// knob's center lands on the base's right edge, and a drag of 50 gives 50 px.
		knobOffset.scl(2f / baseDrawable.getMinWidth(), 2f / baseDrawable.getMinHeight());
		if (knobOffset.len2() >= 1) {
			knobOffset.nor();
		}
		knobOffset.x *= baseDrawable.getMinWidth() / 2;
		knobOffset.y *= baseDrawable.getMinHeight() / 2;
		// The knob starts centered on the base and is then shifted by the offset.
		x += baseDrawable.getMinWidth() / 2 - knobDrawable.getMinWidth() / 2 + knobOffset.x;
		y += baseDrawable.getMinHeight() / 2 - knobDrawable.getMinHeight() / 2 + knobOffset.y;
		knobDrawable.draw(batch, x, y, knobDrawable.getMinWidth(), knobDrawable.getMinHeight());

		// The arrow is drawn at 60% alpha, centered on the base and rotated about its own center.
		if (direction != 0) {
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * 0.6f);
			x = getX() + baseDrawable.getMinWidth() / 2 - arrowDrawable.getMinWidth() / 2;
			y = getY() + baseDrawable.getMinHeight() / 2 - arrowDrawable.getMinHeight() / 2;

			// rotate the arrow towards the drag direction
			float angle = 0;
			// Code 2 maps to 315, 8 to 45, 1 to 135 and 4 to 225 degrees. Any other nonzero code
			// draws the arrow at 0.
			if (direction == 2) {
				angle = 315;
			} else if (direction == 8) {
				angle = 45;
			} else if (direction == 1) {
				angle = 135;
			} else if (direction == 4) {
				angle = 225;
			}
			this.arrowDrawable.draw(batch, x, y, arrowDrawable.getMinWidth() / 2, arrowDrawable.getMinHeight() / 2,
					arrowDrawable.getMinWidth(), arrowDrawable.getMinHeight(), 1, 1, angle);
		}
	}

	public void touchDown(float x, float y) {
		pressed = true;
		direction = 0;
		// Origin and touch point start equal, so the knob is centered until a drag arrives.
		origin.set(x, y);
		touchPoint.set(x, y);
	}

	public void touchDragged(float x, float y, int direction) {
		touchPoint.set(x, y);
		this.direction = direction;
	}

	public void touchUp(float x, float y) {
		// Zeroing both points draws the knob centered again once released.
		origin.set(0, 0);
		touchPoint.set(0, 0);
		direction = 0;
		pressed = false;
	}
}
