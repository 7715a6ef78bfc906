package com.samsung.android.fc.vma.worker;

import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.CommonWorker;

/**
 * The CLOUD_UPLOAD worker. No request of the app asks for it and none carries contents for it:
 * contents are uploaded by CreateShareContentWorker and the upload engine. It does nothing.
 */
public class ContentsUploadWorker extends CommonWorker {

    public final static String TAG = "ContentsUploadWorker";

    public ContentsUploadWorker(Intent intent) {
        super(intent);
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");
    }
}
