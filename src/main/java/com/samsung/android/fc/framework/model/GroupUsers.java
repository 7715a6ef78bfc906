/*
 * Represents one user's membership in a group: group id, user id, country code and join state,
 * plus a display name resolved on demand. Instances are made by create, createByCursor or valueOf
 * from an SDK Member, and getDisplayName returns null until loadName has run.
 */
package com.samsung.android.fc.framework.model;

import android.content.Context;
import android.database.Cursor;

import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.utils.ContactUtil;
import com.samsung.android.sdk.ssf.group.io.Member;

public class GroupUsers {
    private String GID;
    private String DID;
    private String CC;
    private int JOIN_STATE;
    private String displayName;
    
    private GroupUsers() {}

    public static GroupUsers create(String gid, String did, String cc, int joinstate) {
        GroupUsers gusers = new GroupUsers();
        gusers.GID = gid;
        gusers.DID = did;
        gusers.CC = cc;
        gusers.JOIN_STATE = joinstate;
        return gusers;
    }
    
    public static GroupUsers createByCursor(Cursor c) {
        GroupUsers gusers = new GroupUsers();
        gusers.GID = c.getString(c.getColumnIndex("gid"));
        gusers.DID = c.getString(c.getColumnIndex("uid"));
        gusers.CC = c.getString(c.getColumnIndex("cc"));
        gusers.JOIN_STATE = c.getInt(c.getColumnIndex("join_state"));
        return gusers;
    }
    
    public String getGID() {
        return GID;
    }
    
    public String getDID() {
        return DID;
    }
    
    public String getCC() {
        return CC;
    }
    
    public int getJOINSTATE() {
        return JOIN_STATE;
    }
    
    public void loadName(Context context) {
        displayName = UserDAO.getInstance().getUser(getDID()).getDisplayName();
        
        // Fall back to the name stored in the device contacts
        if(null == displayName) {
            // Builds a phone number from the country code and DID, then resolves the name through
            // the device contacts.
            String phoneNumber = ContactUtil.getMsisdnExceptMcc(getCC(), getDID(), true);
            displayName = ContactUtil.getNameFromContact(context, phoneNumber);
        }
    }
    
    public String getDisplayName() {
        return displayName;
    }

    public static GroupUsers valueOf(String groupId, Member member) {
        String uid = member.id;
        // Only the member id is taken; the country code is left null and the join state set to 1,
        // so a loadName fallback would pass a null country code.
        return create(groupId, uid, null, 1);
    }    
}
