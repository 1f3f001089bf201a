/*
 * Checks that the language saved in the settings record picks the locale that localization loads
 * from the bundle at data/i18n/strings, and that Arabic ends on US English.
 */
package app.locale;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

import app.TestGame;
import app.prefs.Settings;

public class LocalizationTest {
    /**
     * Each call builds a new TestGame, so nothing loaded for one language carries over into the
     * next call.
     */
    private Locale load(String language) {
        TestGame game = new TestGame();
        game.config.bundlePath = "data/i18n/strings";
        game.preferences.getRecord("setting", Settings.class).language = language;
        game.localization.load();
        return game.localization.locale;
    }

    @Test
    public void theSavedLanguagePicksTheLocaleAndItsBundleLoads() {
        assertEquals(new Locale("pt", "BR"), load("pt_BR"));
        assertEquals(new Locale("de"), load("de"));
    }

    @Test
    public void rightToLeftLanguagesFallBackToUsEnglish() {
        assertEquals(Locale.US, load("ar"));
    }
}
