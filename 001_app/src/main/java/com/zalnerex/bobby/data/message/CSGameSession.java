/*
 * Data holder tagged GAME_SESSION ("game_session2"), carrying play time, launch count, an action
 * array and two strings.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.GAME_SESSION)
public class CSGameSession {
    public float playTime;
    public int launchCount;
    public int[] actions;
    public String lastPlay;
    public String logId;
}
