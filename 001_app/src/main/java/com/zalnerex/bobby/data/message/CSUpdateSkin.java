/*
 * Payload for UPDATE_SKIN holding one skin id, which is zero unless set.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.UPDATE_SKIN)
public class CSUpdateSkin {
    public int skinId;
}
