/*
 * Holds launch settings for the Android host: a libGDX configuration set to immersive full screen
 * with a wake lock and compass, accelerometer, gyroscope and rotation sensors off, plus a new
 * BannerConfig.
 */
package app.host;

import app.ads.BannerConfig;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class LaunchConfig {
    public boolean fetchAndActivate = false;
    /**
     * Defaults to -1, with fetchAndActivate false; neither field is read here.
     */
    public long minimumFetchInterval = -1L;
    public AndroidApplicationConfiguration config;
    public BannerConfig settings;

    public LaunchConfig() {
        config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        config.hideStatusBar = true;
        config.useWakelock = true;
        config.useCompass = false;
        config.useAccelerometer = false;
        config.useGyroscope = false;
        config.useRotationVectorSensor = false;

        settings = new BannerConfig();
    }
}
