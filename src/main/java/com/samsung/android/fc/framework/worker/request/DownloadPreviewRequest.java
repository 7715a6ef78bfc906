/*
 * Builds an Intent aimed at the worker service action asking for a preview of one item to be
 * downloaded with a chosen download engine.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Intent;

import com.samsung.android.fc.framework.share.DownloadEngine;

public class DownloadPreviewRequest extends Intent{

    public static final String TAG = "DownloadPreviewRequest";
    
    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    public static final String EXTRA_DOWNLOAD_ENGINE_TYPE = "EXTRA_DOWNLOAD_ENGINE_TYPE";
    
    /**
     * engine_type must not be null, since getValue() is called on it; the Intent keeps that
     * returned value, not the DownloadEngine.Type object itself.
     */
    public DownloadPreviewRequest(String item_id, DownloadEngine.Type engine_type){
        super(CommonRequestId.WORKER_SERVICE_ACTION);
        
        putExtra(EXTRA_ITEM_ID, item_id);
        putExtra(EXTRA_DOWNLOAD_ENGINE_TYPE, engine_type.getValue());
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.DOWNLOAD_PREVIEW);
        putExtra("EXTRA_WORKER_TYPE", "DownloadPreviewWorker");
    }
    
}
