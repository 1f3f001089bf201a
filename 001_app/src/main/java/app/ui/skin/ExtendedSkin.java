/*
 * Skin that reads its JSON through a customised loader and adds a fallback for label styles.
 * getJsonLoader starts from the base loader, swaps in its own top-level reader and adds readers
 * for gradient and animated tiled drawables and bitmap fonts. Particle pools, atlases, textures
 * and .ttf fonts are not built from JSON but fetched by name, so they must be added to the skin
 * before loading.
 */
package app.ui.skin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public class ExtendedSkin extends Skin {

    public ExtendedSkin() {
    }

    public ExtendedSkin(TextureAtlas atlas) {
        super(atlas);
    }

    @Override
    public <T> T get(String name, Class<T> type) {
        // When no LabelStyle exists under the name, the font of the same name is wrapped in a new
        // style and added; e.g. get("title", LabelStyle.class) with only a "title" font returns a
        // style using it, and later calls find that stored style.
        if (type == Label.LabelStyle.class && optional(name, type) == null){
            BitmapFont font = getFont(name);
            if (font != null) {
                Label.LabelStyle style = new Label.LabelStyle();
                style.font = font;
                add(name, style);
                return (T) style;
            }
        }
        return super.get(name, type);
    }

    protected Json getJsonLoader(final FileHandle skinFile) {
        // Kept because inside the anonymous readers below, this refers to the reader, not the
        // skin.
        final Skin skin = this;
        Json json = super.getJsonLoader(skinFile);

        // Replaces the base top-level reader: each child of the root is a section named by a class
        // tag or full class name, and every entry within it is read and added to this skin.
        json.setSerializer(Skin.class , new Json.ReadOnlySerializer<Skin>() {
            private  void readNamedObjects (Json json, Class type, JsonValue valueMap) {
                // Tinted drawables are stored under Drawable so Drawable lookups find them.
                Class addType = type == Skin.TintedDrawable.class ? Drawable.class : type;
                for (JsonValue valueEntry = valueMap.child; valueEntry != null; valueEntry = valueEntry.next) {
                    Object object = json.readValue(type, valueEntry);
                    // Entries whose value reads as null are skipped rather than registered.
                    if (object == null) continue;
                    try {
                        add(valueEntry.name, object, addType);
                        if (addType != Drawable.class && ClassReflection.isAssignableFrom(Drawable.class, addType))
                            add(valueEntry.name, object, Drawable.class); // Make drawables available as Drawable also.
                    } catch (Exception ex) {
                        // The message names the section and entry, such as "Error reading Color:
                        // white", to locate the bad entry.
                        throw new SerializationException("Error reading " + ClassReflection.getSimpleName(type) + ": " + valueEntry.name, ex);
                    }
                }
            }

            @Override
            public Skin read(Json json, JsonValue typeToValueMap, Class ignored) {
                for (JsonValue valueMap = typeToValueMap.child; valueMap != null; valueMap = valueMap.next) {
                    try {
                        // Entries under the include key are ignored by this reader.
                        if ("include".equals(valueMap.name()))
                            continue;
                        // A registered class tag is tried first; otherwise the name is loaded as a
                        // fully qualified class, and an unknown class ends the whole load with a
                        // SerializationException.
                        Class type = json.getClass(valueMap.name());
                        if (type == null)
                            type = ClassReflection.forName(valueMap.name());
                        readNamedObjects(json, type, valueMap);
                    } catch (ReflectionException ex) {
                        throw new SerializationException(ex);
                    }
                }
                // Results arrive through add calls, so the reader returns the skin itself.
                return skin;
            }
        });

        json.addClassTag("ParticleEffectPool", ParticleEffectPool.class);
        json.addClassTag("TextureAtlas", TextureAtlas.class);
        json.addClassTag("Texture", Texture.class);
        json.addClassTag("GradientDrawable", GradientDrawable.class);
        json.addClassTag("AnimatedDrawable", AnimatedTiledDrawable.class);

        json.setSerializer(GradientDrawable.class, new Json.ReadOnlySerializer<GradientDrawable>() {
            public GradientDrawable read(Json json, JsonValue jsonData, Class type){
                String regionName;
                int x, y, width, height;
                GradientDrawable drawable = new GradientDrawable();
                // Colors default to white and the direction to vertical when their keys are
                // absent.
                drawable.set(json.readValue("start", Color.class, Color.WHITE, jsonData),
                        json.readValue("end", Color.class, Color.WHITE, jsonData),
                        json.readValue("vertical", boolean.class, true, jsonData));
                regionName = json.readValue("region", String.class, "", jsonData);
                x = json.readValue("x", int.class, 0, jsonData);
                y = json.readValue("y", int.class, 0, jsonData);
                width = json.readValue("width", int.class, 0, jsonData);
                height = json.readValue("height", int.class, 0, jsonData);
                // The named region must already be in the skin. Zero width or height means the
                // full region size, and any offset or smaller size cuts a sub-region; e.g. a 64x32
                // region with width 16 and the other keys absent becomes the 16x32 piece at its
                // origin.
                TextureRegion region = skin.getRegion(regionName);
                if (width == 0) width = region.getRegionWidth();
                if (height == 0) height = region.getRegionHeight();
                if (x != 0 || y != 0 || width != region.getRegionWidth() || height != region.getRegionHeight())
                    region = new TextureRegion(region, x, y, width, height);
                drawable.setRegion(region);
                return drawable;
            }
        });

        json.setSerializer(AnimatedTiledDrawable.class, new Json.ReadOnlySerializer<AnimatedTiledDrawable>() {
            @Override
            public AnimatedTiledDrawable read(Json json, JsonValue jsonData, Class type) {
                // The keys spaceX and spaceY feed setSpacing; speeds and spacing default to zero
                // and animation to off. The region is looked up in the skin by name.
                AnimatedTiledDrawable drawable = new AnimatedTiledDrawable();
                float speedX = json.readValue("speedX", float.class, 0f, jsonData);
                float speedY = json.readValue("speedY", float.class, 0f, jsonData);
                float spaceX = json.readValue("spaceX", float.class, 0f, jsonData);
                float spaceY = json.readValue("spaceY", float.class, 0f, jsonData);
                boolean active = json.readValue("active", boolean.class, false, jsonData);
                String regionName = json.readValue("region", String.class, "", jsonData);
                drawable.setRegion(skin.getRegion(regionName))
                        .setAnimated(active)
                        .setSpeed(speedX, speedY)
                        .setSpacing(spaceX, spaceY);
                return drawable;
            }
        });

        // This reader and the atlas and texture readers below build nothing: each returns the
        // object already added to the skin under the entry's name and ignores the entry's fields.
        json.setSerializer(ParticleEffectPool.class, new Json.ReadOnlySerializer<ParticleEffectPool>() {
            @Override
            public ParticleEffectPool read(Json json, JsonValue jsonData, Class type) {
                return skin.get(jsonData.name, ParticleEffectPool.class);
            }
        });

        json.setSerializer(TextureAtlas.class, new Json.ReadOnlySerializer<TextureAtlas>() {
            @Override
            public TextureAtlas read(Json json, JsonValue jsonData, Class type) {
                return skin.get(jsonData.name, TextureAtlas.class);
            }
        });

        json.setSerializer(Texture.class, new Json.ReadOnlySerializer<Texture>() {
            @Override
            public Texture read(Json json, JsonValue jsonData, Class type) {
                return skin.get(jsonData.name, Texture.class);
            }
        });

        json.setSerializer(BitmapFont.class, new Json.ReadOnlySerializer<BitmapFont>() {
            public BitmapFont read(Json json, JsonValue jsonData, Class type) {
                String path = json.readValue("file", String.class, jsonData);

                // A .ttf path is not parsed here; the font already registered under the entry's
                // name is returned instead, so such fonts must be added before loading.
                if (path.endsWith(".ttf"))
                    return skin.get(jsonData.name, BitmapFont.class);
                int scaledSize = json.readValue("scaledSize", int.class, -1, jsonData);
                Boolean flip = json.readValue("flip", Boolean.class, false, jsonData);
                Boolean markupEnabled = json.readValue("markupEnabled", Boolean.class, false, jsonData);
                // Looks beside the skin file first, then as an internal path, and fails naming the
                // path it last tried.
                FileHandle fontFile = skinFile.parent().child(path);
                if (!fontFile.exists()) fontFile = Gdx.files.internal(path);
                if (!fontFile.exists()) throw new SerializationException("Font file not found: " + fontFile);
                // Glyph pages are chosen in order: an explicit regions list, then the regions
                // named by regionName or the font file's base name, then a texture of that name,
                // then a single region, then a .png beside the font, and last the font file alone.
                String[] regionNames = json.readValue("regions", String[].class, String.class, null, jsonData);
                Array<TextureRegion> regions = null;
                if (regionNames != null) {
                    regions = new Array<TextureRegion>();
                    for (String regionName : regionNames)
                        regions.add(skin.getRegion(regionName));
                }
                String regionName = json.readValue("regionName", String.class, (String) null, jsonData);
                if (regionName == null)
                    regionName = fontFile.nameWithoutExtension();
                try {
                    if (regions == null)
                        regions = skin.getRegions(regionName);

                    if (regions == null) { // If no regions, look for a texture with the same name.
                        Texture texture = skin.optional(regionName, Texture.class);
                        if (texture != null) {
                            regions = new Array<TextureRegion>();
                            regions.add(new TextureRegion(texture));
                        }
                    }

                    BitmapFont font;
                    if (regions != null) {
                        // The third argument true makes the font use integer positions.
                        font = new BitmapFont(new BitmapFont.BitmapFontData(fontFile, flip), regions, true);
                    } else {
                        TextureRegion region = skin.optional(regionName, TextureRegion.class);
                        if (region != null)
                            font = new BitmapFont(fontFile, region, flip);
                        else {
                            FileHandle imageFile = fontFile.parent().child(regionName + ".png");
                            if (imageFile.exists())
                                font = new BitmapFont(fontFile, imageFile, flip);
                            else
                                font = new BitmapFont(fontFile, flip);
                        }
                    }
                    font.getData().markupEnabled = markupEnabled;
                    // A scaledSize of -1 keeps the font's own size; otherwise the scale is
                    // scaledSize over cap height, e.g. 24 over a cap height of 16 gives 1.5.
                    if (scaledSize != -1)
                        font.getData().setScale(scaledSize / font.getCapHeight());
                    return font;
                } catch (RuntimeException e){
                    // Any runtime failure is rethrown with the font path attached.
                    throw new SerializationException("Error loading bitmap font: " + fontFile, e);
                }
            }
        });

        return json;
    }
}
