/*
 * Sends each event to the server as a CSLog message only while the socket client is connected;
 * events logged while disconnected are dropped, not queued.
 */
package logging;

import app.socket.SocketClient;
import com.badlogic.gdx.utils.ObjectMap;
import com.gdxgame.data.message.log.CSLog;

public class CloudLogSink implements LogSink {
    @Override
    public void log(String event, ObjectMap<String, Object> keyValues) {
        if (SocketClient.getInstance().isConnected()) {
            CSLog msg = new CSLog();
            msg.event = event;
            msg.keyValues = keyValues;
            SocketClient.getInstance().dispatch(msg);
        }
    }
}
