package app.config2;

/**
 * A group of settings filled from a Config. attach runs again on every refresh, and a missing key
 * gives the default that the module passes.
 */
public abstract class ConfigModule {
    public void attach(Config config) {
    }
}
