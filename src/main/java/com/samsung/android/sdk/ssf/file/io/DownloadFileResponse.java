package com.samsung.android.sdk.ssf.file.io;

/**
 * The bytes of a blocking download.
 */
public class DownloadFileResponse {

    private final byte[] mResponse;

    public DownloadFileResponse(byte[] response) {
        mResponse = response;
    }

    /**
     * The downloaded bytes, as a byte[].
     */
    public Object getResponse() {
        return mResponse;
    }
}
