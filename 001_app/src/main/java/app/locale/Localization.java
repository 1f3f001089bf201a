package app.locale;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import app.BaseGame;
import app.GameConfig;
import app.prefs.Settings;

import java.util.Locale;

public class Localization {
	public Locale locale = Locale.US;
	public String language;
	private BaseGame app;
	private I18NBundle bundle;
	private Settings settings;

	public Localization(BaseGame app) {
		this.app = app;
	}

	/**
	 * Needs load() to have run first, since settings is read here. With no bundlePath in the
	 * config nothing happens and bundle stays null.
	 */
	private void resolveLocale() {
		String bundlePath = app.getConfig().bundlePath;

		if (bundlePath != null) {
			if (settings.language != null) {

				try {
					// "pt_BR" becomes Locale("pt", "BR"). A value with more than one underscore,
					// such as "a_b_c", is passed whole as the language.
					if (settings.language.indexOf("_") >= 0) {
						String[] tokens = settings.language.split("_");
						if (tokens != null && tokens.length == 2) {
							locale = new Locale(tokens[0], tokens[1]);
						} else {
							locale = new Locale(settings.language);
						}
					} else {
						locale = new Locale(settings.language);
					}
				} catch (Exception e) {
					locale = Locale.US;
				}
			} else {
				// With no saved language the device locale is used, keeping only its language and
				// country.
				Locale deviceLocale = Locale.getDefault();
				locale = new Locale(deviceLocale.getLanguage(), deviceLocale.getCountry());
			}

			String language = locale.getLanguage();

			/*
			 * check to see if we have an RTL language and use
			 * an LTR language instead
			 */
			if ("ar".equalsIgnoreCase(language) || "fa".equalsIgnoreCase(language) || "iw".equalsIgnoreCase(language) || "ps".equalsIgnoreCase(language)
					|| "sd".equalsIgnoreCase(language) || "ur".equalsIgnoreCase(language) || "ji".equalsIgnoreCase(language)) {
				locale = Locale.US;
			}

			FileHandle filehandle = app.fileResolver.resolve(bundlePath);

			// The bundle is built for the final locale, so the fallback to Locale.US above applies
			// to it as well.
			bundle = I18NBundle.createBundle(filehandle, locale);
		}
	}

	/**
	 * Order matters: settings must be loaded before resolveLocale() reads them.
	 */
	public void load() {
		GameConfig config = app.getConfig();
		settings = app.preferences.getRecord(config.prefsName, config.settingsClass);
		language = settings.language;
		resolveLocale();
	}

}
