/*
 * Turns a failed group request into an IOException whose result codes and message a caller can
 * read. It is built from one of three sources: an explicit code and message, a VolleyError, or an
 * existing SsfResult. On the VolleyError path the error type is classified first. For generic
 * network or server errors the response body is then decoded, gunzipped when GsonRequest reports
 * gzip, and parsed with Gson into GroupErrorResponse, which maps the HTTP status plus server code
 * to a result code. getMessage returns the accumulated detail text rather than the message held by
 * IOException.
 */
package com.samsung.android.sdk.ssf.group.server;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.model.CancelError;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.SocketError;
import com.samsung.android.sdk.ssf.common.util.Compressor;

import java.io.IOException;

public class GroupException extends IOException {

    private static final long serialVersionUID = 690117956972010999L;

    /**
     * Accumulates the text that getMessage returns; constructors and processError append to it, so
     * pieces join with no separator unless the appended text carries one.
     */
    private StringBuilder detailMessage = new StringBuilder();
    private SsfResult result;
    /**
     * Parsed server error body; it stays null unless processError parses a non-empty body.
     */
    private GroupErrorResponse ssfError;

    /**
     * Wraps a caller-chosen result code; only resultCode is assigned on the fresh result.
     */
    public GroupException(int resultCode, String message) {
        super();
        result = new SsfResult();
        result.resultCode = resultCode;
        setInternalMessage(message);
    }

    /**
     * Classifies the error first, then appends the result code and, when a server body was parsed,
     * its rcode and rmsg. For example, a 400 body with rcode 4000701153 takes the early return in
     * processError and leaves the text " ResultCode:-108 ServerErrorCode:4000701153
     * ServerMsg:...".
     */
    public GroupException(VolleyError volleyError) {
        super();
        processError(volleyError);

        detailMessage.append(" ResultCode:" + result.resultCode);
        if (ssfError != null) {
            detailMessage.append(" ServerErrorCode:" + ssfError.rcode + " ServerMsg:" + ssfError.rmsg);
        }
    }

    /**
     * Adopts the given result as is. The message combines readable text for its resultCode with
     * its server code and message, and stays empty when the result is null.
     */
    public GroupException(SsfResult ssfResult) {
        super();
        this.result = ssfResult;

        if (ssfResult != null) {
            setInternalMessage(getStatusCodeMessage(ssfResult) + " Server error Code: " + getServerErrorCode()
                    + " Server error Message: " + getServerErrorMessage());
        }
    }

    private void setInternalMessage(String message) {
        detailMessage.append(message);
    }

    /**
     * Overrides the IOException message so callers see the accumulated detail text.
     */
    public String getMessage() {
        return detailMessage.toString();
    }

    public int getErrorCode() {
        return result.resultCode;
    }

    public int getHttpStatusCode() {
        return result.httpStatusCode;
    }

    public long getServerErrorCode() {
        return result.serverErrorCode;
    }

    public String getServerErrorMessage() {
        return result.serverErrorMsg;
    }

    /**
     * Parse, cancel, timeout and no-connection errors get fixed codes and keep the Volley message.
     * Other errors are resolved through the response body when one is attached. A null error
     * leaves a fresh SsfResult with no code assigned.
     */
    private void processError(VolleyError volleyError) {
        Gson gson = new Gson();
        String responseJsonStr = null;

        // Created before any check, so result is non-null once this constructor returns.
        result = new SsfResult();
        if (volleyError != null) {
            if (volleyError instanceof ParseError) {
                result.resultCode = 11003;
                setInternalMessage(volleyError.getMessage());
            } else if (volleyError instanceof CancelError) {
                result.resultCode = 10006;
                setInternalMessage(volleyError.getMessage());
            } else if (volleyError instanceof TimeoutError) {
                result.resultCode = 11001;
                setInternalMessage(volleyError.getMessage());
            } else if (volleyError instanceof NoConnectionError || volleyError instanceof SocketError) {
                result.resultCode = 11002;
                setInternalMessage(volleyError.getMessage());
            } else {
                // NetworkError and ServerError set provisional codes that the body parse below may
                // replace; other types keep the fresh result's code until the body is examined.
                if (volleyError instanceof NetworkError) {
                    result.resultCode = 11000;
                } else if (volleyError instanceof ServerError) {
                    result.resultCode = 12000;
                }

                // With no response attached, the provisional code stands; for example, a
                // ServerError without a response ends as 12000.
                NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    try {
                        if (response.data != null) {

                            // Compressed bodies are inflated first, then decoded with the charset
                            // parsed from the response headers.
                            if (GsonRequest.isGZiped(response)) {
                                byte[] uncompressedData = Compressor.decompress(response.data);
                                responseJsonStr = new String(uncompressedData, HttpHeaderParser.parseCharset(response.headers));
                            } else {
                                responseJsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            }
                        }

                        if (!TextUtils.isEmpty(responseJsonStr)) {
                            ssfError = gson.fromJson(responseJsonStr, GroupErrorResponse.class);
                        }

                        // The status is recorded before the body is checked, so getHttpStatusCode
                        // reflects the response even when the fallback below applies.
                        result.httpStatusCode = response.statusCode;

                        if (ssfError != null) {
                            // The server mapping overrides the provisional code; for example, HTTP
                            // 404 becomes CONTENT_NOT_FOUND (-118) whatever the rcode.
                            result.resultCode = ssfError.getStatusCode(result.httpStatusCode);
                            result.serverErrorCode = ssfError.getRcode();
                            result.serverErrorMsg = ssfError.getRmsg();

                            // Returning skips the fallback below, which would otherwise overwrite
                            // the mapped code with 11003.
                            return;
                        }
                    } catch (JsonSyntaxException jse) {
                        // Malformed JSON records the Volley message and falls through to 11003.
                        setInternalMessage(volleyError.getMessage());
                    } catch (IOException ioe) {
                        // Decoding failures are handled the same way as malformed JSON.
                        setInternalMessage(volleyError.getMessage());
                    }

                    // response body could not be read as a server error
                    result.resultCode = 11003;
                }
            }
        }
    }

    /**
     * Gives fixed English text for each listed result code and "IO Error" for all others. For
     * example, 11001 gives "Network Timedout", while NOT_SUPPORTED_CONTENT_TYPE, AUTH_REQUIRED,
     * CONTENT_NOT_FOUND, CONTENT_NOT_ACCEPTED and REQUEST_TIME_OUT have no case here and also give
     * "IO Error".
     */
    private String getStatusCodeMessage(SsfResult ssfResult) {

        String statusCodeMessage;

        switch (ssfResult.resultCode) {

            case 10006:
                statusCodeMessage = "Request is Cancelled";
                break;

            case 11000:
                statusCodeMessage = "Network error";
                break;

            case 11003:
                statusCodeMessage = "Network Parse Error";
                break;

            case 12000:
                statusCodeMessage = "Internal Server Error";
                break;

            case 11001:
                statusCodeMessage = "Network Timedout";
                break;

            case 11002:
                statusCodeMessage = "No Network Connection";
                break;

            case GroupServerResultCode.PARAMETER_REQUIRED:
                statusCodeMessage = "Parameter required";
                break;

            case GroupServerResultCode.HEADER_MISSING:
                statusCodeMessage = "Header Missing";
                break;

            case GroupServerResultCode.HEADER_BAD_FORMAT:
                statusCodeMessage = "Header Bad Format";
                break;

            case GroupServerResultCode.REQUEST_BODY_BAD_FORMAT:
                statusCodeMessage = "Request Body Bad Format";
                break;

            case GroupServerResultCode.JSON_BAD_FORMAT:
                statusCodeMessage = "Bad JSON format";
                break;

            case GroupServerResultCode.PARAMETER_BAD_FORMAT:
                statusCodeMessage = "Parameter Bad format";
                break;

            case GroupServerResultCode.INVALID_PHONE_NUMBER:
                statusCodeMessage = "Invalid phone number";
                break;

            case GroupServerResultCode.INVALID_GROUP_ID:
                statusCodeMessage = "Invalid Group ID";
                break;

            case GroupServerResultCode.INVALID_GROUP_TYPE:
                statusCodeMessage = "Invalid Group Type";
                break;

            case GroupServerResultCode.EXCEEDS_LIMIT:
                statusCodeMessage = "Exceeds the limit";
                break;

            case GroupServerResultCode.PUSH_REQUEST_FAILED:
                statusCodeMessage = "Push request failed";
                break;

            case GroupServerResultCode.ACCESSING_MEMBER_DB_FAILED:
                statusCodeMessage = "Accessing member DB failed";
                break;

            case GroupServerResultCode.INVALID_ACTION_RESPONSE:
                statusCodeMessage = "Invalid action response";
                break;

            case GroupServerResultCode.INVALID_MEMBER_ID:
                statusCodeMessage = "Invalid member ID";
                break;

            case GroupServerResultCode.ALREADY_ACCEPTED:
                statusCodeMessage = "Already accepted";
                break;

            case GroupServerResultCode.ACCESSING_GROUP_DB_FAILED:
                statusCodeMessage = "Accessing group DB failed";
                break;

            case GroupServerResultCode.INVALID_ACCESS_TOKEN:
                statusCodeMessage = "Invalid access_token.";
                break;

            case GroupServerResultCode.INTERNAL_SERVER_ERROR:
                statusCodeMessage = "Internal server error";
                break;

            default:
                statusCodeMessage = "IO Error";
                break;
        }

        return statusCodeMessage;
    }
}
