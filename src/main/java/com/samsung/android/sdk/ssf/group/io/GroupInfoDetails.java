/*
 * Public-field holder for one group's details: creation time, ids, app id, type, name, owner,
 * member count and option.
 */
package com.samsung.android.sdk.ssf.group.io;

public class GroupInfoDetails {

    public Long created_at;
    public String id;
    public int sid;
    public String app_id;
    public String type;
    public String group_name;
    public String owner_id;
    public int members_count;
    public int option;
}
