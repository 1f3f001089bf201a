/*
 * Callback that ConnectHandler invokes when a "connect" event is handled.
 */
package app.net.events;

public interface ConnectListener {
	void onConnected();
}
