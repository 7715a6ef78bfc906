package com.samsung.android.sdk.ssf.share.io;

/**
 * One share in the server's list: its contents token and when it expires (epoch ms).
 */
public class ContentsTokenMeta {

    public String contents_token;

    public long expired_time;
}
