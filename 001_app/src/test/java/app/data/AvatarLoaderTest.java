/*
 * Tests the game's image loader and the flag cache against the GameServer rule, whose HTTP server
 * serves files from GameServer.FILES. The avatar test shows the placeholder while the fetch runs
 * and waits for the loader's callback. It then checks the memory cache and the local copy named by
 * the SHA-1 of the URL. The flag test checks the fallback for missing or null country codes. Code
 * that needs the game thread runs inside onRender.
 */
package app.data;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.ClassRule;
import org.junit.Test;

import app.socket.GameServer;

/** G22: avatars from HTTP (the stand-in's files), then memory, then the local copy; country flags. */
public class AvatarLoaderTest {
    @ClassRule
    public static final GameServer server = new GameServer();

    @Test
    public void anAvatarIsFetchedOnceThenComesFromMemoryOrItsLocalFile() throws Exception {
        // Copies a bundled PNG into the served directory, so the URL below returns a real image.
        new FileHandle("src/main/assets/data/graphics/animations/placeholder.png").copyTo(new FileHandle(new File(GameServer.FILES, "avatar.png")));
        String url = server.url + "/avatar.png";
        FileHandle local = Gdx.files.local("images/" + AvatarLoader.sha1(url));
        // Deleting the local copy first forces the first load to go over HTTP.
        local.delete();
        Drawable avatar = server.game.skin.getDrawable("menu/avatar");
        Image image = new Image();
        AtomicBoolean loaded = new AtomicBoolean();
        try {
            assertTrue(server.onRender(() -> {
                server.game.imageLoader.load(image, url, false, () -> loaded.set(true));
                // Right after load starts, the image must still show the menu/avatar placeholder.
                return image.getDrawable() == avatar;
            }));
            server.await("the avatar", loaded::get);
            assertTrue(local.exists() && image.getDrawable() != avatar);
            server.onRender(() -> {
                Image again = new Image();
                // The same loader must hand back the very same drawable from memory.
                server.game.imageLoader.load(again, url);
                assertSame(image.getDrawable(), again.getDrawable());
                // A new AvatarLoader has no memory entry. It must build a fresh
                // TextureRegionDrawable from the local file, one that is not the cached instance.
                new AvatarLoader(server.game).load(again, url);
                assertTrue(again.getDrawable() instanceof TextureRegionDrawable && again.getDrawable() != image.getDrawable());
                return null;
            });
        } finally {
            // Removes the local copy so the next run fetches it over HTTP again.
            local.delete();
        }
    }

    @Test
    public void aCountryWithoutAFlagShowsTheUnknownFlag() throws Exception {
        server.onRender(() -> {
            Drawable france = server.game.skin.getDrawable("menu/avatar");
            // Registers a flag under flags/fr by reusing the avatar drawable.
            server.game.skin.add("flags/fr", france, Drawable.class);
            FlagDrawableCache flags = FlagDrawableCache.getInstance();
            Drawable unknown = server.game.skin.getDrawable("flags/unknown");
            assertSame(france, flags.getFlag("fr"));
            assertSame(unknown, flags.getFlag("zz"));
            // An unknown code and a null code both fall back to flags/unknown.
            assertSame(unknown, flags.getFlag(null));
            Image image = new Image();
            flags.setFlag(image, "fr");
            // setFlag sizes the image from the flag drawable's minimum width.
            assertEquals(france.getMinWidth(), image.getWidth(), 0);
            return null;
        });
    }
}
