/*
 * Builds an Intent asking for contents, given as a list of id strings, to be saved locally. Two
 * constructors target the worker service action and one targets a given component class. All three
 * store the same request id, worker type and id list, and only the first adds the
 * EXTRA_INBOX_IGNORE flag.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class SaveContentLocalRequest extends Intent {
    public static final String TAG = "SaveContentLocalRequest";

    public static final String EXTRA_INBOX_CONTENT_IDS = "EXTRA_CONTENT_IDS";

    public static final String EXTRA_INBOX_IGNORE = "EXTRA_INBOX_IGNORE";

    public SaveContentLocalRequest(ArrayList<String> content_ids, boolean bIgnore) {
        super(CommonRequestId.WORKER_SERVICE_ACTION);

        putExtra(EXTRA_INBOX_CONTENT_IDS, content_ids);
        putExtra(EXTRA_INBOX_IGNORE, bIgnore);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.SAVE_CONTENT_TO_LOCAL);
        putExtra("EXTRA_WORKER_TYPE", "SaveContentLocalWorker");
    }
    
    /**
     * Leaves EXTRA_INBOX_IGNORE absent rather than set to false.
     */
    public SaveContentLocalRequest(ArrayList<String> content_ids) {
        super(CommonRequestId.WORKER_SERVICE_ACTION);

        putExtra(EXTRA_INBOX_CONTENT_IDS, content_ids);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.SAVE_CONTENT_TO_LOCAL);
        putExtra("EXTRA_WORKER_TYPE", "SaveContentLocalWorker");
    }
    public SaveContentLocalRequest(Context context, Class<?> _class, ArrayList<String> content_ids) {
        super(context, _class);

        putExtra(EXTRA_INBOX_CONTENT_IDS, content_ids);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.SAVE_CONTENT_TO_LOCAL);
        putExtra("EXTRA_WORKER_TYPE", "SaveContentLocalWorker");
    }
}
