package com.samsung.phoenix.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to save and retrieve data from shared preferences.
 */
public class SharedPreferencesUtil {

    /** Gson instance to serialize and deserialize some objects. */
    private final Gson mGson = new Gson();

    /**
     * Get String,String hash from shared preferences.
     * If the item is not stored, it will create a new empty Map.
     *
     * @param context Context to read shared preferences from.
     * @param preferenceName name of the preference
     * @param preferenceItemName name of the preference item
     * @param mode preference mode
     * @return String String hash
     */
    public Map<String, String> getAsMap(final Context context, final String preferenceName, final String preferenceItemName, final int mode) {
        // return empty map if no value is stored
        Map<String, String> resultMap = new HashMap<>();
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, mode);
        // null means the item was never saved, and an empty map is returned.
        String preferenceValue = preferences.getString(preferenceItemName, null);
        if(preferenceValue != null) {
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            // Expects a flat string-to-string JSON object as written by saveMap. Malformed JSON
            // throws Gson's JsonSyntaxException.
            HashMap<String, String> preferenceMap = mGson.fromJson(preferenceValue, type);
            // Copied into a fresh HashMap, so callers may modify the result.
            resultMap.putAll(preferenceMap);
        }
        return resultMap;
    }

    /**
     * Save a Map to shared preferences.
     * @param context Context to read shared preferences from.
     * @param preferenceName name of the preference
     * @param mode preference mode
     * @param preferenceItemName name of the preference item
     * @param map Map to store as JSON.
     */
    public void saveMap(final Context context, final String preferenceName, final String preferenceItemName, final int mode, final Map<String, String> map) {
        if(((context == null && TextUtils.isEmpty(preferenceName)))
                || (TextUtils.isEmpty(preferenceItemName)) || map == null) {
            throw new RuntimeException("Invalid/Null parameters");
        }
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, mode);
        String mapToString = mGson.toJson(map);
        // The version is written in the same edit as the map, so TokenUtil sees version 1 only
        // after some map has been saved. apply() writes to disk asynchronously, but the new values
        // are readable in memory at once.
        preferences.edit().putString(preferenceItemName, mapToString).putInt(TokenUtil.PREF_ITEM_VERSION, TokenUtil.CURRENT_PREF_VERSION).apply();
    }
}
