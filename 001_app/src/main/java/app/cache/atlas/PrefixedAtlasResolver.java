package app.cache.atlas;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Each path gets the optional prefix and suffix before delegating, e.g. prefix "ui/" and suffix
 * "_hd" turn "btn" into "ui/btn_hd". A null side is left unchanged.
 */
public class PrefixedAtlasResolver extends AtlasAttachmentLoader {
    private String prefix;
    private String suffix;

    @Override
    public RegionAttachment newRegionAttachment(Skin shader, String type, String path) {
        if (this.prefix != null) {
            path = this.prefix + path;
        }
        if (this.suffix != null) {
            path = path + this.suffix;
        }
        return super.newRegionAttachment(shader, type, path);
    }

    public PrefixedAtlasResolver(TextureAtlas textureAtlas, String pre, String suf) {
        super(textureAtlas);
        this.prefix = pre;
        this.suffix = suf;
    }

    @Override
    public MeshAttachment newMeshAttachment(Skin shader, String type, String path) {
        if (this.prefix != null) {
            path = this.prefix + path;
        }
        if (this.suffix != null) {
            path = path + this.suffix;
        }
        return super.newMeshAttachment(shader, type, path);
    }
}
