/*
 * Tracks the combined progress of upload tasks and publishes each change as a
 * progress-notification request. addTask adds a task's file count and byte size, and
 * addUploadCount and setUploadBytes advance the uploaded totals. cancelTask, retryTask, errorTask
 * and completeTask post the end states. These public mutators are synchronized, so counter updates
 * and posts from different threads do not interleave. Each post carries this instance's
 * notification id, the "uploaded/total" count as subtitle and the byte percentage.
 */
package com.samsung.android.fc.framework.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.share.ShareEngineProxy;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.ui.activity.ProgressDetailActivity;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;

public class UploadNotificationManager {

    private static final String TAG = "UploadProgressManager";

    public static final int NOTIFICATION_BASE_ID = 12311231;

    private static UploadNotificationManager g_Inst = null;
    private static Object obj = new Object();

    private int uploadedContents = 0;
    private int totalContents = 0;
    private long totalByte = 0;
    private long uploadedByte = 0;
    /**
     * Number of tasks added and not yet completed; only the first addTask posts READY.
     */
    private int joinedTask = 0;
    private Context mContext = null;
    private int mNotificationId = 0;
    private ShareType.Progress currentStatus = ShareType.Progress.READY;
    public static String CONTENTS_NOTIFICATIONID = "CONTENTS_NOTIFICATIONID";
    /**
     * Content ids from the last retryTask, kept across later posts until the next retryTask
     * replaces them.
     */
    private ArrayList<String> arRetryCtsIds;

    public int getNotificationId() {
        return mNotificationId;
    }

    public UploadNotificationManager(Context context) {
        mContext = context;
        // Each instance takes the base id plus the share engine's key index, so instances with
        // different indexes post under different ids.
        mNotificationId = NOTIFICATION_BASE_ID + ShareEngineProxy.getInst().getKeyIndex();

        DLog.v(TAG, "UploadNotificationManager", "Notification Id:" + mNotificationId);
        arRetryCtsIds = new ArrayList<String>();
    }

    public synchronized void addTask(int fileCount, long fileSize) {
        joinedTask++;
        totalByte += fileSize;
        totalContents += fileCount;

        // Later tasks only enlarge the totals; their share appears on the next PROGRESS post.
        if (joinedTask == 1) {
            postNotification(ShareType.Progress.READY,
                    mContext.getString(R.string.posting_content_to, mContext.getString(R.string.app_name)),
                    getProgressCount(), getProgressPercent());
        }
    }

    public synchronized void cancelTask() {
        // Counters are cleared before posting, so the CANCEL notification shows "0/0" and 0
        // percent.
        reset();
        postNotification(ShareType.Progress.CANCEL, mContext.getString(R.string.post_cancelled),
                getProgressCount(), getProgressPercent());
    }

    public synchronized void retryTask(ArrayList<String> contentsIds) {
        arRetryCtsIds.clear();
        arRetryCtsIds.addAll(contentsIds);
        postNotification(ShareType.Progress.RETRY, mContext.getString(R.string.failed_to_post_content),
                getProgressCount(), getProgressPercent());
    }

    public synchronized void errorTask() {
        postNotification(ShareType.Progress.FAILED, mContext.getString(R.string.failed_to_post_content),
                getProgressCount(), getProgressPercent());
    }

    public synchronized void completeTask() {
        joinedTask--;
        // If other tasks are still joined they are only logged; reset clears them anyway, so
        // completing one task finishes the whole notification.
        if (joinedTask != 0) {
            DLog.e(TAG, "completeTask", "joinedTask : " + joinedTask);
        }
        reset();
        postNotification(ShareType.Progress.COMPLETED, mContext.getString(R.string.content_posted),
                getProgressCount(), getProgressPercent());
    }

    private void reset() {
        uploadedContents = 0;
        totalContents = 0;
        totalByte = 0;
        uploadedByte = 0;
        joinedTask = 0;
    }

    public synchronized void addUploadCount(int realCount) {
        uploadedContents = uploadedContents + realCount;
        postNotification(ShareType.Progress.PROGRESS,
                mContext.getString(R.string.posting_content_to, mContext.getString(R.string.app_name)),
                getProgressCount(), getProgressPercent());
    }

    public synchronized void setUploadBytes(long realBytes) {
        // Only a larger byte total is accepted, so progress never moves backwards and repeated
        // equal reports post nothing.
        if (uploadedByte < realBytes) {
            uploadedByte = realBytes;
            postNotification(ShareType.Progress.PROGRESS,
                    mContext.getString(R.string.posting_content_to, mContext.getString(R.string.app_name)),
                    getProgressCount(), getProgressPercent());
        }
    }

    public String getProgressCount() {
        // For example, 3 of 10 files gives "3/10".
        return String.format("%d/%d", uploadedContents, totalContents);
    }

    public int getProgressPercent() {
        // For example, 512 of 2048 bytes gives 25. With totalByte 0 and nothing uploaded, 0.0/0.0
        // is NaN, which the int cast turns into 0.
        return (int) (((double) uploadedByte * (double) 100) / ((double) totalByte));
    }

    /**
     * Hands the state to LocalBR, which shows it as this id's progress notification; tapping it
     * opens ProgressDetailActivity on the same state and, for RETRY, the contents to send again.
     */
    private void postNotification(ShareType.Progress status, String title, String subTitle, int progress) {
        Intent intent = new Intent(LocalBR.NOTIFICATION);
        intent.putExtra(NotificationFactory.NOTIFICATION_ID, mNotificationId);
        intent.putExtra(NotificationFactory.NOTIFICATION_TYPE, NotificationFactory.NotificationType.PROGRESS.getValue());
        intent.putExtra(ProgressNotification.PROGRESS_STATUS, status.getCode());
        intent.putExtra(ProgressNotification.PROGRESS_TITLE, title);
        intent.putExtra(ProgressNotification.PROGRESS_SUBTITLE, subTitle);
        intent.putExtra(ProgressNotification.PROGRESS_VALUE, progress);

        Intent linkIntent = new Intent(mContext, ProgressDetailActivity.class);
        // Starting an activity from a non-activity context, as from a notification, needs
        // FLAG_ACTIVITY_NEW_TASK.
        linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        linkIntent.putExtra(ProgressNotification.CONTENTS_NOTIFICATIONID, mNotificationId);
        linkIntent.putExtra(ProgressNotification.PROGRESS_STATUS, status.getCode());
        // A fresh copy goes into the link, so later changes to the retry list do not alter a
        // posted one.
        linkIntent.putStringArrayListExtra(ProgressNotification.CONTENTS_RETRY_ARR, new ArrayList<String>(arRetryCtsIds));
        intent.putExtra(ProgressNotification.CONTENTS_LINK, linkIntent);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

}
