package com.samsung.phoenix.sdk.auth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.samsung.phoenix.core.network.IRequest;
import com.samsung.phoenix.core.network.VolleyUtil;
import com.samsung.phoenix.core.network.WebService;
import com.samsung.phoenix.core.utils.DeviceUtils;
import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.base.IApiRequest;

/**
 * Authorization manager.
 */
public class Bouncer {
    /** Logging tag. */
    private static final String TAG = Bouncer.class.getSimpleName();

    /** Request path end-points that DO NOT require authorization. */
    private static final String[] WHITELIST = {
            "/server/status",
            "/server/time",
            "/server/version",
            "/auth/token",
            "/server/codes"
    };

    /** Root host address (URI). */
    private final String mHost;

    /**
     * Constructor.
     *
     * @param host Base server URL.
     */
    public Bouncer(String host) {
            mHost = host;
    }

    /**
     * Authorize the passed Volley Request.
     *
     * @param context used to obtain/persist the token.
     * @param request to authorize.
     * @return True when authorization is successful; false otherwise.
     */
    public boolean authorizeRequest(Context context, IRequest request) {
        // Starts as true so that whitelisted requests pass without any token.
        boolean authorized = true;

        // is request subject to authorization?
        if (requiresAuthorization(request)) {
            // get token from storage
            String existingToken = TokenUtil.getToken(context);
            // was token found?
            if (!TextUtils.isEmpty(existingToken)) {
                // add token to request
                request.addHeader("x-samsungone-access-token", existingToken);
            } else {
                // No token is stored, so no header is added and the caller is told authorization
                // failed.
                authorized = false;
            }
        }

        return authorized;
    }

    /**
     * Determines if a request requires authorization.
     *
     * @param request to scan for white-listed end-points.
     * @return True if authorization required; false otherwise.
     */
    private static boolean requiresAuthorization(IRequest request) {
        boolean requiresAuthorization = true;
        // Matching is by suffix, so any path ending in a listed entry is exempt. A trailing slash
        // or query string after that entry prevents the match.
        String path = request.getServiceUri();
        for (String aWHITELIST : WHITELIST) {
            if (path.endsWith(aWHITELIST)) {
                requiresAuthorization = false;
                break;
            }
        }
        return requiresAuthorization;
    }

    /**
     * Obtains an access token for the specified device ID.
     *
     * @param context  of this operation (for access to resources and Android Shared Preferences).
     * @param deviceId encrypted device identifier sent with the access request.
     * @param convoId  unique identifier used for tracking request through server logs.
     * @param request  source of app-specific API request parameters.
     * @param listener to forward response to.
     */
    public void getAuthorization(
            final Context context,
            final String deviceId,
            final String convoId,
            final IApiRequest request,
            final ResponseListener listener) {

        // 1) First, obtain the server timestamp
        IRequest timeRequest = new TimeRequest(mHost);
        // Two chained calls: fetch server time, then send an access request hashed with that time.
        // Every path reports to listener exactly once.
        execute(
                context,
                timeRequest,
                new ResponseListener() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        String time;
                        try {
                            JsonObject data = response.getAsJsonObject("data");
                            JsonPrimitive timeObj = data.getAsJsonPrimitive("currentTimeMillis");
                            // A missing "data" or "currentTimeMillis" gives a
                            // NullPointerException, which is caught below as error 2000.
                            time = timeObj.getAsString();
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                            listener.onError(
                                    new BasicResponseError(
                                            2000,
                                            "Failed to get server time."));
                            return;
                        }

                        // 2) Second, compute request hash and send access request
                        IRequest tokenRequest;
                        try {
                            // Construction can throw from device ID decryption or from hashing,
                            // and both are reported as error 2000.
                            tokenRequest = new AccessRequest(
                                    mHost,
                                    request.getAppId(),
                                    request.getApiKey(),
                                    deviceId,
                                    time);
                        } catch (Exception e) {
                            Log.e(TAG, "", e);
                            listener.onError(
                                    new BasicResponseError(
                                            2000,
                                            "Failed to compose access request."));
                            return;
                        }
                        // Added after construction, so these two headers are not part of the
                        // client hash.
                        tokenRequest.addHeader("x-samsungone-user-agent",
                                DeviceUtils.getUserAgent(context, " sdkVersion/0.3.76"));
                        tokenRequest.addHeader("x-samsungone-convo-id", convoId);

                        execute(
                                context,
                                tokenRequest,
                                new ResponseListener() {
                                    @Override
                                    public void onSuccess(JsonObject response) {
                                        String token;
                                        try {
                                            JsonObject data = response.getAsJsonObject("data");
                                            JsonPrimitive tokenObj = data.getAsJsonPrimitive("accessToken");
                                            token = tokenObj.getAsString();

                                            // The token is stored before success is reported, so
                                            // requests authorized afterwards find it. putToken
                                            // logs and swallows its own failures, and success is
                                            // still reported then.
                                            TokenUtil.putToken(context, token);
                                        } catch (Exception e) {
                                            Log.e(TAG, "", e);
                                            listener.onError(
                                                    new BasicResponseError(
                                                            2000,
                                                            "Failed to parse access response."));
                                            return;
                                        }

                                        // No payload is passed on; callers read the token through
                                        // TokenUtil.
                                        listener.onSuccess(null);
                                    }

                                    @Override
                                    public void onError(BasicResponseError basicResponseError) {
                                        Log.e(TAG, "convoId: " + convoId + ", " + basicResponseError);
                                        listener.onError(basicResponseError);
                                    }
                                });
                    }

                    @Override
                    public void onError(BasicResponseError basicResponseError) {
                        // The original error is forwarded unchanged; only the log message adds
                        // context.
                        String msg = "Failed to get server time: " + basicResponseError.getErrorMessage();
                        Log.d(TAG, "convoId: " + convoId + ", " + msg);
                        listener.onError(basicResponseError);
                    }
                });
    }

    /**
     * Resets authorization for this component.  This will clear the locally (device) stored
     * access token.
     *
     * @param context of this operation.
     */
    public void reset(Context context) {
        TokenUtil.resetToken(context);
    }

    /**
     * Helper method that executes a request using the appropriate queue.
     *
     * @param context  of this operation (to access resources and/or Android SharedPreferences).
     * @param request  to send and process.
     * @param listener to to handle callbacks.
     */
    void execute(Context context, IRequest request, final ResponseListener listener) {
        RequestQueue queue;

        // Robolectric test runs use a background thread based queue
        if ("robolectric".equals(Build.FINGERPRINT)) {
            // Tests use a background-thread queue, while normal runs use the shared app queue.
            queue = VolleyUtil.getBackgroundThreadBasedRequestQueue(context.getCacheDir());
        } else {
            queue = VolleyUtil.getRequestQueue(context);
        }

        WebService.makeRequest(
                JsonObject.class,
                queue,
                request,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        String payload = response.toString();
                        Log.v(TAG, "Response received, length " + payload.length());
                        listener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure is wrapped in a BasicResponseError.
                        listener.onError(new BasicResponseError(error));
                    }
                });
    }

    /**
     * Callback interface.
     */
    public interface ResponseListener {
        /**
         * For getAuthorization, response is null; the token has already been stored.
         */
        public void onSuccess(JsonObject response);

        public void onError(BasicResponseError basicResponseError);
    }
}
