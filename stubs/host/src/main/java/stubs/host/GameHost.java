// Host stand-in: plays the Android device for the app. It starts the launcher activity
// com.evleto.game.BobbyAndroidLauncher under Robolectric (the device, with Play services
// installed), then hosts the activity's game object in an LWJGL3 window (the GL surface that
// Robolectric lacks) while the Android main looper is pumped, until the window closes. The
// system property host.seconds, when set, closes the window after that many seconds. Android's
// log goes to standard output.
package stubs.host;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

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

import java.time.Duration;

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

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stdout");
        Result result = JUnitCore.runClasses(GameHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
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
                    new Lwjgl3Application(activity.game, config);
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
