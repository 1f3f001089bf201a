package app.res;

import com.evleto.game.R;

/**
 * Android resource ids that the host sets on its views, from the R that aapt makes of src/main/res.
 */
public final class ResourceIds {
    public static final int layoutId = R.id.layoutId;
}
