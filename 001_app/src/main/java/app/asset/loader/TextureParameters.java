package app.asset.loader;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Texture settings read from a skin "Texture" entry. SkinLoader overwrites filePath with the
 * resolved path.
 */
public class TextureParameters extends TextureLoader.TextureParameter implements Json.Serializable {

    public String filePath;

    @Override
    public void read(Json json, JsonValue jsonData) {
        // A missing "file" gives an empty string. Mipmaps are off unless requested.
        filePath = json.readValue("file", String.class, "", jsonData);
        genMipMaps = json.readValue("genMipMaps", boolean.class, Boolean.FALSE, jsonData);

        // The name must match a filter constant exactly, case included. An absent or unknown name
        // keeps the inherited default.
        String minFilter2 = json.readValue("minFilter", String.class, jsonData);
        if (minFilter2 != null) {
            for (Texture.TextureFilter magFilter : Texture.TextureFilter.values()) {
                if (magFilter.toString().equals(minFilter2)) {
                    super.minFilter = magFilter;
                    break;
                }
            }
        }
        minFilter2 = json.readValue("magFilter", String.class, jsonData);
        if (minFilter2 != null) {
            for (Texture.TextureFilter magFilter : Texture.TextureFilter.values()) {
                if (magFilter.toString().equals(minFilter2)) {
                    super.magFilter = magFilter;
                    break;
                }
            }
        }
        // Wrap modes follow the same rule: exact constant names, otherwise the default is kept.
        minFilter2 = json.readValue("wrapU", String.class, jsonData);
        if (minFilter2 != null) {
            for (Texture.TextureWrap value : Texture.TextureWrap.values()) {
                if (value.toString().equals(minFilter2)) {
                    super.wrapU = value;
                    break;
                }
            }
        }
        minFilter2 = json.readValue("wrapV", String.class, jsonData);
        if (minFilter2 != null) {
            for (Texture.TextureWrap value : Texture.TextureWrap.values()) {
                if (value.toString().equals(minFilter2)) {
                    super.wrapV = value;
                    break;
                }
            }
        }
    }

    @Override
    public void write(Json json) {
        // Keys and string forms mirror read, so written output reads back to the same settings.
        json.writeValue("file", this.filePath);
        json.writeValue("genMipMaps", super.genMipMaps);
        json.writeValue("minFilter", super.minFilter.toString());
        json.writeValue("magFilter", super.magFilter.toString());
        json.writeValue("wrapU", super.wrapU.toString());
        json.writeValue("wrapV", super.wrapV.toString());
    }
}
