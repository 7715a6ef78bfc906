package com.samsung.android.sdk.ssf.share.io;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one share changed after modified_after (epoch ms).
 */
public class GetSharedContentsChangeResponse {

    public long modified_after;

    public List<UpdatedContent> updated_contents = new ArrayList<UpdatedContent>();
}
