/*
 * Robolectric tests that start BobbyAndroidLauncher under the ShadowAndroidGraphics shadow and
 * check its two start-up paths. With a package installed under the Play services name and CERT set
 * as the app's signature, the activity creates the game, registers it as BaseGame's current game,
 * stays open, and logs a launch event carrying hashes of that certificate. Without that package,
 * it shows an alert dialog and finishes only after the dialog's positive button is pressed.
 */
package com.evleto.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.util.Locale;

import app.BaseGame;
import stubs.gdx.ShadowAndroidGraphics;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class LauncherStartTest {
    /**
     * Stands in as the app's signing certificate; the first test derives its expected SHA-1 key
     * hash and hex string from these same bytes, so any bytes work.
     */
    private static final byte[] CERT = {1, 2, 3, 4, 5};

    /**
     * Adds a package named as Play services, with an ApplicationInfo of the same name, to
     * Robolectric's package manager; the second test skips this call, which is what sends the
     * launcher down its dialog path.
     */
    private static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    /**
     * Returns the first message logged under the tag "FirebaseAnalytics" that starts with "event
     * launch_game", or null if none was logged; a null then makes the final assertion throw a
     * NullPointerException rather than fail with the message.
     */
    private static String launchEvent() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event launch_game")) return item.msg;
        }
        return null;
    }

    /** S1, P1, P13: the launcher creates the game, joins it, and logs the launch with the signature. */
    @Test
    public void launchCreatesTheGameAndLogsTheSignedLaunch() throws Exception {
        installPlayServices();
        // The signature must be replaced before the activity is built, because the launcher reads
        // it while starting up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature(CERT)};

        // setup() runs the activity through create, start and resume, so everything the launcher
        // does at start has happened before the asserts.
        BobbyAndroidLauncher activity = Robolectric.buildActivity(BobbyAndroidLauncher.class).setup().get();

        assertNotNull(activity.game);
        assertSame(activity.game, BaseGame.get());
        assertFalse(activity.isFinishing());
        // Expected values are the 20-byte SHA-1 of CERT, once as URL-safe Base64 without padding
        // or line breaks (27 characters) and once as lowercase hex with two digits per byte (40
        // characters); Locale.US keeps the hex digits ASCII.
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(CERT);
        String keyHash = Base64.encodeToString(sha, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
        StringBuilder hex = new StringBuilder();
        for (byte b : sha) hex.append(String.format(Locale.US, "%02x", b));
        String event = launchEvent();
        assertTrue(event, event.contains("keyHash=" + keyHash) && event.contains("sha0=" + hex)
                && event.contains("package=com.evleto.game"));
    }

    /** P14: without Play services the activity shows its dialog and finishes once it is dismissed. */
    @Test
    public void missingPlayServicesShowsTheDialogThenFinishes() {
        BobbyAndroidLauncher activity = Robolectric.buildActivity(BobbyAndroidLauncher.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        // The click's effect can be posted to the main looper, so the looper is idled before
        // checking that the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
