package com.samsung.android.sdk.ssf.share.io;

import java.util.ArrayList;

/**
 * The shares of a group changed after the time the list was asked for.
 */
public class GetSharedContentsListResponse {

    public ArrayList<ContentsTokenMeta> list = new ArrayList<ContentsTokenMeta>();
}
