package app.cache.atlas.skeleton;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.esotericsoftware.spine.SkeletonData;

/**
 * How one skeleton file is loaded: its scale, the atlas its attachments come from, and the prefix
 * and suffix that turn an attachment path into a region name.
 */
public class SkeletonInfo extends AssetLoaderParameters<SkeletonData> {
    public float scale;
    public String atlas;
    public String prefix;
    public String suffix;

    public SkeletonInfo(float scale, String atlas, String prefix, String suffix) {
        this.scale = scale;
        this.atlas = atlas;
        this.prefix = prefix;
        this.suffix = suffix;
    }
}
