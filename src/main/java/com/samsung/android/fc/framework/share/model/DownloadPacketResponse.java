package com.samsung.android.fc.framework.share.model;

import com.samsung.android.fc.framework.share.ShareType;

import java.util.ArrayList;

/**
 * The outcome of downloading one packet: the files saved, the units left to download later and the
 * result, which stays SUCCESS unless the download sets another.
 */
public class DownloadPacketResponse {
    private final ContentShareInfoGSon shareMeta;
    private final long expiredDate;
    private ShareType.ResultCode resultCode = ShareType.ResultCode.SUCCESS;
    private final ArrayList<DownloadUnit> arUnit = new ArrayList<DownloadUnit>();
    private final ArrayList<DownloadUnitResponse> arUnitResponse = new ArrayList<DownloadUnitResponse>();

    public DownloadPacketResponse(ContentShareInfoGSon shareMeta, long expiredDate) {
        this.shareMeta = shareMeta;
        this.expiredDate = expiredDate;
    }

    public ContentShareInfoGSon getShareMeta() {
        return shareMeta;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public ShareType.ResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(ShareType.ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Keeps a unit that was not downloaded.
     */
    public void addDownloadUnit(DownloadUnit unit) {
        arUnit.add(unit);
    }

    public ArrayList<DownloadUnit> getUnit() {
        return arUnit;
    }

    public void addDownloadUnitResponse(DownloadUnitResponse response) {
        arUnitResponse.add(response);
    }

    public ArrayList<DownloadUnitResponse> getUnitResponses() {
        return arUnitResponse;
    }

    /**
     * Forgets the saved and the pending units, for a download started over.
     */
    public void reset() {
        arUnit.clear();
        arUnitResponse.clear();
    }

    public boolean isValid() {
        return shareMeta != null && shareMeta.getContentsList() != null && !shareMeta.getContentsList().isEmpty();
    }

    @Override
    public String toString() {
        return "DownloadPacketResponse{contentsId=" + (shareMeta == null ? null : shareMeta.getContentsId())
                + ", resultCode=" + resultCode + ", expiredDate=" + expiredDate + ", pending=" + arUnit
                + ", saved=" + arUnitResponse + "}";
    }
}
