package com.samsung.android.sdk.ssf.group.io;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a create-group call: the group, its owner (number and duid in optional_id), the
 * invitation message and the members invited with it.
 */
public class GroupInfoRequest {

    public String app_id;
    public String owner_id;
    public String optional_id;
    public String type;
    public int sid;
    public String message;
    public String group_name;
    public List<MemberRequest> members = new ArrayList<MemberRequest>();
}
