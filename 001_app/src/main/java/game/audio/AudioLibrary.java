/*
 * Lazily built singleton that indexes audio files by name without extension. Each mp3, ogg or wav
 * file under data/sfx/ becomes a sound, and each one under data/music/ becomes a music entry.
 * Lookups return null for unknown keys, and the load and play methods skip such keys silently.
 * Loading only queues paths on the given AssetManager, while playing goes through the registered
 * game's sound player, which is reached as a GameApp.
 */
package game.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;

import app.BaseGame;
import app.audio.MusicRef;
import app.audio.SoundRef;
import app.game.core.main.GameApp;

import java.io.File;
import java.io.FilenameFilter;

public class AudioLibrary {
    private static AudioLibrary instance;
    private ObjectMap<String, SoundRef> sounds;
    private ObjectMap<String, MusicRef> music;

    private AudioLibrary() {
        sounds = new ObjectMap<>();
        music = new ObjectMap<>();
        FileHandle[] files = Gdx.files.internal("data/sfx/").list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The suffix test has no dot, so a name such as "clip.mp3" matches, and so does
                // any name ending in those letters.
                return (name.endsWith("mp3") || name.endsWith("ogg") || name.endsWith("wav"));
            }
        });

        if (files != null) {
            for (FileHandle file : files) {
                // Two files with the same base name, such as hit.ogg and hit.wav, share one key,
                // and the one listed later wins.
                sounds.put(file.nameWithoutExtension(), new SoundRef(file.path()));
            }
        }
        files = Gdx.files.internal("data/music/").list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return (name.endsWith("mp3") || name.endsWith("ogg") || name.endsWith("wav"));
            }
        });

        if (files != null) {
            for (FileHandle file : files) {
                music.put(file.nameWithoutExtension(), new MusicRef(file.path()));
            }
        }
    }

    /**
     * Not synchronized; the first call must come after Gdx.files is available, because the
     * constructor lists directories.
     */
    public static AudioLibrary getInstance() {
        if (instance == null) {
            instance = new AudioLibrary();
        }
        return instance;
    }

    public MusicRef getMusic(String key) {
        return music.get(key, null);
    }

    public SoundRef getSound(String key) {
        return sounds.get(key, null);
    }

    public void loadMenuAssets(AssetManager am) {
        // Keys with no matching file are skipped, so only the tracks present get queued.
        loadMusic(am, "menu", "ingame1", "ingame2", "ingame3", "ingame4");
        loadSounds(am, "switch");
    }

    public void loadMusic(AssetManager am, String... keys) {
        for (String key : keys) {
            MusicRef ref = getMusic(key);
            if (ref != null) {
                am.load(ref.path, Music.class);
            }
        }
    }

    public void loadSounds(AssetManager am, String... keys) {
        for (String key : keys) {
            SoundRef ref = getSound(key);
            if (ref != null) {
                am.load(ref.path, Sound.class);
            }
        }
    }

    public void playMusic(String key) {
        MusicRef ref = getMusic(key);
        if (ref != null) {
            // The unchecked get casts to GameApp, so a registered game of another type fails here.
            GameApp app = BaseGame.get();
            if (app != null) {
                // Music always loops at full volume.
                app.soundPlayer.playMusic(ref, true, 1f);
            }
        }
    }
    
    public void playSound(String key) {
        playSound(key, 1f);
    }

    /**
     * Sounds play at full volume with the given pitch, and never loop.
     */
    public void playSound(String key, float pitch) {
        SoundRef ref = getSound(key);
        if (ref != null) {
            GameApp app = BaseGame.get();
            if (app != null) {
                app.soundPlayer.playSound(ref, false, 1f, pitch);
            }
        }
    }
}
