/*
 * Payload for UPDATE_RANK holding rank and total as long values.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.UPDATE_RANK)
public class SCUpdateRank {
    public long rank;
    public long total;
}
