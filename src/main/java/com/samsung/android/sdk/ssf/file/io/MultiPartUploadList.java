package com.samsung.android.sdk.ssf.file.io;

import java.util.List;

/**
 * The body of a batch multipart start: the files to upload in parts.
 */
public class MultiPartUploadList {

    private List<Object> mupload_list;

    public List<Object> getMuploadList() {
        return mupload_list;
    }
}
