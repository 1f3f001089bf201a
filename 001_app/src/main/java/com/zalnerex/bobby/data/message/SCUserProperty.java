package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

/**
 * User properties as two parallel arrays of names and values.
 */
@Event(name = Events.USER_PROPERTY)
public class SCUserProperty {
    public String[] properties;
    public String[] values;
}
