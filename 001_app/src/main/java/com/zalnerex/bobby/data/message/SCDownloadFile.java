package com.zalnerex.bobby.data.message;

import com.zalnerex.bobby.data.Events;
import com.gdxgame.data.Event;
import com.gdxgame.data.object.FileInfo;

/**
 * Files for the download manager to fetch.
 */
@Event(name = Events.DOWNLOAD_FILE)
public class SCDownloadFile {
    public FileInfo[] files;
}
