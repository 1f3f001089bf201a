package app.audio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import app.BaseGame;
import app.GameConfig;
import app.prefs.Broadcaster;
import app.prefs.Settings;

/**
 * Plays sounds and one music track from assets that the AssetManager has loaded; refs that are
 * not loaded play nothing. The settings' musicOn and soundOn flags are obeyed: turning music off
 * pauses the track and turning it on again resumes it.
 */
public class AudioManager {
    private final BaseGame app;
    private Settings settings;
    private Music music;

    public AudioManager(BaseGame app) {
        this.app = app;
    }

    public void init() {
        GameConfig config = app.getConfig();
        settings = app.preferences.getRecord(config.prefsName, config.settingsClass);
        settings.addListener("musicOn", new Broadcaster.Listener<Boolean>() {
            @Override
            public void onChange(Broadcaster record, String property, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    resumeMusic();
                } else if (music != null) {
                    music.pause();
                }
            }
        });
    }

    /**
     * Replaces the current track. With music off the track is kept and starts when music is
     * turned on.
     */
    public void playMusic(MusicRef ref, boolean loop, float volume) {
        stop();
        if (ref == null || !app.assets.isLoaded(ref.path, Music.class)) {
            return;
        }
        music = app.assets.get(ref.path, Music.class);
        music.setLooping(loop);
        music.setVolume(volume * settings.musicVolume);
        if (settings.musicOn) {
            music.play();
        }
    }

    /**
     * Returns the sound's id, or -1 when nothing plays.
     */
    public long playSound(SoundRef ref, boolean loop, float volume, float pitch) {
        if (ref == null || !settings.soundOn || !app.assets.isLoaded(ref.path, Sound.class)) {
            return -1;
        }
        Sound sound = app.assets.get(ref.path, Sound.class);
        long id = sound.play(volume * settings.soundVolume, pitch, 0);
        sound.setLooping(id, loop);
        return id;
    }

    public long play(SoundRef ref, boolean loop, float volume, float pitch) {
        return playSound(ref, loop, volume, pitch);
    }

    /**
     * Stops the music track.
     */
    public void stop() {
        if (music != null) {
            music.stop();
            music = null;
        }
    }

    /**
     * Stops every instance of the sound.
     */
    public void stop(SoundRef ref) {
        if (ref != null && app.assets.isLoaded(ref.path, Sound.class)) {
            app.assets.get(ref.path, Sound.class).stop();
        }
    }

    public void pauseMusic() {
        if (music != null) {
            music.pause();
        }
    }

    /**
     * Resumes a track paused by pauseMusic or by the music setting, if music is on.
     */
    public void resumeMusic() {
        if (music != null && settings.musicOn && !music.isPlaying()) {
            music.play();
        }
    }
}
