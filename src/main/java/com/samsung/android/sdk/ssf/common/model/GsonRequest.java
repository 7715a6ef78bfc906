/*
 * Volley request that turns a JSON response into an instance of a given class with Gson and
 * reports it with the request code, HTTP status and user data. The body comes from an object
 * serialized to JSON, a string, or raw bytes. setUseGZip turns on gzip both ways: getHeaders asks
 * for a gzip reply and marks POST bodies as gzip, getBody compresses POST bodies, and
 * parseNetworkResponse decompresses replies marked gzip. By default a request times out after 5000
 * ms with one retry and is not cached.
 */
package com.samsung.android.sdk.ssf.common.model;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.sdk.ssf.common.CommonServerInterface;
import com.samsung.android.sdk.ssf.common.util.CommonLog;
import com.samsung.android.sdk.ssf.common.util.Compressor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends CommonRequest<T> {

    /**
     * With a multiplier of 1, Volley's DefaultRetryPolicy doubles the timeout on the retry: 5000
     * ms first, then 5000 + 5000 × 1 = 10000 ms.
     */
    private static final float BACKOFF_MULT = 1f;

    private static final int MAX_RETRIES = 1;

    private static final String TAG = "GsonRequest";

    private static final int TIMEOUT_MS = 5000;

    /**
     * Null until a setBody call; getBody then falls back to Volley's default body.
     */
    private byte[] mBodyBytes;

    private final Map<String, String> mHeaderMap = new HashMap<String, String>();

    private final Gson mGson;

    private String mProtocolContentType = CommonServerInterface.CONTENT_TYPE_JSON;

    /**
     * This flag and mUseResponseGZip are set together, only through setUseGZip.
     */
    private boolean mUseRequestGZip = false;

    private boolean mUseResponseGZip = false;

    private final Class<T> mResponseClass;

    public GsonRequest(int method, String url,
            Class<T> classResponse, int what,
            ResponseListener<T> responseListener) {
        super(method, url, what, responseListener);
        this.mResponseClass = classResponse;
        this.mGson = new Gson();
        this.setShouldCache(false);
        this.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
    }

    public GsonRequest(int method, String url,
            Class<T> classResponse, int what,
            ResponseListener<T> responseListener, Object userData) {
        super(method, url, what, responseListener, userData);
        this.mResponseClass = classResponse;
        this.mGson = new Gson();
        this.setShouldCache(false);
        this.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));
    }
    
    public GsonRequest(int method, String url,
            Class<T> classResponse, int what,
            ResponseListener<T> responseListener, int timeout, int maxRetries,
            float backoffMultiplier) {
        super(method, url, what, responseListener);
        this.mResponseClass = classResponse;
        this.mGson = new Gson();
        this.setShouldCache(false);
        this.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, backoffMultiplier));
    }
    
    public GsonRequest(int method, String url,
            Class<T> classResponse, int what,
            ResponseListener<T> responseListener, Object userData, int timeout, int maxRetries,
            float backoffMultiplier) {
        super(method, url, what, responseListener, userData);
        this.mResponseClass = classResponse;
        this.mGson = new Gson();
        this.setShouldCache(false);
        this.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, backoffMultiplier));
    }

    /**
     * True only when a Content-Encoding header is present and equals gzip, ignoring case.
     */
    public static boolean isGZiped(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        return (headers != null && !headers.isEmpty()
                && headers.containsKey("Content-Encoding")
                && headers.get("Content-Encoding")
                        .equalsIgnoreCase("gzip"));
    }

    /**
     * Keeps the default retry count and backoff and changes only the timeout.
     */
    public void setTimeout(int timeout) {
        this.setRetryPolicy(new DefaultRetryPolicy(timeout, MAX_RETRIES, BACKOFF_MULT));
    }
    
    public void setTimeout(int timeout, int maxRetries, float backoffMultiplier) {
        this.setRetryPolicy(new DefaultRetryPolicy(timeout, maxRetries, backoffMultiplier));
    }

    /**
     * Decompresses only when gzip was requested and the reply is marked gzip. The charset comes
     * from the Content-Type header, and Volley's HttpHeaderParser falls back to ISO-8859-1 when it
     * has none. An empty body succeeds with a null result. Charset, JSON and I/O failures become a
     * ParseError, which Volley passes to deliverError.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            mHttpStatusCode = response.statusCode;

            String json;
            if (this.getUseResponseGZip() && isGZiped(response)) {
                byte[] gzipData = Compressor.decompress(response.data);
                json = new String(gzipData, HttpHeaderParser.parseCharset(response.headers));
            } else {
                json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }
            if (!TextUtils.isEmpty(json)) {
                CommonLog.d("Response = " + json, TAG);

                result = Response.success(mGson.fromJson(json, mResponseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.success(null, null);
            }

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error((new ParseError(e)));
        }

        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        mResponseListener.onResponse(mReqWhat, response, mHttpStatusCode,
                mUserData);
    }

    @Override
    public void deliverError(VolleyError error) {
        mResponseListener.onError(mReqWhat, error, mUserData);
    }

    @Override
    public String getBodyContentType() {
        // Volley sends this value as the Content-Type of the request body.
        return mProtocolContentType;
    }

    public void setBodyContentType(String mProtocolContentType) {
        this.mProtocolContentType = mProtocolContentType;
    }

    public GsonRequest<T> addHeader(String key, String val) {
        this.mHeaderMap.put(key, val);
        return this;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Only header names are logged; values may carry tokens
        CommonLog.d(mHeaderMap.keySet().toString(), TAG);
        if (this.getUseResponseGZip()) {
            mHeaderMap.put("Accept-Encoding", "gzip");
        }

        if (this.getUseRequestGZip() && this.getMethod() == Request.Method.POST) {
            mHeaderMap.put("Content-Encoding",
                    "gzip");
        }
        return mHeaderMap;
    }

    public void setBody(Object obj) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        final String asString = gson.toJson(obj);

        CommonLog.d("body = " + asString, TAG);
        mBodyBytes = asString.getBytes();
    }

    /**
     * Sets the body type to CONTENT_TYPE_BINARY and keeps the array itself, so changing the array
     * later changes the body that is sent.
     */
    public void setBody(byte[] data, String contentType) {
        mProtocolContentType = CommonServerInterface.CONTENT_TYPE_BINARY;
        mBodyBytes = data;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] dataBlob = null;
        if (mBodyBytes == null) {
            dataBlob = super.getBody();
        } else {
            // Compression only for POST matches the Content-Encoding header that getHeaders adds;
            // other methods send the stored bytes unchanged.
            if (this.getUseRequestGZip() && this.getMethod() == Request.Method.POST) {
                try {
                    // mBodyBytes stays uncompressed, so each call compresses the original body.
                    // The IOException is rethrown as AuthFailureError because that is
                    // the only checked exception getBody may throw.
                    dataBlob = Compressor.compress(mBodyBytes);
                } catch (IOException e) {
                    throw new AuthFailureError();
                }
            } else {
                dataBlob = mBodyBytes;
            }
        }
        return dataBlob;
    }

    /**
     * Leaves the body content type as it was last set, which is JSON unless changed.
     */
    public void setBody(String body) {
        CommonLog.d("body = " + body, TAG);
        this.mBodyBytes = body.getBytes();
    }

    public boolean getUseRequestGZip() {
        return mUseRequestGZip;
    }

    public boolean getUseResponseGZip() {
        return mUseResponseGZip;
    }

    /**
     * Turns on request and response compression together and returns this, so calls can be
     * chained.
     */
    public GsonRequest<T> setUseGZip(boolean useGZip) {
        mUseRequestGZip = useGZip;
        mUseResponseGZip = useGZip;
        return this;
    }
}
