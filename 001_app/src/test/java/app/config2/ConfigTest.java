/*
 * Checks that GameConfig fills its fields from a registered ConfigSource and keeps its defaults
 * for keys the source lacks. It also checks that reloadConfig rebuilds the config from the
 * source's current values. The source is backed by the remote map, so each test changes values
 * just by putting keys into it.
 */
package app.config2;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

import org.junit.Test;

import app.TestGame;
import app.config.GameConfig;

public class ConfigTest {
    /** Remote values as the host activity gives them. */
    private final ObjectMap<String, String> remote = new ObjectMap<String, String>();

    /**
     * getInt, getFloat and getBoolean parse the stored string. getInt and getFloat throw
     * NumberFormatException for a key that is absent or not numeric, so the config should only ask
     * for keys listed by getKeys.
     */
    private final ConfigSource source = new ConfigSource() {
        public ObjectSet<String> getKeys() {
            ObjectSet<String> keys = new ObjectSet<String>();
            keys.addAll(remote.keys().toArray());
            return keys;
        }

        public String getString(String key) {
            return remote.get(key);
        }

        public int getInt(String key) {
            return Integer.parseInt(remote.get(key));
        }

        public float getFloat(String key) {
            return Float.parseFloat(remote.get(key));
        }

        public boolean getBoolean(String key) {
            return Boolean.parseBoolean(remote.get(key));
        }
    };

    @Test
    public void modulesTakeRemoteValuesOrDefaultsAndFollowAReload() {
        TestGame game = new TestGame();
        game.appConfig.register(source);
        // The value is put after register, yet the first get still sees it.
        remote.put("skipPointPurchase", "7");
        GameConfig config = game.appConfig.get(GameConfig.class);
        assertEquals(7, config.skipPointPurchase);
        // No interLevel key is present, so the default of 3 stays.
        assertEquals(3, config.interLevel);

        // The remote key showInterLevel feeds the interLevel field. The new value only shows after
        // reloadConfig.
        remote.put("showInterLevel", "5");
        game.reloadConfig();
        assertEquals(5, game.appConfig.get(GameConfig.class).interLevel);
    }
}
