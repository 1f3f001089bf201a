/*
 * A scene2d actor that plays one Spine animation at a time. setAnimation looks up an entry by name
 * in SkeletonCache and builds a fresh Skeleton and AnimationState from the loaded skeleton data.
 * It also copies the entry's mesh, premultiplied-alpha and offset settings. act advances and
 * applies the state, and draw renders the skeleton at the actor's position plus the offset. When
 * the entry needs meshes and the current batch is not a PolygonSpriteBatch, draw renders through
 * the shared polygon batch. A successful remove frees the actor to the pool given through setPool.
 */
package app.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

import app.BaseGame;
import app.game.core.main.GameApp;
import app.pool.PoolAware;
import app.skeleton.SkeletonCache;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SkeletonActor extends Actor implements PoolAware, PoolIndexed {
    private Skeleton skeleton;
    private AnimationState animState;
    private SkeletonRenderer renderer = new SkeletonRenderer();
    /**
     * Shared polygon batch taken from the running GameApp; only the mesh path in draw uses it.
     */
    private PolygonBatch polyBatch = ((GameApp) BaseGame.get()).batch;
    /**
     * Set from the cache entry's useMesh flag; it selects the polygon-batch path in draw.
     */
    private boolean flipped;
    private boolean mirrored;
    private Pool pool;
    private String animationName;
    /**
     * Returned as this actor's pool index.
     */
    private int slot;
    private float offsetX;

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setSkin(String skin) {
        if(skeleton != null)
            skeleton.setSkin(skin);
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    private float offsetY;

    @Override
    public void act(float delta) {
        super.act(delta);

        // Nothing is updated until setAnimation has built both the skeleton and the state.
        if(animState != null && skeleton != null) {
            animState.update(delta);
            animState.apply(skeleton);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        try {
            if (animState != null && skeleton != null) {
                // draw through the polygon batch when the current batch can't render meshes
                if(flipped && !(batch instanceof PolygonSpriteBatch)) {
                    // The polygon batch copies the current matrices so it draws in the same space.
                    // The current batch must be ended before the other one begins, and it is begun
                    // again afterwards so later actors keep drawing into it.
                    polyBatch.setProjectionMatrix(batch.getProjectionMatrix());
                    polyBatch.setTransformMatrix(batch.getTransformMatrix());
                    batch.end();

                    polyBatch.begin();

                    // Blend functions are saved here and restored after drawing, because the Spine
                    // renderer can switch them per slot blend mode.
                    int blendDst = polyBatch.getBlendDstFunc();
                    int blendSrc = polyBatch.getBlendSrcFunc();
                    int blendDstA = polyBatch.getBlendDstFuncAlpha();
                    int blendSrcA = polyBatch.getBlendSrcFuncAlpha();

                    Color color = skeleton.getColor();
                    float oldAlpha = color.a;
                    // The actor's alpha and the parent alpha scale the skeleton colour for this
                    // draw only; e.g., 1.0 × 0.5 × 0.8 gives 0.4, and oldAlpha is written back
                    // afterwards.
                    color.a *= getColor().a * parentAlpha;

                    Bone rootBone = skeleton.getRootBone();
                    float oldRot = rootBone.getRotation(), rot = getRotation();
                    float oldFlipX = rootBone.getScaleX();
                    // Mirroring negates the root bone's scale X, and the actor rotation is added
                    // to the root bone. Both are undone after drawing, so the skeleton's own pose
                    // is left as it was.
                    if (mirrored) rootBone.setScaleX(-oldFlipX);
                    rootBone.setRotation(oldRot + rot);
                    // The skeleton's position is the actor position plus the entry offset. The
                    // world transform is then recomputed so the bones reflect the mirror, rotation
                    // and position.
                    skeleton.setPosition(getX() + offsetX, getY() + offsetY);
                    skeleton.updateWorldTransform();

                    renderer.draw(polyBatch, skeleton);

                    color.a = oldAlpha;
                    polyBatch.end();

                    polyBatch.setBlendFunctionSeparate(blendSrc, blendDst, blendSrcA, blendDstA);

                    batch.begin();

                    if (mirrored) rootBone.setScaleX(oldFlipX);
                    rootBone.setRotation(oldRot);
                } else {
                    Color color = skeleton.getColor();
                    float oldAlpha = color.a;
                    color.a *= getColor().a * parentAlpha;

                    int blendDst = batch.getBlendDstFunc();
                    int blendSrc = batch.getBlendSrcFunc();
                    int blendDstA = batch.getBlendDstFuncAlpha();
                    int blendSrcA = batch.getBlendSrcFuncAlpha();

                    Bone rootBone = skeleton.getRootBone();
                    float oldRot = rootBone.getRotation(), rot = getRotation();
                    float oldFlipX = rootBone.getScaleX();
                    if (mirrored) rootBone.setScaleX(-oldFlipX);
                    rootBone.setRotation(oldRot + rot);

                    skeleton.setPosition(getX() + offsetX, getY() + offsetY);
                    skeleton.updateWorldTransform();
                    renderer.draw(batch, skeleton);
                    batch.setBlendFunctionSeparate(blendSrc, blendDst, blendSrcA, blendDstA);
                    color.a = oldAlpha;

                    if (mirrored) rootBone.setScaleX(oldFlipX);
                    rootBone.setRotation(oldRot);
                }
            }
        } catch (Exception e) {
            // Any exception while drawing is printed and swallowed, and super.draw still runs
            // afterwards.
            e.printStackTrace();
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public int getPoolIndex() {
        return slot;
    }

    @Override
    public void setPool(Pool pool) {
        this.pool = pool;
    }

    @Override
    public boolean remove() {
        boolean removed = super.remove();
        if(removed && pool != null) {
            pool.free(this);
            pool = null;
        }
        return removed;
    }

    public void crossfadeTo(String animation, boolean loop) {
        SkeletonCache.AnimationEntry entry = SkeletonCache.getInstance().getAnimation(animation);
        if (animState!= null && entry != null) {
            // Clearing animationName lets a later setAnimation with the same name rebuild the
            // skeleton instead of returning early.
            animationName = null;
            // Queues the entry's animation on track 0 to start after the current one, with a 0.2
            // second mix. Nothing happens before setAnimation has created a state, or when the
            // name has no entry.
            animState.addAnimation(0, entry.animationName, loop, 0).setMixDuration(0.2f);
        }
    }

    public void play(String animation) {
        setAnimation(animation, true);
    }

    public void setAnimation(String animation, boolean loop) {
        // The comparison ignores case, and animation must not be null. The name is stored before
        // the lookup, so repeating an unknown name also returns early here.
        if (animation.equalsIgnoreCase(animationName)) {
            return;
        }

        animationName = animation;

        SkeletonCache.AnimationEntry entry = SkeletonCache.getInstance().getAnimation(animation);
        if (entry == null) return;

        setFlipped(entry.useMesh);
        renderer.setPremultipliedAlpha(entry.premultipliedAlpha);
        setOffset(entry.offsetX, entry.offsetY);

        // Each call creates a new Skeleton and AnimationState, dropping the previous pose and any
        // queued tracks. The skeleton data must already be loaded in assets.
        SkeletonData skeletonData = ((GameApp) BaseGame.get()).assets.get(entry.path, SkeletonData.class);
        skeleton = new Skeleton(skeletonData);
        animState = new AnimationState(new AnimationStateData(skeletonData));
        animState.setAnimation(0, entry.animationName, loop);
    }
}
