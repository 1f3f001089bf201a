package app.prefs;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

public class Broadcaster implements Json.Serializable {
	public interface Listener<V> {
		public void onChange(Broadcaster record, String property, V oldValue, V newValue);
	}

	private ObjectMap<String, SnapshotArray<Listener<?>>> listeners = new ObjectMap<String, SnapshotArray<Listener<?>>>();

	private SnapshotArray<Listener<Object>> globalListeners = new SnapshotArray<Listener<Object>>();

	public Broadcaster() {

	}

	public void addGlobalListener(Listener<java.lang.Object> listener) {
		globalListeners.add(listener);
	}

	/**
	 * A listener added twice is kept twice and is called twice.
	 */
	public <V> void addListener(String property, Listener<V> listener) {
		if (!listeners.containsKey(property)) {
			listeners.put(property, new SnapshotArray<Listener<?>>());
		}
		listeners.get(property).add(listener);
	}

	protected <V> void fire(String property, V oldValue, V newValue) {
		SnapshotArray<Listener<?>> listenersForProperty = listeners.get(property);

		if (listenersForProperty != null) {
			// begin()/end() let a listener add or remove listeners during dispatch without
			// disturbing this loop, which runs over the snapshot's own count. end() must follow
			// every begin().
			Object[] items = listenersForProperty.begin();

			for (int n = 0, count = listenersForProperty.size; n < count; n++) {
				
				// NOTE notice the cast cannot happen with the listener itself as generics are stripped at runtime
				@SuppressWarnings("unchecked")
				Listener<V> item = (Listener<V>)items[n];
				item.onChange(this, property, oldValue, newValue);
			}
			listenersForProperty.end();
		}

		// Global listeners run after the property's own listeners, for every property.
		Object[] items = globalListeners.begin();
		for (int n = 0, count = globalListeners.size; n < count; n++) {
			@SuppressWarnings("unchecked")
			Listener<Object> item = (Listener<Object>)items[n];
			item.onChange(this, property, oldValue, newValue);
		}
		globalListeners.end();

	}

	/**
	 * The base class serializes nothing. Subclasses call super and write and read their own
	 * fields.
	 */
	@Override
	public void write(Json json) {

	}

	@Override
	public void read(Json json, JsonValue jsonData) {

	}

}
