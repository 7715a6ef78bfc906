/*
 * Builds each user call as a URL under the client's API server, then queues a GsonRequest that
 * carries the client's app id, duid and access token as headers. Results reach the caller's
 * SsfListener through AccountResponseListener.
 */
package com.samsung.android.sdk.ssf.account;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.account.io.GetUserResponse;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;

import java.util.List;

/**
 * Static entry points for the user calls: the signed-in user's record (GET user/v2/user?type) and
 * the removal of devices (DELETE user/v2/user?duid...). Built as the other managers build theirs;
 * bad arguments throw IllegalArgumentException before anything is queued.
 */
public class UserManager {

    private static final String PATH_USER = "user/v2/user";

    private UserManager() {
    }

    /**
     * type names the parts of the record wanted, e.g. "pl". The listener gets a GetUserResponse.
     */
    public static void getUser(SsfClient ssfClient, String type, int reqWhat, SsfListener listener)
            throws IllegalArgumentException {
        Uri.Builder path = user(ssfClient, listener);
        // A null or empty type leaves out the query, so the request is the bare user/v2/user.
        if (!TextUtils.isEmpty(type)) {
            path.appendQueryParameter("type", type);
        }
        send(ssfClient, Method.GET, path, GetUserResponse.class, reqWhat, listener);
    }

    public static void delete(SsfClient ssfClient, List<String> duids, int reqWhat, SsfListener listener)
            throws IllegalArgumentException {
        // An empty list would give a DELETE with no duid at all, so it is refused before anything
        // is built.
        if (duids == null || duids.isEmpty()) {
            throw new IllegalArgumentException("duids cannot be null or empty");
        }
        Uri.Builder path = user(ssfClient, listener);
        // Each duid becomes its own repeated parameter, encoded by Uri.Builder: ["a", "b"] gives
        // user/v2/user?duid=a&duid=b.
        for (String duid : duids) {
            path.appendQueryParameter("duid", duid);
        }
        // With Object.class the answer's body is parsed into a plain Object, and nothing of it is
        // read here.
        send(ssfClient, Method.DELETE, path, Object.class, reqWhat, listener);
    }

    private static Uri.Builder user(SsfClient ssfClient, SsfListener listener) {
        // Checked before any URL is built. The same exception covers a client with no server URL,
        // duid or access token, since validateInstance returns true then.
        if (ssfClient == null || ssfClient.validateInstance()) {
            throw new IllegalArgumentException("SsfClient instance cannot be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("SsfListener instance cannot be null");
        }
        return Uri.parse(ssfClient.getApiServerUrl()).buildUpon().appendEncodedPath(PATH_USER);
    }

    private static <T> void send(SsfClient ssfClient, int method, Uri.Builder path, Class<T> responseClass,
            int reqWhat, SsfListener listener) {
        GsonRequest<T> request = new GsonRequest<T>(method, path.build().toString(), responseClass, reqWhat,
                new AccountResponseListener<T>(listener));
        request.addHeader("Appid", ssfClient.getAppId());
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");
        // Queued on the process-wide queue that RequestManager.init set up; this call returns
        // before any response arrives.
        RequestManager.getRequestQueue().add(request);
    }
}
