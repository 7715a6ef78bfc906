package com.samsung.android.sdk.ssf.group.io;

/**
 * A member's answer to an invitation: 1 accepts, 0 refuses.
 */
public class GroupAction {

    public int action;
}
