/*
 * Serializable list of downloadable file entries. setFiles fires a files change through the base
 * broadcaster. A null list is left out of the written JSON, and a missing one reads back as null.
 */
package app.download;

import app.prefs.DirtyBroadcaster;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.gdxgame.data.object.FileInfo;

public class FileManifest extends DirtyBroadcaster {
	public FileInfo[] files;

	public void setFiles(FileInfo[] files) {
		this.files = files;
		fire("files", files, files);
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		super.read(json, jsonData);
		files = json.readValue("files", FileInfo[].class, FileInfo.class, null, jsonData);
	};

	@Override
	public void write(Json json) {
		super.write(json);

		if (files != null) {
			json.writeValue("files", files);
		}
	};
}
