/*
 * Describes one URL button: where it sits, what it does, a notice int, a url and an image.
 */
package com.zalnerex.bobby.data.object;

public class UrlButtonData {
    /**
     * Position codes are 0 and 1, and action codes run 1 to 4. The position and action fields are
     * plain ints, so nothing limits them to these values.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;

    public static final int ACTION_SKIN = 1;
    public static final int ACTION_OPEN_URL = 2;
    public static final int ACTION_LEADER_BOARD = 3;
    public static final int ACTION_PREMIUM = 4;

    public int position;
    public int action;
    public int notice;
    public String url;
    public ImageInfo image;
}
