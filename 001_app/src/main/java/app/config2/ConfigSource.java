package app.config2;

import com.badlogic.gdx.utils.ObjectSet;

/**
 * Where remote config values come from: the host activity registers itself through
 * Config.register. getKeys names the keys that have a value.
 */
public interface ConfigSource {
    ObjectSet<String> getKeys();

    String getString(String key);

    int getInt(String key);

    float getFloat(String key);

    boolean getBoolean(String key);
}
