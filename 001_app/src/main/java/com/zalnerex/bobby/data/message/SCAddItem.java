/*
 * Payload for ADD_ITEM: an array of int item codes, null unless set.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.ADD_ITEM)
public class SCAddItem {
    public int[] items;
}
