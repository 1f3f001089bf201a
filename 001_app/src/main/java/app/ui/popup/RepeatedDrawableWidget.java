/*
 * Draws one drawable count times in a single horizontal row at its minimum size, with the row
 * centred in the widget's bounds.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class RepeatedDrawableWidget extends Widget {
    private final Drawable drawable;
    private int count;

    public RepeatedDrawableWidget(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, parentAlpha * color.a);
        float x = getX(), y = getY();
        float width = getWidth(), height = getHeight();
        float prefWidth = getPrefWidth(), prefHeight = getPrefHeight();
        // Centres the row: with a 40×40 drawable, count 3 and a 200×60 widget, the row is 120 wide
        // and starts 40 in from the left and 10 up.
        x = x + (width - prefWidth) / 2;
        y = y + (height - prefHeight) / 2;
        for (int i = 0; i < count; i++) {
            drawable.draw(batch, x, y, drawable.getMinWidth(), drawable.getMinHeight());
            x += drawable.getMinWidth();
        }
    }

    @Override
    public float getPrefHeight() {
        return drawable.getMinHeight();
    }

    @Override
    public float getPrefWidth() {
        return drawable.getMinWidth() * count;
    }

    public void setCount(int count) {
        // Only a real change invalidates the hierarchy, so the parent re-reads the new preferred
        // width. A count of 0 draws nothing and asks for zero width.
        if (this.count != count) {
            this.count = count;
            invalidateHierarchy();
        }
    }
}
