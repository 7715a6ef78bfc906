/*
 * Holds a long value and a content token, made either from explicit values or from the current
 * cursor row, using the columns "modified+after" and "content_token" by those exact names. It has
 * no setters, so both values are fixed once created.
 */
package com.samsung.android.fc.framework.model;

import android.database.Cursor;

public class ShareInfo {

    private long mModifierAfter;
    private String mContentToken;

    private ShareInfo() {
    }

    public static ShareInfo create(long modifierAfter, String contentToken) {
        ShareInfo si = new ShareInfo();
        si.mModifierAfter = modifierAfter;
        si.mContentToken = contentToken;
        return si;
    }

    public static ShareInfo createByCursor(Cursor cursor) {
        ShareInfo si = new ShareInfo();

        si.mModifierAfter = cursor.getLong(cursor.getColumnIndex("modified+after"));
        si.mContentToken = cursor.getString(cursor.getColumnIndex("content_token"));
        return si;
    }

    public long getModifierAfter() {
        return mModifierAfter;
    }

    public String getContentToken() {
        return mContentToken;
    }
}
