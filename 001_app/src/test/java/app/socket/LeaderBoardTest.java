/*
 * A second player with a total of 99 levels joins on its own socket before the game asks for the
 * leaderboard and its own rank. The test then checks that the board is ordered by total and that
 * the game's rank points at its own entry.
 */
package app.socket;

import static org.junit.Assert.*;

import com.zalnerex.bobby.carrot.socket.MessageHandler;
import com.zalnerex.bobby.data.object.UserInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;

import app.save.SyncPreferences;
import io.socket.client.IO;
import io.socket.client.Socket;

/** G15/G16: the leaderboard and my rank that the game asks for, from two players' totals. */
public class LeaderBoardTest {
    @ClassRule
    public static final GameServer server = new GameServer();

    @Test
    public void leaderBoardAndMyRankComeBackInTheOrderOfTheTotals() throws Exception {
        MessageHandler handler = server.game.messageHandler;
        SyncPreferences sync = server.game.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        // Waits until the game's own session has submitted its total and been ranked.
        server.await("the game's own total", () -> sync.userInfo != null && sync.ranking > 0);
        Socket other = player(server.url, "Leader", 99);
        try {
            server.onRender(() -> {
                handler.requestLeaderBoard(0, 0);
                handler.requestMyRank(0);
                return null;
            });
            // Both answers arrive asynchronously, so the test polls until both are stored.
            server.await("the board and my rank", () -> sync.tab1.list != null && sync.tab1.rank != null && sync.tab1.rank.length == 1);
            UserInfo[] list = sync.tab1.list;
            UserInfo me = sync.tab1.rank[0];
            assertEquals("Leader", list[0].name);
            assertTrue(me.rank > 1 && me.id.equals(sync.userInfo.id));
            // Ranks start at 1, so rank 2 is list[1].
            assertEquals(me.id, list[me.rank - 1].id);
            // Ranks must run 1, 2, 3, and so on, while levels never rise down the list.
            for (int i = 0; i < list.length; i++) {
                assertEquals(i + 1, list[i].rank);
                assertTrue(i == 0 || list[i].level <= list[i - 1].level);
            }
        } finally {
            // Closing in finally makes the extra player leave even when an assertion fails.
            other.close();
        }
    }

    /** A second player on its own socket: its session, its name and a total of this many levels. */
    private static Socket player(String url, String name, int levels) throws Exception {
        IO.Options options = new IO.Options();
        options.transports = new String[] { "websocket" };
        Socket socket = IO.socket(url, options);
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<JSONObject>();
        // Both replies go into one queue and are read in the order they arrive: init_session
        // first, then update_rank.
        socket.on("init_session", a -> replies.add((JSONObject) a[0])).on("update_rank", a -> replies.add((JSONObject) a[0]));
        socket.on(Socket.EVENT_CONNECT, a -> socket.emit("init_session", new JSONObject()));
        socket.connect();
        // The session hash from init_session is needed to encode the submitted totals.
        int hash = replies.poll(10, TimeUnit.SECONDS).getInt("hash");
        socket.emit("update_name", new JSONObject().put("name", name));
        // Each number is XORed with the session hash, and the hash itself is sent in plain form.
        socket.emit("submit_total", new JSONObject().put("level", levels ^ hash).put("step", 5 ^ hash).put("time", 9 ^ hash)
                .put("hash", hash).put("cheat", false));
        // With 99 levels this player must be ranked first.
        assertEquals(1, replies.poll(10, TimeUnit.SECONDS).getInt("rank"));
        return socket;
    }
}
