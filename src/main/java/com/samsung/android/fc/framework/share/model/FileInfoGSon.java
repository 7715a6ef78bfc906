package com.samsung.android.fc.framework.share.model;

/**
 * One file of a shared content, as Gson writes it: its type ("image", "index", "video", "meta"
 * or "json") and its path, a bare file name inside the content's folder.
 */
public class FileInfoGSon {
    private String type;
    private String path;

    public FileInfoGSon() {
    }

    public FileInfoGSon(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
