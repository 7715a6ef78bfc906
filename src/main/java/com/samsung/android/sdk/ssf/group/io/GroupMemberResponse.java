package com.samsung.android.sdk.ssf.group.io;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the group id, count of them.
 */
public class GroupMemberResponse {

    public String id;
    public int count;
    public List<Member> members = new ArrayList<Member>();
}
