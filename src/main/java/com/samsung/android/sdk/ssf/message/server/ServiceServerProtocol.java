/*
 * Builds and queues Volley requests for the message service's key and user-lookup endpoints. Each
 * public method composes a URL with path(), which starts from the client's API server URL and adds
 * the endpoint and sid, then query() for repeated parameters. It then hands the URL to send(),
 * which adds the client's identity headers and a JSON content type, sets an optional body and adds
 * the request to the shared RequestManager queue. GsonRequest parses the response into the given
 * class and reports it to the listener under the REQ_ code, with userData.
 */
package com.samsung.android.sdk.ssf.message.server;

import android.net.Uri;

import com.android.volley.Request.Method;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.message.MessageSecurity;
import com.samsung.android.sdk.ssf.message.MessageUser;

import java.util.ArrayList;

/**
 * The service server calls of the message channel (MessageSecurity, MessageUser), sent to the
 * client's API server as the other managers send theirs: the channel's key set (POST
 * msg/v1/key?sid&reg_id&reset), the users' public key sets (PUT, and GET by duid, msg/v1/publickey)
 * and the lookups of duids by number and numbers by duid (GET msg/v1/duid?msisdn...,
 * msg/v1/msisdn?duid...). The listener gets a KeySet, PublicKeySet[] or MessageUser[] with the
 * request id named here.
 */
public class ServiceServerProtocol {

    /**
     * Passed to GsonRequest as reqWhat, so one listener can tell which call a response answers;
     * each send method uses exactly one of these codes.
     */
    public static final int REQ_GET_KEY = 1;
    public static final int REQ_SET_PUBLIC_KEY = 2;
    public static final int REQ_GET_PUBLIC_KEY = 3;
    public static final int REQ_GET_DUID = 4;
    public static final int REQ_GET_MSISDN = 5;

    /**
     * Appended with appendEncodedPath, so they go into the URL exactly as written.
     */
    private static final String PATH_KEY = "msg/v1/key";
    private static final String PATH_PUBLIC_KEY = "msg/v1/publickey";
    private static final String PATH_DUID = "msg/v1/duid";
    private static final String PATH_MSISDN = "msg/v1/msisdn";

    private ServiceServerProtocol() {
    }

    public static void sendGetKeyRequest(SsfClient client, int svcId, String gcmRegId, boolean deleteKey,
            ServiceServerResponseListener listener, Object userData) {
        // reset is always sent, as "true" or "false", and reg_id only when given. The query order
        // is sid, reset, then reg_id.
        Uri.Builder path = path(client, PATH_KEY, svcId).appendQueryParameter("reset", String.valueOf(deleteKey));
        if (gcmRegId != null) {
            path.appendQueryParameter("reg_id", gcmRegId);
        }
        send(client, Method.POST, path, MessageSecurity.KeySet.class, REQ_GET_KEY, listener, userData, null);
    }

    public static void sendSetPublicKeyRequest(SsfClient client, int svcId, MessageSecurity.PublicKeySet publicKeySet,
            ServiceServerResponseListener listener, Object userData) {
        // The public key set is the request body, set in send; the response is read as a plain
        // Object.
        send(client, Method.PUT, path(client, PATH_PUBLIC_KEY, svcId), Object.class, REQ_SET_PUBLIC_KEY, listener,
                userData, publicKeySet);
    }

    public static void sendGetPublicKeyRequest(SsfClient client, int svcId, ArrayList<Long> duidList,
            ServiceServerResponseListener listener, Object userData) {
        // Each duid becomes its own duid parameter. Example: service 3 with duids 5 and 7 gives
        // ?sid=3&duid=5&duid=7.
        send(client, Method.GET, query(path(client, PATH_PUBLIC_KEY, svcId), "duid", duidList),
                MessageSecurity.PublicKeySet[].class, REQ_GET_PUBLIC_KEY, listener, userData, null);
    }

    public static void sendGetDuidRequest(SsfClient client, int svcId, ArrayList<String> msisdnList,
            ServiceServerResponseListener listener, Object userData) {
        send(client, Method.GET, query(path(client, PATH_DUID, svcId), "msisdn", msisdnList), MessageUser[].class,
                REQ_GET_DUID, listener, userData, null);
    }

    public static void sendGetMsisdnRequest(SsfClient client, int svcId, ArrayList<Long> duidList,
            ServiceServerResponseListener listener, Object userData) {
        send(client, Method.GET, query(path(client, PATH_MSISDN, svcId), "duid", duidList), MessageUser[].class,
                REQ_GET_MSISDN, listener, userData, null);
    }

    /**
     * Every URL is built here, so sid is the first query parameter of each request.
     */
    private static Uri.Builder path(SsfClient client, String path, int svcId) {
        if (client == null || client.validateInstance()) {
            throw new IllegalArgumentException("SsfClient instance cannot be null");
        }
        return Uri.parse(client.getApiServerUrl()).buildUpon().appendEncodedPath(path)
                .appendQueryParameter("sid", String.valueOf(svcId));
    }

    /**
     * A null list adds nothing. Each value is written with String.valueOf, so a null element
     * becomes the text "null".
     */
    private static Uri.Builder query(Uri.Builder path, String key, ArrayList<?> values) {
        if (values != null) {
            for (Object value : values) {
                path.appendQueryParameter(key, String.valueOf(value));
            }
        }
        return path;
    }

    /**
     * The unchecked cast only retypes the listener for T; it does not check that the listener was
     * made for the same response class.
     */
    @SuppressWarnings("unchecked")
    private static <T> void send(SsfClient client, int method, Uri.Builder path, Class<T> responseClass, int reqWhat,
            ServiceServerResponseListener listener, Object userData, Object body) {
        GsonRequest<T> request = new GsonRequest<T>(method, path.build().toString(), responseClass, reqWhat,
                (ServiceServerResponseListener<T>) listener, userData);
        // App id, duid and access token are read from the client at the moment the request is
        // built.
        request.addHeader("Appid", client.getAppId());
        request.addHeader("Duid", client.getDuid());
        request.addHeader("Access-token", client.getAccessToken());
        request.addHeader("Content-Type", "application/json");
        // Only the public-key PUT passes a body; the other calls send none.
        if (body != null) {
            request.setBody(body);
        }
        // The method returns once the request is queued; the Volley queue calls the listener
        // later.
        RequestManager.getRequestQueue().add(request);
    }
}
