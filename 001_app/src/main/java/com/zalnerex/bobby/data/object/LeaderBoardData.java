/*
 * Holds a leaderboard snapshot: the UserInfo list and rank arrays, a long lastUpdate, a name and
 * an icon. It reads and writes these by field name through libGDX Json.
 */
package com.zalnerex.bobby.data.object;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class LeaderBoardData implements Json.Serializable {
    public UserInfo[] list;
    public UserInfo[] rank;
    public long lastUpdate;
    public String name;
    public ImageInfo icon;

    @Override
    public void read(Json json, JsonValue jsonValue) {
        // A missing lastUpdate reads as 0, while the arrays, icon and name read as null when
        // absent.
        lastUpdate = json.readValue("lastUpdate", long.class, 0L, jsonValue);
        // The element type UserInfo is passed explicitly so each array entry is built through
        // UserInfo.read.
        list = json.readValue("list", UserInfo[].class, UserInfo.class, null, jsonValue);
        rank = json.readValue("rank", UserInfo[].class, UserInfo.class, null, jsonValue);
        icon = json.readValue("icon", ImageInfo.class, (ImageInfo) null, jsonValue);
        name = json.readValue("name", String.class, (String) null, jsonValue);
    }

    @Override
    public void write(Json json) {
        // Null fields are skipped, so they read back as null. Fields are matched by name, so the
        // write order does not have to follow the read order.
        if (icon != null)
            json.writeValue("icon", icon);
        if (list != null)
            json.writeValue("list", list, UserInfo[].class, UserInfo.class);
        if (rank != null)
            json.writeValue("rank", rank, UserInfo[].class, UserInfo.class);
        // lastUpdate is always written, even when it is 0.
        json.writeValue("lastUpdate", lastUpdate);
        if (name != null)
            json.writeValue("name", name);
    }
}
