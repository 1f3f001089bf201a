/*
 * Loads a FreeType font generator synchronously for the asset manager and declares no
 * dependencies. A name ending in ".gen" is treated as an alias for another file.
 */
package app.asset.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;

public class FreeTypeGeneratorLoader extends SynchronousAssetLoader<FreeTypeFontGenerator, FreeTypeGeneratorLoader.FreeTypeParameters> {

    public FreeTypeGeneratorLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public FreeTypeFontGenerator load(AssetManager assetManager, String fileName, FileHandle file, FreeTypeParameters parameter) {
        // The ".gen" suffix is dropped and the sibling with that base name is opened, so
        // "title.ttf.gen" makes a generator for "title.ttf" in the same folder.
        if (file.extension().equals("gen"))
            return new FreeTypeFontGenerator(file.sibling(file.nameWithoutExtension()));
        else
            return new FreeTypeFontGenerator(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, FreeTypeParameters parameter) {
        return null;
    }

    public static class FreeTypeParameters extends AssetLoaderParameters<FreeTypeFontGenerator> {

    }
}
