/*
 * Payload for SUBMIT_TOTAL: level, time, steps, a hash and a cheat flag that defaults to false.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.SUBMIT_TOTAL)
public class CSSubmitTotal {
    public int level;
    public int time;
    public int step;
    public int hash;
    public boolean cheat;
}
