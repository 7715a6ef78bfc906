package com.samsung.phoenix.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.phoenix.core.utils.DeviceUtils;

import java.util.Map;

/**
 * Token utility methods.
 */
class TokenUtil {
    private static final String TAG = TokenUtil.class.getSimpleName();
    /**
     * These names are persisted keys. Renaming them leaves earlier tokens unreachable.
     */
    private static final String PREF = "com.samsung.phoenix.sdk.NAMP";
    private static final String PREF_ITEM = "com.samsung.phoenix.sdk.NAMT";
    public static final String PREF_ITEM_VERSION = "com.samsung.phoenix.sdk.NAMTV";
    /**
     * If this value is raised, getToken returns null for data saved under the old value until
     * putToken saves again.
     */
    public static final int CURRENT_PREF_VERSION = 1;

    private static final SharedPreferencesUtil sSharedPreferencesUtil = new SharedPreferencesUtil();

    /**
     * Put token in shared preferences.
     *
     * @param context Android application context.
     * @param token Token value.
     */
    public static void putToken(final Context context, final String token) {
        try {
            // If getting the device ID fails, the error is logged and the token is not stored.
            String deviceId = DeviceUtils.getDeviceId(context);
            putToken(context, deviceId, token);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Put token in shared preferences for the target deviceId.
     *
     * @param context Android application context.
     * @param deviceId Device ID the token is stored under.
     * @param token Token value.
     */
    public static void putToken(final Context context, final String deviceId, final String token) {
        // Read-modify-write of the whole map. Tokens for other device IDs are kept, but two
        // concurrent writers can lose one update.
        Map<String, String> map = sSharedPreferencesUtil.getAsMap(context, PREF, PREF_ITEM, Context.MODE_PRIVATE);

        // replace value in case that we have one
        map.put(deviceId, token);

        // save map
        sSharedPreferencesUtil.saveMap(context, PREF, PREF_ITEM, Context.MODE_PRIVATE, map);
    }

    /**
     * Get token in shared preferences for this device.
     *
     * @param context Android application context.
     * @return Token value.
     */
    public static String getToken(final Context context) {
        String deviceId = null;
        // Returns 0 when nothing was ever saved, which makes getToken return null.
        int version = getTokenVersion(context);

        if (version == CURRENT_PREF_VERSION) {
            try {
                deviceId = DeviceUtils.getDeviceId(context);
                // deviceId is reused to hold the token. It ends as null on a version mismatch, on
                // an exception, or when this ID has no entry.
                deviceId = getToken(context, deviceId);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        return deviceId;
    }

    /**
     * Get token in shared preferences for the target deviceId.
     *
     * @param context Android application context.
     * @param deviceId will be used to know the token coming from storage.
     * @return Token value.
     */
    public static String getToken(final Context context, final String deviceId) {
        Map<String, String> map = sSharedPreferencesUtil.getAsMap(context, PREF, PREF_ITEM, Context.MODE_PRIVATE);
        String token = map.get(deviceId);

        return token;
    }

    /**
     * Gets the current version of this Shared Preference item.
     *
     * @param context Android application context.
     * @return 0 if there is no preference item, current version otherwise.
     */
    private static int getTokenVersion(final Context context) {
        SharedPreferences shared = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        return (shared.getInt(PREF_ITEM_VERSION, 0));
    }

    /**
     * Removes saved token.
     *
     * @param context Android application context.
     */
    public static void resetToken(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // Only the map is removed; the version key stays. Later reads therefore pass the version
        // check, find an empty map and return null.
        preferences.edit().remove(PREF_ITEM).apply();
    }

}
