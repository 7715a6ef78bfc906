/*
 * Holds the fields of one group push message: group id, message, type, a two_fa value, request
 * time and requester id. Objects are made by create from values or by createByCursor from a stored
 * row, and have no setters afterwards.
 */
package com.samsung.android.fc.framework.model;

import android.database.Cursor;

public class GroupPushData {
    private String GROUP_ID;
    private String MESSAGE;
    private String TYPE;
    private String TWO_FA;
    private long REQUESTED_AT;
    private String REQUESTER_ID;
    
    private GroupPushData() {}
    
    public static GroupPushData create(String groupId, String message, String type, String protocolVersion, long requestedAt, String requesterId) {
        GroupPushData pushData = new GroupPushData();
        pushData.GROUP_ID = groupId;
        pushData.MESSAGE = message;
        pushData.TYPE = type;
        // The protocolVersion parameter is stored in TWO_FA, so getTwoFa returns it.
        pushData.TWO_FA = protocolVersion;
        pushData.REQUESTED_AT = requestedAt;
        pushData.REQUESTER_ID = requesterId;
        return pushData;
    }
    
    public static GroupPushData createByCursor(Cursor c) {
        GroupPushData pushData = new GroupPushData();
        // The group id comes from the column named id; the cursor must be on a row holding all six
        // columns.
        pushData.GROUP_ID = c.getString(c.getColumnIndex("id"));
        pushData.MESSAGE = c.getString(c.getColumnIndex("message"));
        pushData.TYPE = c.getString(c.getColumnIndex("type"));
        pushData.TWO_FA = c.getString(c.getColumnIndex("two_fa"));
        pushData.REQUESTED_AT = c.getLong(c.getColumnIndex("requested_at"));
        pushData.REQUESTER_ID = c.getString(c.getColumnIndex("requester_id"));
        return pushData;
    }

    public String getGroupId() {
        return GROUP_ID;
    }
    
    public String getMessage() {
        return MESSAGE;
    }
    
    public String getType() {
        return TYPE;
    }
    
    public String getTwoFa() {
        return TWO_FA;
    }
    
    public long getRequestedAt() {
        return REQUESTED_AT;
    }
    
    public String getRequesterId() {
        return REQUESTER_ID;
    }
}
