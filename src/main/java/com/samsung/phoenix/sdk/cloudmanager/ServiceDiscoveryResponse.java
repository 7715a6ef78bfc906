/*
 * Specializes the data reply for service discovery: its parseData override replaces the raw "data"
 * object with a trimmed one holding only an "items" array and, when sent, the "hash". Each item
 * keeps five string fields as they are and gains four fields derived by static helpers from its
 * "datasources", "urls" and "images". No provider reaches the superclass, so getProvider returns
 * null here.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of discovery request.
 *
 */
public class ServiceDiscoveryResponse extends ServiceDataResponse {

    private static final String TAG = ServiceDiscoveryResponse.class.getSimpleName();

    /**
     * Stored as given, possibly null; the shown code only reports it back and filters nothing with
     * it.
     */
    private String mCategoryFilter;

    ServiceDiscoveryResponse(String categoryFilter, JsonObject jsonObject)
            throws JSONException, IllegalArgumentException {
        super(jsonObject);
        // Assigned after super() has already run parseData, so the override cannot see this value.
        this.mCategoryFilter = categoryFilter;
    }

    @Override
    protected JSONObject parseData(JsonObject jo) throws JSONException {
        JsonObject data = jo.getAsJsonObject("data");
        // Created before the check, so a reply without "items" still yields an empty "items"
        // array.
        JSONArray items = new JSONArray();
        if (data.has("items")) {
            JsonArray array = data.getAsJsonArray("items");
            for (int i = 0; i < array.size(); ++i) {
                JsonObject item = array.get(i).getAsJsonObject();
                JSONObject trimmedItem = new JSONObject();
                // Each item needs _id, id, name, title and category; Gson's get returns null for
                // an absent key, so a missing one throws and the whole response fails to build.
                trimmedItem.put("_id", item.get("_id").getAsString());
                trimmedItem.put("id", item.get("id").getAsString());
                trimmedItem.put("name", item.get("name").getAsString());
                trimmedItem.put("title", item.get("title").getAsString());
                trimmedItem.put("category", item.get("category").getAsString());
                trimmedItem.put("userAuthRequired", isUserAuthRequired(item));
                // webUrl and feeds can be null, and org.json's put with a null value removes the
                // key, so such items lack those entries.
                trimmedItem.put("webUrl", getWebUrl(item));
                trimmedItem.put("logoUrls", getLogoUrls(item));
                trimmedItem.put("feeds", getFeeds(item));
                items.put(trimmedItem);
            }
        }

        JSONObject trimmedData = new JSONObject();
        trimmedData.put("items", items);
        if (data.has("hash")) {
            trimmedData.put("hash", data.get("hash").getAsString());
        }
        return trimmedData;
    }

    /**
     * Return the filter that was applied for this request.
     *
     * @return category
     */
    public String getCategoryFilter() {
        return mCategoryFilter;
    }


    /**
     * Only the first datasource decides: [{"type":"oauth"},{"type":"rss"}] gives true, while an
     * empty, missing or non-array "datasources" gives false.
     */
    private static boolean isUserAuthRequired(JsonObject item) {
        boolean result = false;

        if (item.has("datasources") && item.get("datasources").isJsonArray()) {
            JsonArray dataSources = item.getAsJsonArray("datasources");
            if (dataSources.size() <= 0) {
                return result;
            }

            String type = dataSources.get(0).getAsJsonObject().get("type").getAsString();
            result = "oauth".equals(type);
        }

        return result;
    }

    private static JSONArray getFeeds(JsonObject item) throws JSONException {
        JSONArray result = null;

        // The do-while(false) is a block that break can leave early; each break keeps result null.
        do {
            if (!item.has("datasources") || !item.get("datasources").isJsonArray()) {
                break;
            }
            JsonArray dataSources = item.getAsJsonArray("datasources");
            if (dataSources.size() <= 0) {
                break;
            }
            JsonObject ds = dataSources.get(0).getAsJsonObject();
            if (!ds.has("params") || !ds.get("params").isJsonObject()) {
                break;
            }
            JsonObject params = ds.get("params").getAsJsonObject();
            if (params.has("feeds") &&
                    params.get("feeds").isJsonObject()) {
                JSONObject feeds = new JSONObject(params.get("feeds").toString());
                // names() lists the feed keys, so {"albums":{...},"personal":{...}} becomes an
                // array of "albums" and "personal"; an empty feeds object gives null.
                result = feeds.names();
            }
        } while (false);

        return result;
    }

    private static String getWebUrl(JsonObject item) {
        String result = null;

        do {
            if (!item.has("urls") || !item.get("urls").isJsonObject()) {
                break;
            }
            JsonObject urls = item.get("urls").getAsJsonObject();
            // The isJsonNull test is needed because getAsString on a JSON null throws; a null web
            // entry leaves result null.
            if (urls.has("web") && !urls.get("web").isJsonNull()) {
                result = urls.get("web").getAsString();
            }
        } while (false);

        return result;
    }

    /**
     * Unlike the other helpers it never returns null: missing or non-object "images" or "logo", or
     * a parse failure, give an empty object, so every item carries "logoUrls".
     */
    private static JSONObject getLogoUrls(JsonObject item) {
        if (item.has("images") && item.get("images").isJsonObject()) {
            JsonObject images = item.get("images").getAsJsonObject();
            if (images.has("logo") && images.get("logo").isJsonObject()) {
                try {
                    return new JSONObject(images.getAsJsonObject("logo").toString());
                } catch (JSONException e) {
                    Log.e(TAG, "Failed to parse logos", e);
                }
            }
        }
        return new JSONObject();
    }
}
