/*
 * Builds an explicit-component Intent asking for a silent update, with a flag under
 * EXTRA_CHECK_MYSELF, and logs the caller's package name.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SilentUpdateRequest extends Intent {
    public static final String TAG = "SilentUpdateRequest";
    public static final String EXTRA_CHECK_MYSELF = "extra_check_myself";

    public SilentUpdateRequest(Context context, Class<?> cls, boolean check_myself) {
        super(context, cls);
        // context must be non-null here because getPackageName() is called on it directly.
        Log.d(TAG, "class package: " + context.getPackageName());
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.SILENT_UPDATE);
        putExtra("EXTRA_WORKER_TYPE", "SilentUpdateWorker");
        putExtra(EXTRA_CHECK_MYSELF, check_myself);
    }
}
