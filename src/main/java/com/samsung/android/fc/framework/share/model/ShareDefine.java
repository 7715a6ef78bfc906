package com.samsung.android.fc.framework.share.model;

/**
 * Request codes of the share and file calls; the cloud client hands each back to its listener.
 */
public class ShareDefine {
    public static final int SHARE_MEDIA = 2001;
    public static final int GET_SHARED_INFO_LIST = 2002;
    public static final int TOKEN_GET_UPDATED_SHARED_CONTENT = 2003;
    public static final int TOKEN_DELETE_CONTENT = 2004;
    public static final int UPLOAD_FILE = 2005;
    public static final int UPLOAD_FILE_PROGRESS = 2006;
    public static final int DOWNLOAD_FILE = 2007;
    public static final int DOWNLOAD_FILE_PROGRESS = 2008;
}
