package com.samsung.phoenix.core.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request whose response is a Gson JsonObject (an empty body gives an empty object). It
 * keeps the HTTP status of its response, uses VolleyUtil's retry policy (10 s, no retries) and is
 * tagged with VolleyUtil.DEFAULT_REQUEST_TAG unless a tag is given.
 */
public class JsonRequest extends com.android.volley.toolbox.JsonRequest<JsonObject> {

    private final Map<String, String> mHeaders;
    private int mResponseCode;

    /**
     * @param requestBody JSON text of the body, or null for none
     * @param headers     request headers, or null for none
     * @param tag         request tag, or null for VolleyUtil.DEFAULT_REQUEST_TAG
     * @param clazz       type of the response, always JsonObject
     */
    public JsonRequest(int method, String url, String requestBody, Map<String, String> headers, Object tag,
                       Class<JsonObject> clazz, Response.Listener<JsonObject> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        mHeaders = headers;
        setTag(tag != null ? tag : VolleyUtil.DEFAULT_REQUEST_TAG);
        setRetryPolicy(VolleyUtil.DEFAULT_RETRY_POLICY);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    /**
     * HTTP status of the response, 0 until it has arrived.
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    @Override
    protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        mResponseCode = response.statusCode;
        try {
            String text = response.data != null ? new String(response.data, StandardCharsets.UTF_8) : "";
            JsonObject json = text.trim().isEmpty() ? new JsonObject()
                    : new JsonParser().parse(text).getAsJsonObject();
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }
}
