/*
 * Carries the server's error code and message taken from an error body, and maps an HTTP status
 * plus that code to a GroupServerResultCode value. GroupException and GroupResponseListener fill
 * it with Gson from the response body, then call getStatusCode with the response's HTTP status.
 * Statuses 400 and 401 are refined by rcode, the other known statuses map directly, and anything
 * unmatched becomes 11003, the same code those callers use when a body cannot be parsed.
 */
package com.samsung.android.sdk.ssf.group.server;

public class GroupErrorResponse {

    /**
     * A primitive long, so it stays 0 when the body has no rcode; 0 then matches no 400 or 401
     * branch.
     */
    protected long rcode;
    protected String rmsg;


    public long getRcode() {
        return rcode;
    }

    public String getRmsg() {
        return rmsg;
    }

    /**
     * Picks the result from the HTTP status first and consults rcode only for 400 and 401. For
     * example, status 400 with rcode 4000701155 yields EXCEEDS_LIMIT (-110), while 400 with any
     * unlisted rcode yields 11003.
     */
    public int getStatusCode(int response) {

        int statusCode;

        switch (response) {
            case 500:
                statusCode = GroupServerResultCode.INTERNAL_SERVER_ERROR;
                break;

            case 415:
                statusCode = GroupServerResultCode.NOT_SUPPORTED_CONTENT_TYPE;
                break;

            case 404:
                statusCode = GroupServerResultCode.CONTENT_NOT_FOUND;
                break;

            case 406:
                statusCode = GroupServerResultCode.CONTENT_NOT_ACCEPTED;
                break;

            case 408:
                statusCode = GroupServerResultCode.REQUEST_TIME_OUT;
                break;

            case 400:

                if (rcode == 4000701011L) {
                    statusCode = GroupServerResultCode.PARAMETER_REQUIRED;
                } else if (rcode == 4000701021L) {
                    statusCode = GroupServerResultCode.HEADER_MISSING;
                } else if (rcode == 4000701022L) {
                    statusCode = GroupServerResultCode.HEADER_BAD_FORMAT;
                } else if (rcode == 4000701031L) {
                    statusCode = GroupServerResultCode.REQUEST_BODY_BAD_FORMAT;
                } else if (rcode == 4000701051L) {
                    statusCode = GroupServerResultCode.JSON_BAD_FORMAT;
                } else if (rcode == 4000701052L) {
                    statusCode = GroupServerResultCode.PARAMETER_BAD_FORMAT;
                } else if (rcode == 4000701122L) {
                    statusCode = GroupServerResultCode.INVALID_PHONE_NUMBER;
                } else if (rcode == 4000701153L) {
                    statusCode = GroupServerResultCode.INVALID_GROUP_ID;
                } else if (rcode == 4000701154L) {
                    statusCode = GroupServerResultCode.INVALID_GROUP_TYPE;
                } else if (rcode == 4000701155L) {
                    statusCode = GroupServerResultCode.EXCEEDS_LIMIT;
                } else if (rcode == 4000701156L) {
                    statusCode = GroupServerResultCode.PUSH_REQUEST_FAILED;
                } else if (rcode == 4000701157L) {
                    statusCode = GroupServerResultCode.ACCESSING_MEMBER_DB_FAILED;
                } else if (rcode == 4000701158L) {
                    statusCode = GroupServerResultCode.INVALID_ACTION_RESPONSE;
                } else if (rcode == 4000701159L) {
                    statusCode = GroupServerResultCode.INVALID_MEMBER_ID;
                } else if (rcode == 4000701160L) {
                    statusCode = GroupServerResultCode.ALREADY_ACCEPTED;
                } else if (rcode == 4000701161L) {
                    statusCode = GroupServerResultCode.ACCESSING_GROUP_DB_FAILED;
                } else if (rcode == 4000701162L) {
                    statusCode = GroupServerResultCode.INTERNAL_SERVER_ERROR;
                } else if (rcode == 4000400112L) {
                    statusCode = GroupServerResultCode.INVALID_ACCESS_TOKEN;
                } else {
                    statusCode = 11003;
                }

                break;

            // Only one rcode is recognised under 401; for example, 401 with rcode 0 falls to
            // 11003.
            case 401:

                if (rcode == 4010701001L) {
                    statusCode = GroupServerResultCode.AUTH_REQUIRED;
                } else {
                    statusCode = 11003;
                }

                break;

            // Any other status, such as 403 or 503, gives 11003 whatever the rcode.
            default:
                statusCode = 11003;
                break;
        }

        return statusCode;
    }

    /**
     * Produces "Error [rcode=..., rmsg=...]"; rmsg prints as null when the body had none.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Error [rcode=").append(rcode).append(", rmsg=").append(rmsg).append("]");
        return sb.toString();
    }
}
