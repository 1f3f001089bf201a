package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

/**
 * Sent on connect. platform is 4 on Android, 2 on iOS and 1 elsewhere.
 */
@Event(name = Events.INIT_SESSION)
public class CSInitSession {
    public String accessToken;
    public int remoteConfigId;
    public int platform;
    public int version;
    public String advertId;
}
