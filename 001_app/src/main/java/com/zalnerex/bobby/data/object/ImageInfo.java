/*
 * Holds two image references, an internal drawable name and a URL, and converts them to and from
 * libGDX Json by hand.
 */
package com.zalnerex.bobby.data.object;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ImageInfo implements Json.Serializable {
    public String urlDrawable;
    public String internalDrawable;

    /**
     * The no-argument constructor lets libGDX Json create the object before it calls read.
     */
    public ImageInfo() {
    }

    public ImageInfo(String internalDrawable, String urlDrawable) {
        this.internalDrawable = internalDrawable;
        this.urlDrawable = urlDrawable;
    }

    @Override
    public void read(Json json, JsonValue jsonValue) {
        // A missing internalDrawable reads as an empty string, while a missing urlDrawable stays
        // null, so the two kinds of absence differ.
        internalDrawable = json.readValue("internalDrawable", String.class, "", jsonValue);
        urlDrawable = json.readValue("urlDrawable", String.class, (String) null, jsonValue);
    }

    @Override
    public void write(Json json) {
        // Null fields are left out, so a null internalDrawable written here reads back as an empty
        // string, not null.
        if (urlDrawable != null)
            json.writeValue("urlDrawable", urlDrawable);
        if (internalDrawable != null)
            json.writeValue("internalDrawable", internalDrawable);
    }
}
