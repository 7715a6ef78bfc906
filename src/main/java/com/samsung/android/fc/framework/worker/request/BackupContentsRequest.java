/*
 * Builds an Intent for a backup-contents job, aimed at the worker service action rather than a
 * named class; the boolean stored under BACKUP_YESNO carries the caller's yes or no.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Intent;

public class BackupContentsRequest extends Intent{
    public static final String TAG="BackupContentsRequest";

    public static final String BACKUP_YESNO = "BACKUP_YESNO";

    public BackupContentsRequest(boolean bBackup){
        super(CommonRequestId.WORKER_SERVICE_ACTION);
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.BACKUP_CONTENTS);
        putExtra("EXTRA_WORKER_TYPE", "BackupContentsWorker");
        putExtra(BACKUP_YESNO, bBackup);
    }
}
