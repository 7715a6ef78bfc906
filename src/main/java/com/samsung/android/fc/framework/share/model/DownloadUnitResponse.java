/*
 * Records one saved file of a packet download: the path written, the source url, the file type,
 * the size and a unit status. Every field is final and set once in the constructor;
 * DownloadPacketResponse gathers these in its saved list.
 */
package com.samsung.android.fc.framework.share.model;

import com.samsung.android.fc.framework.share.ShareType;

/**
 * One downloaded file: where it was saved, from which url, its file type and size.
 */
public class DownloadUnitResponse {
    private final String savePath;
    private final String url;
    private final String fileType;
    private final long fileSize;
    private final ShareType.DownloadUnitStatus status;

    public DownloadUnitResponse(String savePath, String url, String fileType, long fileSize,
                                ShareType.DownloadUnitStatus status) {
        this.savePath = savePath;
        this.url = url;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.status = status;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Prints all five fields; status appears only here, as no getter returns it.
     */
    @Override
    public String toString() {
        return "DownloadUnitResponse{savePath=" + savePath + ", url=" + url + ", fileType=" + fileType
                + ", fileSize=" + fileSize + ", status=" + status + "}";
    }
}
