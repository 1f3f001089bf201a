/*
 * Tiles a region over a rectangle and scrolls it down by time. scrollY holds seconds; update adds
 * delta and wraps it to one loop, and draw turns it into a pixel shift with SPEED, so the shift
 * stays below one region height.
 */
package app.ui.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A region tiled over an area and scrolled down at SPEED pixels a second; one loop is one
 * region height.
 */
public class WaveAnimation {
    public static final float SPEED = 72f;
    private TextureRegion region;
    private boolean enabled;
    private float offsetX, offsetY, scrollX, scrollY;

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Scroll positions in seconds. */
    public void setScroll(float scrollX, float scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    public float getLoopLength() {
        // Without a region the loop is 1 s, so the modulo in update never divides by zero; a
        // region 144 pixels high gives 2 s.
        return region == null ? 1f : region.getRegionHeight() / SPEED;
    }

    public void update(float delta) {
        scrollY = (scrollY + delta) % getLoopLength();
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        if (!enabled || region == null) return;
        float w = region.getRegionWidth(), h = region.getRegionHeight();
        float shift = scrollY * SPEED;
        // Rows start one shift below y and climb: with shift 36 and h 144, rows sit at -36, 108
        // and so on until they pass height.
        for (float dy = -shift; dy < height; dy += h) {
            for (float dx = 0; dx < width; dx += w) {
                // The last column is drawn only as wide as the space that is left, so tiles stop
                // at the right edge.
                batch.draw(region, x + offsetX + dx, y + offsetY + dy, Math.min(w, width - dx), h);
            }
        }
    }
}
