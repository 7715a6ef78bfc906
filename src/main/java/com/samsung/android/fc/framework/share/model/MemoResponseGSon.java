package com.samsung.android.fc.framework.share.model;

import java.util.List;

/**
 * The doodle editor's reply, read from its "response" extra. The doodle writes the same JSON
 * through its ResponseGSon, which extends this class, so both sides use these field names as keys.
 */
public class MemoResponseGSon {
    protected int serviceCode;
    protected String rootDir;
    protected int displayType;
    protected String background;
    protected List<FileInfoGSon> files;

    public String getRootDir() {
        return rootDir;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getBackground() {
        return background;
    }

    public List<FileInfoGSon> getFiles() {
        return files;
    }
}
