package app;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

/**
 * A BaseGame on libGDX's headless backend (files, preferences under ~/.prefs/bobby-test/, HTTP,
 * mock audio), without create(): there is no GL. Each instance is a fresh start of the game.
 */
public class TestGame extends BaseGame {
    static {
        HeadlessApplicationConfiguration c = new HeadlessApplicationConfiguration();
        c.preferencesDirectory = ".prefs/bobby-test/";
        new HeadlessApplication(new ApplicationAdapter() {
        }, c);
    }

    public final GameConfig config = new GameConfig();

    public TestGame() {
        set(this);
    }

    @Override
    public GameConfig createConfig() {
        return config;
    }

    @Override
    public GameConfig getConfig() {
        return config;
    }
}
