package app;

/**
 * Held by PreferenceStore; nothing in the project calls a member on it.
 */
public class SettingsHelper {
}
