/*
 * Texture loading settings that extend libGDX's TextureParameter with the texture's file path and
 * convert to and from skin JSON. Filters and wrap modes are stored as enum names. read matches
 * each name against the enum constants, and a missing or unmatched name keeps the inherited
 * default.
 */
package app.asset.loader;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class TextureParameters extends TextureLoader.TextureParameter implements Json.Serializable {

    public String filePath;

    @Override
    public void read(Json json, JsonValue jsonData) {
        // A missing "file" gives an empty path, and a missing "genMipMaps" gives false.
        filePath = json.readValue("file", String.class, "", jsonData);
        genMipMaps = json.readValue("genMipMaps", boolean.class, Boolean.FALSE, jsonData);

        // Names must match the constant exactly: "Linear" selects TextureFilter.Linear, while
        // "linear" is ignored and leaves the default.
        String name = json.readValue("minFilter", String.class, jsonData);
        if (name != null) {
            for (Texture.TextureFilter filter : Texture.TextureFilter.values()) {
                if (filter.toString().equals(name)) {
                    super.minFilter = filter;
                    break;
                }
            }
        }
        name = json.readValue("magFilter", String.class, jsonData);
        if (name != null) {
            for (Texture.TextureFilter filter : Texture.TextureFilter.values()) {
                if (filter.toString().equals(name)) {
                    super.magFilter = filter;
                    break;
                }
            }
        }
        name = json.readValue("wrapU", String.class, jsonData);
        if (name != null) {
            for (Texture.TextureWrap value : Texture.TextureWrap.values()) {
                if (value.toString().equals(name)) {
                    super.wrapU = value;
                    break;
                }
            }
        }
        name = json.readValue("wrapV", String.class, jsonData);
        if (name != null) {
            for (Texture.TextureWrap value : Texture.TextureWrap.values()) {
                if (value.toString().equals(name)) {
                    super.wrapV = value;
                    break;
                }
            }
        }
    }

    @Override
    public void write(Json json) {
        json.writeValue("file", this.filePath);
        json.writeValue("genMipMaps", super.genMipMaps);
        // Each value is written as its enum name, the form read expects, so writing and then
        // reading keeps the same settings.
        json.writeValue("minFilter", super.minFilter.toString());
        json.writeValue("magFilter", super.magFilter.toString());
        json.writeValue("wrapU", super.wrapU.toString());
        json.writeValue("wrapV", super.wrapV.toString());
    }
}
