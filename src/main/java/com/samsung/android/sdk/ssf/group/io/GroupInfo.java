package com.samsung.android.sdk.ssf.group.io;

/**
 * One group as the server describes it.
 */
public class GroupInfo extends GroupInfoDetails {
}
