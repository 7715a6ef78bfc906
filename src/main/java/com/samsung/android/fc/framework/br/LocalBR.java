/*
 * Turns local broadcasts into toasts, notifications and popup activities, so any code holding a
 * Context can trigger them. showToast and showPopup build the broadcasts. register installs one
 * receiver on LocalBroadcastManager for the three actions, and onReceive dispatches on the action.
 * The notification manager is looked up lazily and cached in the receiver instance. Popup requests
 * are forwarded to BackupQuestionActivity through a one-shot PendingIntent.
 */
package com.samsung.android.fc.framework.br;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.samsung.android.fc.framework.ui.activity.BackupQuestionActivity;
import com.samsung.android.fc.framework.ui.notification.NotificationFactory;
import com.samsung.android.fc.framework.utils.DLog;

public class LocalBR extends BroadcastReceiver {

    public static final String TAG = "LocalBroadCastReceiver";

    /**
     * Action for toast requests; TOAST_TEXT and TOAST_DURATION carry the message and the Toast
     * length value.
     */
    public static final String TOAST = "com.samsung.android.familyconnected.intent.TOAST";
    public static final String TOAST_TEXT = "TOAST_TEXT";
    public static final String TOAST_DURATION = "TOAST_DURATION";

    public static final String NOTIFICATION = "com.samsung.android.familyconnected.intent.NOTIFICATION";

    /**
     * Action for popup requests; POPUP_TYPE holds one of the three POPUP_ constants below, which
     * reaches the activity unchanged.
     */
    public static final String POPUP = "com.samsung.android.familyconnected.intent.POPUP";
    public static final String POPUP_TYPE = "POPUP_TYPE";
    public static final String POPUP_DELETED_GROUP_AND_BACKUP_CONTENTS = "POPUP_DELETED_GROUP_AND_BACKUP_CONTENTS";
    public static final String POPUP_BACKUP_CONTENTS = "POPUP_BACKUP_CONTENTS";
    public static final String POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS = "POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS";

    /**
     * The single registered receiver, null when unregistered; creation and removal are serialized
     * on obj.
     */
    private static LocalBR receiver = null;
    private static Object obj = new Object();
    private NotificationCompat.Builder mNotificationBuilder = null;
    /**
     * Fetched on the first notification broadcast and reused for later ones.
     */
    private NotificationManager mNotificationManager = null;

    /**
     * Double-checked under obj so at most one instance is registered; repeated calls return
     * without effect.
     */
    public static void register(Application context) {

        if (receiver != null) {
            return;
        }

        synchronized (obj) {

            if (receiver != null) {
                return;
            }

            receiver = new LocalBR();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NOTIFICATION);
            intentFilter.addAction(TOAST);
            intentFilter.addAction(POPUP);

            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, intentFilter);
        }
    }

    public static void unregister(Application context) {

        if (receiver == null) {
            return;
        }

        synchronized (obj) {
            if (receiver == null) {
                return;
            }

            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        DLog.v(TAG, "onReceive", "Action : " + action);
        // The registered filter limits delivery to the three actions handled here, so no default
        // branch is needed.
        switch (action) {
            case TOAST:
                String text = intent.getStringExtra(TOAST_TEXT);
                // A missing duration defaults to 0, which equals Toast.LENGTH_SHORT.
                int duration = intent.getIntExtra(TOAST_DURATION, 0);
                Toast.makeText(context, text, duration).show();
                break;

            case NOTIFICATION:
                DLog.v(TAG, "onReceive", "mNotificationManager " + mNotificationManager);
                if (mNotificationManager == null) {
                    mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }

                if ( mNotificationManager != null) {
                    // NotificationFactory decides what to show. A null result means the
                    // notification with this id is removed, so the same action both posts and
                    // cancels.
                    Notification n = NotificationFactory.getNotification(intent, context);

                    // A missing NOTIFICATION_ID falls back to 0, so callers that omit it all share
                    // one slot and replace each other's notifications.
                    int id = intent.getIntExtra("NOTIFICATION_ID", 0);
                    if (n != null) {
                        mNotificationManager.notify(id, n);
                    } else {
                        mNotificationManager.cancel(id);
                    }
                }
                break;

            case POPUP:
                DLog.v(TAG, "onReceive", "POPUPA" + mNotificationManager);
                Intent popup = new Intent(context, BackupQuestionActivity.class);
                // SINGLE_TOP and REORDER_TO_FRONT bring an existing BackupQuestionActivity forward
                // instead of stacking a second copy.
                popup.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Copies every extra from the broadcast, POPUP_TYPE included, so the switch below
                // only rewrites the type with the matching constant.
                popup.putExtras(intent);

                // POPUP_TYPE must be present, because switching on a null String throws
                // NullPointerException. A type that matches no case keeps the copied value.
                switch (intent.getStringExtra(POPUP_TYPE)) {
                    case LocalBR.POPUP_BACKUP_CONTENTS:
                        popup.putExtra(LocalBR.POPUP_TYPE, LocalBR.POPUP_BACKUP_CONTENTS);
                        break;
                    case LocalBR.POPUP_DELETED_GROUP_AND_BACKUP_CONTENTS:
                        popup.putExtra(LocalBR.POPUP_TYPE, LocalBR.POPUP_DELETED_GROUP_AND_BACKUP_CONTENTS);
                        break;
                    case LocalBR.POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS:
                        popup.putExtra(LocalBR.POPUP_TYPE, LocalBR.POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS);
                        break;
                }
                // Request code 0 with FLAG_ONE_SHOT gives a pending intent good for the single
                // send that follows. Launching through it starts the activity without calling
                // startActivity on the receiver's context.
                PendingIntent p = PendingIntent.getActivity(context, 0, popup, PendingIntent.FLAG_ONE_SHOT);
                try {
                    p.send();
                } catch (PendingIntent.CanceledException e) {
                    // If the pending intent was cancelled, only a stack trace is printed and no
                    // popup appears.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The extras from extra are merged after the type is set, so a POPUP_TYPE inside extra
     * overrides the type argument. A null extra sends the type alone.
     */
    public static void showPopup(Context context, String type, Intent extra) {

        Intent intent = new Intent(POPUP);
        intent.putExtra(POPUP_TYPE, type);

        if (extra != null) {
            intent.putExtras(extra);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * duration goes straight to Toast.makeText in onReceive, so it should be a Toast length
     * constant.
     */
    public static void showToast(Context context, String text, int duration) {

        Intent intent = new Intent(TOAST);
        intent.putExtra(TOAST_TEXT, text);
        intent.putExtra(TOAST_DURATION, duration);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
