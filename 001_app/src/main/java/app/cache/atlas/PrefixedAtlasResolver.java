package app.cache.atlas;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import j.b.a.s;
import j.b.a.y.g_2;
import j.b.a.y.j_2;

/**
 * Each path gets the optional prefix and suffix before delegating, e.g. prefix "ui/" and suffix
 * "_hd" turn "btn" into "ui/btn_hd". A null side is left unchanged.
 */
public class PrefixedAtlasResolver extends j.b.a.y.a {
    private String prefix;
    private String suffix;

    @Override
    public j_2 b(s shader, String type, String path) {
        if (this.prefix != null) {
            path = this.prefix + path;
        }
        if (this.suffix != null) {
            path = path + this.suffix;
        }
        return super.b(shader, type, path);
    }

    public PrefixedAtlasResolver(TextureAtlas textureAtlas, String pre, String suf) {
        super(textureAtlas);
        this.prefix = pre;
        this.suffix = suf;
    }

    @Override
    public g_2 c(s shader, String type, String path) {
        if (this.prefix != null) {
            path = this.prefix + path;
        }
        if (this.suffix != null) {
            path = path + this.suffix;
        }
        return super.c(shader, type, path);
    }
}
