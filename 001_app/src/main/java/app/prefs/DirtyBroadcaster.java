/*
 * Sets a dirty flag whenever a property change fires, so PreferenceManager.saveDirty() writes this
 * record; clearDirty() resets the flag.
 */
package app.prefs;

public class DirtyBroadcaster extends Broadcaster {

	private boolean dirty = false;

	@Override
	protected <V> void fire(String property, V oldValue, V newValue) {
		markDirty();
		super.fire(property, oldValue, newValue);
	}

	public void markDirty() {
		dirty = true;
	}

	public void clearDirty() {
		dirty = false;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void reset() {

	}
}
