/*
 * Wraps a Gson JsonObject server reply as an org.json JSONObject with a fixed layout: a
 * "responseMeta" object holding any "serverInformation" and "meta", plus optional "oauth" and
 * "data" entries, where "data" comes from the overridable parseData. The getters read back from
 * that layout and fall back to -1, null or true, with a logged warning, when a key is absent or
 * mistyped. detectContentType maps the id of the provider given to the two-argument constructor
 * onto a content type.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.util.Log;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of JSON request.
 *
 */
public class ServiceDataResponse extends JSONObject {

    private static final String TAG = ServiceDataResponse.class.getSimpleName();

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null.
     */
    private TargetProvider mProvider;

    ServiceDataResponse(TargetProvider provider, JsonObject jsonObject)
            throws JSONException, IllegalArgumentException {
        // The JSON is copied before the provider is checked, so a null provider is refused only
        // after parsing has already run.
        this(jsonObject);

        if (provider == null) {
            throw new IllegalArgumentException("provider cannot be null");
        } else {
            this.mProvider = provider;
        }
    }

    ServiceDataResponse(JsonObject jsonObject) throws JSONException, IllegalArgumentException {
        if (jsonObject == null) {
            throw new IllegalArgumentException("jsonObject cannot be null");
        }

        JSONObject respMeta = new JSONObject();

        if (jsonObject.has("serverInformation")) {
            JSONObject obj = new JSONObject(jsonObject.getAsJsonObject("serverInformation")
                    .toString());
            respMeta.put("serverInformation", obj);
        }
        if (jsonObject.has("meta")) {
            JSONObject obj = new JSONObject(jsonObject.getAsJsonObject("meta").toString());
            respMeta.put("meta", obj);
        }

        // Put even when empty, so a fully built instance has a "responseMeta" object for the
        // getters to open.
        put("responseMeta", respMeta);

        if (jsonObject.has("oauth")) {
            put("oauth", new JSONObject(jsonObject.getAsJsonObject("oauth").toString()));
        }
        if (jsonObject.has("data")) {
            // parseData runs inside this constructor, so a subclass override executes before that
            // subclass's own fields are assigned and must not read them.
            put("data", parseData(jsonObject));
        }
    }

    /**
     * Converts Gson to org.json by serializing the "data" object and parsing the text again;
     * subclasses override this to reshape it.
     */
    protected JSONObject parseData(JsonObject jo) throws JSONException {
        return new JSONObject(jo.getAsJsonObject("data").toString());
    }

    public int getRequestDuration() {
        int reqTime = -1;

        try {
            JSONObject respMeta = this.getJSONObject("responseMeta");
            JSONObject serverInformation = respMeta.getJSONObject("serverInformation");

            // getInt also accepts a numeric string, so "1200" yields 1200; a missing server block
            // or key lands in the catch and keeps -1.
            reqTime = serverInformation.getInt("requestDuration");
        } catch (JSONException ex) {
            Log.w(TAG, "WARN: " + ex);
        }

        return reqTime;
    }

    public String getDataHash() {
        try {
            if (this.has("data")) {
                JSONObject data = this.getJSONObject("data");
                if (data.has("hash")) {
                    return data.getString("hash");
                }
            }
        } catch (JSONException ex) {
            Log.w(TAG, "WARN: " + ex);
        }

        return null;
    }

    public boolean isDataChanged() {
        try {
            JSONObject responseMeta = this.getJSONObject("responseMeta");
            if (responseMeta.has("meta")) {
                JSONObject meta = responseMeta.getJSONObject("meta");
                if (meta.has("hashChanged")) {
                    return meta.getBoolean("hashChanged");
                }
            }
        } catch (JSONException ex) {
            Log.w(TAG, "WARN: " + ex);
        }

        // A missing "meta" or "hashChanged" counts as changed, so an answer without that flag is
        // treated as new data.
        return true;
    }

    /**
     * Detect content type from the provider id.
     *
     * @return content type or UNDEFINED
     */
    public Constants.ContentType detectContentType() {
        Constants.ContentType type;

        // Matching is exact and case-sensitive: "natgeo" gives PHOTOS, "accuweather" WEATHER, and
        // any other non-null id falls through to NEWS.
        String providerId = mProvider.getProviderId();

        if (providerId == null) {
            type = Constants.ContentType.UNDEFINED;
        } else if ("flickr".equals(providerId) || "dropbox-media".equals(providerId)
                || "500px".equals(providerId) || "natgeo".equals(providerId)) {
            type = Constants.ContentType.PHOTOS;
        } else if ("accuweather".equals(providerId)) {
            type = Constants.ContentType.WEATHER;
        } else if ("chefcollection".equals(providerId)) {
            type = Constants.ContentType.RECIPES;
        } else {
            type = Constants.ContentType.NEWS;
        }

        return type;
    }

    public TargetProvider getProvider() {
        return mProvider;
    }
}
