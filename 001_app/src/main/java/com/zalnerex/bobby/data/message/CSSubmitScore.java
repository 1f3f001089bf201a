/*
 * Payload for SUBMIT_SCORE: one level's time and step count, sent together with a hash.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.SUBMIT_SCORE)
public class CSSubmitScore {
    public int levelIndex;
    public int chapterId;
    public int time;
    public int step;
    public int hash;
}
