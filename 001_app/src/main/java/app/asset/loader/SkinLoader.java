/*
 * Loads a scene2d skin as an ExtendedSkin in two phases. getDependencies parses the skin JSON and
 * every file in its "include" lists, queues the atlases, TrueType fonts, particle effects and
 * textures as asset-manager dependencies, and records them in instance maps. loadSync builds the
 * skin on the default atlas, adds the caller's values and every recorded asset under its JSON
 * entry name, clears the maps, then loads the JSON styles themselves. Because the maps carry state
 * between the phases, loadSync for a skin must run before dependencies for another skin are
 * collected.
 */
package app.asset.loader;

import app.ui.skin.ExtendedSkin;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class SkinLoader extends AsynchronousAssetLoader<ExtendedSkin, SkinLoader.SkinParameters> {

    /**
     * Shared reader that turns JSON entries into BitmapFontEntry, ParticlePoolParameters and
     * TextureParameters objects.
     */
    private Json json = new Json();
    /**
     * Fonts queued by the latest getDependencies call; loadSync consumes them and clears the list.
     */
    private Array<BitmapFontEntry> bitmapFonts = new Array<>();

    /**
     * Entry name of each extra TextureAtlas, mapped to its resolved path.
     */
    private ObjectMap<String, String> atlasPaths = new ObjectMap<>();

    /**
     * Entry name of each Texture, mapped to its parameters, whose filePath holds the resolved
     * path.
     */
    private ObjectMap<String, TextureParameters> textures = new ObjectMap<>();

    /**
     * Entry name of each particle pool, mapped to its settings, whose effectFile holds the
     * resolved effect path.
     */
    private ObjectMap<String, ParticlePoolParameters> particleEffectPools = new ObjectMap<>();

    public SkinLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Adds a dependency for each usable entry in one skin JSON file, then recurses into its
     * includes. Entries without a "file" key are skipped. defaultAtlasPath passes down unchanged,
     * so effects in included files fall back to the top-level skin's atlas.
     */
    private void collectDescriptors(Array<AssetDescriptor> dependencies, FileHandle file, String defaultAtlasPath) {
        JsonValue root = new JsonReader().parse(file.read());

        JsonValue bitmapFontJsonValue = root.get("BitmapFont");
        if (bitmapFontJsonValue != null) {
            for (int i = 0; i < bitmapFontJsonValue.size; i++) {
                JsonValue child = bitmapFontJsonValue.get(i);
                String path = child.getString("file", null);
                if (path != null) {
                    // Only ".ttf" fonts are queued here; other BitmapFont entries are not turned
                    // into dependencies.
                    if (path.endsWith(".ttf")) {
                        BitmapFontEntry bitmapFontEntry = json.readValue(BitmapFontEntry.class, child);
                        BitmapFontSource.Parameters bitmapFontSourceParameters = new BitmapFontSource.Parameters();
                        // The font asset is keyed by entry name plus ".ttf", not by its path. An
                        // entry "title" with file "fonts/a.ttf" is registered as "title.ttf", and
                        // loadSync fetches it with the same key.
                        bitmapFontSourceParameters.path = resolvePath(file, bitmapFontEntry.file).path();
                        bitmapFontSourceParameters.entry = bitmapFontEntry;
                        // The entry's JSON key becomes its name, which is used both for the asset
                        // key below and as the skin resource name in loadSync.
                        bitmapFontEntry.name = child.name;
                        bitmapFonts.add(bitmapFontEntry);
                        dependencies.add(new AssetDescriptor(bitmapFontEntry.name + ".ttf", BitmapFont.class, bitmapFontSourceParameters));
                    }
                }
            }
        }

        JsonValue particleEffectPoolJsonValue = root.get("ParticleEffectPool");
        if (particleEffectPoolJsonValue != null) {
            for (int i = 0; i < particleEffectPoolJsonValue.size; i++) {
                JsonValue child = particleEffectPoolJsonValue.get(i);
                String path = child.getString("file", null);
                if (path != null) {
                    path = resolvePath(file, path).path();
                    ParticlePoolParameters particlePoolParameters = json.readValue(ParticlePoolParameters.class, child);
                    particlePoolParameters.effectFile = path;

                    // An entry's own atlasFile is resolved relative to this skin file; without
                    // one, the effect takes its images from the skin's default atlas.
                    String atlasPath = particlePoolParameters.atlasFile;
                    if (atlasPath != null)
                        atlasPath = resolvePath(file, atlasPath).path();
                    else
                        atlasPath = defaultAtlasPath;

                    ParticleEffectLoader.ParticleEffectParameter particleEffectParameter = new ParticleEffectLoader.ParticleEffectParameter();
                    particleEffectParameter.atlasFile = atlasPath;
                    particleEffectParameter.atlasPrefix = particlePoolParameters.atlasPrefix;

                    // The effect loads with the atlas and atlasPrefix, so its images are looked up
                    // as atlas regions named prefix plus image name.
                    dependencies.add(new AssetDescriptor(path, ParticleEffect.class, particleEffectParameter));

                    // Keyed by entry name, so a duplicate name in an included file replaces the
                    // earlier settings, though both effects stay queued.
                    particleEffectPools.put(child.name(), particlePoolParameters);
                }
            }
        }

        JsonValue textureAtlasJsonValue = root.get("TextureAtlas");
        if (textureAtlasJsonValue != null) {
            for (int i = 0; i < textureAtlasJsonValue.size; i++) {
                JsonValue child = textureAtlasJsonValue.get(i);
                String path = child.getString("file", null);
                if (path != null) {
                    path = resolvePath(file, path).path();
                    // Extra atlases are remembered by name so that loadSync can add their regions
                    // to the skin.
                    dependencies.add(new AssetDescriptor(path, TextureAtlas.class));
                    atlasPaths.put(child.name(), path);
                }
            }
        }

        JsonValue textureJsonValue = root.get("Texture");
        if (textureJsonValue != null) {
            for (int i = 0; i < textureJsonValue.size; i++) {
                JsonValue child = textureJsonValue.get(i);
                String path = child.getString("file", null);
                if (path != null) {
                    path = resolvePath(file, path).path();
                    // Filter, wrap and mipmap settings from the entry travel in the descriptor's
                    // parameters, and filePath is replaced with the resolved path.
                    TextureParameters textureParameters = json.readValue(TextureParameters.class, child);
                    textureParameters.filePath = path;
                    dependencies.add(new AssetDescriptor(path, Texture.class, textureParameters));
                    textures.put(child.name(), textureParameters);
                }
            }
        }

        // Includes are handled after this file's own entries. Each is resolved relative to this
        // file and gets the same default atlas.
        JsonValue includeValue = root.get("include");
        if (includeValue != null) {
            String[] include = includeValue.asStringArray();
            if (include != null)
                for (String includePath : include) {
                    collectDescriptors(dependencies, resolvePath(file, includePath), defaultAtlasPath);
                }
        }
    }

    /**
     * Loads the included files depth-first before the file itself. Resources defined in an
     * included file are then already in the skin when the including file's styles refer to them by
     * name.
     */
    private void loadSkinFiles(Skin skin, FileHandle file) {
        JsonValue includeValue = new JsonReader().parse(file.read()).get("include");
        if (includeValue != null) {
            String[] include = includeValue.asStringArray();
            if (include != null)
                for (String includePath : include) {
                    loadSkinFiles(skin, resolvePath(file, includePath));
                }
        }
        skin.load(file);
    }

    /**
     * The default atlas is the skin path with ".atlas" in place of its extension, so
     * "ui/skin.json" needs "ui/skin.atlas", unless the parameters name another atlas.
     */
    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkinParameters parameter) {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        String defaultAtlasPath = null;
        if (parameter == null || parameter.atlasFile == null) {
            defaultAtlasPath = file.pathWithoutExtension() + ".atlas";
            dependencies.add(new AssetDescriptor(defaultAtlasPath, TextureAtlas.class));
        } else {
            defaultAtlasPath = parameter.atlasFile;
            if (defaultAtlasPath != null)
                dependencies.add(new AssetDescriptor(defaultAtlasPath, TextureAtlas.class));
        }

        // Clearing before collecting makes the maps describe only this skin.
        bitmapFonts.clear();
        particleEffectPools.clear();
        atlasPaths.clear();
        textures.clear();
        collectDescriptors(dependencies, file, defaultAtlasPath);
        return dependencies;
    }

    /**
     * Nothing is done off the rendering thread; the whole skin is built in loadSync.
     */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkinParameters parameter) {

    }

    @Override
    public ExtendedSkin loadSync(AssetManager manager, String fileName, FileHandle file, SkinParameters parameter) {
        // Uses the same default-atlas rule as getDependencies, so the atlas fetched here is the
        // one queued there.
        String atlasPath = file.pathWithoutExtension() + ".atlas";
        ObjectMap<String, Object> values = null;
        if (parameter != null) {
            if (parameter.atlasFile != null) {
                atlasPath = parameter.atlasFile;
            }
            if (parameter.values != null) {
                values = parameter.values;
            }
        }
        TextureAtlas atlas = manager.get(atlasPath, TextureAtlas.class);

        ExtendedSkin skin = new ExtendedSkin(atlas);

        // Caller values go in before the loaded assets, so an asset with the same name and type
        // replaces a caller value.
        if (values != null) {
            for (ObjectMap.Entry<String, Object> entry : values.entries()) {
                skin.add(entry.key, entry.value);
            }
        }

        // Each font is fetched with the same "name.ttf" key used when queuing it, and gets the
        // entry's markup flag before it is registered under the entry name.
        for (BitmapFontEntry bitmapFontEntry : bitmapFonts) {
            BitmapFont bitmapFont = manager.get(bitmapFontEntry.name + ".ttf", BitmapFont.class);
            bitmapFont.getData().markupEnabled = bitmapFontEntry.markupEnabled;
            skin.add(bitmapFontEntry.name, bitmapFont);
        }

        // Each extra atlas adds its regions to the skin and is also stored as a TextureAtlas
        // resource under its entry name.
        for (String key : atlasPaths.keys()) {
            TextureAtlas textureAtlas = manager.get(atlasPaths.get(key), TextureAtlas.class);
            skin.addRegions(textureAtlas);
            skin.add(key, textureAtlas);
        }

        // Every pool entry gets a new pool around its loaded effect, with the entry's initial and
        // maximum capacity (0 and 10 if omitted).
        for (String key : particleEffectPools.keys()) {
            ParticlePoolParameters particlePoolParameters = particleEffectPools.get(key);
            ParticleEffect particleEffect = manager.get(particlePoolParameters.effectFile, ParticleEffect.class);
            particleEffect.setEmittersCleanUpBlendFunction(particlePoolParameters.cleanUpBlendFunction);
            skin.add(key, new ParticleEffectPool(particleEffect, particlePoolParameters.initialCapacity, particlePoolParameters.maxCapacity));
        }

        for (String key : textures.keys()) {
            TextureParameters textureParameters = textures.get(key);
            Texture texture = manager.get(textureParameters.filePath, Texture.class);
            skin.add(key, texture);
        }

        // The maps are emptied once their assets are in the skin, so the next getDependencies
        // starts empty.
        bitmapFonts.clear();
        particleEffectPools.clear();
        atlasPaths.clear();
        textures.clear();
        // The JSON styles load last, after every dependency is registered, so they can refer to
        // fonts, regions, pools and textures by name.
        loadSkinFiles(skin, file);
        return skin;
    }

    /**
     * First tries the path relative to the given file's folder: "fonts/a.ttf" next to
     * "ui/skin.json" becomes "ui/fonts/a.ttf" if that file exists. Otherwise the path goes to the
     * loader's resolver as written.
     */
    protected FileHandle resolvePath(FileHandle file, String path) {
        FileHandle fileHandle = file.parent().child(path);
        return resolve(fileHandle.exists() ? fileHandle.path() : path);
    }

    /**
     * Immutable options for loading a skin. The no-argument form uses the default atlas and adds
     * no extra values.
     */
    public static class SkinParameters extends AssetLoaderParameters<ExtendedSkin> {

        /**
         * The atlas file to use
         */
        public final String atlasFile;
        /**
         * Optional named objects added to the skin before any loaded asset; null adds nothing.
         */
        public final ObjectMap<String, Object> values;

        /**
         * skin parameter with default atlas file path (atlasFile with the same name as the skin file, extension atlas)
         */
        public SkinParameters() {
            this(null, null);
        }

        public SkinParameters(String atlasFile, ObjectMap<String, Object> values) {
            this.atlasFile = atlasFile;
            this.values = values;
        }
    }
}
