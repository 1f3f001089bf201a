package app.prefs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Keys;

import app.BaseGame;

/**
 * <pre>
 * 
 * Manager responsible for saving data. 
 * 
 * This class uses GDX.Preferences to store the data on the device/browser/desktop/etc, the data is encrypted prior to being written.
 * 
 *  Usage:
 *  For each piece of data you wish to save create a DirtyBroadcaster instance, for example the Settings class stores basic preferences for the game
 *  Use the name of the variable you want to store along with the DirtyBroadcaster that holds the data into the records reference.
 *  When you change a value in the DirtyBroadcaster it is automatically markedDirty, this allows the PreferenceManager to save the updated data to the device.
 * </pre>
 * 
 */
public class PreferenceManager extends Actor {

	private ObjectMap<String, DirtyBroadcaster> records;

	private float saveInterval;
	private float elapsed = 0;
	private Json json = null;
	private BaseGame app;

	private PreferenceListener listener;

	public PreferenceManager(BaseGame app) {
		// The manager takes no input. Its act() drives the periodic save.
		setTouchable(Touchable.disabled);
		records = new ObjectMap<String, DirtyBroadcaster>();
		saveInterval = 10f;
		this.app = app;
	}

	/**
	 * Each record goes to its own Preferences store named by its key, under the single entry
	 * "data".
	 */
	private void writeRecord(String name, DirtyBroadcaster record) {
		Preferences prefs = Gdx.app.getPreferences(name);
		prefs.putString("data", encrypt(json().toJson(record)));
		prefs.flush();
		if (listener != null) {
			listener.onSave(name, record);
		}

	}

	private String decrypt(String stored) {
		if (stored == null)
			return null;

		try {
			javax.crypto.Cipher cipher = app.cipher.decryptCipher();

			byte[] decrypted = cipher.doFinal(Base64Coder.decode(stored));
			return new String(decrypted, "UTF8");

		} catch (Exception e) {
			app.loggerHub.logException(e, "method", "decrypt");
		}

		// If decryption fails the stored string is returned as is, so data left unencrypted by
		// encrypt's fallback still parses.
		return stored;
	}

	private String encrypt(String text) {

		if (text == null)
			return null;

		try {
			javax.crypto.Cipher cipher = app.cipher.encryptCipher();

			final byte[] encrypted = cipher.doFinal(text.getBytes("UTF8"));

			return new String(Base64Coder.encode(encrypted));
		} catch (Exception e) {
			app.loggerHub.logException(e, "method", "encrypt");
		}

		// On failure the plain text is returned and is stored unencrypted.
		return text;
	}

	public void init() {

	}

	public void saveDirty() {

		Keys<String> keys = records.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			DirtyBroadcaster record = records.get(key);
			if (record.isDirty()) {
				// Cleared before writing, so a change made by the onSave listener leaves the
				// record dirty for the next pass.
				record.clearDirty();
				writeRecord(key, record);
			}
		}
	}

	public String exportRecord(String key, Class<? extends DirtyBroadcaster> cls) {
		// getRecord creates and caches a default record when none exists, so this returns null
		// only when the class cannot be instantiated. The output is in the same encoded form as
		// the stored data.
		DirtyBroadcaster record = getRecord(key, cls);
		if (record != null) {
			return encrypt(json().toJson(record));
		}

		return null;
	}

	public Json json() {
		if (json == null) {
			json = new Json();
			json.setOutputType(OutputType.json);
		}

		return json;
	}

	@SuppressWarnings("unchecked")
	public <T extends DirtyBroadcaster> T getRecord(String key, Class<T> cls) {

		// Lookup order is the cached record, then the stored decrypted data, then a new instance.
		// reset() runs only on new instances. Parsed records take their defaults from read().
		DirtyBroadcaster record = records.get(key, null);
		if (record == null) {
			Preferences prefs = Gdx.app.getPreferences(key);

			String data = prefs.getString("data", null);
			if (data != null) {

				String decryptedData = decrypt(data);
				try {
					record = json().fromJson(cls, decryptedData);
					records.put(key, record);
				} catch (Exception e) {
					// Unreadable data falls through to a fresh default record, which overwrites
					// the stored one on the next save.
					app.loggerHub.logException(e, "method", "getPreference");
				}

			}
		}

		if (record == null) {
			try {
				record = cls.newInstance();
			} catch (Exception e) {
				// Returns null when cls cannot be created through a no-argument constructor.
				return (T)record;
			}

			try {
				record.reset();
				records.put(key, record);
			} catch (Exception e) {

			}

		}

		return (T)record;
	}

	/**
	 * Set the interval in seconds when preferences should be saved
	 */
	public void setSaveInterval(float seconds) {
		this.saveInterval = seconds;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Accumulates Gdx.graphics frame time, not the delta argument. With the default interval
		// of 10 seconds, dirty records are written at most about once every 10 seconds.
		elapsed += Gdx.graphics.getDeltaTime();
		if (elapsed >= saveInterval) {
			saveDirty();
			elapsed = 0f;
		}
	}

	/**
	 * Writes every cached record, whether dirty or not.
	 */
	public void saveAll() {
		Keys<String> keys = records.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			DirtyBroadcaster record = records.get(key);
			record.clearDirty();
			writeRecord(key, record);
		}
	}
}
