package app.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

import app.BaseGame;
import app.game.core.main.GameApp;
import app.util.StringUtils;
import j.b.a.b;
import j.b.a.e;
import j.b.a.h_2;
import j.b.a.n_2;
import j.b.a.r;
import j.b.a.s;

public class SkeletonTrackActor extends Actor implements b.c, Pool.Poolable {
    private n_2 skeleton;
    private b animState;
    private r renderer = new r();
    private PolygonBatch polyBatch = ((GameApp) BaseGame.get()).batch;
    private boolean flipped, mirrored;
    private String skinName;
    private float offsetX, offsetY;
    private boolean complete;
    /**
     * True at first, so the first setAnimation call takes the restart branch of applyTrack.
     */
    private boolean restart = true;
    private EventListener listener;
    private String trackName = null;
    private String currentSkin = null;

    private void applyTrack(String trackName, float animTime, float delta, boolean loop, boolean restart) {
        // Restart branch: complete is cleared and d(0) is called on the entry returned by o.
        if (restart) {
            complete = false;
            b.f st = animState.o(0, trackName, loop);
            st.d(0);
        } else if (animTime == 0 || (complete && !loop)) {
            complete = false;
            animState.o(0, trackName, loop);
        } else {
            animState.s(delta);
        }

        animState.e(skeleton);
    }

    public void setRestart(boolean restart) {
        this.restart = restart;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public void reset() {
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setSkeleton(n_2 skeleton) {
        this.skeleton = skeleton;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setSkin(String skin) {
        // Skipped when the skin equals currentSkin. currentSkin is stored even when the name is
        // null or not found, so a failed name is not looked up again each call.
        if(skeleton != null && !StringUtils.equal(currentSkin, skin)) {

            if (skin != null) {
                s res = skeleton.f().f(skin);
                if(res != null)
                    skeleton.i(res);
            }

            currentSkin = skin;
        }
    }

    public boolean setAnimation(boolean premultipliedAlpha, String skin, String trackName, boolean mirrored, boolean loop, float animTime, float delta, EventListener listener) {
        renderer.e(premultipliedAlpha);

        setSkin(skin);
        this.mirrored = mirrored;
        this.trackName = trackName;

        // The pending restart is used up before the null-track check, so a call with no track also
        // consumes it.
        boolean restart = this.restart;
        this.restart = false;

        // Replaced on every call, null included, so events go only to the latest caller's
        // listener.
        this.listener = listener;

        if(trackName == null) {
            animState.q(0, 0);
            animState.e(skeleton);
            return false;
        }

        applyTrack(trackName, animTime, delta, loop, restart);

        // True only for a non-looping track that l has marked complete.
        return !loop && complete;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        try {
            if (animState != null && skeleton != null) {
                // draw through the polygon batch when the current batch can't render meshes
                if(flipped && !(batch instanceof PolygonBatch)) {

                    polyBatch.setProjectionMatrix(batch.getProjectionMatrix());
                    polyBatch.setTransformMatrix(batch.getTransformMatrix());
                    batch.end();

                    polyBatch.begin();

                    int blendDst = polyBatch.getBlendDstFunc();
                    int blendSrc = polyBatch.getBlendSrcFunc();
                    int blendDstA = polyBatch.getBlendDstFuncAlpha();
                    int blendSrcA = polyBatch.getBlendSrcFuncAlpha();

                    Color color = skeleton.e();
                    float oldAlpha = color.a;
                    // Only parentAlpha scales the skeleton here; this actor's own colour alpha is
                    // not applied.
                    color.a *= parentAlpha;

                    e rootBone = skeleton.g();
                    float oldRot = rootBone.f(), rot = getRotation();
                    float oldFlipX = rootBone.g();
                    if (mirrored) rootBone.l(-oldFlipX);
                    rootBone.k(oldRot + rot);

                    skeleton.h(getX() + offsetX, getY() + offsetY);
                    skeleton.s();

                    renderer.b(polyBatch, skeleton);

                    color.a = oldAlpha;
                    polyBatch.end();

                    polyBatch.setBlendFunctionSeparate(blendSrc, blendDst, blendSrcA, blendDstA);
                    batch.begin();

                    if (mirrored) rootBone.l(oldFlipX);
                    rootBone.k(oldRot);
                } else {

                    Color color = skeleton.e();
                    float oldAlpha = color.a;
                    color.a *= parentAlpha;

                    int blendDst = batch.getBlendDstFunc();
                    int blendSrc = batch.getBlendSrcFunc();
                    int blendDstA = batch.getBlendDstFuncAlpha();
                    int blendSrcA = batch.getBlendSrcFuncAlpha();

                    e rootBone = skeleton.g();
                    float oldRot = rootBone.f(), rot = getRotation();
                    float oldFlipX = rootBone.g();
                    if (mirrored) rootBone.l(-oldFlipX);
                    rootBone.k(oldRot + rot);

                    skeleton.h(getX() + offsetX, getY() + offsetY);
                    skeleton.s();

                    renderer.b(batch, skeleton);

                    batch.setBlendFunctionSeparate(blendSrc, blendDst, blendSrcA, blendDstA);
                    color.a = oldAlpha;

                    if (mirrored) rootBone.l(oldFlipX);
                    rootBone.k(oldRot);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void c(b.f entry) {

    }

    @Override
    public void f(b.f entry) {

    }

    @Override
    public void u(b.f entry) {

    }

    @Override
    public void w(b.f entry) {

    }

    @Override
    public void l(b.f entry) {
        // Callbacks whose entry has c() 0 and whose a().d() equals the current trackName set
        // complete; all others are ignored.
        if(entry.c() == 0 && entry.a().d().equals(trackName)) {
            complete = true;
        }
    }

    @Override
    public void k(b.f entry, h_2 event) {
        if(listener != null)
            listener.onEvent(event);
    }

    public String getSkinName() {
        return skinName;
    }

    /**
     * Must be called before setAnimation, which uses animState without a null check. This actor is
     * passed to c as the b.c it implements.
     */
    public void setState(b animState) {
        this.animState = animState;
        this.animState.c(this);
    }
}
