/*
 * Draws a skin line under the label's text, stretched across the label's full width at the line's
 * minimum height.
 */
package app.ui.popup;

import app.BaseGame;
import app.game.core.main.GameApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * UI element which is underlined
 */
public class UnderlinedLabel extends Label {
    private Drawable underline;

    public UnderlinedLabel(CharSequence text, Skin skin, String styleName) {
        super(text, skin, styleName);
        init();
    }

    private void init() {
        underline = ((GameApp)BaseGame.get()).skin.getDrawable("common/line");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color c = getColor();
        // The batch is tinted with the label's color times parentAlpha so the line fades and
        // colors with the text, and the line is drawn at the label's bottom edge.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        underline.draw(batch, getX(), getY(), getWidth(), underline.getMinHeight());
    }
}
