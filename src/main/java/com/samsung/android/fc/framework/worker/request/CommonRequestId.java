/*
 * Holds the integer request ids that the request Intents here store under "EXTRA_REQUEST_ID", plus
 * the action string used by requests that are not sent to an explicit class. Each id is BASE_ID
 * plus an offset, and the offsets are grouped by hundreds: account and auth steps in the units,
 * group operations from 101, inbox at 201, content creation from 300, transfer and sync from 400,
 * silent update at 501 and preparation at 601.
 */
package com.samsung.android.fc.framework.worker.request;

public class CommonRequestId {

    /**
     * Every id below is derived from this, so changing it shifts them all at once; for example
     * ADD_GROUP_MEMBER is 1000 + 102 = 1102.
     */
    public static final int BASE_ID = 1000;

    public static final int IS_AUTH = BASE_ID + 1;
    public static final int SIGN_UP = BASE_ID + 2;
    public static final int TWO_FA_ACCEPT = BASE_ID + 3;
    public static final int JOIN = BASE_ID + 4;
    public static final int SEND_INVITE_MESSAGE = BASE_ID + 5;
    /**
     * REFRESH_ACCESS_TOKEN (1007) is declared before IS_REQ_2FA_AUTH (1006); only distinct values
     * matter here, and they stay distinct across the class.
     */
    public static final int REFRESH_ACCESS_TOKEN = BASE_ID + 7;
    public static final int IS_REQ_2FA_AUTH = BASE_ID + 6;
    public static final int TWO_FA_REQUEST_CANCEL = BASE_ID + 8;

    
    public static final int CREATE_GROUP = BASE_ID + 101;
    public static final int ADD_GROUP_MEMBER = BASE_ID + 102;
    public static final int BAN_GROUP_MEMBER = BASE_ID + 103;
    public static final int QUIT_FROM_GROUP = BASE_ID + 104;
    public static final int GET_GROUP_INFO = BASE_ID + 105;
    public static final int GET_GROUP_MEMBER = BASE_ID + 106;
    public static final int JOINED_GROUP_LIST = BASE_ID + 107;
    public static final int UPDATE_GROUP = BASE_ID + 108;
    public static final int GET_GROUP_PUSH_DATAS = BASE_ID + 109;
    public static final int ACCEPT_GROUP_JOIN = BASE_ID + 110;
    public static final int RESTORE_GROUP_DATA = BASE_ID + 111;
    public static final int DELETE_GROUP = BASE_ID + 112;
    public static final int GET_GROUP_INFO_FOR_MOBILE = BASE_ID + 113;
    public static final int GET_GROUP_MEMBER_FOR_MOBILE = BASE_ID + 114;
    public static final int UPDATE_GROUP_MEMBER = BASE_ID + 115;
    public static final int LAUNCH_PROCESS_FOR_GROUP = BASE_ID + 116;
    public static final int UPDATE_GROUP_NAME = BASE_ID + 117;

    public static final int DELETE_INBOX = BASE_ID + 201;

    public static final int CREATE_SHARE_CONTENTS = BASE_ID + 300;
    public static final int LOAD_MEMO_CONTENT = BASE_ID + 301;
    public static final int LOAD_PHOTO_CONTENT = BASE_ID + 302;
    public static final int COPY_TEMP_CONTENTS = BASE_ID + 303;
    public static final int SAVE_PHOTO_CONTENT = BASE_ID + 304;
    public static final int INBOX_SHARE_CONTENTS = BASE_ID + 305;
    public static final int REMOVE_PHOTO_CONTENT = BASE_ID + 306;
    public static final int SYNC_PHOTO_CONTENT = BASE_ID + 307;
    
    /**
     * SAVE_CONTENT_TO_LOCAL takes offset 400, the low end of this range, although it is declared
     * after DOWNLOAD_CONTENTS at 401.
     */
    public static final int DOWNLOAD_CONTENTS= BASE_ID + 401;
    public static final int SAVE_CONTENT_TO_LOCAL= BASE_ID + 400;
    public static final int SHARE_SYNC= BASE_ID + 402;
    public static final int RETRY_UPLOAD = BASE_ID + 403;
    public static final int SAVE_PREVIEW_IMAGE = BASE_ID + 404;
    public static final int DOWNLOAD_PREVIEW= BASE_ID + 405;

    public static final int BACKUP_CONTENTS= BASE_ID + 406;
    
    public static final int PREPARE_SHARE_CONTENTS= BASE_ID + 601;
    public static final int SILENT_UPDATE= BASE_ID + 501;

    public static final String WORKER_SERVICE_ACTION = "com.samsung.android.fc.common.workerservice";
}
