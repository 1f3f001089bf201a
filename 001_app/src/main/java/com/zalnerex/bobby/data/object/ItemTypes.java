/*
 * Item type codes 1 through 5 as plain ints, with no zero entry and no enum to check them.
 */
package com.zalnerex.bobby.data.object;

public class ItemTypes {
    public static final int TYPE_SKIP_POINT = 1;
    public static final int TYPE_UNLOCK_CHAPTER = 2;
    public static final int TYPE_ADS = 3;
    public static final int TYPE_SKIN = 4;
    public static final int TYPE_UNLOCK_LEVEL = 5;
}
