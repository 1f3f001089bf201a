/*
 * Pairs a Label and an Image, both taken from the given skin, laid out in mode 0 with the image
 * left of the label.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/** A label with icon. */
public class LabelWithIcon extends LabelImageLayout<Label, Image> {
	public LabelWithIcon(String text, String labelStyle, String imageName, Skin skin) {
		super(new Label(text, skin, labelStyle), new Image(skin, imageName));
	}
}
