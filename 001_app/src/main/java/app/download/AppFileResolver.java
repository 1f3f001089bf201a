/*
 * Resolves asset names for the asset loaders and wraps each result in a CachedFileHandle, so a
 * verified download can replace the packaged file. On desktop, a name missing from internal files
 * falls back to an absolute path.
 */
package app.download;

import app.BaseGame;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class AppFileResolver implements FileHandleResolver {

	private BaseGame app;

	public AppFileResolver(BaseGame app) {
		this.app = app;
	}

	@Override
	public FileHandle resolve(String fileName) {
		return resolveHandle(fileName, false);
	}

	public FileHandle resolveHandle(String fileName, boolean encrypted) {
		FileHandle handle = Gdx.files.internal(fileName);

		if (Gdx.app.getType() == Application.ApplicationType.Desktop
				&& !fileName.equalsIgnoreCase(app.getConfig().internalOnlyPath)) {
			if (!handle.exists()) {
				handle = Gdx.files.absolute(fileName);
			}
		}

		return new CachedFileHandle(app, handle, encrypted);
	}
}
