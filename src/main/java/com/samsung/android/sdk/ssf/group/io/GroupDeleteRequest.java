/*
 * Public-field data holder with a single string requester_id and no behaviour.
 */
package com.samsung.android.sdk.ssf.group.io;

public class GroupDeleteRequest {

    public String requester_id;
}
