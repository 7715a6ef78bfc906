/*
 * Holds a pending group invitation: group id, group name and request time. Instances come only
 * from the two factories, since the constructor is private, and there are no setters, so the
 * fields stay fixed after creation.
 */
package com.samsung.android.fc.framework.model;

import android.database.Cursor;

public class GroupInvitation {
    private String mGroupId;
    private String mGroupName;
    private long mRequestedAt;
    
    private GroupInvitation() {}
    
    public static GroupInvitation create(String groupId, String groupName, long requestedAt) {
        GroupInvitation groupInv = new GroupInvitation();
        groupInv.mGroupId = groupId;
        groupInv.mGroupName = groupName;
        groupInv.mRequestedAt = requestedAt;
        return groupInv;
    }
    
    /**
     * Reads group_id, group_name and requested_at from the cursor's current row, which must
     * already be positioned.
     */
    public static GroupInvitation createByCursor(Cursor c) {
        GroupInvitation groupInv = new GroupInvitation();
        groupInv.mGroupId = c.getString(c.getColumnIndex("group_id"));
        groupInv.mGroupName = c.getString(c.getColumnIndex("group_name"));
        groupInv.mRequestedAt = c.getLong(c.getColumnIndex("requested_at"));
        return groupInv;
    }
    
    public String getGroupId() {
        return mGroupId;
    }
    
    public String getGroupName() {
        return mGroupName;
    }
    
    public long getRequestedAt() {
        return mRequestedAt;
    }
}
