/*
 * Draws a texture region so it fills its bounds without distortion, by cropping a centred part of
 * the region whose shape matches the widget and then stretching that crop over it.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

public class FittedRegionImage extends Image {
    private TextureRegion sourceRegion;
    private TextureRegion croppedRegion;
    private TextureRegionDrawable croppedDrawable;

    public FittedRegionImage(TextureRegion sourceRegion) {
        super(sourceRegion);
        this.sourceRegion = sourceRegion;
        croppedRegion = new TextureRegion(sourceRegion);
        croppedDrawable = new TextureRegionDrawable(croppedRegion);
        setScaling(Scaling.stretch);
    }

    @Override
    public void layout() {
        float w = getWidth(), h = getHeight();
        float rw = sourceRegion.getRegionWidth(), rh = sourceRegion.getRegionHeight();
        // When the widget fits inside the region, the crop is the widget's own size, so pixels map
        // one to one: a 256×256 region in a 200×100 widget crops 200×100 starting at (28, 78).
        if (w <= rw && h <= rh) {
            int xs = (int) ((rw - w) / 2), ys = (int) ((rh - h) / 2);
            croppedRegion.setRegion(sourceRegion, xs, ys, (int) w, (int) h);
        } else {
            // Otherwise fit scales the widget size into the region: a 200×100 widget on a 100×100
            // region gives a 100×50 crop from (0, 25), which is then stretched up by 2.
            Vector2 crop = Scaling.fit.apply(w, h, sourceRegion.getRegionWidth(), sourceRegion.getRegionHeight());
            float cropX = (sourceRegion.getRegionWidth() - crop.x) / 2;
            float cropY = (sourceRegion.getRegionHeight() - crop.y) / 2;

            croppedRegion.setRegion(sourceRegion, (int) cropX, (int) cropY, (int) crop.x, (int) crop.y);
        }
        croppedDrawable.setRegion(croppedRegion);
        setDrawable(croppedDrawable);
        super.layout();
    }

    @Override
    public void setScaling(Scaling scaling) {
        // Any scaling passed in is ignored, because stretch is what makes the shape-matched crop
        // fill the bounds.
        super.setScaling(Scaling.stretch);
    }
}
