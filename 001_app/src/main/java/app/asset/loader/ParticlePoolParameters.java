/*
 * Holds the settings for one particle-effect pool, read from and written to skin JSON under the
 * same keys. The JSON key "max" maps to maxCapacity and "emittersCleanUpBlendFunction" maps to
 * cleanUpBlendFunction. effectFile is neither read nor written here, so the caller sets it after
 * reading.
 */
package app.asset.loader;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ParticlePoolParameters implements Json.Serializable {

    public String effectFile, atlasFile, atlasPrefix;
    public int initialCapacity;
    public int maxCapacity = 10;
    public boolean cleanUpBlendFunction = true;

    @Override
    public void read(Json json, JsonValue jsonValue) {
        // Missing keys give the same values as the field defaults: capacity 0, max 10, blend
        // cleanup on, and null atlas file and prefix.
        initialCapacity = json.readValue("initialCapacity", int.class, 0, jsonValue);
        maxCapacity = json.readValue("max", int.class, 10, jsonValue);
        cleanUpBlendFunction = json.readValue("emittersCleanUpBlendFunction", boolean.class, true, jsonValue);
        atlasFile = json.readValue("atlasFile", String.class, (String) null, jsonValue);
        atlasPrefix = json.readValue("atlasPrefix", String.class, (String) null, jsonValue);
    }

    @Override
    public void write(Json json) {
        json.writeValue("initialCapacity", initialCapacity);
        json.writeValue("max", maxCapacity);
        json.writeValue("emittersCleanUpBlendFunction", cleanUpBlendFunction);
        json.writeValue("atlasFile", atlasFile);
        json.writeValue("atlasPrefix", atlasPrefix);
    }
}
