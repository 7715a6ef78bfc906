/*
 * Builds a high-priority, auto-cancelling Android notification from the extras of an Intent, read
 * under the CONTENTS_* keys declared here. Title, text, info and ticker come straight from string
 * extras. An optional list of lines becomes expandable big text, and an optional nested Intent
 * becomes the tap action. The sound is an explicit ringtone URI or the default receive tone.
 */
package com.samsung.android.fc.framework.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;

public class DescriptionNotification {

    public final static String TAG = "DescriptionNotification";

    /**
     * Extra keys a sender puts on the Intent. A missing key leaves that part of the notification
     * unset, except the ringtone, which falls back to the default tone.
     */
    public static String CONTENTS_TITLE = "CONTENTS_TITLE";
    public static String CONTENTS_TEXT = "CONTENTS_TEXT";
    public static String CONTENTS_TEXT_EXTENDED = "CONTENTS_TEXT_EXTENDED";
    public static String CONTENTS_LINK = "CONTENTS_LINK";
    public static String CONTENTS_RINGTONE = "CONTENTS_RINGTONE";
    public static String CONTENTS_INFO = "CONTENTS_INFO";

    public static Notification create(Intent intent, Context context) {
        DLog.v(TAG, "Notification.create", "called");
        Uri uriRingtoneUri = null;
        // An explicit ringtone string extra takes precedence over the default tone lookup.
        if (intent.getStringExtra(CONTENTS_RINGTONE) != null) {
            uriRingtoneUri = Uri.parse(intent
                    .getStringExtra(CONTENTS_RINGTONE));
        } else {
            String tone = AndroidUtil.getDefaultNotificationTone(context, "Family Square Receive");
            // With no default notification tone set, the notification has no sound.
            uriRingtoneUri = tone != null ? Uri.parse(tone) : null;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        // The title extra is used twice, as content title and as ticker text.
        mBuilder.setContentTitle(intent.getStringExtra(CONTENTS_TITLE))
                .setContentText(intent.getStringExtra(CONTENTS_TEXT))
                .setContentInfo(intent.getStringExtra(CONTENTS_INFO))
                .setSmallIcon(R.drawable.familysquare_icon)
                .setTicker(intent.getStringExtra(CONTENTS_TITLE))
                .setPriority(Notification.PRIORITY_HIGH).setAutoCancel(true)
                .setSound(uriRingtoneUri);

        ArrayList<String> arText = intent
                .getStringArrayListExtra(CONTENTS_TEXT_EXTENDED);
        // Lines are joined with a newline between them and none after the last, so ["a","b","c"]
        // gives "a\nb\nc". An empty list still sets the big text style, with empty text.
        if (arText != null) {
            String extentedMsg = "";
            int size = arText.size();
            for (int i = 0; i < size; i++) {
                extentedMsg += arText.get(i);
                if (i < size - 1)
                    extentedMsg += "\n";
            }
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(extentedMsg);
            mBuilder.setStyle(bigTextStyle);
        }

        Intent linkIntent = (Intent) intent.getParcelableExtra(CONTENTS_LINK);
        if (linkIntent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means a later call with an equal link Intent
            // reuses the same PendingIntent and replaces its extras.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    context, 0, linkIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
        }

        return mBuilder.build();
    }
}
