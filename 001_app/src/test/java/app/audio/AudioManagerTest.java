/*
 * Checks that menu music and the click sound follow the settings toggles. The game starts twice
 * through GameFixture: the first start creates the fixture's backend, and the second loads all
 * audio through a mocked Gdx.audio. The test then clicks through settings and verifies pause, play
 * and click-sound calls on those mocks. The AudioLibrary singleton is reset by reflection before
 * the second start and after the class, and the real Gdx.audio is restored afterwards.
 */
package app.audio;

import static app.ui.GameFixture.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import org.junit.AfterClass;
import org.junit.Test;

import app.chapter.screen.HomeScreen;
import app.game.core.main.GameApp;
import game.audio.AudioLibrary;

public class AudioManagerTest {
    /**
     * The real backend audio, saved here so stop() can put it back.
     */
    private static Audio audio;

    @AfterClass
    public static void stop() throws Exception {
        Gdx.audio = audio;
        restore();
        newLibrary();
    }

    /** The library lists the audio files once, with the files of whichever backend ran first. */
    private static void newLibrary() throws Exception {
        // Nulling the static instance makes the next getInstance build a library from the current
        // backend.
        java.lang.reflect.Field instance = AudioLibrary.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void menuMusicAndClickSoundPlayFromTheLibraryAsTheSettingsSay() throws Exception {
        // The first start makes the fixture's backend, whose audio the second start finds mocked.
        start(true);
        audio = Gdx.audio;
        Gdx.audio = mock(Audio.class);
        // Each load returns its own mock, so each asset can be verified separately.
        when(Gdx.audio.newMusic(any())).thenAnswer(i -> mock(Music.class));
        when(Gdx.audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
        newLibrary();
        // The loading screen loads the menu assets from the library and plays "menu".
        GameApp app = start(true);
        Music menu = app.assets.get(AudioLibrary.getInstance().getMusic("menu").path, Music.class);
        Sound click = app.assets.get(AudioLibrary.getInstance().getSound("switch").path, Sound.class);
        verify(menu).play();

        click(find("ACCEPT"));
        HomeScreen home = app.sceneManager.showView(HomeScreen.class);
        step(0.5f);
        click(field(home, "settingsButton"));
        // The music currently playing is read from soundPlayer before the toggle is clicked.
        Music level = field(app.soundPlayer, "music");
        click(find("Music"));
        verify(level).pause();
        verify(click, atLeastOnce()).play(anyFloat(), anyFloat(), anyFloat());
        // With music off, playMusic must not play again, so the count stays at 1.
        AudioLibrary.getInstance().playMusic("menu");
        verify(menu, times(1)).play();

        click(find("Sound"));
        // Clicks made before this point are cleared, so never() counts only clicks made with sound
        // off.
        clearInvocations(click);
        click(find("Music"));
        // Turning music back on plays the menu track a second time.
        verify(menu, times(2)).play();
        verify(click, never()).play(anyFloat(), anyFloat(), anyFloat());
    }
}
