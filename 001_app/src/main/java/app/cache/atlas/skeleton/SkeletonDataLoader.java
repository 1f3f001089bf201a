/*
 * Loads Spine skeleton data after the asset manager has loaded the atlas named in the
 * SkeletonInfo. The parsing happens in loadAsync. The result is parked in a field until loadSync
 * hands it back, and loadSync then clears the field. The info must not be null, because every step
 * reads it.
 */
package app.cache.atlas.skeleton;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import app.cache.atlas.PrefixedAtlasResolver;

/**
 * Loads Spine skeleton data (.json, or binary .skel) with the atlas named by its SkeletonInfo,
 * which the asset manager loads first. Regions are looked up through the info's prefix and suffix.
 */
public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonInfo> {
    /**
     * Carries the parsed skeleton from loadAsync to the loadSync that follows. It is cleared there
     * so the loader keeps no reference to the last skeleton.
     */
    private SkeletonData data;

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonInfo info) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        // The atlas is declared as a dependency, so the manager has it loaded before loadAsync
        // asks for it with get.
        deps.add(new AssetDescriptor<TextureAtlas>(info.atlas, TextureAtlas.class));
        return deps;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkeletonInfo info) {
        // Attachment paths are mapped to atlas region names through the info's prefix and suffix.
        PrefixedAtlasResolver attachments = new PrefixedAtlasResolver(
                manager.get(info.atlas, TextureAtlas.class), info.prefix, info.suffix);
        // The match is exact and case-sensitive: only "skel" is read as binary. Any other
        // extension, ".json" included, goes to the JSON reader.
        if (file.extension().equals("skel")) {
            SkeletonBinary binary = new SkeletonBinary(attachments);
            // The scale is applied while reading, so bone positions and attachment sizes are
            // stored already scaled.
            binary.setScale(info.scale);
            data = binary.readSkeletonData(file);
        } else {
            SkeletonJson json = new SkeletonJson(attachments);
            json.setScale(info.scale);
            data = json.readSkeletonData(file);
        }
    }

    @Override
    public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, SkeletonInfo info) {
        // The field is read, then cleared, so a loadSync that runs without a new parse returns
        // null.
        SkeletonData result = data;
        data = null;
        return result;
    }
}
