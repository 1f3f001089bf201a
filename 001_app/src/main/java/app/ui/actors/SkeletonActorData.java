package app.ui.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A frame animation: the atlas regions of one name played at a fixed frame duration. A width or
 * height of 0 takes the frame's own size.
 */
public class SkeletonActorData {
    public final Animation<TextureRegion> animation;
    public final float width, height;
    public float offsetX, offsetY;

    public SkeletonActorData(TextureAtlas atlas, String name, float frameDuration, boolean loop, float width, float height) {
        animation = new Animation<TextureRegion>(frameDuration, atlas.findRegions(name),
                loop ? Animation.PlayMode.LOOP : Animation.PlayMode.NORMAL);
        this.width = width;
        this.height = height;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
