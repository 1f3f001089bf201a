/*
 * Drawable that stretches one texture region over a quad whose corners carry two colors, giving a
 * two-color gradient vertically or horizontally. set stores the colors and direction, setRegion
 * the texture, and draw fills the vertex array and hands it to the batch. Padding is always zero
 * and the min size comes from the region.
 */
package app.ui.skin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class GradientDrawable implements Drawable {

    private TextureRegion region;
    private boolean vertical;
    private Color topColor, bottomColor;
    private float[] vertices;
    private Color tempColor;

    public GradientDrawable() {
        this(Color.WHITE, Color.WHITE, true);
    }

    public GradientDrawable(Color topColor, Color bottomColor, boolean vertical){
        // set copies the colors' components into these owned objects, so later changes to the
        // caller's Color do not affect the drawable.
        this.topColor = new Color(Color.WHITE);
        this.bottomColor = new Color(Color.WHITE);
        // Four corners of five floats each: x, y, packed color, u, v.
        vertices = new float[5 * 4];
        tempColor = new Color();
        set(topColor, bottomColor, vertical);
    }

    public GradientDrawable set(Color topColor, Color bottomColor, boolean vertical) {
        this.topColor.set(topColor);
        this.bottomColor.set(bottomColor);
        this.vertical = vertical;
        return this;
    }

    public GradientDrawable setRegion(TextureRegion region) {
        this.region = region;
        return this;
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        // Without a region nothing is drawn.
        if (region == null) return;

        final float x2 = x + width;
        final float y2 = y + height;
        float u = region.getU(), v = region.getV2();
        float u2 = region.getU2(), v2 = region.getV();

        Color batchColor = batch.getColor();

        // Only the batch's alpha is applied, multiplied into each end color; the batch's RGB tint
        // is ignored.
        tempColor.set(bottomColor).a *= batchColor.a;
        final float bottomColor = tempColor.toFloatBits();

        tempColor.set(topColor).a *= batchColor.a;
        final float topColor = tempColor.toFloatBits();

        // Corners run bottom-left, top-left, top-right, bottom-right. Vertical gives the top
        // corners topColor and the bottom corners bottomColor; horizontal gives the left side
        // topColor and the right side bottomColor.
        vertices[0] = x;
        vertices[1] = y;
        vertices[2] = this.vertical ? bottomColor : topColor;
        vertices[3] = u;
        vertices[4] = v;

        vertices[5] = x;
        vertices[6] = y2;
        vertices[7] = topColor;
        vertices[8] = u;
        vertices[9] = v2;

        vertices[10] = x2;
        vertices[11] = y2;
        vertices[12] = this.vertical ? topColor : bottomColor;
        vertices[13] = u2;
        vertices[14] = v2;

        vertices[15] = x2;
        vertices[16] = y;
        vertices[17] = bottomColor;
        vertices[18] = u2;
        vertices[19] = v;

        Texture texture = region.getTexture();
        batch.draw(texture, this.vertices, 0, this.vertices.length);
    }

    /**
     * Padding is fixed at zero; the matching setters are no-ops.
     */
    public float getLeftWidth() {
        return 0;
    }

    public void setLeftWidth(float leftWidth) {
    }

    public float getRightWidth() {
        return 0;
    }

    public void setRightWidth(float rightWidth) {
    }

    public float getTopHeight() {
        return 0;
    }

    public void setTopHeight(float topHeight) {
    }

    public float getBottomHeight() {
        return 0;
    }

    public void setBottomHeight(float bottomHeight) {
    }

    public float getMinWidth() {
        return region != null ? Math.abs(region.getRegionWidth()) : 0;
    }

    public void setMinWidth(float minWidth) {
    }

    public float getMinHeight() {
        return region != null ? Math.abs(region.getRegionHeight()) : 0;
    }

    public void setMinHeight(float minHeight) {
    }
}
