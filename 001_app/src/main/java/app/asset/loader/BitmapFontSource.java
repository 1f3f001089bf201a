/*
 * Builds a BitmapFont from a FreeType generator that the AssetManager loads first as a dependency.
 * The parameters must be given, because both steps read path and entry from them. All work happens
 * in loadSync.
 */
package app.asset.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;

/**
 * Generates a BitmapFont from a ".ttf" file with its entry's parameters. The asset name is only a
 * key; the font file is parameters.path, whose generator is loaded under path + ".gen".
 */
public class BitmapFontSource extends AsynchronousAssetLoader<BitmapFont, BitmapFontSource.Parameters> {

    public BitmapFontSource(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameter) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        // This key has to match the one loadSync asks for. For a path "fonts/a.ttf", the generator
        // is registered as "fonts/a.ttf.gen".
        deps.add(new AssetDescriptor<FreeTypeFontGenerator>(parameter.path + ".gen", FreeTypeFontGenerator.class));
        return deps;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
    }

    @Override
    public BitmapFont loadSync(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
        FreeTypeFontGenerator generator = manager.get(parameter.path + ".gen", FreeTypeFontGenerator.class);
        // The generator stays loaded in the manager under its own key. The entry supplies the
        // size, color and other FreeType parameters.
        return generator.generateFont(parameter.entry);
    }

    public static class Parameters extends AssetLoaderParameters<BitmapFont> {
        public String path;
        public BitmapFontEntry entry;
    }
}
