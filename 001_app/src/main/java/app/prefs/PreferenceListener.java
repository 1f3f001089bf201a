/*
 * Callback that runs after PreferenceManager writes and flushes a named record.
 */
package app.prefs;

public interface PreferenceListener {

	public void onSave(String property, DirtyBroadcaster record);

}
