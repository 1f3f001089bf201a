// Part of the host stand-in: the device's files on a desktop backend. On the device, internal
// files are the app's assets, a folder that lists, and local files live in the app's own storage;
// here internal files are read from an assets folder and local files kept in a storage folder,
// each handle keeping the path the game gave it. Other kinds of file are the backend's.
package stubs.gdx;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;

public class DeviceFiles implements Files {
    private final Files backend;
    private final File assets;
    private final File storage;

    public DeviceFiles(Files backend, File assets, File storage) {
        this.backend = backend;
        this.assets = assets;
        this.storage = storage;
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        if (type == FileType.Internal) {
            return new Handle(assets, new File(path), type);
        }
        if (type == FileType.Local) {
            return new Handle(storage, new File(path), type);
        }
        return backend.getFileHandle(path, type);
    }

    @Override
    public FileHandle classpath(String path) {
        return getFileHandle(path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return getFileHandle(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return backend.getExternalStoragePath();
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return backend.isExternalStorageAvailable();
    }

    @Override
    public String getLocalStoragePath() {
        return storage.getAbsolutePath() + File.separator;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }

    /** A file below a root folder, named by its path from that folder. */
    private static class Handle extends FileHandle {
        private final File root;

        Handle(File root, File file, FileType type) {
            super(file, type);
            this.root = root;
        }

        @Override
        public File file() {
            return new File(root, file.getPath());
        }

        @Override
        public FileHandle child(String name) {
            return new Handle(root, file.getPath().isEmpty() ? new File(name) : new File(file, name), type);
        }

        @Override
        public FileHandle sibling(String name) {
            if (file.getPath().isEmpty()) {
                throw new GdxRuntimeException("Cannot get the sibling of the root.");
            }
            return new Handle(root, new File(file.getParent(), name), type);
        }

        @Override
        public FileHandle parent() {
            File parent = file.getParentFile();
            return new Handle(root, parent == null ? new File("") : parent, type);
        }
    }
}
