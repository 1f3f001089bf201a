/*
 * Data holder tagged GET_SCORE that names one level by chapter id and level index.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.GET_SCORE)
public class CSGetScore {
    public int levelIndex;
    public int chapterId;
}
