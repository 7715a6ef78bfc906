/*
 * Plain data holder for shared content: a background value, a list of SharedDataFileGSon entries,
 * a contents id and a share date, each reached through a getter and setter pair. Fields stay null
 * until set.
 */
package com.samsung.android.fc.doodle.response;

import java.util.List;

public class SharedContentGSon {
    private String background;
    private List<SharedDataFileGSon> files;
    private String contentsId;
    /**
     * Kept as a String, so no date format is enforced here.
     */
    private String shareDate;

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public List<SharedDataFileGSon> getFiles() {
        return files;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through
     * getFiles.
     */
    public void setFiles(List<SharedDataFileGSon> files) {
        this.files = files;
    }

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
}
