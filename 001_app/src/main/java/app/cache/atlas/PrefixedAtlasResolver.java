/*
 * Spine attachment loader that rewrites each region and mesh attachment path before the usual
 * atlas lookup, adding an optional prefix in front and an optional suffix behind; with prefix
 * "hd/" and suffix "_2", path arm becomes hd/arm_2.
 */
package app.cache.atlas;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class PrefixedAtlasResolver extends AtlasAttachmentLoader {
    private String prefix;
    private String suffix;

    @Override
    public RegionAttachment newRegionAttachment(Skin skin, String type, String path) {
        // A null prefix or suffix leaves that side of the path unchanged, so passing both as null
        // behaves like the plain loader.
        if (this.prefix != null) {
            path = this.prefix + path;
        }
        if (this.suffix != null) {
            path = path + this.suffix;
        }
        return super.newRegionAttachment(skin, type, path);
    }

    public PrefixedAtlasResolver(TextureAtlas textureAtlas, String prefix, String suffix) {
        super(textureAtlas);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public MeshAttachment newMeshAttachment(Skin skin, String type, String path) {
        if (this.prefix != null) {
            path = this.prefix + path;
        }
        if (this.suffix != null) {
            path = path + this.suffix;
        }
        return super.newMeshAttachment(skin, type, path);
    }
}
