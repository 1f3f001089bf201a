/*
 * Tests the preference records: a setting survives a new game, listeners hear changes, only
 * changed records are saved on the interval, and stored text that is not ciphertext is read as
 * JSON or gives defaults. Before each test, the stored "setting" preferences are cleared, so every
 * test starts from default values.
 */
package app.prefs;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;

import org.junit.Before;
import org.junit.Test;

import app.TestGame;

public class PreferenceManagerTest {
    @Before
    public void clear() {
        // Making a TestGame first gives Gdx.app the backend whose preferences are then cleared.
        new TestGame();
        Gdx.app.getPreferences("setting").clear();
    }

    @Test
    public void settingsSurviveARestartAndListenersHearTheChange() {
        TestGame game = new TestGame();
        Settings settings = game.preferences.getRecord("setting", Settings.class);
        // The anonymous listener can only capture final locals, so it writes into a one-element
        // array.
        final Object[] heard = new Object[1];
        settings.addListener("musicOn", new Broadcaster.Listener<Boolean>() {
            @Override
            public void onChange(Broadcaster record, String property, Boolean oldValue, Boolean newValue) {
                heard[0] = newValue;
            }
        });
        settings.setMusicOn(false);
        // This change is to another property, so heard keeps the false from musicOn.
        settings.setSoundOn(false);
        assertEquals(Boolean.FALSE, heard[0]);

        // Pausing is what writes the record to storage; the next TestGame reads it back as a new
        // object with both flags false.
        game.pause();

        Settings restarted = new TestGame().preferences.getRecord("setting", Settings.class);
        assertNotSame(settings, restarted);
        assertFalse(restarted.musicOn);
        assertFalse(restarted.soundOn);
    }

    @Test
    public void aListenerAddedDuringAChangeHearsTheNextOne() {
        final Settings settings = new TestGame().preferences.getRecord("setting", Settings.class);
        final int[] heard = new int[2];
        final Broadcaster.Listener<Object> added = new Broadcaster.Listener<Object>() {
            @Override
            public void onChange(Broadcaster record, String property, Object oldValue, Object newValue) {
                heard[1]++;
            }
        };
        settings.addListener("soundOn", new Broadcaster.Listener<Object>() {
            @Override
            public void onChange(Broadcaster record, String property, Object oldValue, Object newValue) {
                // The listener adds the second listener only the first time it fires. The asserts
                // then show that a listener added during a change does not hear that change
                // (heard[1] stays 0) but does hear the next one (heard[1] becomes 1).
                if (heard[0]++ == 0) settings.addListener("soundOn", added);
            }
        });
        settings.setSoundOn(false);
        assertEquals(0, heard[1]);
        settings.setSoundOn(true);
        assertEquals(1, heard[1]);
    }

    @Test
    public void onlyDirtyRecordsAreSavedOnTheInterval() {
        TestGame game = new TestGame();
        // With an interval of 0, each act(0) saves at once.
        game.preferences.setSaveInterval(0);
        game.preferences.getRecord("setting", Settings.class).setSoundOn(false);
        game.preferences.act(0);
        assertFalse(new TestGame().preferences.getRecord("setting", Settings.class).soundOn);

        // Assigning the field directly, without a setter, does not mark the record dirty. So act
        // saves nothing, and a restart still reads the default of 1.
        game.preferences.getRecord("setting", Settings.class).soundVolume = 0.5f;
        game.preferences.act(0);
        assertEquals(1f, new TestGame().preferences.getRecord("setting", Settings.class).soundVolume, 0f);
    }

    @Test
    public void storedTextThatIsNotCiphertextIsReadAsPlainOrGivesDefaults() {
        // Plain JSON is accepted as it stands.
        Gdx.app.getPreferences("setting").putString("data", "{\"musicOn\":false}");
        assertFalse(new TestGame().preferences.getRecord("setting", Settings.class).musicOn);

        // Text that is not valid JSON gives a record of defaults: musicOn is true and language is
        // set.
        Gdx.app.getPreferences("setting").putString("data", "not a record");
        Settings fresh = new TestGame().preferences.getRecord("setting", Settings.class);
        assertTrue(fresh.musicOn);
        assertNotNull(fresh.language);
    }
}
