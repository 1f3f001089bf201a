/*
 * Draws a stretched background, an icon vertically centred with its centre iconOffset units from
 * the left edge, and a child label in the space right of the icon. Preferred width adds half the
 * scaled icon width, the gap, the right padding and the label width; preferred height is the
 * background's minimum height. Setters return this so they can be chained.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.ui.ViewGroup2;
import app.game.core.main.GameApp;

public class LabeledIconButton extends ViewGroup2<GameApp> {
    private Drawable background;
    private Drawable icon;
    private Label label;
    private Skin skin;
    private float iconGap;
    private float padding;
    private float iconOffset;
    private float scale = 1;
    public LabeledIconButton(String icon, String font, String background) {
        skin = app.skin;
        this.background = skin.getDrawable(background);
        this.icon = app.skin.getDrawable(icon);
        label = new Label("", app.skin, font);
        addActor(label);
        label.setAlignment(Align.center);
        iconOffset = 0;
        iconGap = 4;
        this.padding = 8;
        // Sized once here; no setter below calls setSize, so a caller that changes text or icon
        // must resize the button itself.
        setSize(getPrefWidth(), getPrefHeight());
    }

    public LabeledIconButton setPadding(float gap, float padding) {
        this.iconGap = gap;
        this.padding = padding;
        invalidate();
        return this;
    }

    public LabeledIconButton setIconScale(float scale)
    {
        this.scale = scale;
        return this;
    }

    public LabeledIconButton setLabelColor(String color) {
        label.setColor(Color.valueOf(color));
        return this;
    }

    @Override public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();

        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        float x = getX();
        float y = getY();
        float w = getWidth();
        float h = getHeight();

        background.draw(batch, x, y, w, h);

        // icon luôn ở bên trái chính giữa
        icon.draw(batch,
                x + iconOffset - icon.getMinWidth() * scale / 2,
                y + (h - icon.getMinHeight() * scale) / 2,
                icon.getMinWidth() * scale,
                icon.getMinHeight() * scale
        );

        // Children, namely the label, are drawn last so they sit over the background and icon.
        super.draw(batch, parentAlpha);
    }

    @Override public float getPrefHeight() {
        return background.getMinHeight();
    }
    @Override public float getPrefWidth() {
        // Example: offset 0, a 60-wide icon at scale 1, gap 4, padding 8 and a 100-wide label give
        // 0 + 30 + 4 + 8 + 100 = 142; with offset 0 the icon's left half lies outside the left
        // edge.
        return iconOffset + icon.getMinWidth()*scale/2 + iconGap + padding + label.getPrefWidth();
    }
    @Override public void layout() {
        super.layout();
        // The label starts just past the icon's right half plus the gap, and padding is left as a
        // right margin: a width of 142 with the numbers above gives label x 34, width 100.
        label.setSize(getWidth() - icon.getMinWidth()*scale/2 - iconOffset - iconGap - padding, getHeight());
        label.setX(iconOffset +icon.getMinWidth()*scale/2 + iconGap);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public LabeledIconButton setIcon(String icon)
    {
        this.icon = skin.getDrawable(icon);
        invalidate();
        return this;
    }

    public LabeledIconButton setIconOffset(float offset) {
        this.iconOffset = offset;
        invalidate();
        return this;
    }
}
