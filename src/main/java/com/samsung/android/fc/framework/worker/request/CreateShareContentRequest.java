/*
 * Builds an explicit-component Intent that asks for share content to be created from a list of
 * local path strings, with a memo edit mode flag. Both constructors store the same request id and
 * take the worker type from CreateShareContentWorker.TAG, which ties that string to the worker
 * class's constant; the second also records a from-preview flag.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.worker.CreateShareContentWorker;

import java.util.ArrayList;

public class CreateShareContentRequest extends Intent {

    public static final String TAG = "CreateShareContentRequest";

    public static final String EXTRA_CREATE_SHARE_CONTENTS = "EXTRA_CREATE_SHARE_CONTENTS";
    public static final String EXTRA_MEMO_EDIT_MODE = "EXTRA_MEMO_EDIT_MODE";
    public static final String EXTRA_FROM_PREVIEW = "EXTRA_FROM_PREVIEW";

    public CreateShareContentRequest(Context context, Class<?> cls, ArrayList<String> localpath, boolean is_memoedit_mode) {
        super(context, cls);
        // The ArrayList goes through the Serializable overload of putExtra, not
        // putStringArrayListExtra.
        putExtra(EXTRA_CREATE_SHARE_CONTENTS, localpath);
        putExtra(EXTRA_MEMO_EDIT_MODE, is_memoedit_mode);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.CREATE_SHARE_CONTENTS);
        putExtra("EXTRA_WORKER_TYPE", CreateShareContentWorker.TAG);
    }

    // same as above, but also records whether the request comes from the preview
    public CreateShareContentRequest(Context context, Class<?> cls, ArrayList<String> localpath, boolean is_memoedit_mode,
            boolean fromPreviewApp) {
        super(context, cls);

        putExtra(EXTRA_FROM_PREVIEW, fromPreviewApp);
        putExtra(EXTRA_CREATE_SHARE_CONTENTS, localpath);
        putExtra(EXTRA_MEMO_EDIT_MODE, is_memoedit_mode);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.CREATE_SHARE_CONTENTS);
        putExtra("EXTRA_WORKER_TYPE", CreateShareContentWorker.TAG);
    }
}
