package app.socket;

import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

import app.BaseGame;
import app.game.core.main.GameApp;

/**
 * Test fixture, a class rule: the game-server stand-in (stubs/game-server) on a free local port,
 * serving target/served over HTTP, and the game (GameApp, as its launcher starts it) on libGDX's
 * headless backend with a mocked GL20, its socket URL pointing at that server. Both stop after the
 * class, and libGDX's statics are given back to what other tests set.
 */
public class GameServer extends ExternalResource {
    public static final File FILES = new File("target/served");

    public String url;
    public volatile GameApp game;
    private HeadlessApplication app;
    private Process server;
    private Writer stdin;
    private final List<String> lines = new CopyOnWriteArrayList<String>();
    private final CountDownLatch ended = new CountDownLatch(1);
    private Object[] before;

    @Override
    protected void before() throws Exception {
        FILES.mkdirs();
        server = new ProcessBuilder("node", "../stubs/game-server/server.js", "--port", "0", "--files", FILES.getPath())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        url = first.substring(first.indexOf("http"));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null;) {
                    lines.add(line);
                }
            } catch (Exception e) {
                // the server ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        stdin = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8);

        System.setProperty(GameApp.SOCKET_URL_PROPERTY, url);
        before = new Object[] { Gdx.app, Gdx.files, Gdx.net, Gdx.graphics, Gdx.input, Gdx.audio, Gdx.gl };
        Gdx.gl = Gdx.gl20 = mockGL();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs/bobby-net-test/";
        new FileHandle(new File(System.getProperty("user.home"), config.preferencesDirectory)).deleteDirectory();
        // The launcher's way: the game is made and set on the render thread, then created.
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                game = BaseGame.set(new GameApp());
                game.create();
            }

            @Override
            public void render() {
                game.render();
            }

            @Override
            public void dispose() {
                ended.countDown();
            }
        }, config);
        await("the game's assets", () -> game.skin != null);
    }

    @Override
    protected void after() {
        game.socketClient.close();
        app.exit();
        try {
            ended.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.destroy();
        Gdx.app = (Application) before[0];
        Gdx.files = (Files) before[1];
        Gdx.net = (Net) before[2];
        Gdx.graphics = (Graphics) before[3];
        Gdx.input = (Input) before[4];
        Gdx.audio = (Audio) before[5];
        Gdx.gl = Gdx.gl20 = (GL20) before[6];
    }

    /** GL20 whose shaders compile and link; every other call does nothing. */
    private static GL20 mockGL() {
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        return gl;
    }

    /** Runs call on the render thread and returns its result. */
    public <T> T onRender(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        app.postRunnable(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    /** Checks on the render thread, once a frame, until the check holds (at most 20 s). */
    public void await(String what, Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (onRender(check)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the server's line "recv EVENT ..." that contains text, and returns it. */
    public String received(String event, String text) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (String line : lines) {
                if (line.startsWith("recv " + event + " ") && line.contains(text)) {
                    return line;
                }
            }
            Thread.sleep(50);
        }
        fail("the server got no " + event + " with " + text + " in " + lines);
        return null;
    }

    /** A push command line for the server's standard input, e.g. "show_message {...}". */
    public void push(String command) throws Exception {
        stdin.write(command + "\n");
        stdin.flush();
    }
}
