/*
 * Turns network results into SsfResult objects for an SsfListener, acting as the file-share
 * adapter of ResponseListener. Progress and success are passed straight through, and a success
 * carries only its HTTP status. On failure, onError copies the HTTP status and then calls
 * parseError, which fills in three values. It sets a client result code from the Volley error
 * class and from a gateway-timeout status. It sets a server error code by reading the response
 * body as FileShareServerError JSON and mapping its rcode to ShareServerResultCode constants. It
 * also sets a message built from the status and the raw body. The listener then gets a null
 * response with that result.
 */
package com.samsung.android.sdk.ssf.share.server;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.model.CancelError;
import com.samsung.android.sdk.ssf.common.model.ResponseListener;
import com.samsung.android.sdk.ssf.common.model.SocketError;
import com.samsung.android.sdk.ssf.file.FileManager;
import com.samsung.android.sdk.ssf.file.util.FileLog;

import java.net.HttpURLConnection;

public class ShareFileResponseListener<T> extends ResponseListener<T> {
    /**
     * The log tag is FileManager's simple class name, so this listener's log entries appear under
     * FileManager's tag.
     */
    protected String TAG = FileManager.class.getSimpleName();

    public ShareFileResponseListener(SsfListener ssfListener) {
        super(ssfListener);
    }

    @Override
    public void onProgress(int progressWhat, int bytes, Object userData) {
        // Progress values reach the listener unchanged; no SsfResult is built for them.
        mSsfListener.onProgress(progressWhat, bytes, userData);
    }

    @Override
    public void onResponse(int reqWhat, T response,
            int httpStatusCode, Object userData) {
        // Only the HTTP status is set, so resultCode, serverErrorCode and serverErrorMsg keep
        // whatever defaults SsfResult gives them.
        SsfResult ssfResult = new SsfResult();
        ssfResult.httpStatusCode = httpStatusCode;
        mSsfListener.onResponse(reqWhat, response, ssfResult, userData);
    }

    @Override
    public void onError(int reqWhat, VolleyError error, Object userData) {
        SsfResult ssfResult = new SsfResult();
        // The status is copied only when the error carries a response; otherwise httpStatusCode
        // keeps its default.
        NetworkResponse resp = error.networkResponse;
        if (resp != null) {
            ssfResult.httpStatusCode = resp.statusCode;
        }
        parseError(error, ssfResult);
        // The response argument is null on every error path, so a listener has to tell failure
        // apart by the codes in ssfResult.
        mSsfListener.onResponse(reqWhat, null, ssfResult, userData);
    }

    private void parseError(VolleyError error, SsfResult ssfResult) {
        // This stays -1 (the same value as ShareServerResultCode.RESULT_ERROR) when the error
        // matches none of the classes tested below, for example a plain VolleyError.
        int resultCode = -1;
        int serverErrorCode;
        String serverErrorMsg;
        if (error != null) {
            if (error instanceof CancelError) {
                FileLog.e("consume cancel error, this is just for release thread", TAG);
                resultCode = 10006;
            } else if (error instanceof NoConnectionError || error instanceof SocketError) {
                Throwable cause = error.getCause();
                if (cause != null) {
                    FileLog.e(cause, TAG);
                }
                resultCode = 11002;
            } else if (error instanceof TimeoutError) {
                FileLog.e("Timeout Error", TAG);
                resultCode = 11001;
            } else if (error instanceof ServerError) {
                FileLog.e("Server Error", TAG);
                resultCode = 12000;
            } else if (error instanceof NetworkError) {
                FileLog.e("Network Error", TAG);
                resultCode = 11000;
            }
            // These defaults stand when there is no network response, so a cancel or a timeout
            // without a response still reports serverErrorCode 12000 and an empty message.
            String httpMsg = "";
            int errorCode = 12000;
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                int serverResponseCode = networkResponse.statusCode;
                byte[] byteArrayData = networkResponse.data;
                String serverErrorMsgStr = "";
                if (byteArrayData != null) {
                    // The bytes are decoded with the platform default charset, and the full body
                    // is kept for the log message even when JSON parsing fails.
                    serverErrorMsgStr = new String(byteArrayData);
                }

                // try parsing error json data and map the server rcode to a result code
                try {
                    // Malformed JSON makes Gson throw; the catch below logs it and leaves
                    // errorCode at 12000.
                    Gson gson = new Gson();
                    FileShareServerError fileServerError = gson.fromJson(
                            serverErrorMsgStr, FileShareServerError.class);
                    if (fileServerError != null) {
                        // The rcode values are compared as longs because most exceed the int
                        // range: 4000201016 is larger than 2147483647. For example, rcode
                        // 4000201016 maps to RESULT_SHARED_FILE_NOT_EXIST (-41), and any rcode not
                        // listed keeps 12000.
                        if (fileServerError.rcode == 19008L
                                || fileServerError.rcode == 4000400112L) {
                            errorCode = 12001;
                        } else if (fileServerError.rcode == 4000201016L) {
                            errorCode = ShareServerResultCode.RESULT_SHARED_FILE_NOT_EXIST;
                        } else if (fileServerError.rcode == 4000201017L) {
                            errorCode = ShareServerResultCode.RESULT_NOT_GENERATED_THUMBNAIL_IMAGE;
                        } else if (fileServerError.rcode == 4000201018L) {
                            errorCode = ShareServerResultCode.RESULT_NOT_REGISTERED_USER;
                        } else if (fileServerError.rcode == 4000201022L) {
                            errorCode = ShareServerResultCode.RESULT_MAX_SHARE_NUMBER_EXCEEDS;
                        } else if (fileServerError.rcode == 4000201024L) {
                            errorCode = ShareServerResultCode.RESULT_HEADER_TIMEZONE_REQUIRED;
                        } else if (fileServerError.rcode == 4000400112L) {
                            errorCode = ShareServerResultCode.RESULT_INVALID_ACCESS_TOKEN;
                        } else if (fileServerError.rcode == 4000201009L) {
                            errorCode = ShareServerResultCode.RESULT_BAD_JSON_FORMAT;
                        } else if (fileServerError.rcode == 4150201001L) {
                            errorCode = ShareServerResultCode.RESULT_NOT_SUPPORTED_CONTENT_TYPE;
                        } else if (fileServerError.rcode == 4000201021L) {
                            errorCode = ShareServerResultCode.RESULT_HEADER_TIMEZONE_INVALID;
                        } else if (fileServerError.rcode == 4000201025L) {
                            errorCode = ShareServerResultCode.RESULT_BAD_PHONE_NUMBER_FORMAT;
                        } else if (fileServerError.rcode == 4000201026L) {
                            errorCode = ShareServerResultCode.RESULT_INVALID_GROUP_ID;
                        } else if (fileServerError.rcode == 4000201031L) {
                            errorCode = ShareServerResultCode.RESULT_MAXIMUM_SHARE_CONTENTS_EXCEEDS;
                        } else if (fileServerError.rcode == 4000201035L) {
                            errorCode = ShareServerResultCode.RESULT_SERVICE_STATUS_OFF;
                        } else if (fileServerError.rcode == 4000201038L) {
                            errorCode = ShareServerResultCode.RESULT_CANT_ADD_ONESELF;
                        } else if (fileServerError.rcode == 4000201003L) {
                            errorCode = ShareServerResultCode.RESULT_PARAMETER_CID_REQUIRED;
                        } else if (fileServerError.rcode == 4000201004L) {
                            errorCode = ShareServerResultCode.RESULT_PARAMETER_CID_BAD_FORMAT;
                        } else if (fileServerError.rcode == 4000201008L) {
                            errorCode = ShareServerResultCode.RESULT_HEADER_APPID_REQUIRED;
                        } else if (fileServerError.rcode == 4000201019L) {
                            errorCode = ShareServerResultCode.RESULT_PARAMETER_MODIFIED_AFTER;
                        } else if (fileServerError.rcode == 4000201014L) {
                            errorCode = ShareServerResultCode.RESULT_PARAMETER_REQUEST_TYPE_REQUIRED;
                        } else if (fileServerError.rcode == 4000201028L) {
                            errorCode = ShareServerResultCode.RESULT_MAXIMUM_REQUEST_COUNT_EXCEEDS;
                        } else if (fileServerError.rcode == 4000201033L) {
                            errorCode = ShareServerResultCode.RESULT_PARAMETER_CONTENT_START_INVALID;
                        } else if (fileServerError.rcode == 4000201034L) {
                            errorCode = ShareServerResultCode.RESULT_PARAMETER_CONTENT_COUNT_BAD_FORMAT;
                        } else if (fileServerError.rcode == 4000201001L) {
                            errorCode = ShareServerResultCode.HEADER_DUID_REQUIRED;
                        } else if (fileServerError.rcode == 4000201002L) {
                            errorCode = ShareServerResultCode.HEADER_DUID_BAD_FORMAT;
                        } else if (fileServerError.rcode == 4000201029L) {
                            errorCode = ShareServerResultCode.RESULT_INVALID_RECIPIENT_OR_CONTENT;
                        } else if (fileServerError.rcode == 4000201030L) {
                            errorCode = ShareServerResultCode.RESULT_NOT_A_SHARE_MEMBER;
                        } else if (fileServerError.rcode == 4050201001L) {
                            errorCode = ShareServerResultCode.RESULT_NOT_ALLOWED_OPERATION;
                        }
                    }
                } catch (Exception e) {
                    FileLog.e(e, TAG);
                }

                // This runs after the error-class checks and overrides them. A ServerError whose
                // status is 504 ends with resultCode 11001 instead of 12000.
                if (serverResponseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    resultCode = 11001;
                }

                // For example, a 404 status with the body {"rcode":1} gives the message "HTTP
                // ERROR [404 : {"rcode":1}]".
                httpMsg = String.format("HTTP ERROR [%d : %s]", serverResponseCode, serverErrorMsgStr);
                FileLog.e(httpMsg, TAG);
            }
            serverErrorCode = errorCode;
            serverErrorMsg = httpMsg;

            // All three fields are written together here, only when error is non-null; if error is
            // null, parseError leaves ssfResult untouched.
            ssfResult.serverErrorCode = serverErrorCode;
            ssfResult.resultCode = resultCode;
            ssfResult.serverErrorMsg = serverErrorMsg;
        }
    }
}
