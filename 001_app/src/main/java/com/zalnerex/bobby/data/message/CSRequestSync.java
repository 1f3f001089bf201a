/*
 * Payload for the "sync" event: a data string plus a type code.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.REQUEST_SYNC)
public class CSRequestSync {
    /**
     * Values for type: 0 marks complete and 1 marks change.
     */
    public static final int TYPE_COMPLETE = 0;
    public static final int TYPE_CHANGE = 1;

    public String data;
    public int type;
}
