/*
 * Builds each group call from a URL under the client's API server address, an HTTP method, a
 * response class and an optional JSON body, and hands them to send. send checks the listener, adds
 * the client's headers, applies the optional timeout and queues one GsonRequest. The URL helpers
 * check ids and the client as they build. Ids are checked first, then the client, then the
 * listener, so the first bad argument in that order decides which exception is thrown. No state is
 * kept between calls.
 */
package com.samsung.android.sdk.ssf.group;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.common.ConnectTimeout;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.group.io.GroupAction;
import com.samsung.android.sdk.ssf.group.io.GroupAddResponse;
import com.samsung.android.sdk.ssf.group.io.GroupInfo;
import com.samsung.android.sdk.ssf.group.io.GroupInfoDetails;
import com.samsung.android.sdk.ssf.group.io.GroupInfoRequest;
import com.samsung.android.sdk.ssf.group.io.GroupInfoResponse;
import com.samsung.android.sdk.ssf.group.io.GroupListRequest;
import com.samsung.android.sdk.ssf.group.io.GroupMemberResponse;
import com.samsung.android.sdk.ssf.group.io.GroupUpdateRequest;
import com.samsung.android.sdk.ssf.group.io.GroupUserInfoResponse;
import com.samsung.android.sdk.ssf.group.io.GroupsPushInfo;
import com.samsung.android.sdk.ssf.group.server.GroupResponseListener;

/**
 * Static entry points for the group server calls, built as ShareManager builds its requests: one
 * GsonRequest with the auth headers on the shared queue, its result reaching the SsfListener
 * through a GroupResponseListener. Ids travel in the path or the query, since a DELETE carries no
 * body. Bad arguments throw IllegalArgumentException before anything is queued.
 */
public class GroupManager {

    /**
     * Both path constants hold slashes, so they go through appendEncodedPath, which keeps them;
     * appendPath would encode each slash as %2F.
     */
    private static final String PATH_GROUPS = "grp/v1/groups";
    private static final String PATH_MEMBERS = "grp/v1/members";

    /**
     * Never called here; the class is used only through its static methods.
     */
    private GroupManager() {
    }

    /** POST grp/v1/groups: creates the group with its owner and invites its members. */
    public static void createGroup(SsfClient ssfClient, int reqWhat, SsfListener listener,
            GroupInfoRequest request, Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        // No id goes into this path, so only the client and listener are checked; a null request
        // sends no body.
        send(ssfClient, Method.POST, groups(ssfClient), GroupInfoDetails.class, reqWhat, listener, request,
                userData, timeout);
    }

    /** PUT grp/v1/groups/{id}: renames the group. */
    public static void updateGroup(SsfClient ssfClient, int reqWhat, String groupId, SsfListener listener,
            GroupUpdateRequest request, Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        // The reply is parsed as GroupInfoDetails, the same class createGroup and deleteGroup use.
        send(ssfClient, Method.PUT, group(ssfClient, groupId), GroupInfoDetails.class, reqWhat, listener, request,
                userData, timeout);
    }

    /** GET grp/v1/groups/{id} */
    public static void getGroupInfo(SsfClient ssfClient, int reqWhat, String groupId, SsfListener listener,
            Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        // A GET has no body, so null is passed and send skips setBody.
        send(ssfClient, Method.GET, group(ssfClient, groupId), GroupInfo.class, reqWhat, listener, null,
                userData, timeout);
    }

    /** GET grp/v1/groups/{id}/members?count&offset */
    public static void getGroupMembers(SsfClient ssfClient, int reqWhat, String groupId, int count, int offset,
            SsfListener listener, Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        // count and offset go out as given, with no range check; for count 20 and offset 40 the
        // path ends in members?count=20&offset=40.
        Uri.Builder path = group(ssfClient, groupId).appendEncodedPath("members")
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("offset", String.valueOf(offset));
        send(ssfClient, Method.GET, path, GroupMemberResponse.class, reqWhat, listener, null, userData, timeout);
    }

    /** POST grp/v1/groups/{id}/members?member_id={inviter}: invites the members. */
    public static void addGroupMembers(SsfClient ssfClient, int reqWhat, String groupId, String memberId,
            GroupListRequest request, SsfListener listener, Bundle userData, ConnectTimeout timeout)
            throws IllegalArgumentException {
        // The inviter id goes into the query, where appendQueryParameter encodes it; it is checked
        // before the group id.
        checkId(memberId);
        Uri.Builder path = group(ssfClient, groupId).appendEncodedPath("members")
                .appendQueryParameter("member_id", memberId);
        send(ssfClient, Method.POST, path, GroupAddResponse.class, reqWhat, listener, request, userData, timeout);
    }

    /** PUT grp/v1/groups/{id}/members: updates the members' optional ids (duids). */
    public static void updateGroupMembers(SsfClient ssfClient, int reqWhat, String groupId, GroupListRequest request,
            SsfListener listener, Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        // Unlike addGroupMembers, no member_id query is sent; the members travel only in the body.
        send(ssfClient, Method.PUT, group(ssfClient, groupId).appendEncodedPath("members"), GroupAddResponse.class,
                reqWhat, listener, request, userData, timeout);
    }

    /** DELETE grp/v1/groups/{id}/members/{member}: removes a member, or the caller itself. */
    public static void deleteGroupMembers(SsfClient ssfClient, int reqWhat, String groupId, String memberId,
            SsfListener listener, Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        // appendPath percent-encodes the member id, so it stays one path segment; an id a/b
        // becomes a%2Fb.
        checkId(memberId);
        Uri.Builder path = group(ssfClient, groupId).appendEncodedPath("members").appendPath(memberId);
        send(ssfClient, Method.DELETE, path, GroupAddResponse.class, reqWhat, listener, null, userData, timeout);
    }

    /** GET grp/v1/members/{id}/groups: the groups a member belongs to. */
    public static void getUserGroups(SsfClient ssfClient, int reqWhat, String id, SsfListener listener,
            Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        // getUserGroups and requestGroupPushInfo share member(), which checks the id and appends
        // it encoded under grp/v1/members.
        send(ssfClient, Method.GET, member(ssfClient, id).appendEncodedPath("groups"), GroupUserInfoResponse.class,
                reqWhat, listener, null, userData, timeout);
    }

    /** DELETE grp/v1/groups/{id}?requester_id */
    public static void deleteGroup(SsfClient ssfClient, int reqWhat, String groupId, String requesterId,
            SsfListener listener, Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        // requesterId is checked before groupId; both checks throw the same message.
        checkId(requesterId);
        Uri.Builder path = group(ssfClient, groupId).appendQueryParameter("requester_id", requesterId);
        send(ssfClient, Method.DELETE, path, GroupInfoDetails.class, reqWhat, listener, null, userData, timeout);
    }

    /** DELETE grp/v1/groups?owner_id: deletes every group the owner created. */
    public static void deleteMyGroups(SsfClient ssfClient, int reqWhat, String ownerId, SsfListener listener,
            Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        checkId(ownerId);
        // deleteMyGroups and getMyGroups build the same URL and differ only in the method, which
        // alone decides between listing and deleting.
        Uri.Builder path = groups(ssfClient).appendQueryParameter("owner_id", ownerId);
        send(ssfClient, Method.DELETE, path, GroupInfoResponse.class, reqWhat, listener, null, userData, timeout);
    }

    /** GET grp/v1/groups?owner_id: the groups the owner created. */
    public static void getMyGroups(SsfClient ssfClient, int reqWhat, String ownerId, SsfListener listener,
            Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        checkId(ownerId);
        Uri.Builder path = groups(ssfClient).appendQueryParameter("owner_id", ownerId);
        send(ssfClient, Method.GET, path, GroupInfoResponse.class, reqWhat, listener, null, userData, timeout);
    }

    /** GET grp/v1/members/{msisdn}/push: the group pushes waiting for the number. */
    public static void requestGroupPushInfo(SsfClient ssfClient, int reqWhat, String msisdn, SsfListener listener,
            Bundle userData, ConnectTimeout timeout) throws IllegalArgumentException {
        // msisdn is appended with appendPath, so a leading + is percent-encoded as %2B.
        send(ssfClient, Method.GET, member(ssfClient, msisdn).appendEncodedPath("push"), GroupsPushInfo.class,
                reqWhat, listener, null, userData, timeout);
    }

    /** POST grp/v1/groups/{id}/members/{member}/action: accepts (1) or refuses (0) an invitation. */
    public static void responseGroupPushInfo(SsfClient ssfClient, int reqWhat, String groupId, String memberId,
            GroupAction action, SsfListener listener, Bundle userData, ConnectTimeout timeout)
            throws IllegalArgumentException {
        // The answer travels as the GroupAction body; a null action sends no body.
        checkId(memberId);
        // The path is groups/{id}/members/{member}/action, the member id encoded as in
        // deleteGroupMembers.
        Uri.Builder path = group(ssfClient, groupId).appendEncodedPath("members").appendPath(memberId)
                .appendEncodedPath("action");
        send(ssfClient, Method.POST, path, GroupAddResponse.class, reqWhat, listener, action, userData, timeout);
    }

    /**
     * Collection URL with no id, used by createGroup and the owner queries.
     */
    private static Uri.Builder groups(SsfClient ssfClient) {
        return base(ssfClient, PATH_GROUPS);
    }

    /**
     * Checks the group id before the client, so a bad id throws even when the client is null.
     */
    private static Uri.Builder group(SsfClient ssfClient, String groupId) {
        checkId(groupId);
        return base(ssfClient, PATH_GROUPS).appendPath(groupId);
    }

    private static Uri.Builder member(SsfClient ssfClient, String id) {
        checkId(id);
        return base(ssfClient, PATH_MEMBERS).appendPath(id);
    }

    /**
     * Every URL starts here: the client's server URL is parsed and extended, so any path it
     * already has stays in front of the group path.
     */
    private static Uri.Builder base(SsfClient ssfClient, String path) {
        // Refuses a null client and also a client whose validateInstance() returns true, both with
        // the same message.
        if (ssfClient == null || ssfClient.validateInstance()) {
            throw new IllegalArgumentException("SsfClient instance cannot be null");
        }
        return Uri.parse(ssfClient.getApiServerUrl()).buildUpon().appendEncodedPath(path);
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike; an id made of spaces passes.
     */
    private static void checkId(String id) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id cannot be null or empty");
        }
    }

    private static <T> void send(SsfClient ssfClient, int method, Uri.Builder path, Class<T> responseClass,
            int reqWhat, SsfListener listener, Object body, Bundle userData, ConnectTimeout timeout) {
        // Checked only after the URL is built, so id and client errors are thrown before a missing
        // listener is noticed.
        if (listener == null) {
            throw new IllegalArgumentException("SsfListener instance cannot be null");
        }
        // The caller's listener is wrapped in a GroupResponseListener, and reqWhat and userData
        // are given to the request with it.
        GsonRequest<T> request = new GsonRequest<T>(method, path.build().toString(), responseClass, reqWhat,
                new GroupResponseListener<T>(listener), userData);
        // The headers are read from the client at call time, so a changed access token applies
        // only to calls made afterwards.
        request.addHeader("Appid", ssfClient.getAppId());
        request.addHeader("Duid", ssfClient.getDuid());
        request.addHeader("Access-token", ssfClient.getAccessToken());
        // Content-Type is set even on GET and DELETE calls that carry no body.
        request.addHeader("Content-Type", "application/json");
        // A null timeout leaves GsonRequest's own timeout and retry settings.
        if (timeout != null) {
            request.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());
        }
        if (body != null) {
            request.setBody(body);
        }
        // Goes onto the shared RequestManager queue; the method returns at once and the result
        // arrives through the listener.
        RequestManager.getRequestQueue().add(request);
    }
}
