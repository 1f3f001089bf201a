/*
 * Handles the "connect" event by calling the listener's onConnected when one is set; exceptions
 * are printed, not rethrown.
 */
package app.net.events;

public class ConnectHandler extends EventCallback {

	private final ConnectListener listener;

	public ConnectHandler(ConnectListener listener){
		setName("connect");
		this.listener = listener;
	}

	@Override
	public void handle(Object... args) {
		try {
			if (listener != null)
				listener.onConnected();
		} catch (Exception ex){ ex.printStackTrace(); }
	}
}
