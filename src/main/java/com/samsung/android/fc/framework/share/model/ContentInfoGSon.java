/*
 * Gson model of one content revision; its field names are the JSON keys, and ContentShareInfoGSon
 * holds a list of these in its contentsList.
 */
package com.samsung.android.fc.framework.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One revision of a shared content: its service type (10001 photo, 10002 memo, 10009 video), memo
 * display type and background, share date (yyyyMMddHHmmss), message and files.
 */
public class ContentInfoGSon {
    private int serviceType;
    private int displayType;
    private String shareDate;
    private String message;
    private String background;
    /**
     * Starts as an empty list, and Gson builds this class through its no-argument constructor, so
     * JSON without a files key still gives an empty list; an explicit null, or setFiles(null),
     * leaves null.
     */
    private List<FileInfoGSon> files = new ArrayList<FileInfoGSon>();

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Returns the live list, so adding to it changes this revision.
     */
    public List<FileInfoGSon> getFiles() {
        return files;
    }

    public void setFiles(List<FileInfoGSon> files) {
        this.files = files;
    }
}
