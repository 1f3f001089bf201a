/*
 * Message sent under Events.REMOTE_CONFIG that carries only a remote config id.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.REMOTE_CONFIG)
public class CSRemoteConfig {
    public int remoteConfigId;
}
