/*
 * Public-field data holder carrying an integer count and a string id, with no behaviour of its
 * own.
 */
package com.samsung.android.sdk.ssf.group.io;

public class GroupAddResponse {

    public int count;
    public String id;
}
