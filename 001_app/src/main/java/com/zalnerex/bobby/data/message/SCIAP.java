package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

/**
 * The server's answer to CSIAP: on status 0 the items granted, as flat [type, id, count] triples.
 */
@Event(name = Events.IAP)
public class SCIAP extends SCBase {
    public String identifier;
    public int[] items;
    public String message;
}
