/*
 * Draws a strip of cells along a flow direction, before the group's own children. Each cell gets
 * its start, middle or end piece, then the moving piece shifted by the scroll, then its cover.
 * act() advances the scroll by speed times delta. drawChildren wraps it into each cell, so the
 * moving piece repeats every cell. Nothing is drawn until setFlowEnabled(true), which also marks
 * the view alwaysVisible.
 */
package app.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A conveyor strip of count cells drawn as one: a start piece, middle pieces and an end piece,
 * with the moving piece scrolling along the flow direction (0 left, 1 right, 2 up, 3 down) at
 * speed pixels a second. The optional drawables are laid over the start, middle and end.
 */
public class FlowRenderer extends SpriteRenderer {
    private TextureRegion start, middle, end, moving;
    private Drawable startCover, middleCover, endCover;
    private float offX, offY;
    private boolean flowEnabled;
    /**
     * With the default length of 1, the only cell counts as the start, so it draws the start piece
     * and start cover.
     */
    private int length = 1, direction;
    private float speed, scroll;

    public void setParts(TextureRegion start, TextureRegion middle, TextureRegion end, TextureRegion moving,
                         Drawable startCover, Drawable middleCover, Drawable endCover, float offX, float offY) {
        this.start = start;
        this.middle = middle;
        this.end = end;
        this.moving = moving;
        this.startCover = startCover;
        this.middleCover = middleCover;
        this.endCover = endCover;
        this.offX = offX;
        this.offY = offY;
    }

    public void setFlowEnabled(boolean flowEnabled) {
        this.flowEnabled = flowEnabled;
        // The flag is tied to drawing, so the strip stays visible even while the object has no
        // animation.
        alwaysVisible = flowEnabled;
    }

    public void setFlow(int count, int direction, float speed) {
        this.length = count;
        this.direction = direction;
        this.speed = speed;
    }

    public int getLength() {
        return length;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The scroll keeps growing; drawChildren reduces it modulo the cell size.
        scroll += speed * delta;
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        if (flowEnabled) {
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
            boolean vertical = direction >= 2;
            // The actor's size is split evenly along the flow. Example: a width of 300 with length
            // 3 gives cells 100 wide.
            float cell = vertical ? getHeight() / length : getWidth() / length;
            for (int i = 0; i < length; i++) {
                // The first cell takes start and the last takes end. With length 2 there is no
                // middle piece.
                TextureRegion part = i == 0 ? start : i == length - 1 ? end : middle;
                Drawable cover = i == 0 ? startCover : i == length - 1 ? endCover : middleCover;
                // The offsets shift the whole strip, not single cells.
                float x = vertical ? offX : offX + i * cell, y = vertical ? offY + i * cell : offY;
                float w = vertical ? getWidth() : cell, h = vertical ? cell : getHeight();
                if (part != null) batch.draw(part, x, y, w, h);
                if (moving != null) {
                    // Directions 0 and 3 run the shift backwards. Example: scroll 230 with cell
                    // 100 gives 30. Direction 1 keeps 30, while direction 0 gives -30.
                    float shift = scroll % cell * (direction == 0 || direction == 3 ? -1 : 1);
                    // This folds a negative shift back into the range 0 to cell. In the example,
                    // -30 becomes 70.
                    shift = (shift + cell) % cell;
                    // The moving piece is one cell in size and centred on the shift, so half of it
                    // lies outside its cell.
                    batch.draw(moving, vertical ? x : x + shift - cell / 2f, vertical ? y + shift - cell / 2f : y, w, h);
                }
                // The cover is drawn last in each cell, over both the base piece and the moving
                // piece.
                if (cover != null) cover.draw(batch, x, y, w, h);
            }
        }
        // The group's children are drawn over the whole strip.
        super.drawChildren(batch, parentAlpha);
    }
}
