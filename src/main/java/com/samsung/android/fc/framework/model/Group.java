/*
 * Models a group with an id, name and creation time, built from explicit values or from a Cursor
 * row. The creation time is turned into display text through TimeDisplay.
 */
package com.samsung.android.fc.framework.model;

import android.database.Cursor;

import com.samsung.android.fc.framework.utils.TimeDisplay;

import java.util.concurrent.TimeUnit;

public class Group {
    private String mGID;
    private String mName;
    private long mCreatedTime;
    private TimeDisplay mTimeDisplay = TimeDisplay.BasicTimeDisplay.DISPLAY;
    
    private Group() {}
    
    public static Group create(String gid, String name, long createdTime) {
        Group group = new Group();
        group.mGID = gid;
        group.mName = name;
        group.mCreatedTime = createdTime;
        return group;
    }
    
    /**
     * The cursor must be on a row with gid, group_name and created_time columns.
     */
    public static Group createByCursor(Cursor c) {
        Group group = new Group();
        group.mGID = c.getString(c.getColumnIndex("gid"));
        group.mName = c.getString(c.getColumnIndex("group_name"));
        group.mCreatedTime = c.getLong(c.getColumnIndex("created_time"));
        return group;
    }
    
    public String getGID() {
        return mGID;
    }
    
    public String getName() {
        return mName;
    }
    
    public String getCreatedTimeToString() {
        // Measures the stored creation time against System.currentTimeMillis on each call, so the
        // text changes as time passes; minutes are the requested unit.
        return mTimeDisplay.getTime(null, System.currentTimeMillis(), mCreatedTime, TimeUnit.MINUTES);
    }
    
    public long getCreatedTime() {
        return mCreatedTime;
    }
    
    public void setName(String name) {
        mName = name;
    }
}
