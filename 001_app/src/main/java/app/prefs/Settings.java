/*
 * Holds the audio, language and install-event preferences as a record that PreferenceManager loads
 * and saves as JSON. The setters fire only when the value changes, which marks the record dirty
 * for the next save. read() and write() define the stored keys. reset() supplies the defaults when
 * no record is stored yet.
 */
package app.prefs;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Locale;

public class Settings extends DirtyBroadcaster {

	public boolean musicOn = true;
	public boolean soundOn = true;
	public float soundVolume = 1f;
	public float musicVolume = 1f;
	public String language;
	public boolean installEvent;

	public Settings() {

	}

	@Override
	public void reset() {
		super.reset();
		musicOn = true;
		soundOn = true;
		soundVolume = 1f;
		musicVolume = 1f;
		language = Locale.getDefault().getLanguage();
		installEvent = false;
	}

	public void setInstallEvent(boolean value) {
		if (this.installEvent != value) {
			boolean oldValue = installEvent;
			this.installEvent = value;
			fire("installEvent", oldValue, installEvent);
		}
	}

	/**
	 * Returning early on an unchanged value skips fire(), so the record stays clean and nothing is
	 * rewritten.
	 */
	public void setMusicOn(boolean value) {
		if (this.musicOn == value) {
			return;
		}

		boolean oldValue = musicOn;
		this.musicOn = value;
		fire("musicOn", oldValue, musicOn);
	}

	public void setSoundOn(boolean value) {
		if (this.soundOn == value) {
			return;
		}

		boolean oldValue = soundOn;
		this.soundOn = value;
		fire("soundOn", oldValue, soundOn);

	}

	/**
	 * Missing keys fall back to the same defaults as reset(). Volumes are clamped to 0..1, so a
	 * stored 1.5 loads as 1 and -0.2 loads as 0.
	 */
	@Override
	public void read(Json json, JsonValue jsonData) {
		super.read(json, jsonData);

		musicOn = json.readValue("musicOn", boolean.class, true, jsonData);
		soundOn = json.readValue("soundOn", boolean.class, true, jsonData);
		language = json.readValue("language", String.class, Locale.getDefault().getLanguage(), jsonData);
		installEvent = json.readValue("installEvent", boolean.class, false, jsonData);

		soundVolume = MathUtils.clamp(json.readValue("soundVolume", float.class, 1f, jsonData), 0f, 1f);
		musicVolume = MathUtils.clamp(json.readValue("musicVolume", float.class, 1f, jsonData), 0f, 1f);

	}

	@Override
	public void write(Json json) {
		super.write(json);
		json.writeValue("musicOn", musicOn);
		json.writeValue("soundOn", soundOn);
		json.writeValue("language", language);
		json.writeValue("installEvent", installEvent);
		json.writeValue("musicVolume", musicVolume);
		json.writeValue("soundVolume", soundVolume);
	}

}
