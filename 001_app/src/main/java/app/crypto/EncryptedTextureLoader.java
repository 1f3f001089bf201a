package app.crypto;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;

import app.download.AppFileResolver;

/**
 * Reads textures through the cipher, by resolving them as encrypted files. In debug builds they
 * are read as plain files.
 */
public class EncryptedTextureLoader extends TextureLoader {
    private final FileHandleResolver resolver;
    private final boolean debug;

    public EncryptedTextureLoader(FileHandleResolver resolver, boolean debug) {
        super(resolver);
        this.resolver = resolver;
        this.debug = debug;
    }

    @Override
    public FileHandle resolve(String fileName) {
        if (!debug && resolver instanceof AppFileResolver) {
            return ((AppFileResolver) resolver).resolveHandle(fileName, true);
        }
        return super.resolve(fileName);
    }
}
