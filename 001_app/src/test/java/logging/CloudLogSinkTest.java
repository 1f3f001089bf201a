package logging;

import com.badlogic.gdx.utils.ObjectMap;

import org.junit.ClassRule;
import org.junit.Test;

import app.socket.GameServer;

/** The cloud log: events go over the socket as CSLog, from the sink and from the game's logger hub. */
public class CloudLogSinkTest {
    @ClassRule
    public static final GameServer server = new GameServer();

    @Test
    public void eventsGoToTheServerWithTheirKeyValues() throws Exception {
        ObjectMap<String, Object> values = new ObjectMap<String, Object>();
        values.put("level", 3);
        server.onRender(() -> {
            new CloudLogSink().log("level_end", values);
            server.game.loggerHub.logKeyValue("button", "name", "play");
            return null;
        });
        server.received("log", "{\"event\":\"level_end\",\"keyValues\":{\"level\":3}}");
        server.received("log", "{\"event\":\"button\",\"keyValues\":{\"name\":\"play\"}}");
    }
}
