/*
 * Handles the "disconnect" event by calling the listener's onDisconnected when one is set;
 * exceptions are printed, not rethrown.
 */
package app.net.events;

public class DisconnectHandler extends EventCallback {

	private final DisconnectListener listener;

	public DisconnectHandler(DisconnectListener listener){
		setName("disconnect");
		this.listener = listener;
	}

	@Override
	public void handle(Object... args) {
		try {
			if (listener != null)
				listener.onDisconnected();
		} catch (Exception ex){ ex.printStackTrace(); }
	}
}
