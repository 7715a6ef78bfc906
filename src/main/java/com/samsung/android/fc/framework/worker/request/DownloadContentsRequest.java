/*
 * Builds an Intent aimed at the worker service action instead of a class that asks for contents
 * identified by one token to be downloaded; the token is stored as given, null included.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Intent;

public class DownloadContentsRequest extends Intent{

    public static final String TAG = "DownloadContentsRequest";
    
    public static final String EXTRA_CONTENTS_TOKEN = "EXTRA_CONTENTS_TOKEN";
    
    public DownloadContentsRequest(String token){
        super(CommonRequestId.WORKER_SERVICE_ACTION);
        
        putExtra(EXTRA_CONTENTS_TOKEN, token);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.DOWNLOAD_CONTENTS);
        putExtra("EXTRA_WORKER_TYPE", "FSShare.DownloadContentsWorker");
    }
    
}
