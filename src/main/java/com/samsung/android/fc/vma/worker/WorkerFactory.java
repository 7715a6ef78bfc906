/*
 * Maps worker names to worker instances. WorkerType.create turns a string into a WorkerType by
 * comparing it, ignoring case, with each constant's string value. getWorker builds a new worker
 * for a given type from the supplied Intent and Context. Callers that chain the two must check
 * create's result for null, because getWorker cannot take a null type. Each getWorker call
 * constructs a fresh instance; nothing is cached or shared between calls.
 */
package com.samsung.android.fc.vma.worker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.AddGroupMemberWorker;
import com.samsung.android.fc.framework.worker.BackupContentsWorker;
import com.samsung.android.fc.framework.worker.BanGroupMemberWorker;
import com.samsung.android.fc.framework.worker.BaseWorker;
import com.samsung.android.fc.framework.worker.CommonWorker;
import com.samsung.android.fc.framework.worker.CreateGroupWorker;
import com.samsung.android.fc.framework.worker.CreateShareContentWorker;
import com.samsung.android.fc.framework.worker.DeleteGroupWorker;
import com.samsung.android.fc.framework.worker.DeleteInboxItemWorker;
import com.samsung.android.fc.framework.worker.DownloadContentsWorker;
import com.samsung.android.fc.framework.worker.DownloadPreviewWorker;
import com.samsung.android.fc.framework.worker.GetGroupInfoWorker;
import com.samsung.android.fc.framework.worker.GetGroupMemberWorker;
import com.samsung.android.fc.framework.worker.InboxShareContentWorker;
import com.samsung.android.fc.framework.worker.IsAuthWorker;
import com.samsung.android.fc.framework.worker.JoinWorker;
import com.samsung.android.fc.framework.worker.PrepareContentWorker;
import com.samsung.android.fc.framework.worker.RefreshAccessTokenWorker;
import com.samsung.android.fc.framework.worker.RetryUploadWorker;
import com.samsung.android.fc.framework.worker.SaveContentLocalWorker;
import com.samsung.android.fc.framework.worker.SavePreviewImageWorker;
import com.samsung.android.fc.framework.worker.SendInviteMessageWorker;
import com.samsung.android.fc.framework.worker.ShareSyncWorker;
import com.samsung.android.fc.framework.worker.SignUpWorker;
import com.samsung.android.fc.framework.worker.SilentUpdateWorker;
import com.samsung.android.fc.framework.worker.TwoFAAcceptWorker;
import com.samsung.android.fc.framework.worker.TwoFAAuthRequestCancelWorker;
import com.samsung.android.fc.framework.worker.UpdateGroupNameWorker;

/**
 * Worker factory.
 */
public class WorkerFactory {

    private static final String TAG = WorkerFactory.class.getSimpleName();

    /**
     * Worker type definition.
     *
     */
    public static enum WorkerType {
        /**
         * Each constant carries the string that create matches and toString returns. That string
         * need not equal the constant name: IS_REQ_2FA_AUTH matches "IsReq2FAAuthWorker", and JOIN
         * matches "join", "JOIN" or "Join".
         */
        CLOUD_UPLOAD("CLOUD_UPLOAD"),
        IS_AUTH("isAuth"),
        /**
         * Matched by the value "SIGN_UP", not by the constant's own name. create("SIGN_UP") yields
         * SIGH_UP, while create("SIGH_UP") returns null.
         */
        SIGH_UP("SIGN_UP"),
        JOIN("join"),
        TWO_FA_ACCEPT("TWO_FA_ACCEPT"),
        IS_REQ_2FA_AUTH("IsReq2FAAuthWorker"),
        REFRESH_ACCESS_TOKEN("RefreshAccessTokenWorker"),
        CREATE_GROUP("createGroup"),
        ADD_GROUP_MEMBERS("addGroupMember"),
        BAN_GROUP_MEMBER("BanGroupMemberWorker"),
        QUIT_FROM_GROUP("QuitFromGroupWorker"),
        GET_GROUP_PUSH_DATAS("GetGroupPushDatasWorker"),
        ACCEPT_GROUP_JOIN("AcceptGroupJoinWorker"),
        GET_GROUP_INFO_FOR_MOBILE("GetGroupInfoForMobileWorker"),
        GET_GROUP_MEMBER_FOR_MOBILE("GetGroupMemberInfoForMobileWorker"),
        UPDATE_GROUP_MEMBER_FOR_MOBILE("UpdateGroupMemberForMobileWorker"),
        DELETE_INBOX("DeleteInboxItemWorker"),
        DOWNLOAD_CONTENTS("FSShare.DownloadContentsWorker"),
        /**
         * The value is whatever CreateShareContentWorker.TAG holds, so changing that tag changes
         * the name create accepts for this type.
         */
        CREATE_SHARE_CONTENT(CreateShareContentWorker.TAG),
        INBOX_SHARE_CONTENT("InboxShareContentWorker"),
        SHARE_SYNC("ShareSyncWorker"),
        RETRY_UPLOAD("RetryUploadWorker"),
        SAVE_PREVIEW_IMAGE("SavePreviewImageWorker"),
        DOWNLOAD_PREVIEW("DownloadPreviewWorker"),
        BACKUP_CONTENTS("BackupContentsWorker"),
        SAVE_CONTENT_TO_LOCAL("SaveContentLocalWorker"),
        SILENT_UPDATE("SilentUpdateWorker"),
        PREPARE_CONTENT("PrepareContentWorker"),
        SEND_INVITE_MESSAGE("SendInviteMessageWorker"),
        TWO_FA_REQUEST_CANCEL("TwoFAAuthRequestCancelWorker"),
        GET_GROUP_INFO("GetGroupInfoWorker"),
        GET_GROUP_MEMBER("getGroupMember"),
        DELETE_GROUP("DeleteGroupWorker"),
        UPDATE_GROUP_NAME("UpdateGroupNameWorker");

        /**
         * Set once by the constructor and returned by toString, which create uses for matching;
         * Enum.name() still returns the constant name.
         */
        private String value;

        @Override public String toString() {
            return value;
        }

        WorkerType(String value) {
            this.value = value;
        }

        /**
         * Scans the constants in declaration order with equalsIgnoreCase and returns the first
         * hit. equalsIgnoreCase returns false for a null argument, so both null and unknown names
         * give null.
         */
        public static WorkerType create(String name) {

            for (int i = 0; i < WorkerType.values().length; i++) {
                if (WorkerType.values()[i].toString().equalsIgnoreCase(name)) {
                    return WorkerType.values()[i];
                }
            }

            return null;
        }
    }

    /**
     * Returns the worker matching with job.
     *
     * @param type
     *            worker type
     * @param intent
     * @return {@link BaseWorker} base worker
     * @see BaseWorker
     */
    public static BaseWorker getWorker(WorkerType type, Intent intent, Context context) {

        DLog.v(TAG, "getWorker", "type - " + type);

        // Declared as CommonWorker, so every case must build a CommonWorker subtype, though
        // callers only see BaseWorker.
        CommonWorker tmp = null;

        // A null type makes this switch throw NullPointerException; the log line above has already
        // printed "null" by then.
        switch (type) {
            case CREATE_SHARE_CONTENT: {
                Log.v(TAG, "CREATE_SHARE_CONTENT");
                tmp = new CreateShareContentWorker(intent, context);
                break;
            }
            case INBOX_SHARE_CONTENT: {
                // This constructor takes Context first and Intent second, the reverse of the other
                // two-argument workers here.
                tmp = new InboxShareContentWorker(context, intent);
                break;
            }
            case CLOUD_UPLOAD: {
                Log.v(TAG, "CLOUD_UPLOAD");
                // CLOUD_UPLOAD, DELETE_INBOX and IS_AUTH build their workers from the Intent
                // alone; the Context is not passed to them.
                tmp = new ContentsUploadWorker(intent);
                break;
            }
            case DELETE_INBOX: {
                Log.v(TAG, "DELETE_INBOX");
                tmp = new DeleteInboxItemWorker(intent);
                break;
            }
            case IS_AUTH: {
                Log.v(TAG, "IS_AUTH");
                tmp = new IsAuthWorker(intent);
                break;
            }
            case SIGH_UP: {
                Log.v(TAG, "SIGH_UP");
                tmp = new SignUpWorker(intent, context);
                break;
            }
            case JOIN: {
                DLog.v(TAG, "getWorker", "join worker");
                tmp = new JoinWorker(intent, context);
                break;
            }
            case TWO_FA_ACCEPT: {
                DLog.v(TAG, "getWorker", "2FA accept worker");
                tmp = new TwoFAAcceptWorker(intent, context);
                break;
            }
            case IS_REQ_2FA_AUTH: {
                tmp = new IsReq2FAAuthWorker(intent, context);
                break;
            }
            case REFRESH_ACCESS_TOKEN: {
                tmp = new RefreshAccessTokenWorker(intent, context);
                break;
            }
            case CREATE_GROUP: {
                Log.v(TAG, "CREATE_GROUP");
                tmp = new CreateGroupWorker(intent, context);
                break;
            }
            case ADD_GROUP_MEMBERS: {
                DLog.v(TAG, "getWorker", "ADD_GROUP_MEMBERS");
                tmp = new AddGroupMemberWorker(intent, context);
                break;
            }
            case BAN_GROUP_MEMBER: {
                DLog.v(TAG, "getWorker", "BAN_GROUP_MEMBERS");
                tmp = new BanGroupMemberWorker(intent, context);
                break;
            }
            case GET_GROUP_PUSH_DATAS: {
                DLog.v(TAG, "getWorker", "GET_GROUP_PUSH_DATAS");
                tmp = new GetGroupPushDatasWorker(intent, context);
                break;
            }
            case QUIT_FROM_GROUP: {
                tmp = new QuitFromGroupWorker(intent, context);
                break;
            }
            case ACCEPT_GROUP_JOIN: {
                DLog.v(TAG, "getWorker", "ACCEPT_GROUP_JOIN");
                tmp = new AcceptGroupJoinWorker(intent, context);
                break;
            }
            case GET_GROUP_INFO_FOR_MOBILE: {
                tmp = new GetGroupInfoForMobileWorker(intent, context);
                break;
            }
            case GET_GROUP_MEMBER_FOR_MOBILE: {
                tmp = new GetGroupMemberInfoForMobileWorker(intent, context);
                break;
            }
            case UPDATE_GROUP_MEMBER_FOR_MOBILE: {
                tmp = new UpdateGroupMemberForMobileWorker(intent, context);
                break;
            }
            case DOWNLOAD_CONTENTS: {
                Log.v(TAG, "DOWNLOAD_CONTENTS");
                tmp = new DownloadContentsWorker(intent, context);
                break;
            }
            case SILENT_UPDATE: {
                Log.v(TAG, "SILENT_UPDATE");
                tmp = new SilentUpdateWorker(intent, context);
                break;
            }
            case SHARE_SYNC: {
                Log.v(TAG, "SHARE_SYNC");
                tmp = new ShareSyncWorker(intent, context);
                break;
            }
            case RETRY_UPLOAD: {
                Log.v(TAG, "RETRY_UPLOAD");
                tmp = new RetryUploadWorker(intent, context);
                break;
            }
            case SAVE_PREVIEW_IMAGE: {
                Log.v(TAG, "SAVE_PREVIEW_IMAGE");
                tmp = new SavePreviewImageWorker(intent, context);
                break;
            }
            case DOWNLOAD_PREVIEW: {
                Log.v(TAG, "DOWNLOAD_PREVIEW");
                tmp = new DownloadPreviewWorker(intent, context);
                break;
            }
            case SAVE_CONTENT_TO_LOCAL:
                tmp = new SaveContentLocalWorker(intent, context);
                break;
            case BACKUP_CONTENTS: {
                Log.v(TAG, "BACKUP_CONTENTS");
                tmp = new BackupContentsWorker(intent, context);
                break;
            }
            case PREPARE_CONTENT: {
                tmp = new PrepareContentWorker(intent, context);
                break;
            }
            case SEND_INVITE_MESSAGE: {
                tmp = new SendInviteMessageWorker(intent, context);
                break;
            }
            case TWO_FA_REQUEST_CANCEL: {
                tmp = new TwoFAAuthRequestCancelWorker(intent, context);
                break;
            }
            case GET_GROUP_INFO: {
                tmp = new GetGroupInfoWorker(intent, context);
                break;
            }
            case GET_GROUP_MEMBER: {
                tmp = new GetGroupMemberWorker(intent, context);
                break;
            }
            case DELETE_GROUP: {
                tmp = new DeleteGroupWorker(intent, context);
                break;
            }
            case UPDATE_GROUP_NAME: {
                tmp = new UpdateGroupNameWorker(intent, context);
                break;
            }
            // All 34 WorkerType constants have a case above. This branch is reached only by a
            // constant added without a matching case, and the method then returns null.
            default: {
                break;
            }
        }

        return tmp;
    }
}
