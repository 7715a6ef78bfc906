/*
 * Public-field holder of a member id, optional id, permission and replace_duid, with no behaviour.
 */
package com.samsung.android.sdk.ssf.group.io;

public class MemberRequest {

    public String id;
    public String optional_id;
    public int permission;
    public int replace_duid;
}
