package com.samsung.android.sdk.ssf.file.io;

/**
 * The file server's answer to an upload: the public URL the stored file is downloaded from and
 * its size in bytes.
 */
public class UploadFileResponse {

    private String public_url;

    private long size;

    public String getPublicUrl() {
        return public_url;
    }

    public long getSize() {
        return size;
    }
}
