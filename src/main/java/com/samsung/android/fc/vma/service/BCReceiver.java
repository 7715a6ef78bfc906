/*
 * Reacts to two broadcast actions by opening DialogActivity. For the auth-request push it copies
 * the auth_type, mn and auth_code extras into an activity intent. When the app is in the
 * foreground that intent is launched directly; otherwise it is attached as the link of a
 * DescriptionNotification. For the group push action it launches DialogActivity with only the
 * dialog type. The two checks are separate ifs, but an action string can match only one of them.
 */
package com.samsung.android.fc.vma.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.framework.ui.notification.DescriptionNotification;
import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.vma.ui.DialogActivity;

public class BCReceiver extends BroadcastReceiver {
    final private static String TAG = BCReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Every received action is logged, including ones that match neither branch below.
        Log.d(TAG, "action : " + action);

        if ("com.samsung.android.coreapps.easysignup.ACTION_2FA_AUTH_REQ_PUSH".equals(action)) {
            if (AndroidUtil.isAppOnForeground(context)) {
                Intent dialogIntent = new Intent(context, DialogActivity.class);
                dialogIntent.putExtra("dialog_type", "com.samsung.android.coreapps.easysignup.ACTION_2FA_AUTH_REQ_PUSH");
                dialogIntent.putExtra("auth_type", intent.getStringExtra("auth_type"));
                dialogIntent.putExtra("mn", intent.getStringExtra("mn"));
                dialogIntent.putExtra("auth_code", intent.getStringExtra("auth_code"));
                // A receiver's context is not an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
            } else {
                String title = context.getString(R.string.invitation);
                // The mn extra fills the placeholder in the message format. If the sender left it
                // out, getStringExtra returns null and the formatted text shows "null".
                String text = context.getString(com.samsung.android.familyshare.mobile.R.string.popup_alert_2fa_request_receive_message, intent.getStringExtra("mn"));

                Intent dialogIntent = new Intent(context, DialogActivity.class);
                dialogIntent.putExtra("dialog_type", "com.samsung.android.coreapps.easysignup.ACTION_2FA_AUTH_REQ_PUSH");
                dialogIntent.putExtra("auth_type", intent.getStringExtra("auth_type"));
                dialogIntent.putExtra("mn", intent.getStringExtra("mn"));
                dialogIntent.putExtra("auth_code", intent.getStringExtra("auth_code"));
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent notiIntent = new Intent();
                notiIntent.putExtra(DescriptionNotification.CONTENTS_TITLE, title);
                notiIntent.putExtra(DescriptionNotification.CONTENTS_TEXT, text);
                // The notification carries the fully built DialogActivity intent, so tapping it
                // opens the same dialog the foreground path would have shown at once.
                notiIntent.putExtra(DescriptionNotification.CONTENTS_LINK, dialogIntent);
                Notification notification = DescriptionNotification.create(notiIntent, context);

                NotificationManager notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed notification id is used, so a newer request replaces any earlier 2FA
                // notification still showing instead of adding another.
                notiManager.notify(R.id.notification_two_fa, notification); 
            }
        }

        if ("com.samsung.android.grouppushtest.ACTOIN_GROUP_PUSH".equals(action)) {
            Intent i = new Intent(context, DialogActivity.class);
            i.putExtra("dialog_type", "com.samsung.android.grouppushtest.ACTOIN_GROUP_PUSH");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

}
