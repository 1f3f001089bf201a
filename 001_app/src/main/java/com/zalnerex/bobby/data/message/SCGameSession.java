package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

/**
 * The id the server gives this session's log; CSGameSession sends it back as logId.
 */
@Event(name = Events.GAME_SESSION)
public class SCGameSession {
    public String id;
}
