/*
 * A full-parent overlay image that draws the skin's shadow drawable at 10% alpha.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.BaseGame;
import app.game.core.main.GameApp;

public class ShadowImage extends Image {
	public ShadowImage() {
		GameApp app = BaseGame.get();
		setFillParent(true);
		setDrawable(app.skin.getDrawable("game/shadow"));
		getColor().a = 0.1f;
	}
}
