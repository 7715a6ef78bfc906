/*
 * Builds an Intent asking for the access token to be refreshed. The no-argument constructor
 * targets the worker service action, while the other targets a given component class; both store
 * the same request id and worker type.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

public class RefreshAccessTokenRequest extends Intent {

    public static final String TAG = "RefreshAccessTokenRequest";
    
    public RefreshAccessTokenRequest(){
        super(CommonRequestId.WORKER_SERVICE_ACTION);

        putExtra("EXTRA_REQUEST_ID", CommonRequestId.REFRESH_ACCESS_TOKEN);
        putExtra("EXTRA_WORKER_TYPE", "RefreshAccessTokenWorker");
    }
    
    public RefreshAccessTokenRequest(Context context, Class<?> cls) {
        super(context, cls);
        
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.REFRESH_ACCESS_TOKEN);
        putExtra("EXTRA_WORKER_TYPE", "RefreshAccessTokenWorker");
    }
}
