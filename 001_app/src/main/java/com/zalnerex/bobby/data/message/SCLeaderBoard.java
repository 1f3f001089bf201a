/*
 * Payload for LEADER_BOARD that extends SCBase. Its user array, lastUpdateLeaderBoard, icon and
 * name line up with LeaderBoardData's list, lastUpdate, icon and name.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.zalnerex.bobby.data.object.ImageInfo;
import com.zalnerex.bobby.data.object.UserInfo;
import com.gdxgame.data.Event;

@Event(name = Events.LEADER_BOARD)
public class SCLeaderBoard extends SCBase {
    public UserInfo[] userInfos;
    public int type;
    public long lastUpdateLeaderBoard;
    public ImageInfo icon;
    public String name;
}
