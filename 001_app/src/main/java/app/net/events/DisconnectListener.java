/*
 * Callback that DisconnectHandler invokes when a "disconnect" event is handled.
 */
package app.net.events;

public interface DisconnectListener {
	void onDisconnected();
}
