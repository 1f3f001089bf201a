/*
 * Payload for SHOW_URL_BUTTON holding an array of UrlButtonData, each with its own position and
 * action.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.zalnerex.bobby.data.object.UrlButtonData;
import com.gdxgame.data.Event;

@Event(name = Events.SHOW_URL_BUTTON)
public class SCShowUrlButton {
    public UrlButtonData[] buttons;
}
