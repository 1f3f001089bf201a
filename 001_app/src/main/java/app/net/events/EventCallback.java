/*
 * Socket.IO emitter listener tagged with an event name; call hands each event's arguments to
 * handle on the libGDX application thread, printing rather than rethrowing failures.
 */
package app.net.events;

import com.badlogic.gdx.Gdx;
import io.socket.emitter.Emitter;

public class EventCallback implements Emitter.Listener {

	private String name;

	public String getName(){
		return this.name;
	}

	public void setName(String name){
		this.name = name;
	}

	@Override
	public void call(final Object... args) {
		Gdx.app.postRunnable(new Runnable() {
			public void run() { try {
				handle(args);
			} catch(Exception e){ e.printStackTrace(); }
			}
		});
	}

	public void handle(Object... args) {
		throw new NullPointerException();
	}
}
