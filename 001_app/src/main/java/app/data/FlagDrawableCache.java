/*
 * Returns skin drawables for region flags, memoising each one by region name and falling back to a
 * shared "unknown" flag.
 */
package app.data;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;

import app.game.core.main.GameApp;

public class FlagDrawableCache {
    private final GameApp app;
    private static FlagDrawableCache instance;

    private Drawable unknownFlag;
    private ObjectMap<String, Drawable> flagCache;

    public FlagDrawableCache(GameApp app) {
        FlagDrawableCache.instance = this;
        this.app = app;

        this.flagCache = new ObjectMap<String, Drawable>();
    }

    public static FlagDrawableCache getInstance() {
        return FlagDrawableCache.instance;
    }

    /**
     * A null region yields the unknown flag without touching the cache. A region with no matching
     * skin drawable makes the skin lookup throw, and the unknown flag is then cached for that
     * region so the lookup is not retried.
     */
    public Drawable getFlag(String region) {
        if (unknownFlag == null)
            unknownFlag = this.app.skin.getDrawable("flags/unknown");

        if (region == null)
            return unknownFlag;

        Drawable drawable = this.flagCache.get(region, null);
        if (drawable != null)
            return drawable;

        try {
            drawable = this.app.skin.getDrawable("flags/" + region);
        } catch (Exception e) {
            drawable = unknownFlag;
        }

        flagCache.put(region, drawable);
        return drawable;
    }

    public void setFlag(Image image, String region) {
        image.setDrawable(this.getFlag(region));
        // The image is resized to the new drawable's preferred size, since flags may differ in
        // dimensions.
        image.setSize(image.getPrefWidth(), image.getPrefHeight());
    }
}
