package com.samsung.android.sdk.ssf.contact.io;

/**
 * PresenceBody send response to server using this format.
 */
public class PresenceBody {

    /**
     * Public fields with no accessors; values are read and written as set, unchecked.
     */
    public int id;
    public String msg;
    public int expr_hh;
    public int val;
}
