/*
 * One game and server are shared by the whole class. JUnit builds a new instance per test, so the
 * constructor's wait for the session runs before each one. The tests cover what the server logs
 * for the session, totals, scores, name, skin and advertising id, and the effects of each push
 * command the server sends to the app.
 */
package app.socket;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalnerex.bobby.carrot.socket.MessageHandler;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.ClassRule;
import org.junit.Test;

import app.config.GameConfig;
import app.save.GameProgress;
import app.save.SyncPreferences;
import app.ui.popup.MessageDialog;
import logging.Logger;

/** G17: the game's server session (MessageHandler over SocketClient) against the stand-in. */
public class ServerSessionTest {
    @ClassRule
    public static final GameServer server = new GameServer();

    private final MessageHandler handler;
    private final SyncPreferences sync;

    public ServerSessionTest() throws Exception {
        handler = server.game.messageHandler;
        sync = server.game.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        // Tests only start once the server has answered with user info and an access token.
        server.await("the session", () -> sync.userInfo != null && sync.accessToken != null);
    }

    @Test
    public void theSessionSubmitsTotalsAndScoresAndStoresWhatTheServerAnswers() throws Exception {
        // The server logs every event it receives, so this checks the session's opening payload.
        server.received("init_session", "\"version\":46");
        // act() sends the player's totals once the session is up; update_rank answers.
        server.await("update_rank", () -> sync.ranking > 0 && sync.total > 0);
        server.received("submit_total", "\"hash\":");
        server.onRender(() -> {
            handler.submitScore(7, 3, 41, 17);
            return null;
        });
        // The call's last two arguments come back as the stored record: time 41 and steps 17 for
        // key (7, 3).
        server.await("update_best_score", () -> sync.getRecordSteps(7, 3) == 17 && sync.getRecordTime(7, 3) == 41);
    }

    @Test
    public void nameSkinAndAdvertisingIdReachTheServer() throws Exception {
        server.onRender(() -> {
            handler.updateName("Tester");
            handler.updateSkin(2);
            handler.updateAdvertisingId("advert-1");
            return null;
        });
        server.received("update_name", "\"name\":\"Tester\"");
        server.received("update_skin", "\"skinId\":2");
        server.received("update_advert", "\"advertId\":\"advert-1\"");
        // The advertising id is also kept in the local sync record.
        assertEquals("advert-1", sync.advertId);
    }

    @Test
    public void pushesReachTheApp() throws Exception {
        Logger analytics = mock(Logger.class);
        // A mock logger takes the analytics delegate's place, so the user_property push can be
        // verified.
        server.game.loggerHub.setDelegate(analytics);
        GameProgress progress = server.game.preferences.getRecord("player_pref", GameProgress.class);
        int skipPoints = progress.skipPoint.get();
        byte[] file = "pushed".getBytes("UTF-8");
        Files.write(new File(GameServer.FILES, "pushed.txt").toPath(), file);
        // The expected md5 is the hex digest padded to 32 digits. The local copy is deleted so
        // that only the download can create it.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        Gdx.files.local("target/pushed.txt").delete();

        // Each push is one line written to the server's standard input.
        server.push("show_message {\"type\":1,\"title\":\"Hi\",\"message\":\"From the server\",\"okText\":\"OK\"}");
        server.push("show_url_button {\"buttons\":[{\"position\":1,\"action\":2,\"url\":\"http://127.0.0.1/x\"}]}");
        server.push("ad_config {\"interstitialActives\":[3],\"interstitialTime\":60,\"showInterLevel\":4}");
        server.push("add_item {\"items\":[1,0,3]}");
        server.push("user_property {\"properties\":[\"group\"],\"values\":[\"b\"]}");
        server.push("download_file {\"files\":[{\"path\":\"target/pushed.txt\",\"url\":\"" + server.url + "/pushed.txt\",\"md5\":\"" + md5 + "\"}]}");

        server.await("the message dialog", () -> shown(server.game.stage.getRoot(), "From the server"));
        server.await("the URL button", () -> handler.showUrlButton != null && "http://127.0.0.1/x".equals(handler.showUrlButton.buttons[0].url));
        server.await("the ad config", () -> GameConfig.interLevelOverride == 4 && server.game.adManager.isInterstitialAllowed(3) && !server.game.adManager.isInterstitialAllowed(17));
        // The add_item push must raise skip points by exactly 3.
        server.await("the items", () -> progress.skipPoint.get() == skipPoints + 3);
        // The Mockito timeout waits up to 10 s for the call.
        verify(analytics, timeout(10000)).logProperty("group", "b");
        server.await("the download", () -> server.game.downloadManager.isPathReady("target/pushed.txt"));
        assertEquals("pushed", Gdx.files.local("target/pushed.txt").readString());
    }

    /** A label with this text inside a message dialog on the stage. */
    private static boolean shown(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            // && binds tighter than ||: a match is either a Label with the text inside a
            // MessageDialog, or any Group that holds one at some depth.
            if (actor instanceof Label && ((Label) actor).textEquals(text) && actor.firstAscendant(MessageDialog.class) != null
                    || actor instanceof Group && shown((Group) actor, text)) {
                return true;
            }
        }
        return false;
    }
}
