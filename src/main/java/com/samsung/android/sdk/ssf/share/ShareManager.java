package com.samsung.android.sdk.ssf.share;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.common.ConnectTimeout;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.share.io.AddRecipientsRequest;
import com.samsung.android.sdk.ssf.share.io.DeleteSharedContentsInfoResponse;
import com.samsung.android.sdk.ssf.share.io.GetPolicyResponse;
import com.samsung.android.sdk.ssf.share.io.GetQuotaResponse;
import com.samsung.android.sdk.ssf.share.io.GetSharedContentsChangeResponse;
import com.samsung.android.sdk.ssf.share.io.GetSharedContentsInfoResponse;
import com.samsung.android.sdk.ssf.share.io.GetSharedContentsListResponse;
import com.samsung.android.sdk.ssf.share.io.ShareContentsRequest;
import com.samsung.android.sdk.ssf.share.io.ShareContentsResponse;
import com.samsung.android.sdk.ssf.share.io.ShareMessageRequest;
import com.samsung.android.sdk.ssf.share.io.ShareMessageResponse;
import com.samsung.android.sdk.ssf.share.io.UpdateSharedContentsRequest;
import com.samsung.android.sdk.ssf.share.io.UpdateSharedContentsResponse;
import com.samsung.android.sdk.ssf.share.server.ShareFileResponseListener;

/**
 * Static entry points for the share and quota server calls; the private constructor keeps the
 * class from being instantiated. Each call checks its arguments, builds the URL, attaches headers
 * and queues one GsonRequest on the shared RequestManager queue. Bad arguments throw
 * IllegalArgumentException before anything is queued, and results reach the caller only through
 * the SsfListener wrapped in a ShareFileResponseListener.
 */
public class ShareManager {

    /// Message push path
    public static final String PATH_PUSH_MESSAGE = "share/v1/message";

    /// User api
    private static final String PATH_RS_GET_QUOTA = "user/v2/quota";
    /**
     * Base path for upload, add recipients, list, info, delete, update and change calls. Calls
     * about one item append the content or media token as the next path segment, e.g.
     * share/v1/contents/<token>.
     */
    private static final String PATH_RS_SHARED_CONTENTS = "share/v1/contents";
    private static final String PATH_RS_SHARED_POLICY = "share/v1/policy";

    private static final String TAG = ShareManager.class.getSimpleName();

    private ShareManager() {
    }

    /**
     * Shared argument check used by every call except getQuota. The checks run in this order, so
     * when several arguments are bad, the first failing one decides the message. Empty strings are
     * rejected like null for the CID and appId.
     */
    private static void validateCommonParams(
            SsfClient ssfClient,
            SsfListener ssfListener,
            String orsCID,
            String appId) {
        if (ssfClient == null || ssfClient.validateInstance()) {
            throw new IllegalArgumentException("SsfClient instance cannot be null");
        }

        if (ssfListener == null) {
            throw new IllegalArgumentException("SsfListener instance cannot be null");
        }

        if (TextUtils.isEmpty(orsCID)) {
            throw new IllegalArgumentException("CID cannot be null or empty");

        }

        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId cannot be null or empty");

        }
    }

    /**
     * 6.1 share client request
     *
     * @param ssfClient              the ssfclient instance
     * @param reqId                  the id of the client request
     * @param ssfListener            the response listener
     * @param shareRequestOutgoing   the request body [refer to ShareContentsRequest class].
     * @param orsCID                 this shall be the ORS CID value
     * @param appId                  to identify the app to recieve the response
     * @param userData               Bundle, to be sent
     * @param timeZone               time zone
     * @param sendPush               whether to send a push
     */
    public static void shareContents(SsfClient ssfClient,
                                     int reqId,
                                     SsfListener ssfListener,
                                     ShareContentsRequest shareRequestOutgoing,
                                     String orsCID,
                                     String appId,
                                     Bundle userData,
                                     String timeZone,
                                     boolean sendPush) throws IllegalArgumentException {

        // Passes a null ConnectTimeout, so the request keeps the timeout and retry settings
        // GsonRequest already has.
        shareContents(ssfClient, reqId, ssfListener, shareRequestOutgoing,
                orsCID, appId, userData, timeZone, sendPush, null);

    }

    /**
     * 6.1 share client request
     *
     * @param ssfClient            the ssfclient instance
     * @param reqId              the id of the client request
     * @param ssfListener          the response listener
     * @param shareRequestOutgoing the request body [refer to ShareContentsRequest class].
     * @param orsCID               this shall be the ORS CID value
     * @param appId                to identify the app to recieve the response
     * @param userData             the object to be passed as is
     * @param timeZone               time zone
     * @param sendPush               whether to send a push
     * @param connectTimeout       refer to network timeout preperties
     * @throws IllegalArgumentException the invalid argument exception
     */
    public static void shareContents(SsfClient ssfClient,
                                     int reqId,
                                     SsfListener ssfListener,
                                     ShareContentsRequest shareRequestOutgoing,
                                     String orsCID,
                                     String appId,
                                     Bundle userData,
                                     String timeZone,
                                     boolean sendPush,
                                     ConnectTimeout connectTimeout) throws IllegalArgumentException {

        // This log line is written before validation, so it appears even when the call then
        // throws.
        Log.i(TAG, "Share 6.1 SHARE CONTENTS");
        validateCommonParams(ssfClient, ssfListener, orsCID, appId);

        // Unlike the other calls, upload requires a time zone, because it is sent as the Timezone
        // header.
        if (TextUtils.isEmpty(timeZone)) {
            throw new IllegalArgumentException("timeZone cannot be null or empty");
        }

        ShareFileResponseListener<ShareContentsResponse> listener = new ShareFileResponseListener<ShareContentsResponse>(ssfListener);

        // appendQueryParameter encodes its values, so the CID may contain reserved characters.
        // send_push is sent as the literal "true" or "false".
        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon()
                .appendEncodedPath(PATH_RS_SHARED_CONTENTS)
                .appendQueryParameter("cid", orsCID)
                .appendQueryParameter("send_push", Boolean.toString(sendPush));
        String url = builder.build().toString();

        // method 1: POST
        GsonRequest<ShareContentsResponse> request = new GsonRequest<ShareContentsResponse>(
                1,
                url,
                ShareContentsResponse.class,
                reqId,
                listener,
                userData);

        // Duid and Access-token are read from the client when the request is built, so the request
        // carries whatever values the client holds at this moment.
        request.addHeader("Appid", appId);
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Timezone", timeZone);

        // A null ConnectTimeout means no setTimeout call, not a zero timeout.
        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        // The request object is handed to setBody as is; how it becomes JSON is left to
        // GsonRequest, unlike shareMessage, which serializes the body itself.
        request.setBody(shareRequestOutgoing);

        // The method returns once the request is queued; success or failure is reported only
        // through the listener.
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 6.6 Add Recipient request
     *
     * @param ssfClient                   the ssfclient instance
     * @param ssfListener                 the response listener
     * @param reqId                     the id of the client request
     * @param orsCID                      this shall be the ORS CID value
     * @param appId                       to identify the app to recieve the response
     * @param userData                    the object to be passed as is
     * @param shareRequestAddRecipients   the request body [refer to AddRecipientsRequest class].
     * @param contentToken                media id of the media based on which recipient to be added
     * @param pushValue                   push value
     */
    public static void addRecipients(SsfClient ssfClient,
                                     SsfListener ssfListener,
                                     int reqId,
                                     String orsCID,
                                     String appId,
                                     Bundle userData,
                                     AddRecipientsRequest shareRequestAddRecipients,
                                     String contentToken,
                                     boolean pushValue) throws IllegalArgumentException {
        // Passes a null ConnectTimeout, keeping the request's default timeout settings.
        addRecipients(ssfClient, ssfListener, reqId, orsCID, appId, userData,
                shareRequestAddRecipients, contentToken, pushValue, null);
    }

    /**
     * 6.6 Add Recipient request
     *
     * @param ssfClient                   the ssfclient instance
     * @param ssfListener                 the response listener
     * @param reqId                     the id of the client request
     * @param orsCID                      this shall be the ORS CID value
     * @param appId                       to identify the app to recieve the response
     * @param userData                    the object to be passed as is
     * @param shareRequestAddRecipients   the request body [refer to AddRecipientsRequest class].
     * @param contentToken                media id of the media based on which recipient to be added
     * @param pushValue                   push value
     * @param connectTimeout              refer to network timeout preperties
     * @throws IllegalArgumentException the invalid argument exception
     */
    public static void addRecipients(SsfClient ssfClient,
                                     SsfListener ssfListener,
                                     int reqId,
                                     String orsCID,
                                     String appId,
                                     Bundle userData,
                                     AddRecipientsRequest shareRequestAddRecipients,
                                     String contentToken,
                                     boolean pushValue,
                                     ConnectTimeout connectTimeout) throws IllegalArgumentException {

        Log.i(TAG, "Share 6.6 ADD RECEIVER TO SHARED CONTENTS");
        validateCommonParams(ssfClient, ssfListener, orsCID, appId);

        // The token is checked before the recipient list, so a call with both missing reports the
        // token.
        if (TextUtils.isEmpty(contentToken)) {
            throw new IllegalArgumentException("contentToken cannot be null or empty");
        }

        // At least one recipient is required; a null body, a null list and an empty list are all
        // rejected with the same message. Duplicate entries are not checked.
        if (shareRequestAddRecipients == null ||
                shareRequestAddRecipients.to_list == null ||
                shareRequestAddRecipients.to_list.size() == 0) {
            throw new IllegalArgumentException("shareRequestAddRecipients.to_list cannot be null or empty");
        }

        ShareFileResponseListener<ShareContentsResponse> listener = new ShareFileResponseListener<ShareContentsResponse>(ssfListener);

        // appendEncodedPath inserts the token without escaping, so the token must already be a
        // valid single path segment. A '/' in it would add extra path levels.
        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon()
                .appendEncodedPath(PATH_RS_SHARED_CONTENTS)
                .appendEncodedPath(contentToken)
                .appendQueryParameter("cid", orsCID)
                .appendQueryParameter("send_push", Boolean.toString(pushValue));
        String url = builder.build().toString();

        // method 1: POST
        GsonRequest<ShareContentsResponse> request = new GsonRequest<ShareContentsResponse>(
                1,
                url,
                ShareContentsResponse.class,
                reqId,
                listener,
                userData);

        request.addHeader("Appid", appId);
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");

        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        request.setBody(shareRequestAddRecipients);

        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 6.2 Get share client request
     *
     * @param ssfClient       the ssfclient instance
     * @param ssfListener     the response listener
     * @param reqId           the id of the client request
     * @param orsCID          this shall be the ORS CID value
     * @param appId           to identify the app to receive the response
     * @param modifiedAfter   only contents modified after this time; 0 for no filter
     * @param to_multi        optional to_multi filter; null or empty for none
     */
    public static void getSharedContentsList(SsfClient ssfClient,
                                             int reqId,
                                             SsfListener ssfListener,
                                             String orsCID,
                                             String appId,
                                             long modifiedAfter,
                                             String to_multi) throws IllegalArgumentException {

        // Passes a null ConnectTimeout, keeping the request's default timeout settings.
        getSharedContentsList(ssfClient, reqId, ssfListener, orsCID, appId,
                modifiedAfter, to_multi, null);
    }

    /**
     * 6.2 Get share client request
     *
     * @param ssfClient       the ssfclient instance
     * @param ssfListener     the response listener
     * @param reqId         the id of the client request
     * @param orsCID          this shall be the ORS CID value
     * @param appId           to identify the app to recieve the response
     * @param modifiedAfter   only contents modified after this time; 0 for no filter
     * @param to_multi        optional to_multi filter; null or empty for none
     * @param connectTimeout  refer to network timeout preperties
     * @throws IllegalArgumentException the invalid argument exception
     */
    public static void getSharedContentsList(SsfClient ssfClient,
                                             int reqId,
                                             SsfListener ssfListener,
                                             String orsCID,
                                             String appId,
                                             long modifiedAfter,
                                             String to_multi,
                                             ConnectTimeout connectTimeout) throws IllegalArgumentException {

        Log.i(TAG, "Share 6.2 GET SHARE CONTENTS LIST");
        // Only the common arguments are required here; both filters are optional.
        validateCommonParams(ssfClient, ssfListener, orsCID, appId);

        ShareFileResponseListener<GetSharedContentsListResponse> listener =
                new ShareFileResponseListener<GetSharedContentsListResponse>(ssfListener);
        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon()
                .appendEncodedPath(PATH_RS_SHARED_CONTENTS)
                .appendQueryParameter("cid", orsCID);
        // Zero is the "no filter" value and drops the parameter entirely. Any other value,
        // including a negative one, is sent as is, e.g. 1500 gives modified_after=1500.
        if (modifiedAfter != 0) {
            builder.appendQueryParameter("modified_after", Long.toString(modifiedAfter));
        }

        // Both null and "" leave the to_multi parameter out.
        if (!TextUtils.isEmpty(to_multi)) {
            builder.appendQueryParameter("to_multi", to_multi);
        }

        // This request is built without the user data argument the upload call passes.
        String url = builder.build().toString();
        // method 0: GET
        GsonRequest<GetSharedContentsListResponse> request = new GsonRequest<GetSharedContentsListResponse>(
                0,
                url,
                GetSharedContentsListResponse.class,
                reqId,
                listener);

        request.addHeader("Appid", appId);
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");

        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 6.3 Get Share content client request - all content
     *
     * @param ssfClient   the ssfclient instance
     * @param ssfListener the response listener
     * @param orsCID      this shall be the ORS CID value
     * @param appId       to identify the app to recieve the response
     * @param cookie      the object to be passed as is
     * @param reqId       the id of the client request
     * @param mediaToken  the media id of the media to get share information
     * @param tolist      value of the tolist query parameter
     */
    public static void getSharedContentsInfo(SsfClient ssfClient,
                                             SsfListener ssfListener,
                                             String orsCID,
                                             String appId,
                                             Object cookie,
                                             int reqId,
                                             String mediaToken,
                                             boolean tolist) throws IllegalArgumentException {

        // Passes a null ConnectTimeout; the next overload then supplies the no-paging defaults.
        getSharedContentsInfo(ssfClient, ssfListener, orsCID, appId, cookie,
                reqId, mediaToken, tolist, null);
    }

    /**
     * 6.3 Get Share content client request - all content
     *
     * @param ssfClient       the ssfclient instance
     * @param ssfListener     the response listener
     * @param orsCID          this shall be the ORS CID value
     * @param appId           to identify the app to recieve the response
     * @param cookie          the object to be passed as is
     * @param reqId           the id of the client request
     * @param mediaToken      the media id of the media to get share information
     * @param tolist          value of the tolist query parameter
     * @param connectTimeout  refer to network timeout preperties
     * @throws IllegalArgumentException the invalid argument exception
     */
    public static void getSharedContentsInfo(SsfClient ssfClient,
                                             SsfListener ssfListener,
                                             String orsCID,
                                             String appId,
                                             Object cookie,
                                             int reqId,
                                             String mediaToken,
                                             boolean tolist,
                                             ConnectTimeout connectTimeout) throws IllegalArgumentException {

        // start 1, count 0: no paging parameters are sent
        getSharedContentsInfo(ssfClient, ssfListener, orsCID, appId,
                1,
                0, cookie,
                reqId, mediaToken, tolist, connectTimeout);
    }

    /**
     * 6.3  Get Share content client request
     *
     * @param ssfClient        the ssfclient instance
     * @param ssfListener      the response listener
     * @param orsCID           this shall be the ORS CID value
     * @param appId            to identify the app to recieve the response
     * @param contentStart     start offset of the contents to get
     * @param contentCount     number of contents to get; paging is omitted if not positive
     * @param cookie           the object to be passed as is
     * @param reqId            the id of the client request
     * @param mediaToken       the media id of the media to get share information
     * @param tolist           value of the tolist query parameter
     * @param connectTimeout   refer to network timeout preperties
     */
    public static void getSharedContentsInfo(SsfClient ssfClient,
                                             SsfListener ssfListener,
                                             String orsCID,
                                             String appId,
                                             int contentStart,
                                             int contentCount,
                                             Object cookie,
                                             int reqId,
                                             String mediaToken,
                                             boolean tolist,
                                             ConnectTimeout connectTimeout) throws IllegalArgumentException {

        // No log line is written before these checks, so a call that throws here leaves nothing in
        // the log.
        validateCommonParams(ssfClient, ssfListener, orsCID, appId);

        // The media token becomes a raw path segment below, so an empty value would point the GET
        // at the list endpoint instead of one item.
        if (TextUtils.isEmpty(mediaToken)) {
            throw new IllegalArgumentException("Media token cannot be null or empty");
        }
        ShareFileResponseListener<GetSharedContentsInfoResponse> listener =
                new ShareFileResponseListener<GetSharedContentsInfoResponse>(ssfListener);

        // request_type=app selects the info form of this endpoint; getSharedContentsChangeInfo
        // uses request_type=change on the same path.
        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon()
                .appendEncodedPath(PATH_RS_SHARED_CONTENTS)
                .appendEncodedPath(mediaToken)
                .appendQueryParameter("request_type", "app")
                .appendQueryParameter("tolist", Boolean.toString(tolist))
                .appendQueryParameter("cid", orsCID);
        // Paging is sent only as a pair and only when the count is positive. With start 1 and
        // count 20 the URL gains content_start=1&content_count=20. With a count of 0 or less,
        // contentStart is ignored and not checked.
        if(contentCount > 0) {
            builder.appendQueryParameter("content_start", Integer.toString(contentStart))
                    .appendQueryParameter("content_count", Integer.toString(contentCount));
        }
        // The cookie is passed into the request here, the way user data is for upload.
        String url = builder.build().toString();
        // method 0: GET
        GsonRequest<GetSharedContentsInfoResponse> request = new GsonRequest<GetSharedContentsInfoResponse>(
                0,
                url,
                GetSharedContentsInfoResponse.class,
                reqId,
                listener,
                cookie);

        request.addHeader("Appid", appId);
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");

        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        // Logged only after validation and request construction have succeeded.
        Log.i(TAG, "Share 6.3 GET SHARE CONTENTS INFORMATION FOR APP");
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * This API shall allow client to get the policy information
     *
     * @param ssfClient       the ssfclient instance
     * @param reqId         the id of the client request
     * @param ssfListener     the response listener
     * @param orsCID          this shall be the ORS CID value
     * @param appId           to identify the app to recieve the response
     */
    public static void getPolicy(SsfClient ssfClient,
                                 int reqId,
                                 SsfListener ssfListener,
                                 String orsCID,
                                 String appId) throws IllegalArgumentException {
        // Passes a null ConnectTimeout, keeping the request's default timeout settings.
        getPolicy(ssfClient, reqId, ssfListener, orsCID, appId, null);
    }

    /**
     * This API shall allow client to get the policy information
     *
     * @param ssfClient       the ssfclient instance
     * @param reqId         the id of the client request
     * @param ssfListener     the response listener
     * @param orsCID          this shall be the ORS CID value
     * @param appId           to identify the app to recieve the response
     * @param connectTimeout  refer to network timeout preperties
     * @throws IllegalArgumentException the illegal argument exception
     */
    public static void getPolicy(SsfClient ssfClient,
                                 int reqId,
                                 SsfListener ssfListener,
                                 String orsCID,
                                 String appId,
                                 ConnectTimeout connectTimeout) throws IllegalArgumentException {

        validateCommonParams(ssfClient, ssfListener, orsCID, appId);
        ShareFileResponseListener<GetPolicyResponse> listener =
                new ShareFileResponseListener<GetPolicyResponse>(ssfListener);

        // The policy path takes only the CID; no token or other filter is sent.
        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon()
                .appendEncodedPath(PATH_RS_SHARED_POLICY)
                .appendQueryParameter("cid", orsCID);
        String url = builder.build().toString();
        // method 0: GET
        GsonRequest<GetPolicyResponse> request = new GsonRequest<GetPolicyResponse>(
                0,
                url,
                GetPolicyResponse.class,
                reqId,
                listener);
        request.addHeader("Appid", appId);
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");

        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        // The log label here uses a different section number from the one in this method's doc
        // comment.
        Log.i(TAG, "Share 6.11 GET POLICY");
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 6.5 Delete share client request
     *
     * @param ssfClient   the ssfclient instance
     * @param reqId       the id of the client request
     * @param mediaToken  the media id of the media to get share information
     * @param ssfListener the response listener
     * @param orsCID      this shall be the ORS CID value
     * @param appId       to identify the app to recieve the response
     * @param send_push   whether to send a push
     */
    public static void deleteSharedContentsInfo(SsfClient ssfClient,
                                                int reqId,
                                                String mediaToken,
                                                SsfListener ssfListener,
                                                String orsCID,
                                                String appId,
                                                boolean send_push) throws IllegalArgumentException {

        // Passes a null ConnectTimeout, keeping the request's default timeout settings.
        deleteSharedContentsInfo(ssfClient, reqId, mediaToken, ssfListener,
                orsCID, appId, send_push, null);
    }


    /**
     * 6.5 Delete share client request
     *
     * @param ssfClient       the ssfclient instance
     * @param reqId         the id of the client request
     * @param mediaToken      the media id of the media to get share information
     * @param ssfListener     the response listener
     * @param orsCID          this shall be the ORS CID value
     * @param appId           to identify the app to recieve the response
     * @param send_push       whether to send a push
     * @param connectTimeout  refer to network timeout preperties
     * @throws IllegalArgumentException the invalid argument exception
     */
    public static void deleteSharedContentsInfo(SsfClient ssfClient,
                                                int reqId,
                                                String mediaToken,
                                                SsfListener ssfListener,
                                                String orsCID,
                                                String appId,
                                                boolean send_push,
                                                ConnectTimeout connectTimeout) throws IllegalArgumentException {

        Log.i(TAG, "Share 6.5 DELETE SHARE CONTENTS INFORMATION");
        validateCommonParams(ssfClient, ssfListener, orsCID, appId);

        // Without a token, the DELETE would target the contents collection path instead of one
        // item, so an empty token is rejected first.
        if (TextUtils.isEmpty(mediaToken)) {
            throw new IllegalArgumentException("Media token cannot be null or empty");
        }

        ShareFileResponseListener<DeleteSharedContentsInfoResponse> listener =
                new ShareFileResponseListener<DeleteSharedContentsInfoResponse>(ssfListener);

        // Here send_push is appended before cid; the other calls put cid first. The parameter set
        // is the same, only the order in the URL differs.
        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon()
                .appendEncodedPath(PATH_RS_SHARED_CONTENTS).
                        appendEncodedPath(mediaToken).
                        appendQueryParameter("send_push", Boolean.toString(send_push)).
                        appendQueryParameter("cid", orsCID);
        String url = builder.build().toString();
        // method 3: DELETE
        GsonRequest<DeleteSharedContentsInfoResponse> request = new GsonRequest<DeleteSharedContentsInfoResponse>(
                3,
                url,
                DeleteSharedContentsInfoResponse.class,
                reqId,
                listener);

        request.addHeader("Appid", appId);
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");

        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        // No body is set for this DELETE; the item is identified only by the token in the path.
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 6.9  Update share client request
     *
     * @param ssfClient            the ssfclient instance
     * @param shareRequestUpdate   the request body [refer to UpdateSharedContentsRequest class].
     * @param reqId              the id of the client request
     * @param mediaToken           the media id of the media to get share information
     * @param ssfListener          the response listener
     * @param orsCID               this shall be the ORS CID value
     * @param appId                to identify the app to recieve the response
     * @param sendPush             whether to send a push
     * @param tag                  the object to be passed as is
     * @throws IllegalArgumentException the illegal argument exception
     */
    public static void updateSharedContents(
            SsfClient ssfClient,
            UpdateSharedContentsRequest shareRequestUpdate,
            int reqId,
            String mediaToken,
            SsfListener ssfListener,
            String orsCID,
            String appId,
            boolean sendPush,
            Object tag) throws IllegalArgumentException {

        // Note the argument order: the null ConnectTimeout goes before the tag, matching the next
        // overload's signature.
        updateSharedContents(ssfClient, shareRequestUpdate, reqId, mediaToken,
                ssfListener, orsCID, appId, sendPush, null, tag);
    }

    /**
     * 6.9  Update share client request
     *
     * @param ssfClient            the ssfclient instance
     * @param shareRequestUpdate   the request body [refer to UpdateSharedContentsRequest class].
     * @param reqId              the id of the client request
     * @param mediaToken           the media id of the media to get share information
     * @param ssfListener          the response listener
     * @param orsCID               this shall be the ORS CID value
     * @param appId                to identify the app to recieve the response
     * @param sendPush             whether to send a push
     * @param connectTimeout       refer to network timeout preperties
     * @param tag                  the object to be passed as is
     * @throws IllegalArgumentException the invalid argument exception
     */
    public static void updateSharedContents(
            SsfClient ssfClient,
            UpdateSharedContentsRequest shareRequestUpdate,
            int reqId,
            String mediaToken,
            SsfListener ssfListener,
            String orsCID,
            String appId,
            boolean sendPush,
            ConnectTimeout connectTimeout,
            Object tag) throws IllegalArgumentException {

        Log.i(TAG, "Share 6.9 UPATE SHARED CONTENTS");
        validateCommonParams(ssfClient, ssfListener, orsCID, appId);

        // The token becomes a raw path segment, so an empty value would send the PUT to the
        // collection path.
        if (TextUtils.isEmpty(mediaToken)) {
            throw new IllegalArgumentException("Media token cannot be null or empty");
        }

        ShareFileResponseListener<UpdateSharedContentsResponse> listener =
                new ShareFileResponseListener<UpdateSharedContentsResponse>(ssfListener);

        // The token is inserted unescaped, so it must already be a valid single path segment.
        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon()
                .appendEncodedPath(PATH_RS_SHARED_CONTENTS).
                        appendEncodedPath(mediaToken).
                        appendQueryParameter("cid", orsCID).
                        appendQueryParameter("send_push", Boolean.toString(sendPush));

        String url = builder.build().toString();
        // method 2: PUT
        GsonRequest<UpdateSharedContentsResponse> request = new GsonRequest<UpdateSharedContentsResponse>(
                2,
                url,
                UpdateSharedContentsResponse.class,
                reqId,
                listener);

        request.addHeader("Appid", appId);
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");

        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        // The tag is set on the request itself; this call does not pass a cookie or user data into
        // the request.
        request.setBody(shareRequestUpdate);
        request.setTag(tag);
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * 6.10  GET SHARE CONTENTS CHANGE INFORMATION
     *
     * @param ssfClient    the ssfclient instance
     * @param reqId      the request id
     * @param mediaToken   the media id of the media to get share information
     * @param ssfListener  the response listener
     * @param orsCID       this shall be the ORS CID value
     * @param appId        to identify the app to recieve the response
     */
    public static void getSharedContentsChangeInfo(SsfClient ssfClient,
                                                   int reqId,
                                                   String mediaToken,
                                                   SsfListener ssfListener,
                                                   String orsCID,
                                                   String appId) throws IllegalArgumentException {

        // Passes 0 for updated_time, which means no modified_after filter, and a null
        // ConnectTimeout.
        getSharedContentsChangeInfo(ssfClient, reqId, mediaToken, ssfListener,
                orsCID, appId, 0, null);
    }

    /**
     * 6.10  GET SHARE CONTENTS CHANGE INFORMATION
     *
     * @param ssfClient       the ssfclient instance
     * @param reqId         the request id
     * @param mediaToken      the media id of the media to get share information
     * @param ssfListener     the response listener
     * @param orsCID          this shall be the ORS CID value
     * @param appId           to identify the app to recieve the response
     * @param updated_time    updated time
     */
    public static void getSharedContentsChangeInfo(SsfClient ssfClient,
                                                   int reqId,
                                                   String mediaToken,
                                                   SsfListener ssfListener,
                                                   String orsCID,
                                                   String appId,
                                                   long updated_time) throws IllegalArgumentException {

        // Passes a null ConnectTimeout, keeping the request's default timeout settings.
        getSharedContentsChangeInfo(ssfClient, reqId, mediaToken, ssfListener,
                orsCID, appId, updated_time, null);
    }


    /**
     * 6.10  GET SHARE CONTENTS CHANGE INFORMATION
     *
     * @param ssfClient       the ssfclient instance
     * @param reqId         the request id
     * @param mediaToken      the media id of the media to get share information
     * @param ssfListener     the response listener
     * @param orsCID          this shall be the ORS CID value
     * @param appId           to identify the app to recieve the response
     * @param updated_time    updated time
     * @param connectTimeout  refer to network timeout preperties
     * @throws IllegalArgumentException the invalid argument exception
     */
    public static void getSharedContentsChangeInfo(SsfClient ssfClient,
                                                   int reqId,
                                                   String mediaToken,
                                                   SsfListener ssfListener,
                                                   String orsCID,
                                                   String appId,
                                                   long updated_time,
                                                   ConnectTimeout connectTimeout) throws IllegalArgumentException {

        Log.i(TAG, "Share 6.10 GET SHARE CONTENTS CHANGE INFORMATION");
        validateCommonParams(ssfClient, ssfListener, orsCID, appId);

        if (TextUtils.isEmpty(mediaToken)) {
            throw new IllegalArgumentException("Media token cannot be null or empty");
        }

        // Negative times are rejected. Zero is allowed and means no filter, which is what the
        // short overload passes.
        if (updated_time < 0) {
            throw new IllegalArgumentException("updated time cannot be < 0");
        }

        ShareFileResponseListener<GetSharedContentsChangeResponse> listener =
                new ShareFileResponseListener<GetSharedContentsChangeResponse>(ssfListener);

        Uri.Builder builder = Uri.parse(ssfClient.getApiServerUrl()).buildUpon()
                .appendEncodedPath(PATH_RS_SHARED_CONTENTS)
                .appendEncodedPath(mediaToken)
                .appendQueryParameter("request_type", "change")
                .appendQueryParameter("cid", orsCID);

        // Only a positive time is sent; it goes out under the name modified_after, e.g. 1500 gives
        // modified_after=1500.
        if (updated_time > 0) {
            builder.appendQueryParameter("modified_after", Long.toString(updated_time));
        }

        // The response type is the change response even though the path matches
        // getSharedContentsInfo; only request_type differs.
        String url = builder.build().toString();
        // method 0: GET
        GsonRequest<GetSharedContentsChangeResponse> request = new GsonRequest<GetSharedContentsChangeResponse>(
                0,
                url,
                GetSharedContentsChangeResponse.class,
                reqId,
                listener);

        request.addHeader("Appid", appId);
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");

        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 6.8  share message request
     *
     * @param ssfClient       the ssfclient instance
     * @param reqWhat       the request id
     * @param appId           to identify the app to recieve the response
     * @param orsCID          this shall be the ORS CID value
     * @param requestTag      the object to be passed as is
     * @param shareMessageRequestData  : Request body content, Share Message request info
     * @param callback        the response listener
     * @param connectTimeout  refer to network timeout preperties
     * @return always true once the request is queued
     * @throws IllegalArgumentException the invalid argument exception
     */

    public static boolean shareMessage(SsfClient ssfClient,
                                       int reqWhat,
                                       String appId,
                                       String orsCID,
                                       Object requestTag,
                                       ShareMessageRequest shareMessageRequestData,
                                       SsfListener callback,
                                       ConnectTimeout connectTimeout)
            throws IllegalArgumentException {

        // The listener argument is named callback here but is checked the same way as ssfListener
        // in the other calls.
        Log.i(TAG, "Share 6.8 SHARE MESSAGE");
        validateCommonParams(ssfClient, callback, orsCID, appId);

        // A message needs a body, at least one recipient and non-empty text. All four failure
        // cases share one message, so the exception does not say which field was bad.
        if (shareMessageRequestData == null ||
                shareMessageRequestData.to_list == null ||
                shareMessageRequestData.to_list.size() == 0 ||
                TextUtils.isEmpty(shareMessageRequestData.message)) {
            throw new IllegalArgumentException("ShareMessageRequestInfo cannot be null or empty.");
        }

        ShareFileResponseListener<ShareMessageResponse> listener =
                new ShareFileResponseListener<ShareMessageResponse>(callback);

        // Message sending uses the public push path rather than the contents path, and sends only
        // the CID as a query parameter.
        Uri.Builder ub = Uri.parse(ssfClient.getApiServerUrl()).buildUpon();

        ub.appendEncodedPath(PATH_PUSH_MESSAGE)
                .appendQueryParameter("cid", orsCID);

        String url = ub.build().toString();
        // method 1: POST
        GsonRequest<ShareMessageResponse> request = new GsonRequest<ShareMessageResponse>(
                1, url,
                ShareMessageResponse.class, reqWhat, listener);

        request.addHeader("Appid", appId);
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        request.addHeader("Content-Type", "application/json");

        // The JSON content type is given both as a header and as the body content type, because
        // the body below is passed as a ready-made string.
        request.setBodyContentType("application/json");

        // The tag is set before the timeout; neither depends on the other, and both are in place
        // before the request is queued.
        request.setTag(requestTag);

        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The body is serialized here into a JSON string, unlike the other calls, which pass
        // request objects to setBody.
        request.setBody(gson.toJson(shareMessageRequestData, ShareMessageRequest.class));
        RequestManager.getRequestQueue().add(request);

        // The result is true whenever the method returns normally. Invalid input throws instead of
        // returning false, and delivery results come only through the listener.
        return true;
    }

    /**
     * 5.1 Get quota
     *
     * @param ssfClient   the ssfclient instance
     * @param reqId       the request id
     * @param ssfListener the response listener
     * @param appId       to identify the app to recieve the response
     */
    public static void getQuota(SsfClient ssfClient,
                                int reqId,
                                SsfListener ssfListener,
                                String appId) throws IllegalArgumentException {

        // Passes a null ConnectTimeout, keeping the request's default timeout settings.
        getQuota(ssfClient, reqId, ssfListener, appId, null);
    }


    /**
     * 5.1 Get quota
     *
     * @param ssfClient      the ssfclient instance
     * @param reqId        the request id
     * @param ssfListener    the response listener
     * @param appId          to identify the app to recieve the response
     * @param connectTimeout refer to network timeout preperties
     * @throws IllegalArgumentException the invalid argument exception
     */
    public static void getQuota(SsfClient ssfClient,
                                int reqId,
                                SsfListener ssfListener,
                                String appId,
                                ConnectTimeout connectTimeout) throws IllegalArgumentException {

        // This call does not use validateCommonParams and takes no CID. Only null is rejected, so
        // an empty appId passes this check.
        if (ssfClient == null || ssfListener == null || appId == null) {
            throw new IllegalArgumentException("Invalid Parameters.");
        }

        ShareFileResponseListener<GetQuotaResponse> listener =
                new ShareFileResponseListener<GetQuotaResponse>(ssfListener);

        // Quota uses its own server base URL from the client, not the API server used by the share
        // calls.
        Uri.Builder builder = Uri.parse(ssfClient.getQuotaServerUrl()).buildUpon()
                .appendEncodedPath(PATH_RS_GET_QUOTA)
                .appendQueryParameter("uid", ssfClient.getDuid())
                .appendQueryParameter("access_token", ssfClient.getAccessToken());

        String url = builder.build().toString();
        // method 0: GET
        GsonRequest<GetQuotaResponse> request = new GsonRequest<GetQuotaResponse>(
                0,
                url,
                GetQuotaResponse.class,
                reqId,
                listener);

        // The app id goes under the header name x-sc-appId here, not Appid as in the share calls.
        // No Duid or Access-token headers are added.
        request.addHeader("x-sc-appId", appId);
        request.addHeader("Content-Type", "application/json");

        if (connectTimeout != null) {
            request.setTimeout(connectTimeout.getTimeout(), connectTimeout.getRetris(), connectTimeout.getBackoffMult());
        }

        Log.i(TAG, "Share 5.1 GET QUOTA");
        RequestManager.getRequestQueue().add(request);
    }
}
