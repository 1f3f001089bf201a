/*
 * Scene2d group that draws without its own transform and ignores hit tests outside its culling
 * rectangle. It also stores a scroll offset that subclasses read when drawing.
 */
package app.tiled.view;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CullingGroup extends Group {
    private float offsetX;
    private float offsetY;

    public CullingGroup() {
        // Without transform, children are drawn in the parent's coordinates shifted by this
        // group's position, so no transform matrix is pushed per group.
        setTransform(false);
    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        Rectangle cullingArea = getCullingArea();
        if (cullingArea != null) {
            // The rectangle is half-open, so a point exactly on its right or top edge is rejected;
            // with no culling area every point goes to the normal group hit test.
            if (x < cullingArea.x || x >= cullingArea.x + cullingArea.width || y < cullingArea.y
                    || y >= cullingArea.y + cullingArea.height) {
                return null;
            }
        }
        return super.hit(x, y, touchable);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * The offset is only stored here; TileLayerActor reads it when drawing its tiles.
     */
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
