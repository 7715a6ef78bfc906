package com.samsung.android.sdk.ssf.share.io;

/**
 * One shared file in a ShareContentsRequest: its public URL on the file server and its mime type.
 */
public class ContentForShare {

    public String original;

    public String content_type;

    public ContentForShare(String original, String content_type) {
        this.original = original;
        this.content_type = content_type;
    }
}
