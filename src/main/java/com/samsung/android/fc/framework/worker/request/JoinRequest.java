/*
 * Builds an explicit-component Intent for a join request, carrying only the join request id and
 * the worker type "join".
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

public class JoinRequest extends Intent {
    
    public static final String JOIN = "JOIN";

    public JoinRequest(Context context, Class<?> cls) {
        super(context, cls);
        
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.JOIN);
        putExtra("EXTRA_WORKER_TYPE", "join");
    }
}
