/*
 * Wraps a file handle so that reads prefer a verified downloaded copy over the packaged file, and
 * can decrypt either one through the game's cipher. read asks DownloadManager whether the path and
 * its whole dependency tree are ready, then reads the local copy or the wrapped handle. The other
 * overrides forward to the wrapped handle, and child, parent and sibling wrap their results again.
 */
package app.download;

import app.BaseGame;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.gdxgame.data.object.FileInfo;

import java.io.File;
import java.io.InputStream;

import javax.crypto.CipherInputStream;

public class CachedFileHandle extends FileHandle {
	private FileHandle delegate;
	private BaseGame app;
	private boolean encrypt;

	public CachedFileHandle(BaseGame app, FileHandle delegate, boolean encrypt) {
		String path = delegate.path();
		// Non-.tmx paths that start with editor are redirected to internal data/levels. replace
		// swaps every occurrence, so editor/map.png becomes data/levels/map.png.
		if (path.startsWith("editor") && !path.endsWith(".tmx")) {
			this.delegate = Gdx.files.internal(path.replace("editor", "data/levels"));
		} else {
			this.delegate = delegate;
		}

		this.app = app;
		this.encrypt = encrypt;
	}

	@Override
	public FileHandle child(String name) {
		// Derived handles pass encrypt false, so their fallback reads are not deciphered.
		return new CachedFileHandle(app, delegate.child(name), false);
	}

	@Override
	public boolean exists() {
		return delegate.exists();
	}

	@Override
	public String extension() {
		return delegate.extension();
	}

	@Override
	public File file() {
		return delegate.file();
	}

	@Override
	public boolean isDirectory() {
		return delegate.isDirectory();
	}

	@Override
	public String name() {
		return delegate.name();
	}

	@Override
	public String nameWithoutExtension() {
		return delegate.nameWithoutExtension();
	}

	@Override
	public FileHandle parent() {
		return new CachedFileHandle(app, delegate.parent(), false);
	}

	@Override
	public String path() {
		return delegate.path();
	}

	@Override
	public String pathWithoutExtension() {
		return delegate.pathWithoutExtension();
	}

	@Override
	public InputStream read() {
		String path = path();
		// isPathReady rehashes the file and its dependency tree on each read, and it deletes any
		// local copy whose hash differs.
		if (app.downloadManager.isPathReady(path)) {
			FileInfo info = app.downloadManager.getFileInfo(path);
			FileHandle h = app.downloadManager.getLocalHandle(path);

			if (info.encrypted) {
				return new CipherInputStream(h.read(), app.cipher.getCipher());
			} else {
				return h.read();
			}
		}

		if (encrypt) {
			return new CipherInputStream(delegate.read(), app.cipher.getCipher());
		}

		return delegate.read();
	}

	@Override
	public FileHandle sibling(String name) {
		return new CachedFileHandle(app, delegate.sibling(name), false);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public Files.FileType type() {
		return delegate.type();
	}
}
