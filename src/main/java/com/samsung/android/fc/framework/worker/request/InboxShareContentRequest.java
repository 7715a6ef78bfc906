/*
 * Builds an explicit-component Intent asking for inbox items to be shared as content; the inbox id
 * list is stored through the Serializable overload of putExtra, together with the inbox-share
 * request id and worker type.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class InboxShareContentRequest extends Intent {

    public static final String TAG = "InboxShareContentRequest";

    public static final String EXTRA_INBOX_SHARE_CONTENT_IDS = "EXTRA_INBOX_SHARE_CONTENT_IDS";

    public InboxShareContentRequest(Context context, Class<?> cls, ArrayList<String> inbox_ids) {
        super(context, cls);
        putExtra(EXTRA_INBOX_SHARE_CONTENT_IDS, inbox_ids);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.INBOX_SHARE_CONTENTS);
        putExtra("EXTRA_WORKER_TYPE", "InboxShareContentWorker");
    }
}
