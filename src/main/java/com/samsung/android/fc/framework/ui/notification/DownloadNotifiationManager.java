/*
 * Collects received items by type and turns them into one description-notification request.
 * addItem logs a receive event on the main thread. When the total-notification setting is on, it
 * also files the item as photo, memo or video and remembers the sender. show then builds an Intent
 * with title, text, count, ringtone and a deep link, and sends it through LocalBroadcastManager,
 * so only receivers in this process get it. The text reflects only the highest-ranked non-empty
 * type, and the title and ringtone come from the last accepted sender.
 */
package com.samsung.android.fc.framework.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.DeeplinkSpec;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.model.DownloadNotiItemInfo;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.model.User;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.LogUtil;
import com.samsung.phoenix.sdk.events.ViewEvent;

import java.util.ArrayList;

public class DownloadNotifiationManager {

    private static final String TAG = "DownloadNotifiationManager";
    /**
     * Sent as the notification id on every post from this class. It has the same value as
     * UploadNotificationManager.NOTIFICATION_BASE_ID.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 12311231;

    private static DownloadNotifiationManager g_Inst = null;
    private static Object obj = new Object();

    /**
     * Counts items accepted while notifications are on, including ones with an unrecognised type,
     * which are logged but stored in no list.
     */
    private int mCurrentCount = 0;

    private ArrayList<DownloadNotiItemInfo> arPhoto = new ArrayList<DownloadNotiItemInfo>();
    private ArrayList<DownloadNotiItemInfo> arMemo = new ArrayList<DownloadNotiItemInfo>();
    private ArrayList<DownloadNotiItemInfo> arVideo = new ArrayList<DownloadNotiItemInfo>();

    private Context mContext;

    public enum Mode {
        DOWNLOAD, SYNC
    }

    private Mode mode = Mode.DOWNLOAD;

    /**
     * Overwritten by each accepted addItem, so show titles the notification with the most recent
     * sender.
     */
    private String mSenderId = "";
    /**
     * Set from outside; when positive it replaces the per-type count in the info text.
     */
    private long unreadCount = 0;

    private String mSenderNickName = "";

    /**
     * Bound to the main looper, so the analytics event in addItem runs on the UI thread whatever
     * thread calls addItem.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DownloadNotifiationManager(Context context) {
        mContext = context;
        mode = Mode.DOWNLOAD;
        mCurrentCount = 0;
    }

    public DownloadNotifiationManager(Context context, Mode workingMode) {
        mContext = context;
        mode = workingMode;
        mCurrentCount = 0;
    }

    private boolean isNotificationOn() {
        // Reads the stored total-notification switch, defaulting to on when it was never saved.
        boolean bRet = Pref.getBoolean("settings_total_notification", true);
        return bRet;
    }

    public synchronized void addItem(String senderId, String nickName, String contentsId,
                                     final int inboxType) {

        // The receive event is posted before the setting check, so it is logged even when
        // notifications are off.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewEvent.ContentEvent.ItemType itemType = InboxItem.asContentViewEventType(inboxType);
                if (itemType != null) {
                    LogUtil.sendContentEvent(mContext, ViewEvent.ContentEvent.RECEIVE, itemType);
                }
            }
        });
        if (isNotificationOn()) {
            mCurrentCount++;
            // Types 1 and 3 both count as photos, 2 as memo and 4 as video.
            switch (inboxType) {
                case 1:
                case 3:
                    arPhoto.add(new DownloadNotiItemInfo(senderId, nickName, contentsId, ServiceCode.PHOTO_STREAM));
                    break;
                case 2:
                    arMemo.add(new DownloadNotiItemInfo(senderId, nickName, contentsId, ServiceCode.MEMO));
                    break;
                case 4:
                    arVideo.add(new DownloadNotiItemInfo(senderId, nickName, contentsId, ServiceCode.VIDEO));
                    break;
                default:
                    DLog.e(TAG, "addItem", "wrong contents type");
                    break;
            }

            mSenderId = senderId;
            mSenderNickName = nickName;
        }
    }

    public int getCount() {
        return mCurrentCount;
    }

    public void show() {
        postNotification(mSenderId);
    }

    public String getNickName(String senderId) {
        User user = UserDAO.getInstance().getUser(senderId);
        // Falls back to the literal "Someone" when UserDAO has no user for the id.
        return (user != null) ? user.getDisplayName() : "Someone";
    }

    public void setUnreadCount(long value) {
        unreadCount = value;
    }

    private void postNotification(String senderId) {
        Intent intent = new Intent("com.samsung.android.familyconnected.intent.NOTIFICATION");
        intent.putExtra(NotificationFactory.NOTIFICATION_ID, DOWNLOAD_NOTIFICATION_ID);
        intent.putExtra(NotificationFactory.NOTIFICATION_TYPE, NotificationFactory.NotificationType.DESCRIPTION.getValue());
        // Only a known sender adds a ringtone extra. A null tone reads back as null in
        // DescriptionNotification, which then uses the default receive tone.
        if (UserDAO.getInstance().getUser(senderId) != null) {
            intent.putExtra(DescriptionNotification.CONTENTS_RINGTONE,
                    UserDAO.getInstance().getUser(senderId).getNotificationTone());
        }
        String title = getNickName(senderId);
        intent.putExtra(DescriptionNotification.CONTENTS_TITLE, title);


        // Video outranks memo, which outranks photo. Two photos and one memo give the memo text
        // with empty info, while three videos give the video text with info "3". With all three
        // lists empty, no text extra is set.
        if (arVideo.size() > 0) {
            intent.putExtra(DescriptionNotification.CONTENTS_TEXT,
                    mContext.getString(R.string.posted_new_video));
            if (arVideo.size() > 1)
                intent.putExtra(DescriptionNotification.CONTENTS_INFO, "" + arVideo.size());
            else {
                intent.putExtra(DescriptionNotification.CONTENTS_INFO, "");
            }
        } else if (arMemo.size() > 0) {
            intent.putExtra(DescriptionNotification.CONTENTS_TEXT,
                    mContext.getString(R.string.posted_new_memo));
            if (arMemo.size() > 1)
                intent.putExtra(DescriptionNotification.CONTENTS_INFO, "" + arMemo.size());
            else {
                intent.putExtra(DescriptionNotification.CONTENTS_INFO, "");
            }
        } else if (arPhoto.size() > 0) {
            intent.putExtra(DescriptionNotification.CONTENTS_TEXT,
                    mContext.getString(R.string.posted_new_photo));
            if (arPhoto.size() > 1)
                intent.putExtra(DescriptionNotification.CONTENTS_INFO, "" + arPhoto.size());
            else {
                intent.putExtra(DescriptionNotification.CONTENTS_INFO, "");
            }
        }

        // A positive unreadCount is formatted into the info text. Zero or less keeps any per-type
        // count and otherwise clears it.
        if (unreadCount > 0) {
            intent.putExtra(DescriptionNotification.CONTENTS_INFO, ""
                    + mContext.getString(R.string.p1sd, unreadCount));
        } else if (!intent.hasExtra(DescriptionNotification.CONTENTS_INFO)) {
            intent.putExtra(DescriptionNotification.CONTENTS_INFO, "");
        }

        // The tap action is a VIEW deep link. FLAG_ACTIVITY_SINGLE_TOP lets an existing top
        // instance of the target receive it instead of a new one.
        Intent linkIntent = new Intent(Intent.ACTION_VIEW);
        DeeplinkSpec.Builder builder = new DeeplinkSpec.Builder("common");

        // When the current package is com.samsung.android.familyshare.mobile (case ignored), the
        // link opens the inbox path; otherwise it opens the preview path.
        if ((SilentUpdateAppManager.INSTANCE.getCurrentPackageName()).equalsIgnoreCase("com.samsung.android.familyshare.mobile")) {
            builder.setPath("/inbox/");
        } else {
            builder.setPath("/preview/");
        }


        linkIntent.setData(builder.build());
        linkIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(DescriptionNotification.CONTENTS_LINK, linkIntent);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

}
