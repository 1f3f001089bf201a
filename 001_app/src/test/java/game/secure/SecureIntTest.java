/*
 * Tests SecureInt and DebugLog, with a GameServer class rule shared by both tests that gives
 * access to the running game and the messages it sends. The first checks that no declared field of
 * a SecureInt holds the plain value while get() returns it. It then corrupts the saved step count
 * and expects submit_total to carry "cheat":true and MessageHandler.CHEAT to be set, undoing both
 * afterwards. The second swaps in a mock logger to check that DebugLog writes only when enabled
 * and adds its caller.
 */
package game.secure;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.zalnerex.bobby.carrot.socket.MessageHandler;

import java.lang.reflect.Field;

import org.junit.ClassRule;
import org.junit.Test;

import app.save.GameProgress;
import app.save.SyncPreferences;
import app.socket.GameServer;

/** L6: SecureInt, the cheat flag that submit_total sends, and DebugLog. */
public class SecureIntTest {
    @ClassRule
    public static final GameServer server = new GameServer();

    @Test
    public void theValueIsHeldMaskedAndTamperingIsSentAsCheat() throws Exception {
        SecureInt value = new SecureInt(1234);
        // Every declared field is read reflectively and must not equal 1234, so the value is not
        // kept as is in any field.
        for (Field field : SecureInt.class.getDeclaredFields()) {
            field.setAccessible(true);
            assertNotEquals(1234, field.get(value));
        }
        assertEquals(1234, value.get());
        assertFalse(MessageHandler.CHEAT);

        SyncPreferences sync = server.game.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        // Tampering starts only once the synced ranking is positive, so the game's own total is in
        // place first.
        server.await("the game's own total", () -> sync.ranking > 0);
        SecureInt steps = server.game.preferences.getRecord("player_pref", GameProgress.class).stepCount;
        Field half = SecureInt.class.getDeclaredField("encodedA");
        half.setAccessible(true);
        server.onRender(() -> {
            // XOR with 6 flips bits 1 and 2 of encodedA so the decoded value no longer checks out;
            // XOR with 6 again restores the exact bits, which is why the finally block repeats it.
            half.setInt(steps, half.getInt(steps) ^ 6);
            return null;
        });
        try {
            server.received("submit_total", "\"cheat\":true");
            assertTrue(MessageHandler.CHEAT);
        } finally {
            // The restore runs even if the assertion fails, so the shared game and the static
            // CHEAT flag are left as they were for other tests.
            server.onRender(() -> {
                half.setInt(steps, half.getInt(steps) ^ 6);
                MessageHandler.CHEAT = false;
                return null;
            });
        }
    }

    @Test
    public void debugLogWritesItsCallerWhenEnabled() throws Exception {
        ApplicationLogger logger = mock(ApplicationLogger.class);
        ApplicationLogger before = Gdx.app.getApplicationLogger();
        Gdx.app.setApplicationLogger(logger);
        try {
            DebugLog.log("off");
            DebugLog.enabled = true;
            DebugLog.log("on");
        } finally {
            DebugLog.enabled = false;
            Gdx.app.setApplicationLogger(before);
        }
        // The expected line has the tag "DiamondRush", then the calling class and method, two
        // numbers and the message.
        verify(logger).log(eq("DiamondRush"), matches("SecureIntTest\\.debugLogWritesItsCallerWhenEnabled\\(\\):\\d+:\\d+:on"));
        verify(logger, never()).log(anyString(), endsWith(":off"));
    }
}
