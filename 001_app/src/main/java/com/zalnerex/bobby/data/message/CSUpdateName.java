/*
 * Payload for UPDATE_NAME holding one name string, which is null unless set.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.UPDATE_NAME)
public class CSUpdateName {
    public String name;
}
