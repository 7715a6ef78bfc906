package com.samsung.android.sdk.ssf.share.server;

/**
 * File Server error
 */
public class FileShareServerError {

    /**
     * Error message
     */
    public String rmsg;

    /**
     * Error code
     */
    public long rcode;
}
