package com.samsung.android.sdk.ssf.share.io;

/**
 * One file of a share: the public URL it is downloaded from, its name as it was uploaded, the URL
 * of its thumbnail (may be null), its size in bytes and its mime type.
 */
public class UpdatedContent {

    public String url;

    public String file_name;

    public String thumbnail_url;

    public long size;

    public String content_type;
}
