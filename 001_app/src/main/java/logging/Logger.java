/*
 * Extends LogSink with user properties, user id, exception and screen logging.
 */
package logging;

public interface Logger extends LogSink {
    void logProperty(String key, String value);

    void setUserId(String userId);

    void logException(Throwable throwable, String... details);

    void logScreen(String screen);
}
