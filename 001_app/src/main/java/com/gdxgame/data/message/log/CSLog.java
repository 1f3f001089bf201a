package com.gdxgame.data.message.log;

import com.badlogic.gdx.utils.ObjectMap;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.gdxgame.data.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event sent to the server by the cloud log sink. keyValues goes out as a JSON
 * object of its entries.
 */
@Event(name = "log")
public class CSLog {
    public String event;
    @JsonIgnore
    public ObjectMap<String, Object> keyValues;

    @JsonProperty("keyValues")
    public Map<String, Object> keyValueMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (keyValues != null) {
            for (ObjectMap.Entry<String, Object> entry : keyValues) {
                map.put(entry.key, entry.value);
            }
        }
        return map;
    }
}
