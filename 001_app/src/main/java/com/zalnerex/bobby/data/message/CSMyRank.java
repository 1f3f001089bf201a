/*
 * Payload for MY_RANK carrying one type code; SCMyRank uses the same event name.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.MY_RANK)
public class CSMyRank {
    public int type;
}
