package com.samsung.android.sdk.ssf.group.io;

/**
 * The body of a rename-group call.
 */
public class GroupUpdateRequest {

    public String group_name;
}
