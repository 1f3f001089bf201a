package com.gdxgame.data.object;

/**
 * One downloadable file: where it is stored, where it is fetched from, its MD5 hash, whether it is
 * encrypted, and the files it needs. parent is set by DownloadManager and is not serialized.
 */
public class FileInfo {
    public String path;
    public String url;
    public String md5;
    public boolean encrypted;
    public FileInfo[] dependency;
    public transient FileInfo parent;
}
