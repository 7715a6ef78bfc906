/*
 * A plain mutable holder for a memo's contents id, background, share date and list of file
 * entries, with a getter and setter for each field. No validation or defaulting is done, so a
 * field that was never set reads as null.
 */
package com.samsung.android.fc.framework.model;

import com.samsung.android.fc.framework.share.model.FileInfoGSon;

import java.util.List;

public class MemoDataGSon {
    private String contentsId;
    private String background;
    private String shareDate;
    private List<FileInfoGSon> files;

    public String getContentsId() {
        return contentsId;
    }

    public void setContentsId(String contentsId) {
        this.contentsId = contentsId;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public List<FileInfoGSon> getFiles() {
        return files;
    }

    public void setFiles(List<FileInfoGSon> files) {
        this.files = files;
    }
}
