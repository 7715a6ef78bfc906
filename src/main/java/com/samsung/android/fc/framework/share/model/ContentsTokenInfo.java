package com.samsung.android.fc.framework.share.model;

import android.database.Cursor;

/**
 * A share token to fetch, or to fetch again after a failure, with its expiry (epoch ms as text).
 */
public class ContentsTokenInfo {
    private String contentsToken;
    private String expiredTime;

    public ContentsTokenInfo(String contentsToken, String expiredTime) {
        this.contentsToken = contentsToken;
        this.expiredTime = expiredTime;
    }

    public static ContentsTokenInfo createByCursor(Cursor cursor) {
        return new ContentsTokenInfo(cursor.getString(cursor.getColumnIndex("contents_token")),
                cursor.getString(cursor.getColumnIndex("expired_time")));
    }

    public String getContentsToken() {
        return contentsToken;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    /**
     * Two infos, or an info and a token string, are equal when the tokens are.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ContentsTokenInfo) {
            o = ((ContentsTokenInfo) o).contentsToken;
        }
        return contentsToken != null && contentsToken.equals(o);
    }

    @Override
    public int hashCode() {
        return contentsToken == null ? 0 : contentsToken.hashCode();
    }

    @Override
    public String toString() {
        return "ContentsTokenInfo{contentsToken=" + contentsToken + ", expiredTime=" + expiredTime + "}";
    }
}
