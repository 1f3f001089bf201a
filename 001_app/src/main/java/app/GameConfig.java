package app;

import com.badlogic.gdx.utils.viewport.Viewport;

import ads.AdTimingConfig;
import app.prefs.Settings;

/**
 * Returned by createConfig() during create(). viewport must be set there, because the stage is
 * built from it.
 */
public class GameConfig {
    public boolean debug;
    public String appId;
    public String prefsName = "setting";
    public Class<? extends Settings> settingsClass = Settings.class;
    public String bundlePath = null;
    /**
     * Seconds between saves of changed preference records, passed to setSaveInterval at startup.
     */
    public float saveInterval = 30;
    public boolean socketEnabled;
    public String socketUrl;
    /**
     * A path that is only read from internal files, never from an absolute path on desktop.
     */
    public String internalOnlyPath;
    public Viewport viewport;
    public AdTimingConfig adConfig = new AdTimingConfig();
}
