/*
 * Tests DownloadManager against a local HTTP server whose response body is the request path
 * itself. file builds a FileInfo whose MD5 matches that body or deliberately does not, with
 * optional dependencies. One test saves a manifest in one game and lets a second game load it,
 * then checks that the level and its dependency download and replace the shipped file. The other
 * test checks that a hash mismatch deletes the dependency and keeps its parent from being ready.
 */
package app.download;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.StreamUtils;
import com.gdxgame.data.object.FileInfo;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.TestGame;

public class DownloadManagerTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Builds a TestGame first so Gdx files and preferences exist before the cleanup below.
        new TestGame();
        // Clears earlier downloads and the saved manifest, so every test starts with nothing
        // ready.
        Gdx.files.local("target/downloads").deleteDirectory();
        Gdx.app.getPreferences("file_pref").clear();
        // Port 0 lets the system pick a free loopback port, which file() reads back for its URLs.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
            exchange.getResponseHeaders().add("Connection", "close");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The server answers each path with the path's own text. */
    private FileInfo file(String name, boolean goodMd5, FileInfo... dependency) throws Exception {
        FileInfo info = new FileInfo();
        info.path = "target/downloads/" + name;
        info.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        // Hashes "/" plus the name, which is exactly the body served. For tiles.png the body and
        // hash input are both "/tiles.png". A bad file is hashed from "/other", so it never
        // matches its body.
        byte[] digest = MessageDigest.getInstance("MD5").digest(("/" + (goodMd5 ? name : "other")).getBytes("UTF-8"));
        // %032x left-pads to 32 hex digits, keeping the leading zeros that BigInteger drops.
        info.md5 = String.format("%032x", new BigInteger(1, digest));
        // Without dependencies the field is null rather than an empty array.
        info.dependency = dependency.length > 0 ? dependency : null;
        return info;
    }

    /**
     * Polls up to 100 times every 50 ms, about 5 s in all. On timeout it returns quietly and
     * leaves the failure to the assertions that follow.
     */
    private static void await(DownloadManager manager, String path) throws InterruptedException {
        for (int i = 0; i < 100 && !manager.isPathReady(path); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void filesInTheSavedManifestAreFetchedCheckedAndReadInPlaceOfTheShippedOnes() throws Exception {
        FileInfo level = file("level.tmx", true, file("tiles.png", true));
        TestGame first = new TestGame();
        first.preferences.getRecord("file_pref", FileManifest.class).setFiles(new FileInfo[] { level });
        // The first game is paused before the second game is built, and that second game's
        // loadManifest reads the manifest the first one saved.
        first.pause();

        TestGame game = new TestGame();
        game.downloadManager.loadManifest();
        await(game.downloadManager, level.path);

        assertTrue(game.downloadManager.isPathReady(level.path));
        assertTrue(game.downloadManager.isPathReady("target/downloads/tiles.png"));
        // The resolver returns the downloaded file, whose content is the served path "/level.tmx".
        assertEquals("/level.tmx", new String(StreamUtils.copyStreamToByteArray(game.fileResolver.resolve(level.path).read()), "UTF-8"));
    }

    @Test
    public void aFileWithAWrongHashIsDeletedAndItsParentIsNotReady() throws Exception {
        TestGame game = new TestGame();
        FileInfo level = file("level2.tmx", true, file("bad.png", false));
        FileInfo last = file("last.txt", true);
        game.downloadManager.addFiles(new FileInfo[] { level, last });
        // Waits on last.txt, which is listed after the level, so the level's own download has also
        // been handled.
        await(game.downloadManager, last.path);

        assertTrue(game.downloadManager.isPathReady(last.path));
        assertTrue(Gdx.files.local(level.path).exists());
        assertFalse(Gdx.files.local("target/downloads/bad.png").exists());
        // The level file itself is on disk, but its dependency failed the hash check and was
        // deleted, so the level is not ready.
        assertFalse(game.downloadManager.isPathReady(level.path));
    }
}
