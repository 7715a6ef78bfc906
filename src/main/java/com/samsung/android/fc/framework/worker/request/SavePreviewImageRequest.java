/*
 * Builds an Intent aimed at the worker service action asking for a preview image to be saved for
 * one content id with a public URL string; both strings are stored as given alongside the
 * save-preview request id and worker type.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Intent;

public class SavePreviewImageRequest extends Intent{

    public static final String TAG = "SavePreviewImageRequest";
    
    public static final String EXTRA_CONTENTS_ID = "EXTRA_CONTENTS_ID";
    public static final String EXTRA_PUBLIC_URL = "EXTRA_PUBLIC_URL";
    
    public SavePreviewImageRequest(String contents_id, String public_url){
        super(CommonRequestId.WORKER_SERVICE_ACTION);
        
        putExtra(EXTRA_CONTENTS_ID, contents_id);
        putExtra(EXTRA_PUBLIC_URL, public_url);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.SAVE_PREVIEW_IMAGE);
        putExtra("EXTRA_WORKER_TYPE", "SavePreviewImageWorker");
    }
    
}
