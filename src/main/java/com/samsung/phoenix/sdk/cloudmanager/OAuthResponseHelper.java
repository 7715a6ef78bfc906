/*
 * Extracts OAuth values from a ServiceDataResponse's JSON: the authorize URL from
 * data.oauth.oauth_authorize_url, and the access token from a top-level oauth.oauth_access_token.
 * Each method returns null and logs an error when the response is null, a key is missing or
 * parsing throws, so callers must null-check the result.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthResponseHelper {

    private static final String TAG = OAuthResponseHelper.class.getSimpleName();

    /**
     * Returns the URL used to obtain the oauth token
     */
    public static String getOAuthUrl(ServiceDataResponse serviceDataResponse) {
        String oAuthUrl = null;
        if (serviceDataResponse != null && serviceDataResponse.has("data")) {
            try {
                JSONObject data = serviceDataResponse.getJSONObject("data");
                // org.json's getJSONObject throws JSONException when "oauth" is absent or is not
                // an object, so that case reaches the catch, not the else branch.
                JSONObject oauth = data.getJSONObject("oauth");
                if (oauth != null && oauth.has("oauth_authorize_url")) {
                    oAuthUrl = oauth.getString("oauth_authorize_url");
                } else {
                    Log.e(TAG, "Unexpected data structure");
                }
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse response", e);
                Log.e(TAG, "Unexpected data structure");
            }
        } else {
            Log.e(TAG, "Missing data property");
        }

        return oAuthUrl;
    }

    /**
     * Returns the token for the card after authorization
     */
    public static String getToken(ServiceDataResponse serviceDataResponse) {
        String authToken = null;
        if (serviceDataResponse != null && serviceDataResponse.has("oauth")) {
            try {
                // Here "oauth" sits at the top level of the response, not under "data" as in
                // getOAuthUrl.
                JSONObject oauth = serviceDataResponse.getJSONObject("oauth");
                if (oauth != null && oauth.has("oauth_access_token")) {
                    authToken = oauth.getString("oauth_access_token");
                } else {
                    Log.e(TAG, "Unexpected data structure");
                }
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse response", e);
                Log.e(TAG, "Unexpected data structure");
            }
        } else {
            Log.e(TAG, "Missing oauth property");
        }
        return authToken;
    }
}
