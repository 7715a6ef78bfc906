/*
 * Builds analytics payloads describing a RequestJob and its API request, and hands them to
 * CloudManager.sendEvents. It also stores the last known IP address in private shared preferences.
 * The error overload turns a BasicResponseError into extras and delegates to the map overload,
 * which always ensures hasError is set.
 */
package com.samsung.phoenix.sdk.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.base.IApiRequest;
import com.samsung.phoenix.sdk.cloudmanager.CloudManager;
import com.samsung.phoenix.sdk.cloudmanager.RequestJob;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventUtils {

    private static final String TAG = EventUtils.class.getSimpleName();

    private static final String PREFS_NAME = "com.samsung.phoenix.eventmeta";
    private static final String KEY_IPADDR = "ip_addr";

    /**
     * Any exception while building or sending is caught and logged with the partial payload, so a
     * failing event never reaches the caller.
     */
    public static void sendRequestEvent(RequestJob request, Map<String, String> extras) {
        JSONObject payload = new JSONObject();

        try {
            IApiRequest apiRequest = request.getRequest();
            payload.put("deviceId", request.getDeviceId());
            payload.put("serviceHost", apiRequest.getHostName());
            payload.put("requestMethod", apiRequest.getRequestMethod());
            payload.put("serviceUri", apiRequest.getServiceUri());
            payload.put("serviceParams", new JSONObject(apiRequest.getParams()));
            payload.put("convoId", request.getConvoId());
            payload.put("isAuthenticated", request.getProvider().getIsAuthRequired());

            String clientAppId = apiRequest.getAppId();
            // The app id is split on literal dots and only the last part is kept, so
            // "com.example.view" becomes "view", while an id without dots is used whole.
            String[] appIdTuples = clientAppId.split("\\.");
            if (appIdTuples.length > 1) clientAppId = appIdTuples[appIdTuples.length-1];
            payload.put("clientAppId", clientAppId);

            // Extras are written after the fixed keys, so an extra with the same name replaces
            // that field; hasError defaults to "false" and is added to the caller's own map.
            if (extras != null) {
                if (!extras.containsKey("hasError")) extras.put("hasError", "false");
                for (Map.Entry<String, String> kvs : extras.entrySet()) {
                    payload.put(kvs.getKey(), kvs.getValue());
                }
            } else {
                payload.put("hasError", "false");
            }
            CloudManager.sendEvents(request.getContext(), request.getDeviceId(), clientAppId, payload);

        } catch(Exception ex) {
            Log.w(TAG, "sendRequestEvent: ERROR: " + ex + ", payload: " + payload);
        }
    }

    /**
     * Marks the event as failed and adds responseCode and errorMessage from the error, with the
     * numeric code sent as a string.
     */
    public static void sendRequestEvent(RequestJob request, BasicResponseError error) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("responseCode", String.valueOf(error.getErrorCode()));
        extras.put("hasError", "true");
        extras.put("errorMessage", error.getErrorMessage());

        sendRequestEvent(request, extras);
    }

    public static void saveIpAddr(Context context, String ipAddr) {
        if (!TextUtils.isEmpty(ipAddr)) {
            // A null or empty address is ignored, so the last saved value is kept.
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(KEY_IPADDR, ipAddr).apply();
        }
    }

    public static String getIpAddr(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null until a non-empty address has been saved.
        return prefs.getString(KEY_IPADDR, null);
    }
}
