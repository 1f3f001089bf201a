package app.asset.loader;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * A skin "BitmapFont" entry for a ".ttf" file: its font file and markup flag, plus the FreeType
 * parameters (size, color, ...) read from the same entry. SkinLoader sets name to the entry name.
 */
public class BitmapFontEntry extends FreeTypeFontGenerator.FreeTypeFontParameter {
    public String name;
    public String file;
    public boolean markupEnabled;
}
