package app.audio;

import static org.junit.Assert.*;

import com.badlogic.gdx.audio.Sound;

import org.junit.Test;

import app.TestGame;
import app.prefs.Settings;

public class AudioManagerTest {
    @Test
    public void loadedSoundsPlayOnlyWhileSoundIsOn() {
        TestGame game = new TestGame();
        game.soundPlayer.init();
        game.screens.getRecord("setting", Settings.class).setSoundOn(true);
        SoundRef click = new SoundRef("data/sfx/switch.wav");
        assertEquals(-1, game.soundPlayer.playSound(click, false, 1f, 1f));

        game.assets.load(click.path, Sound.class);
        game.assets.finishLoading();
        assertNotEquals(-1, game.soundPlayer.playSound(click, false, 1f, 1f));

        game.screens.getRecord("setting", Settings.class).setSoundOn(false);
        assertEquals(-1, game.soundPlayer.playSound(click, false, 1f, 1f));
    }
}
