/*
 * Builds an explicit-component Intent asking for content to be prepared from a list of Uris, and
 * keeps one static cancel flag that all instances and callers share.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class PrepareContentRequest extends Intent {

    public static final String TAG = "PrepareContentRequest";
    
    /**
     * Same key string as CreateShareContentRequest.EXTRA_CREATE_SHARE_CONTENTS.
     */
    public static final String EXTRA_PREPARE_SHARE_CONTENTS = "EXTRA_CREATE_SHARE_CONTENTS";

    /**
     * Construction resets this to false and setCancel() sets it to true, so a cancel raised before
     * a new request is built is cleared by that request.
     */
    public static boolean isCanceled = false;

    public PrepareContentRequest(Context context, Class<?> cls, ArrayList<Uri> uris) {
        super(context, cls);
        isCanceled = false;
        putExtra(EXTRA_PREPARE_SHARE_CONTENTS, uris);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.PREPARE_SHARE_CONTENTS);
        putExtra("EXTRA_WORKER_TYPE", "PrepareContentWorker");
    }

    public static void setCancel() {
        isCanceled = true;
    }
}
