/*
 * Wraps one pending-request code string, made either directly from a code or from the
 * pending_request column of the cursor's current row. It has no setters, so the code is fixed once
 * created.
 */
package com.samsung.android.fc.framework.model;

import android.database.Cursor;

public class PendingRequest {

    private String mCode = null;

    private PendingRequest() {
    }

    public static PendingRequest create(String code) {
        PendingRequest pr = new PendingRequest();
        pr.mCode = code;
        return pr;
    }

    public static PendingRequest createByCursor(Cursor cursor) {
        PendingRequest pr = new PendingRequest();

        pr.mCode = cursor.getString(cursor.getColumnIndex("pending_request"));
        return pr;
    }

    public String getCode() {
        return mCode;
    }

}
