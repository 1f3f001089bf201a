/*
 * Payload for SHOW_MESSAGE that extends SCBase. It carries the title, message, button texts, url,
 * picture and a close-delay float, with two separate int codes: type and dialogType.
 */
package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;

@Event(name = Events.SHOW_MESSAGE)
public class SCShowMessage extends SCBase {
    /**
     * Values for type run 0 through 5. dialogType has no constants in this class, so these values
     * describe type only.
     */
    public static final int TYPE_OK_FORCE_OPEN_URL_NOT_DISMISS = 0;
    public static final int TYPE_OK_NONE = 1;
    public static final int TYPE_OK_OPEN_URL = 2;
    public static final int TYPE_OK_CANCEL_OPEN_URL = 3;
    public static final int TYPE_OK_FORCE_OPEN_URL = 4;
    public static final int TYPE_TOAST_FADE = 5;

    public String title;
    public int dialogType;
    public int type;
    public String message;
    public String cancelText;
    public String okText;
    public String url;
    public String picture;
    public float enableCloseTime;
}
