/*
 * Holds one leaderboard entry: id, name, country and int stats for rank, level, steps, time and
 * skin. It compares entries by id and converts them to and from libGDX Json by hand.
 */
package com.zalnerex.bobby.data.object;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class UserInfo implements Json.Serializable {
    public String id;
    public String name;
    public String country;
    public int rank;
    public int level;
    public int steps;
    public int time;
    public int skin;

    /**
     * Returns true only when both ids are non-null and equal. Two entries with null ids, or even
     * the same instance with a null id, count as different.
     */
    public boolean isSame(UserInfo other) {
        if (other == null) return false;
        if (id != null && other.id != null)
            return id.equals(other.id);
        return false;
    }

    /**
     * Missing ints read as 0 and missing strings as null, so a partial record still yields a full
     * object.
     */
    @Override
    public void read(Json json, JsonValue jsonValue) {
        id = json.readValue("id", String.class, (String) null, jsonValue);
        rank = json.readValue("rank", int.class, 0, jsonValue);
        level = json.readValue("level", int.class, 0, jsonValue);
        steps = json.readValue("steps", int.class, 0, jsonValue);
        time = json.readValue("time", int.class, 0, jsonValue);
        name = json.readValue("name", String.class, (String) null, jsonValue);
        country = json.readValue("country", String.class, (String) null, jsonValue);
        skin = json.readValue("skin", int.class, 0, jsonValue);
    }

    /**
     * id, name and country are omitted when null, which matches the null defaults in read, so
     * those nulls survive a round trip. The int fields are always written.
     */
    @Override
    public void write(Json json) {
        if (id != null)
            json.writeValue("id", id);
        json.writeValue("rank", rank);
        json.writeValue("level", level);
        json.writeValue("steps", steps);
        json.writeValue("time", time);
        if (name != null)
            json.writeValue("name", name);
        if (country != null)
            json.writeValue("country", country);
        json.writeValue("skin", skin);
    }
}
