/*
 * An actor that renders a Spine skeleton driven from outside. The owner supplies the Skeleton and
 * AnimationState through setSkeleton and setState, then calls setAnimation with a track name,
 * animation time and delta. Each call either sets the track on track 0 afresh or advances it,
 * applies it to the skeleton, and reports whether a non-looping track has finished. Completion
 * arrives through the AnimationStateListener callbacks this actor registers for, and Spine events
 * are forwarded to the current EventListener. draw renders the posed skeleton, switching to the
 * shared polygon batch when useMesh is set and the current batch is not a PolygonBatch.
 */
package app.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

import app.BaseGame;
import app.game.core.main.GameApp;
import app.util.StringUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

public class SkeletonTrackActor extends Actor implements AnimationState.AnimationStateListener, Pool.Poolable {
    private Skeleton skeleton;
    private AnimationState animState;
    private SkeletonRenderer renderer = new SkeletonRenderer();
    private PolygonBatch polyBatch = ((GameApp) BaseGame.get()).batch;
    private boolean useMesh, mirrored;
    private String skeletonPath;
    private float offsetX, offsetY;
    /**
     * Set by complete() for the current track name on track 0, and cleared whenever applyTrack
     * sets the track again.
     */
    private boolean complete;
    /**
     * Starts true, so the first setAnimation call always sets the track fresh with a zero mix.
     * setAnimation then consumes the flag back to false.
     */
    private boolean restart = true;
    private EventListener listener;
    private String trackName = null;
    private String currentSkin = null;

    private void applyTrack(String trackName, float animTime, float delta, boolean loop, boolean restart) {
        // Restart branch: complete is cleared and the entry's mix duration is set to 0.
        if (restart) {
            complete = false;
            animState.setAnimation(0, trackName, loop).setMixDuration(0);
        } else if (animTime == 0 || (complete && !loop)) {
            complete = false;
            animState.setAnimation(0, trackName, loop);
        } else {
            // Otherwise the running track advances by delta. That update can call complete() and
            // event() before this method returns.
            animState.update(delta);
        }

        animState.apply(skeleton);
    }

    public void setRestart(boolean restart) {
        this.restart = restart;
    }

    public void setUseMesh(boolean useMesh) {
        this.useMesh = useMesh;
    }

    @Override
    public void reset() {
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    public void setSkeletonPath(String skeletonPath) {
        this.skeletonPath = skeletonPath;
    }

    public void setSkin(String skin) {
        // Does nothing when the skin name is unchanged. An unknown or null skin leaves the
        // skeleton's skin as it is but is still recorded as current, so it is not looked up again.
        if(skeleton != null && !StringUtils.equal(currentSkin, skin)) {

            if (skin != null) {
                Skin res = skeleton.getData().findSkin(skin);
                if(res != null)
                    skeleton.setSkin(res);
            }

            currentSkin = skin;
        }
    }

    public boolean setAnimation(boolean premultipliedAlpha, String skin, String trackName, boolean mirrored, boolean loop, float animTime, float delta, EventListener listener) {
        renderer.setPremultipliedAlpha(premultipliedAlpha);

        setSkin(skin);
        this.mirrored = mirrored;
        this.trackName = trackName;

        // Reads and clears the one-shot restart flag, so setRestart(true) affects only the next
        // call.
        boolean restart = this.restart;
        this.restart = false;

        this.listener = listener;

        if(trackName == null) {
            // A null track name empties track 0 at once, applies the empty pose, and returns
            // false.
            animState.setEmptyAnimation(0, 0);
            animState.apply(skeleton);
            return false;
        }

        applyTrack(trackName, animTime, delta, loop, restart);

        // True only for a non-looping track that complete() has marked complete.
        return !loop && complete;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        try {
            if (animState != null && skeleton != null) {
                // draw through the polygon batch when the current batch can't render meshes
                if(useMesh && !(batch instanceof PolygonBatch)) {

                    // Matrices are copied so the polygon batch draws in the same space. The
                    // current batch is ended before the other begins, and it is begun again
                    // afterwards so later actors keep drawing into it.
                    polyBatch.setProjectionMatrix(batch.getProjectionMatrix());
                    polyBatch.setTransformMatrix(batch.getTransformMatrix());
                    batch.end();

                    polyBatch.begin();

                    // Saved blend functions are restored after drawing, because the Spine renderer
                    // can change them per slot blend mode.
                    int blendDst = polyBatch.getBlendDstFunc();
                    int blendSrc = polyBatch.getBlendSrcFunc();
                    int blendDstA = polyBatch.getBlendDstFuncAlpha();
                    int blendSrcA = polyBatch.getBlendSrcFuncAlpha();

                    Color color = skeleton.getColor();
                    float oldAlpha = color.a;
                    // Only the parent alpha scales the skeleton colour here; the actor's own
                    // colour alpha is not used.
                    color.a *= parentAlpha;

                    Bone rootBone = skeleton.getRootBone();
                    float oldRot = rootBone.getRotation(), rot = getRotation();
                    float oldFlipX = rootBone.getScaleX();
                    // Mirror and actor rotation are applied to the root bone just for this draw,
                    // then undone after the renderer has run.
                    if (mirrored) rootBone.setScaleX(-oldFlipX);
                    rootBone.setRotation(oldRot + rot);

                    // The position includes the offset, and the world transform is recomputed so
                    // the bones follow it.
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
                    color.a *= parentAlpha;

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
            // Drawing exceptions are printed and swallowed, and super.draw still runs.
            e.printStackTrace();
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {

    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {

    }

    @Override
    public void end(AnimationState.TrackEntry entry) {

    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {

    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        // Callbacks whose entry is on track 0 and whose animation name equals the current trackName set
        // complete; all others are ignored.
        if(entry.getTrackIndex() == 0 && entry.getAnimation().getName().equals(trackName)) {
            complete = true;
        }
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // Events go to whichever listener the latest setAnimation call passed in; with a null
        // listener they are dropped.
        if(listener != null)
            listener.onEvent(event);
    }

    public String getSkeletonPath() {
        return skeletonPath;
    }

    /**
     * Must be called before setAnimation, which uses animState without a null check. This actor is
     * added as the listener it implements.
     */
    public void setState(AnimationState animState) {
        this.animState = animState;
        this.animState.addListener(this);
    }
}
