package com.samsung.android.sdk.ssf.group.io;

import java.util.List;

/**
 * The members a call adds to a group or updates in it.
 */
public class GroupListRequest {

    public List<MemberRequest> members;

    public void setMembersList(List<MemberRequest> members) {
        this.members = members;
    }
}
