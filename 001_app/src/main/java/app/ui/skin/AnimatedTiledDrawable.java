/*
 * Drawable that repeats a texture region across its bounds as a grid of tiles with optional gaps,
 * and when animated scrolls the grid by a speed in pixels per second. setRegion must be called
 * before draw, which dereferences the region. Each draw call advances the offset by the frame
 * delta, wraps it, then draws whole tiles, clipped edge pieces and the strips before the first
 * tile.
 */
package app.ui.skin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class AnimatedTiledDrawable extends BaseDrawable {

    private TextureRegion region;
    private float offsetX, offsetY;
    private float speedX, speedY;
    private boolean animated = false;
    private float spacingX = 0, spacingY = 0;

    public float getRegionHeight() {
        return region != null ? region.getRegionHeight() : 0;
    }

    public float getRegionWidth() {
        return region != null ? region.getRegionWidth() : 0;
    }

    public AnimatedTiledDrawable setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public AnimatedTiledDrawable setRegion(TextureRegion region) {
        this.region = region;
        return this;
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        final float imageWidth = Math.abs(region.getRegionWidth());
        final float imageHeight = Math.abs(region.getRegionHeight());
        if (animated) {
            final float delta = Gdx.graphics.getDeltaTime();
            if (speedX != 0f)
                offsetX += speedX * delta;
            if (speedY != 0f)
                offsetY += speedY * delta;
        }
        // Wraps into [0, tile + spacing); e.g. tile 32, spacing 0: offset 40 becomes 8 and -5
        // becomes 27.
        offsetX = offsetX % (imageWidth + spacingX);
        if (offsetX < 0) offsetX += imageWidth + spacingX;

        offsetY = offsetY % (imageHeight + spacingY);
        if (offsetY < 0) offsetY += imageHeight + spacingY;

        float startX = 0f;
        float startY = 0f;
        float endX = 0f;
        float endY = 0f;
        // v and v2 are swapped against the region's getters, so v is the image's bottom edge and
        // subtracting from it moves upward.
        float u = region.getU(), v = region.getV2();
        float u2 = region.getU2(), v2 = region.getV();
        Texture texture = region.getTexture();
        // Size of one texel in texture coordinates, used to turn pixel lengths into UV spans.
        float unitX = 1f / texture.getWidth();
        float unitY = 1f / texture.getHeight();

        // Whole columns; after each, startY is the first row that no longer fits, and the
        // remaining height gets the bottom part of the image.
        for (startX = offsetX; startX + imageWidth <= width; startX += imageWidth + spacingX) {
            for (startY = offsetY; startY + imageHeight <= height; startY += imageHeight + spacingY) {
                batch.draw(region, x + startX, y + startY);
            }

            endY = height - startY;
            if (endY > 0)
                batch.draw(texture, x + startX, y + startY, imageWidth, endY, u, v, u2, v - endY * unitY);
        }

        // startX is now the first column that no longer fits; it gets the left part of the image,
        // endX pixels wide.
        endX = width - startX;
        if (endX > 0) {
            for (startY = offsetY; startY + imageHeight <= height; startY += imageHeight + spacingY)
                batch.draw(texture, x + startX, y + startY, endX, imageHeight, u, v, u + endX * unitX, v2);

            endY = height - startY;
            if (endY > 0)
                batch.draw(texture, x + startX, y + startY, endX, endY, u, v, u + endX * unitX, v - endY * unitY);
        }

        // The gap before the first tile is excluded; e.g. tile 32, spacing 4, offset 10 leaves a
        // 6-pixel strip showing the image's rightmost 6 pixels.
        float left = offsetX - spacingX;
        float top = offsetY - spacingY;

        if (left > 0) {
            final float startLeft = u2 - left * unitX;
            final float stripWidth = Math.min(width, left);
            // If the strip is wider than the bounds, the right end of the texture span is pulled
            // in so only width pixels of it are shown.
            final float endRight = left <= width ? u2 : u2 - (left - width) * unitX;
            for (startY = offsetY; startY + imageHeight <= height; startY += imageHeight + spacingY)
                batch.draw(texture, x, y + startY, stripWidth, imageHeight, startLeft, v, endRight, v2);

            endY = height - startY;
            if (endY > 0)
                batch.draw(texture, x, y + startY, stripWidth, endY, startLeft, v, endRight, v - endY * unitY);
        }

        if (top > 0) {
            // Same treatment for the strip below the first row, which shows the image's top part.
            final float startTop = v2 + top * unitY;
            final float stripHeight = Math.min(height, top);
            final float endBottom = top <= height ? v2 : v2 + (top - height) * unitY;
            for (startX = offsetX; startX + imageWidth <= width; startX += imageWidth + spacingX)
                batch.draw(texture, x + startX, y, imageWidth, stripHeight, u, startTop, u2, endBottom);

            endX = width - startX;
            if (endX > 0)
                batch.draw(texture, x + startX, y, endX, stripHeight, u, startTop, u + endX * unitX, endBottom);
        }

        // Corner where both strips meet.
        if (left > 0 && top > 0)
            batch.draw(texture, x, y, Math.min(width, left), Math.min(height, top), u2 - left * unitX, v2 + top * unitY,
                    left <= width ? u2 : u2 - (left - width) * unitX, top <= height ? v2 : v2 + (top - height) * unitY);
    }

    public AnimatedTiledDrawable setSpacing(float spacingX, float spacingY){
        this.spacingX = spacingX;
        this.spacingY = spacingY;
        return this;
    }

    public AnimatedTiledDrawable setSpeed(float speedX, float speedY){
        this.speedX = speedX;
        this.speedY = speedY;
        return this;
    }
}
