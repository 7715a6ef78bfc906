/*
 * Builds an explicit-component Intent asking for inbox items to be deleted; the id list passed as
 * group_ids is stored under EXTRA_INBOX_THREAD_IDS, whose string is "EXTRA_INBOX_IDS".
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class DeleteInboxRequest extends Intent {

    public static final String EXTRA_INBOX_THREAD_IDS = "EXTRA_INBOX_IDS";

    public DeleteInboxRequest(Context context, Class<?> _class, ArrayList<String> group_ids) {
        super(context, _class);

        putExtra(EXTRA_INBOX_THREAD_IDS, group_ids);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.DELETE_INBOX);
        putExtra("EXTRA_WORKER_TYPE", "DeleteInboxItemWorker");
    }

}
