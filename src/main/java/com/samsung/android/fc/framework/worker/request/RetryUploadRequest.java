/*
 * Builds an Intent aimed at the worker service action that asks for uploads to be retried for a
 * list of content ids, stored with putStringArrayListExtra under the key string
 * "EXTRA_CONTENTIDS_ARR".
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Intent;

import java.util.ArrayList;

public class RetryUploadRequest extends Intent {

    public static final String TAG = "RetryUploadRequest";
    
    public static final String EXTRA_CONTENTS_ARR = "EXTRA_CONTENTIDS_ARR";

    public RetryUploadRequest(ArrayList<String> contentIds){
        super(CommonRequestId.WORKER_SERVICE_ACTION);

        putExtra("EXTRA_REQUEST_ID", CommonRequestId.RETRY_UPLOAD);
        putExtra("EXTRA_WORKER_TYPE", "RetryUploadWorker");
        putStringArrayListExtra(EXTRA_CONTENTS_ARR, contentIds);
    }
}
