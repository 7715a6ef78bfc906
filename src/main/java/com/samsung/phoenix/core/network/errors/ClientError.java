/*
 * Turns a failed HTTP response into a Volley error whose code and message are taken from the
 * response body when it holds JSON. The NetworkResponse constructor decodes the body as UTF-8 and
 * parses it once, filling the code and message fields. getErrorCode falls back to the HTTP status
 * when no code was parsed, and getMessage falls back to a fixed text. toString joins the two as
 * "code: message".
 */
package com.samsung.phoenix.core.network.errors;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Wrapper error for the Volley library.
 */
public class ClientError extends VolleyError {

    public static final String TAG = ClientError.class.getSimpleName();

    private static final int UNKNOWN_ERROR_CODE = -1;
    private static final String DEFAULT_ERROR_MSG = "Unknown error";
    /**
     * Zero means no code is known yet, so getErrorCode replaces it with the status code on first
     * use; a parsed code of 0 is treated the same way.
     */
    private int mErrorCode;
    private String mErrorMessage;

    public ClientError(NetworkResponse networkResponse) {
        super(networkResponse);
        tryParseError();
    }

    public ClientError() {
        super();
    }

    /**
     * Returns -1 when no response is attached, as after the no-argument constructor.
     */
    public Integer getStatusCode() {
        return networkResponse != null ? networkResponse.statusCode : UNKNOWN_ERROR_CODE;
    }

    public int getErrorCode() {
        if (mErrorCode != 0) {
            return mErrorCode;
        }

        // Cached, so later calls return the status without looking it up again.
        mErrorCode = getStatusCode();

        return mErrorCode;
    }

    @Override
    public String getMessage() {
        return mErrorMessage != null ? mErrorMessage : DEFAULT_ERROR_MSG;
    }

    /**
     * Tries to parse JSon error body to get error code and message
     * 
     * @return true if the body was parsed
     */
    private boolean tryParseError() {
        // An absent or empty body leaves both fields unset, so callers get the HTTP status and the
        // default message.
        if (networkResponse != null && networkResponse.data != null
                && networkResponse.data.length > 0) {

            ByteBuffer buffer = ByteBuffer.wrap(networkResponse.data);
            CharBuffer charBuffer = Charset.forName("utf-8").decode(buffer);

            try {
                // Malformed text throws JsonParseException, and a non-object body such as a bare
                // array throws IllegalStateException. Both are caught below and logged, and any
                // field already set stays set.
                JsonObject jsonObject = new JsonParser().parse(charBuffer.toString())
                        .getAsJsonObject();
                // Example: {"error":{"code":42,"message":"x"}} gives code 42 and message "x";
                // {"error":"x"} gives only message "x"; any other JSON object stores the whole
                // body text as the message.
                if (jsonObject.has("error") && jsonObject.get("error").isJsonObject()) {
                    // parse multiple error fields
                    final JsonObject error = jsonObject.getAsJsonObject("error");
                    if (error.has("code") && error.get("code").isJsonPrimitive()) {
                        // getAsInt throws NumberFormatException for a non-numeric primitive such
                        // as "abc", which is caught below.
                        mErrorCode = error.get("code").getAsInt();
                    }
                    if (error.has("message") && error.get("message").isJsonPrimitive()) {
                        mErrorMessage = error.get("message").getAsString();
                    }
                } else if (jsonObject.has("error") && jsonObject.get("error").isJsonPrimitive()) {
                    // single error field
                    mErrorMessage = jsonObject.get("error").getAsString();
                } else {
                    mErrorMessage = charBuffer.toString();
                }
                return true;
            } catch (JsonParseException jex) {
                Log.e(TAG, "Unable to parse error code", jex);
            } catch (IllegalStateException isex) {
                Log.e(TAG, "Unable to parse error code", isex);
            } catch (NumberFormatException nfex) {
                Log.e(TAG, "Unable to parse error code", nfex);
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Example: status 404 with body {"error":"missing"} prints "404: missing".
        return String.format("%d: %s", getErrorCode(), getMessage());
    }

}
