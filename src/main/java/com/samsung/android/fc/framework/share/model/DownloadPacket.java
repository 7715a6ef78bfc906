package com.samsung.android.fc.framework.share.model;

import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;

/**
 * The files of one received content: its header (the share meta) and the units to download, with
 * the expiry of the share.
 */
public class DownloadPacket {
    private final ContentShareInfoGSon header;
    private final long expiredDate;
    private final ArrayList<DownloadUnit> arDownloadUnit = new ArrayList<DownloadUnit>();

    public DownloadPacket(ContentShareInfoGSon header, long expiredDate) {
        this.header = header;
        this.expiredDate = expiredDate;
    }

    public void add(DownloadUnit unit) {
        arDownloadUnit.add(unit);
    }

    public void addAll(ArrayList<DownloadUnit> units) {
        arDownloadUnit.addAll(units);
    }

    /**
     * The packet's own list, not a copy.
     */
    public ArrayList<DownloadUnit> getDownloadUnitList() {
        return arDownloadUnit;
    }

    public ContentShareInfoGSon getHeader() {
        return header;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public long getPacketSize() {
        long size = 0;
        for (DownloadUnit unit : arDownloadUnit) {
            size += unit.getFileSize();
        }
        return size;
    }

    /**
     * A packet is worth downloading when its header names a content and it holds a unit other
     * than the header's own .json.
     */
    public boolean isValid() {
        if (header == null || header.getContentsId() == null) {
            return false;
        }
        for (DownloadUnit unit : arDownloadUnit) {
            if (ShareType.FileType.create(unit.getFileType()) != ShareType.FileType.JSON) {
                return true;
            }
        }
        return false;
    }

    public void err_print(String tag) {
        DLog.e(tag, "err_print", "header : " + header + ", expiredDate : " + expiredDate);
        for (DownloadUnit unit : arDownloadUnit) {
            DLog.e(tag, "err_print", "unit : " + unit);
        }
    }
}
