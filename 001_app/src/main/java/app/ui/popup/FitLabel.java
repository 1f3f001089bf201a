/*
 * Shrinks the label's font so its text fits the width it is laid out at, keeping the scale between
 * a minimum and a maximum. Its preferred width comes only from the background, so the parent sets
 * the width and the text adapts to it.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class FitLabel extends Label {
	private float minScale = 0.8f;
	private float maxScale = 1;
	private float fontScale = 1;

	public FitLabel(String text, Skin skin, String styleName) {
		super(text, skin, styleName);
	}

	@Override
	public float getPrefWidth() {
		Drawable bg = getStyle().background;
		// The text is ignored here. With no background the preferred width is 0.
		return bg != null ? bg.getMinWidth() : 0;
	}

	@Override
	public void layout() {
		float width = getWidth();
		// The scale is reset to 1 first, so super.getPrefWidth measures the text at its natural
		// size rather than at the previous fitted scale.
		if (fontScale != 1) {
			fontScale = 1;
			setFontScale(1);
		}
		float textWidth = super.getPrefWidth();

		// consider background padding
		Drawable bg = getStyle().background;
		if (bg != null) {
			width -= bg.getLeftWidth() + bg.getRightWidth();
			textWidth -= bg.getLeftWidth() + bg.getRightWidth();
		}

		// Empty text skips the division and leaves the scale at 1.
		if (textWidth != 0) {
			// limit min scale
			float scale = Math.max(Math.min(maxScale, width / textWidth), minScale);
			if (scale != fontScale) {
				fontScale = scale;
				setFontScale(fontScale);
			}
		}
		super.layout();
	}

	public FitLabel setMinScale(float minScale) {
		if (this.minScale != minScale) {
			this.minScale = minScale;
			// invalidate makes the next layout refit with the new minimum.
			invalidate();
		}
		return this;
	}
}
