/*
 * Holds a group count and a list of GroupUserInfoDetails; the list starts empty rather than null.
 */
package com.samsung.android.sdk.ssf.group.io;

import java.util.ArrayList;
import java.util.List;

public class GroupUserInfoResponse {

    public int groups_count;
    public List<GroupUserInfoDetails> groups = new ArrayList<GroupUserInfoDetails>();
}
