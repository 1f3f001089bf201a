/*
 * Payload for INIT_SESSION bundling a hash, a leader count, a UserInfo, an access token string and
 * a sync flag.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.zalnerex.bobby.data.object.UserInfo;
import com.gdxgame.data.Event;

@Event(name = Events.INIT_SESSION)
public class SCInitSession {
    public int hash;
    public int nLeaders;
    public UserInfo userInfo;
    public String accessToken;
    public boolean enableSync;
}
