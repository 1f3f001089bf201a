package app.config2;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Remote config values with defaults, and the modules attached to them. A key that the source
 * does not list, or no source at all, gives the caller's default.
 */
public class Config {
    private ConfigSource source;
    private ObjectMap<Class<?>, ConfigModule> modules = new ObjectMap<Class<?>, ConfigModule>();

    public void register(ConfigSource source) {
        this.source = source;
        refresh();
    }

    /**
     * Attaches every module again, so they take the source's current values.
     */
    public void refresh() {
        for (ConfigModule module : modules.values()) {
            module.attach(this);
        }
    }

    /**
     * The module of this class, created and attached on first use.
     */
    @SuppressWarnings("unchecked")
    public <T extends ConfigModule> T get(Class<T> cls) {
        T module = (T) modules.get(cls);
        if (module == null) {
            try {
                module = ClassReflection.newInstance(cls);
            } catch (ReflectionException e) {
                throw new IllegalArgumentException(e);
            }
            modules.put(cls, module);
            module.attach(this);
        }
        return module;
    }

    private boolean has(String key) {
        return source != null && source.getKeys().contains(key);
    }

    public String getString(String key, String def) {
        return has(key) ? source.getString(key) : def;
    }

    public int getInt(String key, int def) {
        return has(key) ? source.getInt(key) : def;
    }

    public float getFloat(String key, float def) {
        return has(key) ? source.getFloat(key) : def;
    }

    public boolean getBoolean(String key, boolean def) {
        return has(key) ? source.getBoolean(key) : def;
    }
}
