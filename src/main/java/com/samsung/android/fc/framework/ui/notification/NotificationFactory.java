/*
 * Maps the NOTIFICATION_TYPE string extra of an Intent to a notification builder. The DESCRIPTION
 * and PROGRESS values dispatch to DescriptionNotification and ProgressNotification, and any other
 * value yields null.
 */
package com.samsung.android.fc.framework.ui.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;

public class NotificationFactory {

    public final static String TAG = "NotificationFactory";

    /**
     * Extra keys shared by senders: the id under which the notification is shown, and the type
     * string that NotificationType.create matches.
     */
    public final static String NOTIFICATION_ID = "NOTIFICATION_ID";
    public final static String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";

    public enum NotificationType {
        /**
         * The stored strings, not the constant names, are what travel in the NOTIFICATION_TYPE
         * extra.
         */
        NONE("NONE"), PROGRESS("UploadProgress"), DESCRIPTION("DescriptionNotification");

        private String value;

        NotificationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear match on the stored string. A null or unknown value matches nothing and gives
         * NONE.
         */
        public static NotificationType create(String value) {
            for (NotificationType type : NotificationType.values()) {
                if (type.getValue().equals(value))
                    return type;
            }
            return NONE;
        }
    }

    /**
     * Returns null for NONE, so callers must check the result before showing it.
     */
    public static Notification getNotification(Intent intent, Context context) {
        Notification notification = null;
        NotificationType notificationType = NotificationType.create(intent.getStringExtra(NOTIFICATION_TYPE));

        switch (notificationType) {
            case DESCRIPTION:
                DLog.v(TAG, "getNotification", "DESCRIPTION");
                notification = DescriptionNotification.create(intent, context);
                break;
            case PROGRESS:
                DLog.v(TAG, "getnotification", "progress");
                notification = ProgressNotification.create(intent, context);
                break;
            default:
                DLog.v(TAG, "getNotification", "return null");
        }

        return notification;
    }
}
