/*
 * Deletes the inbox threads whose ids come in the intent. For each row in each thread it cancels
 * an upload still marked UPLOADING and deletes the data and thumbnail files when they are file
 * sources. It also drops the download units of rows not marked SUCCESS, and only then removes the
 * thread rows in a single call. The result is reported through update with an empty bundle, even
 * when no ids were given.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ShareEngineProxy;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.UploadEngine;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;

import java.util.ArrayList;

public class DeleteInboxItemWorker
extends CommonWorker
{
  public static final String TAG = "DeleteInboxItemWorker";
  /**
   * Null when the intent lacks the extra; onWorkImpl then deletes nothing but still reports.
   */
  private ArrayList<String> mThreadIds = null;

  public DeleteInboxItemWorker(Intent intent)
  {
    super(intent);
    this.mThreadIds = intent.getStringArrayListExtra("EXTRA_INBOX_IDS");
  }

  public void onWorkImpl()
  {
    DLog.i("DeleteInboxItemWorker", "onWorkImpl", new StringBuilder().append("ids - ").append(this.mThreadIds == null ? 0 : this.mThreadIds.size()).toString());

    int deleteFileSize = 0;
    Bundle bundle = new Bundle();
    if (this.mThreadIds != null) {
      for (String threadId: this.mThreadIds) {
        ArrayList<InboxItem> items = InboxDAO.getInstance()
                          .getModels("thread_id='" + String.valueOf(threadId).replace("'", "''") + "'", new ArrayList());
        for (InboxItem item: items) {
          // Cancel uploads still in progress before removing the item
          if (ShareType.ResultCode.UPLOADING.equals(item.getShareResultCode())) {
            Bundle extra = new Bundle();
            extra.putInt(UploadEngine.EXTRA_COMMEND_TYPE, UploadEngine.COMMAND_CANCEL_UPLOAD);
            ShareEngineProxy.getInst().sendCommand(item.getItemId(), extra);
          }
          if (IOUtil.isFileSource(item.getDataPath())) {
            // Adds up what deleteFile returns, narrowed to int; the total is only logged.
            deleteFileSize = (int)(deleteFileSize + IOUtil.deleteFile(item.getDataPath()));
          } else {
            DLog.i("DeleteInboxItemWorker", "onWorkImpl", new StringBuilder().append("it's not file. path - ").append(item.getDataPath()).toString());
          }
          if (IOUtil.isFileSource(item.getThumbnails())) {
            // The thumbnail is stored as a URI, so it is turned into an absolute path first, while
            // the data path is passed as it is.
            deleteFileSize = (int)(deleteFileSize + IOUtil.deleteFile(IOUtil.getAbsoluteFilePathFromUri(item.getThumbnails())));
          }
          // Rows whose share result is anything but SUCCESS, such as UPLOADING or FAILED, lose
          // their download units by item id.
          if (item.getShareResultCode() != ShareType.ResultCode.SUCCESS) {
            DownloadUnitDAO.getInstance().deleteDownloadUnits(item.getItemId());
          }
        }
      }
      // Runs once with the whole id list, after the files of every item in every thread have been
      // handled.
      int deleted = InboxDAO.getInstance().deleteThread(this.mThreadIds);
      DLog.i("DeleteInboxItemWorker", "onWorkImpl", "deleted - " + deleted + " fileSize - " + deleteFileSize);
    }
    update(bundle);
  }
}
