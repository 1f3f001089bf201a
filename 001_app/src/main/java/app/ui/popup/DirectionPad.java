/*
 * Builds an on-screen four-arrow pad that fills its parent, making the other three arrows from one
 * "move/Up" sprite by copying and then rotating or flipping it. Each arrow carries a listener that
 * sets a direction value on the MapStage while the arrow is pressed and clears it on release,
 * dimming the arrow in between. Layout anchors the bottom arrow to the pad and places the other
 * arrows relative to it. The offsets come from GameConfig, which is read once in the constructor.
 */
package app.ui.popup;

import app.ui.ViewGroup2;
import app.game.core.main.GameApp;
import game.audio.AudioLibrary;
import app.config.GameConfig;
import app.game.tile.MapStage;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class DirectionPad extends ViewGroup2<GameApp> {
	private GameConfig settings;
	private Image topArrow, leftArrow, rightArrow, bottomArrow;
	
	public DirectionPad(MapStage screen) {
		setFillParent(true);

		// Copies of the up sprite are turned into the other arrows: a counter-clockwise quarter
		// turn points left, a clockwise quarter turn points right, and a vertical flip points
		// down.
		Sprite up = app.skin.getSprite("move/Up");
		Sprite left = new Sprite(up);
		left.rotate90(false);
		Sprite down = new Sprite(up);
		down.flip(false, true);
		Sprite right = new Sprite(up);
		right.rotate90(true);

		settings = app.appConfig.get(GameConfig.class);
		topArrow = new ArrowImage(new SpriteDrawable(up), settings);
		leftArrow = new ArrowImage(new SpriteDrawable(left), settings);
		rightArrow = new ArrowImage(new SpriteDrawable(right), settings);
		bottomArrow = new ArrowImage(new SpriteDrawable(down), settings);

		addActor(leftArrow);
		addActor(topArrow);
		addActor(rightArrow);
		addActor(bottomArrow);
		
		// Each arrow passes a different single-bit value (up 8, right 2, down 4, left 1) to the
		// screen's setFlag and clearFlag calls.
		topArrow.addListener(new DirectionButtonListener(screen, 8, 
				settings.buttonUpScale, settings.buttonDownScale, settings.buttonAlpha, settings.buttonPressAlpha));
		rightArrow.addListener(new DirectionButtonListener(screen, 2, 
				settings.buttonUpScale, settings.buttonDownScale, settings.buttonAlpha, settings.buttonPressAlpha));
		bottomArrow.addListener(new DirectionButtonListener(screen, 4, 
				settings.buttonUpScale, settings.buttonDownScale, settings.buttonAlpha, settings.buttonPressAlpha));
		leftArrow.addListener(new DirectionButtonListener(screen, 1, 
				settings.buttonUpScale, settings.buttonDownScale, settings.buttonAlpha, settings.buttonPressAlpha));
		
		// Only the arrows themselves react to touches
		setTouchable(Touchable.childrenOnly);
	}
	
	@Override
	public void layout() {
		super.layout();
		
		// A press can leave an arrow scaled, so the current scales are saved and reset to 1,
		// letting placement work from unscaled sizes, and are restored afterwards. ArrowImage sets
		// its origin to the center, so restoring the scale leaves each arrow on the spot just
		// computed.
		float downScale = bottomArrow.getScaleX();
		float rightScale = rightArrow.getScaleX();
		float leftScale = leftArrow.getScaleX();
		float upScale = topArrow.getScaleX();
		
		bottomArrow.setScale(1);
		leftArrow.setScale(1);
		topArrow.setScale(1);
		rightArrow.setScale(1);
		
		buildLayout(bottomArrow)
			.centerHorizontal(this)
			.alignBottomOf(this, settings.buttonY).apply();
		// The left arrow sits left of the bottom one by buttonLeftSpaceX, and rightArrow mirrors
		// it on the right. The top arrow goes above the left one, centered on the pad.
		buildLayout(leftArrow)
			.alignTopOf(bottomArrow, settings.buttonLeftSpaceY)
			.centerHorizontal(bottomArrow, -settings.buttonLeftSpaceX).apply();
		// The right arrow shares the left arrow's bottom edge and sits the same horizontal
		// distance from the bottom arrow, on the other side.
		buildLayout(rightArrow)
			.alignBottomOf(leftArrow)
			.centerHorizontal(bottomArrow, settings.buttonLeftSpaceX).apply();
		buildLayout(topArrow)
			.alignTopOf(leftArrow, settings.buttonUpSpaceY)
			.centerHorizontal(this).apply();
		
		bottomArrow.setScale(downScale);
		rightArrow.setScale(rightScale);
		leftArrow.setScale(leftScale);
		topArrow.setScale(upScale);
	}

	/**
	 * Passes the up and down scales to ClickSoundListener and adds the direction flag and alpha
	 * changes on top of them.
	 */
	private static class DirectionButtonListener extends ClickSoundListener {
		private final MapStage screen;
		private final int direction;
		private final float restoreAlpha;
		private final float pressedAlpha;

		public DirectionButtonListener(MapStage screen, int direction, float upScale, float downScale, float restoreAlpha, float pressedAlpha) {
			super(upScale, downScale);

			this.screen = screen;
			this.direction = direction;
			this.restoreAlpha = restoreAlpha;
			this.pressedAlpha = pressedAlpha;
		}

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// The flag is set before the superclass handles the press, and the result of that call
			// decides whether this listener goes on to receive touchUp.
			screen.setFlag(direction);
			AudioLibrary.getInstance().playSound("switch");
			event.getListenerActor().getColor().a = pressedAlpha;
			
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Restores the idle alpha and clears this arrow's direction, undoing what touchDown
			// set.
			event.getListenerActor().getColor().a = restoreAlpha;
			screen.clearFlag(direction);
			
			super.touchUp(event, x, y, pointer, button);
		}
	}

	private static class ArrowImage extends Image {
		public ArrowImage(Drawable drawable, GameConfig settings) {
			super(drawable);
			
			// Pads the image by buttonPad on every side, so the touch area is larger than the
			// sprite. For example, a 64-pixel sprite with buttonPad 10 becomes 84 pixels wide, and
			// Scaling.none keeps the sprite at its natural size inside that area.
			setSize(getWidth() + settings.buttonPad * 2, getHeight() + settings.buttonPad * 2);
			getColor().a = settings.buttonAlpha;
			setOrigin(Align.center);
			setScaling(Scaling.none);
			setScale(settings.buttonUpScale);
		}
	}
}
