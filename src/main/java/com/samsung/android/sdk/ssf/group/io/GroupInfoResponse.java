/*
 * Result class of the owner-group GET and DELETE calls; groups_count is read as sent, not counted
 * from the list.
 */
package com.samsung.android.sdk.ssf.group.io;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups an owner created.
 */
public class GroupInfoResponse {

    public int groups_count;
    public List<GroupInfoDetails> groups = new ArrayList<GroupInfoDetails>();
}
