/*
 * Keeps a queue of manifest entries, downloads each one whose local copy is missing or fails its
 * MD5 check, and answers whether a path can be read from the download area. addFiles records
 * entries in fileMap by path and queues them. processQueue pops the head and starts a download
 * unless the copy is already current. Each request callback clears downloading and calls
 * processQueue again, so the queue drains file after file. Files live under a local download
 * folder on desktop and at the local root elsewhere.
 */
package app.download;

import app.BaseGame;
import app.util.StringUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.gdxgame.data.object.FileInfo;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads manifest files one at a time. While downloading is true, processQueue does nothing, so
 * only one request is ever in flight. The network thread's callbacks run the queue too, so
 * addFiles and processQueue are synchronized.
 */
public class DownloadManager {
	private final BaseGame app;
	private Array<FileInfo> pending;
	/**
	 * Holds the latest entry for each path; readiness lookups use it.
	 */
	private ObjectMap<String, FileInfo> fileMap;
	private boolean downloading;

	public DownloadManager(BaseGame app) {
		pending = new Array<FileInfo>();
		fileMap = new ObjectMap<String, FileInfo>();
		downloading = false;

		this.app = app;
	}

	/**
	 * A failed, cancelled or rejected download is not put back into pending, so the file is tried
	 * again only if addFiles queues it anew.
	 */
	private void startDownload(final FileInfo info) {
		try {
			downloading = true;

			Net.HttpRequest r = new Net.HttpRequest(Net.HttpMethods.GET);
			r.setUrl(info.url);
			Gdx.net.sendHttpRequest(r, new Net.HttpResponseListener() {

				@Override
				public void cancelled() {
					downloading = false;
					processQueue();
				}

				@Override
				public void failed(Throwable e) {
					downloading = false;
					processQueue();
				}

				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					try {
						String path = info.path;
						if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
							path = "download/" + path;
						}

						FileHandle h = Gdx.files.local(path);
						if (!isInsideDownloadFolder(h)) {
							downloading = false;
							processQueue();
							return;
						}
						h.parent().mkdirs();

						// Written beside the file, then moved over any earlier copy, so a reader never
						// sees it half written. The isUpToDate call below deletes the file again if
						// its hash does not match.
						FileHandle part = h.sibling(h.name() + ".part");
						part.write(httpResponse.getResultAsStream(), false);
						part.file().renameTo(h.file());

						// verify result
						isUpToDate(info);

						downloading = false;
						processQueue();
					} catch (Exception e2) {
						downloading = false;
						processQueue();
					}
				}
			});
		} catch (Exception e) {
			downloading = false;
			processQueue();
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, so download/../x counts as
	 * outside. The trailing separator keeps a sibling folder like download2 from passing as inside
	 * download. Any IOException counts as outside.
	 */
	private boolean isInsideDownloadFolder(FileHandle handle) {
		try {
			String base = Gdx.app.getType() == Application.ApplicationType.Desktop ? "download" : "";
			String root = Gdx.files.local(base).file().getCanonicalPath();
			if (!root.endsWith(File.separator)) {
				root = root + File.separator;
			}
			String target = handle.file().getCanonicalPath();
			return target.startsWith(root);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Checks an entry and then its dependencies depth first, stopping at the first one that is not
	 * current.
	 */
	private boolean checkDependencies(FileInfo parent) {
		if (!isUpToDate(parent)) {
			return false;
		}

		FileInfo[] dependency = parent.dependency;
		if (dependency != null) {
			for (FileInfo info : dependency) {
				if (!checkDependencies(info)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * An entry is current when md5, path and url are all non-empty and the local file's hash
	 * matches md5, ignoring case. A mismatching file is deleted, so a readiness check also removes
	 * corrupt downloads.
	 */
	private boolean isUpToDate(FileInfo info) {
		if (info == null) {
			return false;
		}

		if (StringUtils.isEmpty(info.md5) || StringUtils.isEmpty(info.path) || StringUtils.isEmpty(info.url)) {
			return false;
		}

		String path = info.path;
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			path = "download/" + path;
		}

		FileHandle h = Gdx.files.local(path);
		if (!isInsideDownloadFolder(h)) {
			return false;
		}

		if (h.exists()) {
			String fileHash = md5(h);
			if (info.md5.equalsIgnoreCase(fileHash)) {
				return true;
			}

			h.delete();
		}

		return false;
	}

	/**
	 * A path seen before replaces its old entry in fileMap and in pending, and the new entry goes
	 * to the back. Dependencies get parent set to their entry and are queued after it, so a parent
	 * is checked before its dependencies. Null entries are skipped.
	 */
	public synchronized void addFiles(FileInfo[] files) {
		if (files != null) {
			for (FileInfo info : files) {
				if (info == null) {
					continue;
				}

				FileInfo existing = fileMap.get(info.path);
				if (existing != null) {
					pending.removeValue(existing, true);
				}

				fileMap.put(info.path, info);

				pending.add(info);

				if (info.dependency != null) {
					for (FileInfo dep : info.dependency) {
						dep.parent = info;
					}

					addFiles(info.dependency);
				}
			}
		}

		processQueue();
	}

	public FileInfo getFileInfo(String filePath) {
		return fileMap.get(filePath);
	}

	public FileHandle getLocalHandle(String filePath) {
		FileHandle handle;
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			handle = Gdx.files.local("download/" + filePath);
		} else {
			handle = Gdx.files.local(filePath);
		}

		return handle;
	}

	public String md5(FileHandle handle) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(handle.readBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// Each byte is or-ed with 0x100 and the leading 1 is dropped, which gives two
				// zero-padded hex digits: 0x0a becomes 10a, then 0a. The whole file is read into
				// memory first.
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
			}

			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
		}

		return null;
	}

	public void loadManifest() {
		FileManifest manifest = app.preferences.getRecord("file_pref", FileManifest.class);
		app.downloadManager.addFiles(manifest.files);
	}

	public boolean isReady(FileInfo info) {
		if (info == null) {
			return false;
		}

		// Readiness is judged for the whole tree from the topmost parent. If A depends on B and C,
		// isReady(C) needs A, B and C all to be current.
		FileInfo parent = info;
		while (true) {
			FileInfo grandparent = parent.parent;
			if (grandparent != null) {
				parent = grandparent;
			} else {
				break;
			}
		}

		return checkDependencies(parent);
	}

	public boolean isPathReady(String filePath) {
		return isReady(fileMap.get(filePath));
	}

	/**
	 * Entries that are already current are dropped and the next one is tried, so at most one
	 * download starts per call.
	 */
	public synchronized void processQueue() {
		if (downloading) {
			return;
		}

		if (pending.size == 0) {
			return;
		}

		FileInfo info = null;
		if (pending.size > 0) {
			info = pending.removeIndex(0);
		}

		if (info == null) {
			processQueue();
			return;
		}

		if (isUpToDate(info)) {
			processQueue();
			return;
		}

		startDownload(info);
	}
}
