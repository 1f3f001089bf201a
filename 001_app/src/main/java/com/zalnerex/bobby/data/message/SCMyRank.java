/*
 * Payload for MY_RANK that extends SCBase, pairing a UserInfo array with the same kind of type
 * code that CSMyRank sends.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.zalnerex.bobby.data.object.UserInfo;
import com.gdxgame.data.Event;

@Event(name = Events.MY_RANK)
public class SCMyRank extends SCBase {
    public UserInfo[] userInfos;
    public int type;
}
