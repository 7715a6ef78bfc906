/*
 * Carries the user id, user name, preview id and service code for one download notification item.
 */
package com.samsung.android.fc.framework.model;

public class DownloadNotiItemInfo {
    private String userId;
    private String userName;
    private String previewId;
    private int serviceCode;

    public DownloadNotiItemInfo(String userId, String userName, String previewId,
            int serviceCode) {
        this.userId = userId;
        this.userName = userName;
        this.previewId = previewId;
        this.serviceCode = serviceCode;
    }

    public String getUserName() {
        // A null or empty name is replaced in the field itself with a fixed placeholder, so later
        // calls return the placeholder too.
        if(null == userName || userName.isEmpty()) {
            userName = "Someone";
        }

        return userName;
    }

    public String getPreviewId() {
        return previewId;
    }

    public int getServiceCode() {
        return serviceCode;
    }
}
