/*
 * Runs checks on the render thread of a game that the GameServer rule launched after its loading
 * screen loaded the assets. A Spine key is stepped until it reports done, a frame key's frame
 * count and frame rate are read, and an animation registered as not flippable is set on a tile
 * that must stay unmirrored.
 */
package app.skeleton;

import static org.junit.Assert.*;

import com.esotericsoftware.spine.SkeletonData;

import org.junit.ClassRule;
import org.junit.Test;

import app.game.tile.GameObject;
import app.socket.GameServer;
import app.ui.actors.SkeletonActorData;
import app.ui.actors.SkeletonTrackActor;
import app.ui.actors.SpriteRenderer;

/** G23: animations.xml's skeletons and frames, loaded by the game's LoadingScreen, play their keys. */
public class SkeletonCacheTest {
    @ClassRule
    public static final GameServer server = new GameServer();

    @Test
    public void aSpineKeyPlaysToItsEndAndAFrameKeyHasItsFrames() throws Exception {
        server.onRender(() -> {
            assertTrue(server.game.assets.isLoaded("data/graphics/animations/placeholder.json", SkeletonData.class));
            SpriteRenderer sprite = new SpriteRenderer();
            // Time goes up by 0.1 s each step and stops at 2 s. A 0.5 s intro must finish between
            // 0.45 and 0.65 s.
            float time = 0;
            // "gui/failed-appear" is the skeleton's 0.5 s "intro", played once.
            boolean done = sprite.updateAnimation("gui/failed-appear", false, false, time, 0, null);
            while (!done && time < 2) {
                time += 0.1f;
                done = sprite.updateAnimation("gui/failed-appear", false, false, time, 0.1f, null);
            }
            assertTrue(sprite.getChildren().first() instanceof SkeletonTrackActor);
            assertTrue(done && time > 0.45f && time < 0.65f);

            SkeletonActorData frames = SkeletonCache.getInstance().getActor("key/idle");
            assertEquals(1, frames.animation.getKeyFrames().length);
            // A frame duration of 1/12 s means twelve frames per second.
            assertEquals(1 / 12f, frames.animation.getFrameDuration(), 1e-6f);

            // an animation whose entry forbids flipping is never mirrored
            SkeletonCache.getInstance().addAnimation("test/unflipped", "data/graphics/animations/placeholder.json",
                    "intro", 0, 0, false, 1, false, false);
            GameObject tile = new GameObject();
            tile.setAnimation("test/unflipped", true, false);
            assertFalse(tile.flipX);
            // onRender takes a Callable, so the lambda must return a value.
            return null;
        });
    }
}
