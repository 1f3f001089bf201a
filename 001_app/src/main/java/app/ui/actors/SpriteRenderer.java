/*
 * Plays one named animation per updateAnimation call. SkeletonCache decides how: a registered
 * AnimationEntry plays as Spine through a pooled SkeletonTrackActor child, and any other name
 * plays as a frame animation that drawChildren draws itself. The finished flag holds the end of a
 * non-looping animation, so later calls return false until the name changes, animTime is 0, or
 * setFinished(false) is called. reset gives the track back to the pool and clears every field so
 * the renderer can be reused.
 */
package app.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.skeleton.SkeletonCache;

/**
 * Plays an animation key registered in SkeletonCache: a Spine animation through a pooled
 * SkeletonTrackActor, or else a frame animation. A non-looping animation reports its end once;
 * setFinished(false) lets it play again.
 */
public class SpriteRenderer extends ActorView {
    /**
     * Child taken from SkeletonCache's pool; releaseTrack both removes it from this group and
     * hands it back, so it is never dropped without release.
     */
    private SkeletonTrackActor track;
    /**
     * Non-null only while a frame animation is current; drawChildren draws from it only then.
     */
    private SkeletonActorData frames;
    private TextureRegion frame;
    private String current;
    private String skin;
    private boolean finished;

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean updateAnimation(String name, boolean flipX, boolean loop, float animTime, float delta, EventListener listener) {
        // A name set again restarts at time 0 (GameObject.advanceQueue), so it may play and end again.
        if (!name.equals(current) || animTime == 0) {
            current = name;
            finished = false;
        }
        // After done has been returned once, calls stop here, so neither the track nor the
        // listener is advanced again.
        if (finished) {
            return false;
        }
        SkeletonCache cache = SkeletonCache.getInstance();
        SkeletonCache.AnimationEntry entry = cache.getAnimation(name);
        boolean done;
        if (entry != null) {
            frames = null;
            // A new track is obtained only when the skeleton path changes; switching animations
            // inside one skeleton keeps the same track.
            if (track == null || !entry.path.equals(track.getSkeletonPath())) {
                releaseTrack();
                track = cache.obtainActor(entry);
                addActor(track);
            }
            track.setPosition(getWidth() / 2f, 0);
            track.setOffset(entry.offsetX, entry.offsetY);
            // Time is scaled per entry: with timeScale 0.5, a delta of 1/60 s moves the skeleton
            // 1/120 s.
            done = track.setAnimation(entry.premultipliedAlpha, skin, entry.animationName, flipX, loop, animTime,
                    delta * entry.timeScale, listener);
        } else {
            releaseTrack();
            frames = cache.getActor(name);
            // An empty key frame array leaves frame null, and drawChildren then draws nothing.
            frame = frames.animation.getKeyFrames().length > 0 ? frames.animation.getKeyFrame(animTime, loop) : null;
            this.flipX = flipX;
            // A looping frame animation never reports done.
            done = !loop && frames.animation.isAnimationFinished(animTime);
        }
        finished = done;
        return done;
    }

    private boolean flipX;

    private void releaseTrack() {
        if (track != null) {
            track.remove();
            SkeletonCache.getInstance().releaseActor(track);
            track = null;
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        if (frames != null && frame != null) {
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
            float w = frames.width > 0 ? frames.width : frame.getRegionWidth();
            float h = frames.height > 0 ? frames.height : frame.getRegionHeight();
            float x = (getWidth() - w) / 2f + frames.offsetX;
            // A flip draws from the right edge with a negative width: x 10 and w 50 draw from 60
            // with width -50, which mirrors the frame inside the same box.
            batch.draw(frame, flipX ? x + w : x, frames.offsetY, flipX ? -w : w, h);
        }
        super.drawChildren(batch, parentAlpha);
    }

    @Override
    public void reset() {
        super.reset();
        // Runs before the fields are cleared, so a held track still goes back to the pool.
        releaseTrack();
        frames = null;
        frame = null;
        current = null;
        skin = null;
        finished = false;
    }
}
