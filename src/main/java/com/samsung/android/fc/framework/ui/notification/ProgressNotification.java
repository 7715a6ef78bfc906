/*
 * Builds the upload notification for the status carried in an Intent, reading the keys declared
 * here. Every call starts from a fresh builder. CANCEL and COMPLETED, like FAILED and RETRY, give
 * a dismissable, private-visibility notification with a static icon and the send tone. PROGRESS
 * and READY give an ongoing, silent notification with a percent bar, and its icon steps one
 * animation frame per call. Each tap action takes a new request code from a shared counter, so
 * PendingIntents from different calls are kept apart.
 */
package com.samsung.android.fc.framework.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.framework.utils.DLog;

public class ProgressNotification {

    public static final String TAG = "UploadProgress";
    /**
     * The key's string differs from the constant name; senders and readers must both use the
     * constant.
     */
    public static final String PROGRESS_STATUS = "UPLOADING_STATUS";
    public static final String PROGRESS_VALUE = "PROGRESS_VALUE";
    public static final String PROGRESS_TITLE = "PROGRESS_TITLE";
    public static final String PROGRESS_SUBTITLE = "PROGRESS_SUBTITLE";
    public static final String CONTENTS_NOTIFICATIONID = "CONTENTS_NOTIFICATIONID";
    /**
     * Holds a nested Intent used as the tap action. It uses the same key string as
     * DescriptionNotification.CONTENTS_LINK.
     */
    public static final String CONTENTS_LINK = "CONTENTS_LINK";
    public static final String CONTENTS_RETRY_ARR = "CONTENTS_RETRY_ARR";

    /**
     * Six upload icon frames, cycled by animation_idx modulo 6.
     */
    private static int[] progres_res =
            {R.drawable.stat_sys_upload_anim1,
                    R.drawable.stat_sys_upload_anim2,
                    R.drawable.stat_sys_upload_anim3,
                    R.drawable.stat_sys_upload_anim4,
                    R.drawable.stat_sys_upload_anim5,
                    R.drawable.stat_sys_upload_anim0};
    /**
     * Static, so the frame advances across every PROGRESS or READY call from any upload, not per
     * notification.
     */
    private static int animation_idx = 0;
    /**
     * Static counter giving each PendingIntent its own request code. It advances only when a link
     * Intent is present.
     */
    private static int requestId = 1;
    private static NotificationCompat.Builder mBuilder = null;

    private static Object obj = new Object();

    /** The send tone; null, so no sound, when no default notification tone is set. */
    private static Uri sendTone(Context context) {
        String tone = AndroidUtil.getDefaultNotificationTone(context, "Family Square Send");
        return tone != null ? Uri.parse(tone) : null;
    }

    public static Notification create(Intent intent, Context context) {

        mBuilder = new NotificationCompat.Builder(context);
        Notification notification = null;
        // A missing status extra is read as code 0 before conversion.
        ShareType.Progress status = ShareType.Progress.create(intent
                .getIntExtra(PROGRESS_STATUS, 0));
        // A missing value extra gives -1, which the progress states would show as "-1%".
        int progress = intent.getIntExtra(PROGRESS_VALUE, -1);

        switch (status) {
            case CANCEL:
            case COMPLETED:
                DLog.v(TAG, "create", "status : " + status.getCode());
                // Replaces the builder made at the top of create, so nothing set there carries
                // over.
                mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(
                        intent.getStringExtra(PROGRESS_TITLE))
                        .setTicker(intent.getStringExtra(PROGRESS_TITLE))
                        .setSmallIcon(R.drawable.stat_sys_upload_anim0)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setSound(sendTone(context))
                        .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

                Intent linkIntent = (Intent) intent.getParcelableExtra(CONTENTS_LINK);

                DLog.v(TAG, "create", "linkIntent : " + linkIntent);
                if (linkIntent != null) {
                    // Request code, not extras, tells PendingIntents apart. A fresh code keeps the
                    // tap actions of earlier uploads intact under FLAG_UPDATE_CURRENT.
                    PendingIntent peddingIntent = PendingIntent.getActivity(context,
                            requestId++, linkIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(peddingIntent);
                    notification = mBuilder.build();
                }
                break;

            case FAILED:
            case RETRY:
                DLog.v(TAG, "create", "status : " + status.getCode());
                mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(
                        intent.getStringExtra(PROGRESS_TITLE))
                        .setTicker(intent.getStringExtra(PROGRESS_TITLE))
                        .setSmallIcon(R.drawable.stat_sys_upload_anim0)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setSound(sendTone(context))
                        .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

                Intent linkIntent2 = (Intent) intent.getParcelableExtra(CONTENTS_LINK);

                DLog.v(TAG, "create", "linkIntent : " + linkIntent2);

                if (linkIntent2 != null) {
                    PendingIntent peddingIntent = PendingIntent.getActivity(context,
                            requestId++, linkIntent2,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(peddingIntent);
                }

                // Built whether or not a link is present, so a failed or retried upload always
                // yields a notification.
                notification = mBuilder.build();


                break;

            case PROGRESS:
                DLog.v(TAG, "create", "status : " + status.getCode());
                // The bar runs from 0 to 100, so progress 40 shows "40%" and a bar at 40 of 100.
                // The icon index follows animation_idx: at 7, 7 % 6 = 1 picks the second frame. A
                // null sound keeps the repeated updates silent, and ongoing stops them from being
                // swiped away.
                mBuilder.setContentTitle(
                        intent.getStringExtra(PROGRESS_TITLE))
                        .setContentText(
                                intent.getStringExtra(PROGRESS_SUBTITLE))
                        .setContentInfo(progress + "%")
                        .setProgress(100, progress, false)
                        .setSmallIcon(progres_res[(animation_idx++) % 6])
                        .setSound(null)
                        .setOngoing(true)
                        .setAutoCancel(false);
                Intent linkIntent3 = (Intent) intent.getParcelableExtra(CONTENTS_LINK);
                if (linkIntent3 != null) {
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                            requestId++, linkIntent3,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);
                }
                notification = mBuilder.build();


                break;
            case READY:
                // READY builds the same ongoing notification as PROGRESS and also logs the
                // notification id carried inside the link Intent.
                mBuilder.setContentTitle(
                        intent.getStringExtra(PROGRESS_TITLE))
                        .setContentText(
                                intent.getStringExtra(PROGRESS_SUBTITLE))
                        .setContentInfo(progress + "%")
                        .setProgress(100, progress, false)
                        .setSmallIcon(progres_res[(animation_idx++) % 6])
                        .setSound(null)
                        .setOngoing(true)
                        .setAutoCancel(false);
                Intent linkIntent4 = (Intent) intent.getParcelableExtra(CONTENTS_LINK);
                DLog.v("PROGRESS_NOTI", "create", "status : " + status.getCode());
                DLog.v("PROGRESS_NOTI", "create", "linkIntent : " + linkIntent4);

                if (linkIntent4 != null) {
                    DLog.v("PROGRESS_NOTI", "create", "notificatinId : " + linkIntent4.getIntExtra(CONTENTS_NOTIFICATIONID, 0));
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestId++, linkIntent4,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);
                }
                notification = mBuilder.build();
                break;
        }
        return notification;
    }

}
