package com.samsung.android.sdk.ssf.group.io;

/**
 * One group a member belongs to, with the member's status in it (1 invited, 2 joined).
 */
public class GroupUserInfoDetails {

    public String id;
    public int status;
}
