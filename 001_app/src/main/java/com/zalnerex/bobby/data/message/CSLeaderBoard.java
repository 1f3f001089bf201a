/*
 * Payload for LEADER_BOARD; SCLeaderBoard shares that event name and has the same two fields.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.LEADER_BOARD)
public class CSLeaderBoard {
    public int type;
    public long lastUpdateLeaderBoard;
}
