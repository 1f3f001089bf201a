/*
 * Single-method contract for receiving a named event with its key-value map.
 */
package logging;

import com.badlogic.gdx.utils.ObjectMap;

public interface LogSink {
    void log(String event, ObjectMap<String, Object> keyValues);
}
