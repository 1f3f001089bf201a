/*
 * Payload for UPDATE_BEST_SCORE that names a level by chapter id and index and gives its best step
 * count and best time.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.UPDATE_BEST_SCORE)
public class SCUpdateBestScore {
    public int chapterId;
    public int levelIndex;
    public int bestStep;
    public int bestTime;
}
