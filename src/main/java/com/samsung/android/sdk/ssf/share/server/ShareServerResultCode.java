package com.samsung.android.sdk.ssf.share.server;

import com.samsung.android.sdk.ssf.common.model.ResultCode;

/**
 * These constants are negative: -1, then -41 to -67 in unbroken order. parseError stores them in
 * serverErrorCode, so a new code needs a value not already used here. parseError also assigns
 * positive literals such as 12000 and 12001 directly, so those never appear here. RESULT_ERROR
 * matches the -1 default of resultCode in parseError. HEADER_DUID_REQUIRED and
 * HEADER_DUID_BAD_FORMAT lack the RESULT_ prefix the other codes use, so search for both forms
 * when looking a code up.
 */
public class ShareServerResultCode extends ResultCode {
    /**
     * Error
     */
    public static final int RESULT_ERROR = -1;

    /**
     * This error code is used when a file is not found.
     */
    public static final int RESULT_SHARED_FILE_NOT_EXIST = -41;
    
    /**
     * This error code is used when thumbnail is not generated yet.
     */
    public static final int RESULT_NOT_GENERATED_THUMBNAIL_IMAGE = -42;

    /**
     * This error code is used when caller is not registered to Share Server.
     */
    public static final int RESULT_NOT_REGISTERED_USER = -43;

    /**
     * This error code is used when max receiver number exceeds.
     */
    public static final int RESULT_MAX_SHARE_NUMBER_EXCEEDS = -44;
    
    /**
     * This error code is used when required header is missing (time zone).
     */
    public static final int RESULT_HEADER_TIMEZONE_REQUIRED = -45;
    
    /**
     * This error code is used when invalid access token.
     */
    public static final int RESULT_INVALID_ACCESS_TOKEN = -46;

    /**
     * This error code is used when json format is bad.
     */
    public static final int RESULT_BAD_JSON_FORMAT = -47;

    /**
     * This error code is used when content type is not supported.
     */
    public static final int RESULT_NOT_SUPPORTED_CONTENT_TYPE = -48;

    /**
     * This error code is used when time zone is not correct.
     */
    public static final int RESULT_HEADER_TIMEZONE_INVALID = -49;

    /**
     * This error code is used when phone number format is not correct.
     */
    public static final int RESULT_BAD_PHONE_NUMBER_FORMAT = -50;

    /**
     * This error code is used when group id is invalid.
     */
    public static final int RESULT_INVALID_GROUP_ID = -51;

    /**
     * This error code is used when max sharing contents exceeds.
     */
    public static final int RESULT_MAXIMUM_SHARE_CONTENTS_EXCEEDS = -52;

    /**
     * This error code is used when service is off.
     */
    public static final int RESULT_SERVICE_STATUS_OFF = -53;

    /**
     * This error code is used when trying to add self to receiver.
     */
    public static final int RESULT_CANT_ADD_ONESELF = -54;

    /**
     * This error code is used when required parameter missing (cid).
     */
    public static final int RESULT_PARAMETER_CID_REQUIRED = -55;

    /**
     * This error code is used when cid has a bad format.
     */
    public static final int RESULT_PARAMETER_CID_BAD_FORMAT = -56;

    /**
     * This error code is used when required header is missing (Application id).
     */
    public static final int RESULT_HEADER_APPID_REQUIRED = -57;

    /**
     * This error code is used when parameter is not confirm date format.
     */
    public static final int RESULT_PARAMETER_MODIFIED_AFTER = -58;

    /**
     * This error code is used when request type is not supported.
     */
    public static final int RESULT_PARAMETER_REQUEST_TYPE_REQUIRED = -59;

    /**
     * This error code is used when request count is exceeds.
     */
    public static final int RESULT_MAXIMUM_REQUEST_COUNT_EXCEEDS = -60;

    /**
     * This error code is used when parameter start number is not positive.
     */
    public static final int RESULT_PARAMETER_CONTENT_START_INVALID = -61;

    /**
     * This error code is used when parameter count is not positive.
     */
    public static final int RESULT_PARAMETER_CONTENT_COUNT_BAD_FORMAT = -62;

    /**
     * This error code is used when required header is missing (Duid).
     */
    public static final int HEADER_DUID_REQUIRED = -63;

    /**
     * This error code is used when DUID has a bad format.
     */
    public static final int HEADER_DUID_BAD_FORMAT = -64;

    /**
     * This error code is used when recipient or content is wrong information.
     */
    public static final int RESULT_INVALID_RECIPIENT_OR_CONTENT = -65;

    /**
     * This error code is used when you are not a member of share group.
     */
    public static final int RESULT_NOT_A_SHARE_MEMBER = -66;

    /**
     * This error code is used when operation is not allowed.
     */
    public static final int RESULT_NOT_ALLOWED_OPERATION = -67;

}
