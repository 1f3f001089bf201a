/*
 * Fans log calls out to two optional targets: a plain LogSink that receives only events, and a
 * full Logger delegate that receives everything. Helper methods build the key-value map and pass
 * it to log, which gives it to the sink and then the delegate. Property, user id, exception and
 * screen calls go only to the delegate; each call is dropped when its target is unset.
 */
package logging;

import com.badlogic.gdx.utils.ObjectMap;

public class LoggerHub implements Logger {
    private Logger delegate;
    private LogSink sink;

    public void logEvent(String event) {
        log(event, new ObjectMap<>());
    }

    @Override
    public void logProperty(String key, String value) {
        if (delegate != null) {
            delegate.logProperty(key, value);
        }
    }

    public void logKeyValue(String event, String key, Object value) {
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.put(key, value);
        log(event, map);
    }

    /**
     * Arguments are read as key, value pairs, so the count must be even and each key a String;
     * ("a", 1, "b", 2) yields a map {a=1, b=2}.
     */
    public void logPairs(String event, Object... variableKeyValues) {
        if (variableKeyValues == null) {
            logEvent(event);
            return;
        }
        ObjectMap<String, Object> map = new ObjectMap<>();
        for (int i = 0; i < variableKeyValues.length; i += 2) {
            map.put((String) variableKeyValues[i], variableKeyValues[i + 1]);
        }
        log(event, map);
    }

    @Override
    public void setUserId(String userId) {
        if (delegate != null) {
            delegate.setUserId(userId);
        }
    }


    public void setSink(LogSink sink) {
        this.sink = sink;
    }

    public void setDelegate(Logger delegate) {
        this.delegate = delegate;
    }

    @Override
    public void log(String event, ObjectMap<String, Object> keyValues) {
        if (sink != null) {
            // The same map instance goes to both targets, sink first.
            sink.log(event, keyValues);
        }

        if (delegate != null) {
            delegate.log(event, keyValues);
        }
    }

    @Override
    public void logException(Throwable throwable, String... details) {
        // Any exception thrown while reporting is swallowed so logging cannot fail the caller.
        try {
            if (delegate == null) {
                return;
            }

            if (details != null) {
                // Details are sent first as a separate entry with no throwable.
                delegate.logException(null, details);
            }

            // Walks the cause chain; an exception with one cause gives two calls tagged message1
            // and message2, each with that throwable's message.
            int i = 1;
            while (throwable != null) {
                delegate.logException(throwable, "message" + i, throwable.getMessage());
                throwable = throwable.getCause();
                i++;
            }
        } catch (Exception ignored) {
            // intentional do nothing
        }
    }

    @Override
    public void logScreen(String screen) {
        if (delegate != null) {
            delegate.logScreen(screen);
        }
    }
}
