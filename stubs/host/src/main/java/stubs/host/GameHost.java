// Host stand-in: plays the Android device for the app. It starts the launcher activity
// com.evleto.game.BobbyAndroidLauncher under Robolectric (the device, with Play services
// installed), then hosts the activity's game object in an LWJGL3 window (the GL surface that
// Robolectric lacks) while the Android main looper is pumped, until the window closes. As on the
// device, the game's internal files are the app's assets (001_app/src/main/assets, a folder that
// lists) and its local files (downloads, images) the device's storage, stubs/host/target/device. The
// system property host.seconds, when set, closes the window after that many seconds. Android's
// log goes to standard output. Unless the system property bobby.socketUrl names a server, it also
// starts the game-server stand-in (node stubs/game-server/server.js on a free loopback port, its
// output shown, its players kept in ~/.prefs/game-server.json, the host's standard input passed
// on to it for its push commands) and points the game at it. The
// device signs the app with one placeholder certificate, so the launch event carries its hashes.
package stubs.host;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.evleto.game.BobbyAndroidLauncher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import stubs.gdx.DeviceFiles;
import stubs.gdx.ShadowAndroidGraphics;

import static org.robolectric.Shadows.shadowOf;

@RunWith(GameHost.HostRunner.class)
@Config(sdk = 35, shadows = ShadowAndroidGraphics.class)
public class GameHost {

    /** Loads LWJGL outside Robolectric's sandbox, so its natives load once. */
    public static class HostRunner extends RobolectricTestRunner {
        public HostRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.lwjgl.")
                    .build();
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stdout");
        Process server = null;
        if (System.getProperty("bobby.socketUrl") == null) {
            server = startServer();
        }
        Result result = JUnitCore.runClasses(GameHost.class);
        if (server != null) {
            server.destroy();
        }
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the game-server stand-in on a free port and sets bobby.socketUrl from its first line. */
    private static Process startServer() throws Exception {
        File script = new File("stubs/game-server/server.js");
        File files = new File(System.getProperty("host.files", "stubs/game-server"));
        // The server keeps its players beside the device's records, so a restart finds the player again.
        File state = new File(System.getProperty("user.home"), ".prefs/game-server.json");
        state.getParentFile().mkdirs();
        final Process server = new ProcessBuilder("node", script.getPath(), "--port", "0", "--files", files.getPath(),
                "--state", state.getPath()).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String first = out.readLine();
        if (first == null || !first.startsWith("listening ")) {
            throw new IllegalStateException("game server did not start: " + first);
        }
        System.setProperty("bobby.socketUrl", first.substring("listening ".length()).trim());
        System.out.println("game server: " + first);
        Thread echo = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        System.out.println("game server: " + line);
                    }
                } catch (Exception ignored) {
                }
            }
        }, "game server output");
        echo.setDaemon(true);
        echo.start();
        // Lines typed to the host (the server's push commands) go on to the server.
        Thread input = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = System.in.read(buffer)) > 0; ) {
                        server.getOutputStream().write(buffer, 0, n);
                        server.getOutputStream().flush();
                    }
                } catch (Exception ignored) {
                }
            }
        }, "game server input");
        input.setDaemon(true);
        input.start();
        return server;
    }

    @Test
    public void run() throws Exception {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.signatures = new Signature[] {new Signature("bobby-host-placeholder-certificate".getBytes("UTF-8"))};

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        playServices.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

        ActivityController<BobbyAndroidLauncher> controller = Robolectric.buildActivity(BobbyAndroidLauncher.class).setup();
        final BobbyAndroidLauncher activity = controller.get();

        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Bobby");
        config.setWindowedMode(540, 960);
        Thread window = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Lwjgl3Application(activity.game, config) {
                        @Override
                        protected Files createFiles() {
                            return new DeviceFiles(super.createFiles(), new File("001_app/src/main/assets"),
                                    new File("stubs/host/target/device"));
                        }
                    };
                } catch (Throwable t) {
                    t.printStackTrace(System.out);
                }
            }
        }, "LWJGL3 window");
        window.start();

        long seconds = Long.getLong("host.seconds", 0);
        long end = System.currentTimeMillis() + seconds * 1000;
        boolean closing = false;
        while (window.isAlive()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
            if (seconds > 0 && !closing && System.currentTimeMillis() > end && Gdx.app instanceof Lwjgl3Application) {
                closing = true;
                Gdx.app.exit();
            }
        }
        controller.pause().stop().destroy();
    }
}
