/*
 * Holds string constants for requests to a server: two body content types, a set of HTTP header
 * names, and many request parameter keys. GsonRequest reads CONTENT_TYPE_JSON as its default body
 * type and CONTENT_TYPE_BINARY when it is given a raw byte body. Several constants share one
 * value, so code that builds a request from either name produces the same key.
 */
package com.samsung.android.sdk.ssf.common;

public class CommonServerInterface {
    /**
     * Set by GsonRequest.setBody(byte[], String) as the body content type, whatever string is
     * passed there.
     */
    public static final String CONTENT_TYPE_BINARY = "application/octet-stream";

    /**
     * Default body content type of every GsonRequest until setBody(byte[], String) or
     * setBodyContentType replaces it.
     */
    public static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Same value as KEY_COUNT, so a map keyed by either constant holds one entry, not two.
     */
    public static final String COUNT = "count";

    public static final String COUNTRY_CODE = "cntrycd";

    public static final String DEVICE_RESOL_HEIGHT = "rheight";

    public static final String DEVICE_RESOL_WIDTH = "rwidth";

    public static final String DISPLAY_VAL = "display";

    /**
     * Standard HTTP header name, like Authorization, Content-Type, Range and User-Agent below;
     * these can be given as the key to addHeader on FileRequest or GsonRequest.
     */
    public static final String KEY_ACCEPT_CONTENT_TYPE = "Accept";

    public static final String KEY_ACCESS_TOKEN = "Access-token";

    public static final String KEY_APP_ID = "Appid";

    public static final String KEY_AUTHORIZATION = "Authorization";

    public static final String KEY_AUTH_CODE = "auth_code";

    public static final String KEY_CID = "cid";

    public static final String KEY_CONTENT_COUNT = "content_count";

    public static final String KEY_CONTENT_START = "content_start";

    public static final String KEY_CONTENT_TYPE = "Content-Type";

    public static final String KEY_COUNT = "count";

    public static final String KEY_COUNTRY_CODE = "cc";

    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_DID = "did";

    /**
     * Differs from KEY_DUID_PARAM only in letter case; Java string keys are case-sensitive, so the
     * two count as separate keys in a map.
     */
    public static final String KEY_DUID = "Duid";

    public static final String KEY_DUID_PARAM = "duid";

    public static final String KEY_EXT = "ext";

    public static final String KEY_FILE_NAME = "file_name";

    public static final String KEY_FOLDER_NAME = "folder_name";

    public static final String KEY_FOLDER_PATH = "folder_path";

    public static final String KEY_GCM_ID = "gcmid";

    public static final String KEY_GROUP_ID = "id";

    public static final String KEY_IMAGE_META_ID = "imgs";

    public static final String KEY_IMSI = "imsi";

    public static final String KEY_KEYWORD = "keyword";

    public static final String KEY_MEMBER_ID = "member_id";

    /**
     * Same value as KEY_UPDATED_TIME, so setting both on one map leaves a single entry holding the
     * value written last.
     */
    public static final String KEY_MODIFIED_AFTER = "modified_after";

    public static final String KEY_MSISDN = "msisdn";

    public static final String KEY_MULTIPART_COUNT = "chunk_count";

    public static final String KEY_MUPLOAD_KEY = "muplaod_key";

    public static final String KEY_ORS_ACCESS_TOKEN = "access_token";

    public static final String KEY_OWNER_ID = "owner_id";

    public static final String KEY_PHONE_NUMBER = "pn";

    public static final String KEY_PUBLISH_URL = "publish";

    /**
     * HTTP Range header name, used to request a part of a resource rather than all of it.
     */
    public static final String KEY_RANGE = "Range";

    public static final String KEY_REFRESH_TOKEN = "Refresh-Token";

    public static final String KEY_REQUESTER_ID = "requester_id";

    public static final String KEY_REQUEST_TYPE = "request_type";

    public static final String KEY_RESET = "reset";

    public static final String KEY_SERVICE_ID = "sid";

    public static final String KEY_SIZE = "size";
    
    public static final String KEY_SVCID = "svcid";

    public static final String KEY_TAG = "tag";

    public static final String KEY_TDK_API_ID = "APIID";

    public static final String KEY_THUMB = "thumb";

    public static final String KEY_TIMESTAMP = "tt";

    public static final String KEY_TIMEZONE = "Timezone";

    public static final String KEY_TOLIST = "tolist";

    public static final String KEY_TO_MULTI = "to_multi";

    public static final String KEY_TX_COUNT = "tx_count";

    public static final String KEY_TX_KEY = "tx_key";

    public static final String KEY_TX_SEQ = "tx_seq";

    public static final String KEY_TYPE = "type";

    public static final String KEY_UID = "uid";
    
    public static final String KEY_UPDATED_TIME = "modified_after";

    public static final String KEY_USER_AGENT = "User-Agent";

    public static final String KEY_VERSION = "version";

    public static final String KEY_X_SC_APPID = "x-sc-appId";

    public static final String KEY_X_UPLOAD_CONTENT_TYPE = "x-upload-content-type";

    public static final String LANG_CODE = "langcd";

    public static final String OFFSET_VAL = "offset";

    public static final String SEND_PUSH = "send_push";

    public static final String SHOP_CATEGORYID = "categoryid";

    public static final String SHOP_ITEMID = "itemid";

    public static final String SHOP_STICKERID = "stickerid";

    /**
     * The class has only static constants, so an instance carries no state.
     */
    public CommonServerInterface() {

    }
}
