/*
 * Immutable pair of total and unread counts, created only through create, with toString giving a
 * readable summary.
 */
package com.samsung.android.fc.framework.model;

public class InboxInfo {
    private int mTotalCount = 0;
    private int mUnread = 0;
    
    private InboxInfo()
    {}
    
    public int getTotalCount()
    {
        return mTotalCount;
    }
    
    public int getUnreadCount()
    {
        return mUnread;
    }
    
    /**
     * The second argument becomes the unread count.
     */
    public static InboxInfo create(int total, int _new)
    {
        InboxInfo info = new InboxInfo();
        info.mTotalCount = total;
        info.mUnread = _new;
        return info;
    }
    
    @Override
    public String toString()
    {
        return "total - " + mTotalCount + ", unread - " + mUnread;
    }
}
