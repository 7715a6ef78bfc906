/*
 * Builds an Intent aimed at the worker service action that asks for a share sync.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Intent;

import java.util.ArrayList;

public class ShareSyncRequest extends Intent{

    public static final String TAG = "ShareSyncRequest";
    public static final String EXTRA_CONTENTS_IDS = "EXTRA_CONTENTS_IDS";

    public ShareSyncRequest(){
        super(CommonRequestId.WORKER_SERVICE_ACTION);

        putExtra("EXTRA_REQUEST_ID", CommonRequestId.SHARE_SYNC);
        putExtra("EXTRA_WORKER_TYPE", "ShareSyncWorker");
    }
    
    /**
     * Adds the content id list through the Serializable overload of putExtra; the no-argument
     * constructor leaves EXTRA_CONTENTS_IDS absent.
     */
    public ShareSyncRequest(ArrayList<String> contentsIds){
        super(CommonRequestId.WORKER_SERVICE_ACTION);

        putExtra("EXTRA_REQUEST_ID", CommonRequestId.SHARE_SYNC);
        putExtra("EXTRA_WORKER_TYPE", "ShareSyncWorker");
        putExtra(EXTRA_CONTENTS_IDS, contentsIds);
    }
    
}
