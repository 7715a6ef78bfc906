/*
 * Defines the integer result codes for group operations on top of ResultCode.
 * GroupErrorResponse.getStatusCode returns every code from -101 to -122 as well as
 * INTERNAL_SERVER_ERROR. GroupException gives readable text for many of these codes.
 */
package com.samsung.android.sdk.ssf.group.server;

import com.samsung.android.sdk.ssf.common.model.ResultCode;

public class GroupServerResultCode extends ResultCode {
    /** Success */
    public static final int RESULT_SUCCESS = 0;

    /** Error */
    public static final int RESULT_ERROR = -1;

    /**
     * Server-side failures mapped from the HTTP status and rcode; being negative keeps them apart
     * from the positive network codes 10006 and 11000 to 12000 that the same result fields carry.
     */
    public static final int PARAMETER_REQUIRED = -101;
    public static final int HEADER_MISSING = -102;
    public static final int HEADER_BAD_FORMAT = -103;
    public static final int REQUEST_BODY_BAD_FORMAT = -104;
    public static final int JSON_BAD_FORMAT = -105;
    public static final int PARAMETER_BAD_FORMAT = -106;
    public static final int INVALID_PHONE_NUMBER = -107;
    public static final int INVALID_GROUP_ID = -108;
    public static final int INVALID_GROUP_TYPE = -109;
    public static final int EXCEEDS_LIMIT = -110;
    public static final int PUSH_REQUEST_FAILED = -111;
    public static final int ACCESSING_MEMBER_DB_FAILED = -112;
    public static final int INVALID_ACTION_RESPONSE = -113;
    public static final int INVALID_MEMBER_ID = -114;
    public static final int ALREADY_ACCEPTED = -115;
    public static final int NOT_SUPPORTED_CONTENT_TYPE = -116;
    public static final int AUTH_REQUIRED = -117;
    public static final int CONTENT_NOT_FOUND = -118;
    public static final int CONTENT_NOT_ACCEPTED = -119;
    public static final int REQUEST_TIME_OUT = -120;
    public static final int ACCESSING_GROUP_DB_FAILED = -121;
    public static final int INVALID_ACCESS_TOKEN = -122;

    /**
     * Of these codes, only INTERNAL_SERVER_ERROR is returned by the code here, for HTTP 500 and
     * for rcode 4000701162.
     */
    public static final int FAIL_PARSE_JSON = -200;
    public static final int FAIL_HASH_STRING = -201;
    public static final int FAIL_BYTE_STRING = -202;
    public static final int FAIL_ENCRYPT_STRING = -203;
    public static final int FAIL_DECRYPT_STRING = -204;
    public static final int INTERNAL_SERVER_ERROR = -205;

}
