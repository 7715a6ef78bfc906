package com.samsung.android.sdk.ssf.contact;

import android.net.Uri;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.ConnectTimeout;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.common.model.ResponseListener;
import com.samsung.android.sdk.ssf.contact.io.ContactReadResponse;
import com.samsung.android.sdk.ssf.contact.io.ContactRequestInfo;
import com.samsung.android.sdk.ssf.contact.io.ContactSearchResponse;
import com.samsung.android.sdk.ssf.contact.io.ContactsListRequest;
import com.samsung.android.sdk.ssf.contact.io.ContactsListResponse;
import com.samsung.android.sdk.ssf.contact.server.ContactException;
import com.samsung.android.sdk.ssf.contact.server.ContactResponseListener;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 *  <p><code> ContactsManager</code> provides contact management operations
 *  against the SSF server.
 *
 *  <ul>
 *  <li> Contact list details are encapsulated in class  {@link ContactsListRequest},
 *  it contains list of contact list request objects.
 *  </li>
 *
 *  <li>  Contact list information is encapsulated in class {@link ContactRequestInfo}.
 *  </li>
 *
 *
 *  <li> Contact list response details are encapsulated in class {@link ContactsListResponse}
 *
 *  </ul>
 */

public class ContactsManager {

    /**
     * Create posts to the v2 "new" path and update posts to the v2 contact path. Read uses the v1
     * contact path, so the update and read paths differ only in version.
     */
    private static final String CREATE_CONTACT_LIST_PATH = "uc/v2/contact/new";
    private static final String UPDATE_READ_CONTACT_LIST_PATH_V2 = "uc/v2/contact";
    private static final String UPDATE_READ_CONTACT_LIST_PATH_V1 = "uc/v1/contact";
    private static final String SEARCH_CONTACT_PATH = "uc/v1/search/contact";
    private static final String POLLING_TIMESTAMP_PATH = "poll";
    /**
     * Message for the ContactException (code 30001) that every synchronous overload throws when it
     * is called on the main thread.
     */
    private static final String MAIN_THREAD_NOT_ALLOWED = "This is a blocking call. Should not be called from MAIN thread.";
    private static final String INPUT_NULL = "Input shouldn't be null.";

    /**
     * Only static methods are used, so no instance can be made.
     */
    private ContactsManager() {

    }

    /**
     * (SSF Client Asynchronous)Requests to create the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param contacts
     *            It contains list of contact list request objects
     * @param reqWhat
     *            Request ID, to give it to listener call.
     * @param listener
     *            Listener for receiving the response
     * @return true once the request is queued
     */
    public static boolean createContactList(SsfClient apiMgr, List<ContactRequestInfo> contacts, int reqWhat,
            SsfListener listener) {

        return createContactList(apiMgr, contacts, reqWhat, listener, null);
    }

    /**
     * (SSF Client Asynchronous)Requests to create the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param contacts
     *            It contains list of contact list request objects
     * @param reqWhat
     *            Request ID, to give it to listener call.
     * @param listener
     *            Listener for receiving the response
     * @param connTimeout
     *            {@link com.samsung.android.sdk.ssf.common.ConnectTimeout
     *            ConnectTimeout}
     * @return true once the request is queued
     * 
     */
    public static boolean createContactList(SsfClient apiMgr, List<ContactRequestInfo> contacts, int reqWhat,
            SsfListener listener, ConnectTimeout connTimeout) {
        // Argument errors are thrown straight to the caller as IllegalArgumentException. Only the
        // server outcome goes to the listener, so the caller must handle both paths. Unlike
        // update, a null contacts list is not rejected here.
        checkSsfClientListnerValidity(apiMgr, listener);

        String server = apiMgr.getApiServerUrl();
        // appendEncodedPath adds the constant as-is, so "uc/v2/contact/new" becomes three path
        // segments after whatever path the server URL already has, for example
        // "<server>/uc/v2/contact/new".
        Uri.Builder uriBuilder = Uri.parse(server).buildUpon().appendEncodedPath(CREATE_CONTACT_LIST_PATH);

        String url = uriBuilder.build().toString();
        Class<ContactsListResponse> c = ContactsListResponse.class;
        ResponseListener<ContactsListResponse> eListener = new ContactResponseListener<ContactsListResponse>(listener);

        GsonRequest<ContactsListResponse> request = new GsonRequest<ContactsListResponse>(Request.Method.POST, url, c,
                reqWhat, eListener);
        // Every call sends both the access token and the client's Duid as headers, read fresh from
        // apiMgr each time, so a token refreshed on the client is picked up by the next request.
        request.addHeader("Access-token", apiMgr.getAccessToken());
        request.addHeader("Duid", apiMgr.getDuid());

        // With no ConnectTimeout, the request keeps the timeout and retry policy it was built
        // with. Otherwise the timeout, retry count and backoff multiplier all come from the one
        // object.
        if (connTimeout != null) {
            request.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
        }

        // The list is wrapped in a ContactsListRequest, which is what gets serialized as the POST
        // body.
        ContactsListRequest cts = new ContactsListRequest(contacts);
        request.setBody(cts);

        // Headers, timeout and body must all be set before this add. Once queued, the request can
        // be dispatched on a queue thread, so later changes may not take effect.
        RequestManager.getRequestQueue().add(request);
        // True only means the request was queued. Success or failure from the server arrives later
        // through the listener with reqWhat.
        return true;
    }

    /**
     * (SSF Client Synchronous)Requests to create the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param contacts
     *            It contains list of contact list request objects
     * @return the server response
     * @throws ContactException
     *             ContactException
     * @throws InterruptedException
     *             This exception is thrown when a thread is waiting, sleeping,
     *             or otherwise paused for a long time and another thread
     *             interrupts it using the interrupt method in class Thread.
     * @throws ExecutionException
     *             This checked exception wraps an exception thrown while
     *             attempting to use Future.get (). This exception is thrown if
     *             an exception is raised during processing of the task that is
     *             represented by Future
     */
    public static ContactsListResponse createContactList(SsfClient apiMgr, List<ContactRequestInfo> contacts)
            throws ContactException, InterruptedException, ExecutionException {
        return createContactList(apiMgr, contacts, null);
    }

    /**
     * (SSF Client Synchronous)Requests to create the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param contacts
     *            It contains list of contact list request objects
     * @param connTimeout
     *            {@link com.samsung.android.sdk.ssf.common.ConnectTimeout
     *            ConnectTimeout}
     * @return the server response
     * @throws ContactException
     *             ContactException
     * @throws InterruptedException
     *             This exception is thrown when a thread is waiting, sleeping,
     *             or otherwise paused for a long time and another thread
     *             interrupts it using the interrupt method in class Thread.
     * @throws ExecutionException
     *             This checked exception wraps an exception thrown while
     *             attempting to use Future.get (). This exception is thrown if
     *             an exception is raised during processing of the task that is
     *             represented by Future
     */
    public static ContactsListResponse createContactList(SsfClient apiMgr, List<ContactRequestInfo> contacts,
            ConnectTimeout connTimeout) throws ContactException, InterruptedException, ExecutionException {
        // This check runs before client validation, so a main-thread caller gets ContactException
        // 30001 even if its other arguments are also bad. future.get() below waits with no
        // timeout, so blocking the main thread here would stall it until the server answers.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new ContactException(30001, MAIN_THREAD_NOT_ALLOWED);
        }
        // Only the client is checked, because the synchronous form has no listener to validate.
        checkSsfClientValidity(apiMgr);

        String server = apiMgr.getApiServerUrl();
        Uri.Builder uriBuilder = Uri.parse(server).buildUpon().appendEncodedPath(CREATE_CONTACT_LIST_PATH);

        String url = uriBuilder.build().toString();
        Class<ContactsListResponse> c = ContactsListResponse.class;
        // The future replaces the SsfListener. The response or error completes it, and the thread
        // below waits on it.
        RequestFuture<ContactsListResponse> future = RequestFuture.newFuture();

        // reqWhat is fixed at -1 because no listener call needs a request ID; the result is
        // returned directly.
        GsonRequest<ContactsListResponse> request = new GsonRequest<ContactsListResponse>(Request.Method.POST, url, c,
                -1, new ContactResponseListener<ContactsListResponse>(future, ContactsListResponse.class));

        request.addHeader("Access-token", apiMgr.getAccessToken());
        request.addHeader("Duid", apiMgr.getDuid());

        if (connTimeout != null) {
            request.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
        }

        ContactsListRequest cts = new ContactsListRequest(contacts);
        request.setBody(cts);

        // Everything on the request must be set before queueing, for the same reason as in the
        // asynchronous form.
        RequestManager.getRequestQueue().add(request);
        // Interruption of the waiting thread surfaces as InterruptedException, and a failure
        // raised while completing the future surfaces as ExecutionException. Both pass through to
        // the caller unchanged.
        SsfResult ssfResult = future.get();
        // A null result is turned into ContactException 11000, so callers never receive null from
        // this method.
        if (ssfResult == null) {
            throw new ContactException(11000, "Internal Sdk Error");
        } else if (ssfResult.resultCode != 10000) {
            throw new ContactException(ssfResult);

        } else {
            // The future is typed for ContactsListResponse, so a successful result is taken as
            // that type. If it were anything else, the cast would throw ClassCastException.
            return (ContactsListResponse) ssfResult;
        }
    }

    /**
     * (SSF Client Asynchronous)Requests to update the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param contacts
     *            It contains list of contact list request objects
     * @param reqWhat
     *            Request ID, to give it to listener call.
     * @param listener
     *            Listener for receiving the response
     * @return true once the request is queued
     */
    public static boolean updateContactList(SsfClient apiMgr, List<ContactRequestInfo> contacts, int reqWhat,
            SsfListener listener) {
        return updateContactList(apiMgr, contacts, reqWhat, listener, null);
    }

    /**
     * (SSF Client Asynchronous)Requests to update the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param contacts
     *            It contains list of contact list request objects
     * @param reqWhat
     *            Request ID, to give it to listener call
     * @param listener
     *            Listener for receiving the response
     * @param connTimeout
     *            {@link com.samsung.android.sdk.ssf.common.ConnectTimeout
     *            ConnectTimeout}
     * @return true once the request is queued
     * 
     */
    public static boolean updateContactList(SsfClient apiMgr, List<ContactRequestInfo> contacts, int reqWhat,
            SsfListener listener, ConnectTimeout connTimeout) {
        checkSsfClientListnerValidity(apiMgr, listener);
        // Update rejects a null list before any URL is built. An empty list passes through and is
        // sent as is.
        if (contacts == null) {
            throw new IllegalArgumentException(INPUT_NULL + " ContactRequest has null value");
        }
        String server = apiMgr.getApiServerUrl();
        // Unlike create, update posts to the plain v2 contact path with no "new" segment.
        Uri.Builder uriBuilder = Uri.parse(server).buildUpon().appendEncodedPath(UPDATE_READ_CONTACT_LIST_PATH_V2);

        String url = uriBuilder.build().toString();
        Class<ContactsListResponse> c = ContactsListResponse.class;

        ResponseListener<ContactsListResponse> eListener = new ContactResponseListener<ContactsListResponse>(listener);
        GsonRequest<ContactsListResponse> request = new GsonRequest<ContactsListResponse>(Request.Method.POST, url, c,
                reqWhat, eListener);
        request.addHeader("Access-token", apiMgr.getAccessToken());
        request.addHeader("Duid", apiMgr.getDuid());
        if (connTimeout != null) {
            request.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
        }
        ContactsListRequest cts = new ContactsListRequest(contacts);
        request.setBody(cts);
        RequestManager.getRequestQueue().add(request);
        return true;
    }

    /**
     * (SSF Client Synchronous)Requests to update the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param contact
     *            It contains list of contact list request objects
     * @return the server response
     * @throws ContactException
     *             ContactException
     * @throws InterruptedException
     *             This exception is thrown when a thread is waiting, sleeping,
     *             or otherwise paused for a long time and another thread
     *             interrupts it using the interrupt method in class Thread.
     * @throws ExecutionException
     *             This checked exception wraps an exception thrown while
     *             attempting to use Future.get (). This exception is thrown if
     *             an exception is raised during processing of the task that is
     *             represented by Future
     */
    public static ContactsListResponse updateContactList(SsfClient apiMgr, List<ContactRequestInfo> contact)
            throws ContactException, InterruptedException, ExecutionException {
        return updateContactList(apiMgr, contact, null);
    }

    /**
     * (SSF Client Synchronous)Requests to update the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param contacts
     *            It contains list of contact list request objects
     * @param connTimeout
     *            {@link com.samsung.android.sdk.ssf.common.ConnectTimeout
     *            ConnectTimeout}
     * @return the server response
     * @throws ContactException
     *             ContactException
     * @throws InterruptedException
     *             This exception is thrown when a thread is waiting, sleeping,
     *             or otherwise paused for a long time and another thread
     *             interrupts it using the interrupt method in class Thread.
     * @throws ExecutionException
     *             This checked exception wraps an exception thrown while
     *             attempting to use Future.get (). This exception is thrown if
     *             an exception is raised during processing of the task that is
     *             represented by Future
     */
    public static ContactsListResponse updateContactList(SsfClient apiMgr, List<ContactRequestInfo> contacts,
            ConnectTimeout connTimeout) throws ContactException, InterruptedException, ExecutionException {
        // Same order as create: the main-thread check, then the client, then the list. A
        // main-thread caller with a null list gets ContactException, not IllegalArgumentException.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new ContactException(30001, MAIN_THREAD_NOT_ALLOWED);
        }
        checkSsfClientValidity(apiMgr);
        if (contacts == null) {
            throw new IllegalArgumentException(INPUT_NULL + " ContactRequest has null value");
        }
        String server = apiMgr.getApiServerUrl();
        Uri.Builder uriBuilder = Uri.parse(server).buildUpon().appendEncodedPath(UPDATE_READ_CONTACT_LIST_PATH_V2);

        String url = uriBuilder.build().toString();
        Class<ContactsListResponse> c = ContactsListResponse.class;
        RequestFuture<ContactsListResponse> future = RequestFuture.newFuture();

        GsonRequest<ContactsListResponse> request = new GsonRequest<ContactsListResponse>(Request.Method.POST, url, c,
                -1, new ContactResponseListener<ContactsListResponse>(future, ContactsListResponse.class));
        request.addHeader("Access-token", apiMgr.getAccessToken());
        request.addHeader("Duid", apiMgr.getDuid());
        if (connTimeout != null) {
            request.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
        }
        ContactsListRequest cts = new ContactsListRequest(contacts);
        request.setBody(cts);
        RequestManager.getRequestQueue().add(request);
        SsfResult ssfResult = future.get();
        if (ssfResult == null) {
            throw new ContactException(11000, "Internal Sdk Error");
        } else if (ssfResult.resultCode != 10000) {
            throw new ContactException(ssfResult);

        } else {
            return (ContactsListResponse) ssfResult;
        }

    }

    /**
     * Deleting a contact list is not supported; always returns false.
     */
    private static boolean deleteContactList(SsfClient apiMgr, List<ContactRequestInfo> contacts, int reqWhat,
            SsfListener listener) {
        return false;
    }

    /**
     * Deleting a contact list is not supported; always returns null.
     */
    private static ContactsListResponse deleteContactList(SsfClient apiMgr, List<ContactRequestInfo> contacts) {
        return null;
    }

    /**
     * (SSF Client Asynchronous)Requests to Read the contact list for a user.
     *
     * @param apiMgr
     *            SSF client instance
     * @param isPoll
     *            If true, fetches the changes since the given timestamp
     * @param timeStamp
     *            It contains Timestamp from where we want all the changes
     * @param reqWhat
     *            Request id, to give it to listener call
     * @param listener
     *            Listener for receiving the response
     * @return true once the request is queued
     */
    public static boolean readContactList(SsfClient apiMgr, boolean isPoll, Long timeStamp, int reqWhat,
            SsfListener listener) {
        return readContactList(apiMgr, isPoll, timeStamp, reqWhat, listener, null);
    }

    /**
     * (SSF Client Asynchronous)Requests to Read the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param isPoll
     *            If true, fetches the changes since the given timestamp
     * @param timeStamp
     *            It contains Timestamp from where we want all the changes
     * @param reqWhat
     *            Request id, to give it to listener call
     * @param listener
     *            Listener for receiving the response
     * @param connTimeout
     *            {@link com.samsung.android.sdk.ssf.common.ConnectTimeout
     *            ConnectTimeout}
     * @return true once the request is queued
     */
    public static boolean readContactList(SsfClient apiMgr, boolean isPoll, Long timeStamp, int reqWhat,
            SsfListener listener, ConnectTimeout connTimeout) {
        checkSsfClientListnerValidity(apiMgr, listener);
        String server = apiMgr.getApiServerUrl();
        // Read uses the v1 contact path. Without polling the URL is just "<server>/uc/v1/contact",
        // which fetches the list as a whole.
        Uri.Builder uriBuilder = Uri.parse(server).buildUpon().appendEncodedPath(UPDATE_READ_CONTACT_LIST_PATH_V1);

        // When isPoll is false, timeStamp is never read, so it may be null or negative.
        if (isPoll) {
            // When isPoll is true, timeStamp must be non-null, because comparing the Long unboxes
            // it and a null throws NullPointerException. Zero is accepted, and only negative
            // values are rejected.
            if (timeStamp < 0) {
                throw new IllegalArgumentException(INPUT_NULL
                        + " Timestamp parameter should not have negative value" + " timestamp = " + timeStamp);
            }
            // For example, timeStamp 1500 gives "<server>/uc/v1/contact/poll?tt=1500". The poll
            // segment has to be appended before build() for the query to follow it.
            uriBuilder.appendEncodedPath(POLLING_TIMESTAMP_PATH).appendQueryParameter("tt",
                    String.valueOf(timeStamp));
        }
        String url = uriBuilder.build().toString();
        Class<ContactReadResponse> c = ContactReadResponse.class;

        ResponseListener<ContactReadResponse> eListener = new ContactResponseListener<ContactReadResponse>(listener);
        // Read is a GET with no body, so nothing is set beyond the headers and optional timeout.
        GsonRequest<ContactReadResponse> request = new GsonRequest<ContactReadResponse>(Request.Method.GET, url, c,
                reqWhat, eListener);

        request.addHeader("Access-token", apiMgr.getAccessToken());
        request.addHeader("Duid", apiMgr.getDuid());
        if (connTimeout != null) {
            request.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
        }
        RequestManager.getRequestQueue().add(request);
        return true;
    }

    /**
     * (SSF Client Synchronous)Requests to Read the contact list for a user
     * 
     * @param apiMgr
     *            SSF client instance
     * @param isPoll
     *            If true, fetches the changes since the given timestamp
     * @param timeStamp
     *            It contains Timestamp from where we want all the changes
     * @return the server response
     * @throws ContactException
     *             ContactException
     * @throws InterruptedException
     *             This exception is thrown when a thread is waiting, sleeping,
     *             or otherwise paused for a long time and another thread
     *             interrupts it using the interrupt method in class Thread.
     * @throws ExecutionException
     *             This checked exception wraps an exception thrown while
     *             attempting to use Future.get (). This exception is thrown if
     *             an exception is raised during processing of the task that is
     *             represented by Future
    */
    public static ContactReadResponse readContactList(SsfClient apiMgr, boolean isPoll, Long timeStamp)
            throws ContactException, InterruptedException, ExecutionException {
        return readContactList(apiMgr, isPoll, timeStamp, null);
    }

    /**
     * (SSF Client Synchronous)Requests to Read the contact list for a user
     * 
     * @param apiMgr
     *            SSF client instance
     * @param isPoll
     *            If true, fetches the changes since the given timestamp
     * @param timeStamp
     *            It contains Timestamp from where we want all the changes
     * @param connTimeout
     *            {@link com.samsung.android.sdk.ssf.common.ConnectTimeout
     *            ConnectTimeout}
     * @return the server response
     * @throws ContactException
     *             ContactException
     * @throws InterruptedException
     *             This exception is thrown when a thread is waiting, sleeping,
     *             or otherwise paused for a long time and another thread
     *             interrupts it using the interrupt method in class Thread.
     * @throws ExecutionException
     *             This checked exception wraps an exception thrown while
     *             attempting to use Future.get (). This exception is thrown if
     *             an exception is raised during processing of the task that is
     *             represented by Future
     */
    public static ContactReadResponse readContactList(SsfClient apiMgr, boolean isPoll, Long timeStamp,
            ConnectTimeout connTimeout) throws ContactException, InterruptedException, ExecutionException {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new ContactException(30001, MAIN_THREAD_NOT_ALLOWED);
        }
        checkSsfClientValidity(apiMgr);
        String server = apiMgr.getApiServerUrl();
        // This builds the same URL as the asynchronous read, including the poll segment and "tt"
        // query when isPoll is true.
        Uri.Builder uriBuilder = Uri.parse(server).buildUpon().appendEncodedPath(UPDATE_READ_CONTACT_LIST_PATH_V1);

        if (isPoll) {
            if (timeStamp < 0) {
                throw new IllegalArgumentException(INPUT_NULL
                        + " Timestamp parameter should not have negative value" + " timestamp = " + timeStamp);
            }
            uriBuilder.appendEncodedPath(POLLING_TIMESTAMP_PATH).appendQueryParameter("tt",
                    String.valueOf(timeStamp));
        }
        String url = uriBuilder.build().toString();

        Class<ContactReadResponse> c = ContactReadResponse.class;
        RequestFuture<ContactReadResponse> future = RequestFuture.newFuture();
        GsonRequest<ContactReadResponse> request = new GsonRequest<ContactReadResponse>(Request.Method.GET, url, c,
                -1, new ContactResponseListener<ContactReadResponse>(future, ContactReadResponse.class));

        request.addHeader("Access-token", apiMgr.getAccessToken());
        request.addHeader("Duid", apiMgr.getDuid());
        if (connTimeout != null) {
            request.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
        }

        RequestManager.getRequestQueue().add(request);
        // This waits with no timeout. A ConnectTimeout only limits the request's own network
        // attempts, through its timeout and retry count.
        SsfResult ssfResult = future.get();
        if (ssfResult == null) {
            throw new ContactException(11000, "Internal Sdk Error");
        } else if (ssfResult.resultCode != 10000) {
            throw new ContactException(ssfResult);

        } else {
            return (ContactReadResponse) ssfResult;
        }
    }

    /**
     * (SSF Client Asynchronous)Requests to search the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param duid
     *            Duid number of the user whose contacts are being searched for
     * @param keyword
     *            Keyword used for searching for the contacts
     * @param reqWhat
     *            Request id, to give it to listener call
     * @param listener
     *            Listener for receiving the response
     * @return true once the request is queued
     */
    public static boolean searchContact(SsfClient apiMgr, String duid, String keyword, int reqWhat, SsfListener listener) {
        return searchContact(apiMgr, duid, keyword, reqWhat, listener, null);
    }

    /**
     * (SSF Client Asynchronous)Requests to search the contact list for a user.
     * 
     * @param apiMgr
     *            SSF client instance
     * @param duid
     *            Duid number of the user whose contacts are being searched for.
     *
     * @param keyword
     *            Keyword used for searching for the contacts
     * @param reqWhat
     *            Request id, to give it to listener call
     * @param listener
     *            Listener for receiving the response
     * @param connTimeout
     *            {@link com.samsung.android.sdk.ssf.common.ConnectTimeout
     *            ConnectTimeout}
     * @return true once the request is queued
     */
    public static boolean searchContact(SsfClient apiMgr, String duid, String keyword, int reqWhat,
            SsfListener listener, ConnectTimeout connTimeout) {
        checkSsfClientListnerValidity(apiMgr, listener);

        // duid and keyword must both be non-null and non-empty. The null case is tested first, so
        // isEmpty() never runs on null. Whitespace-only strings pass.
        if (duid == null || duid.isEmpty()) {
            throw new IllegalArgumentException(INPUT_NULL + " duid parameter should not have null or empty value"
                    + " duid = " + duid);
        }
        if (keyword == null || keyword.isEmpty()) {
            throw new IllegalArgumentException(INPUT_NULL + " keyword parameter should not have null or empty value"
                    + " keyword = " + keyword);
        }
        String server = apiMgr.getApiServerUrl();

        // appendQueryParameter encodes the values while appendEncodedPath does not. For example,
        // keyword "a b" is sent as "keyword=a%20b", giving
        // "<server>/uc/v1/search/contact?duid=...&keyword=a%20b". The duid in the query is the
        // searched user's, separate from the client's own Duid header.
        Uri.Builder uriBuilder = Uri.parse(server).buildUpon().appendEncodedPath(SEARCH_CONTACT_PATH)
                .appendQueryParameter("duid", duid).appendQueryParameter("keyword", keyword);

        String url = uriBuilder.build().toString();
        Class<ContactSearchResponse> c = ContactSearchResponse.class;
        ResponseListener<ContactSearchResponse> eListener = new ContactResponseListener<ContactSearchResponse>(
                listener);
        GsonRequest<ContactSearchResponse> request = new GsonRequest<ContactSearchResponse>(Request.Method.GET, url, c,
                reqWhat, eListener);
        request.addHeader("Access-token", apiMgr.getAccessToken());
        request.addHeader("Duid", apiMgr.getDuid());
        if (connTimeout != null) {
            request.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
        }
        RequestManager.getRequestQueue().add(request);
        return true;
    }

    /**
     * (SSF Client Synchronous)Requests to search the contact list for a user
     * 
     * @param apiMgr
     *            SSF client instance
     * @param duid
     *            Duid number of the user whose contacts are being searched for.
     * @param keyword
     *            Keyword used for searching for the contacts
     * @return the server response
     * @throws ContactException
     *             ContactException
     * @throws InterruptedException
     *             This exception is thrown when a thread is waiting, sleeping,
     *             or otherwise paused for a long time and another thread
     *             interrupts it using the interrupt method in class Thread.
     * @throws ExecutionException
     *             This checked exception wraps an exception thrown while
     *             attempting to use Future.get (). This exception is thrown if
     *             an exception is raised during processing of the task that is
     *             represented by Future
     */
    public static ContactSearchResponse searchContact(SsfClient apiMgr, String duid, String keyword)
            throws ContactException, InterruptedException, ExecutionException {
        return searchContact(apiMgr, duid, keyword, null);
    }

    /**
     * (SSF Client Synchronous)Requests to search the contact list for a user
     * 
     * @param apiMgr
     *            SSF client instance
     * @param duid
     *            Duid number of the user whose contacts are being searched for.
     * @param keyword
     *            Keyword used for searching for the contacts
     * @param connTimeout
     *            {@link com.samsung.android.sdk.ssf.common.ConnectTimeout
     *            ConnectTimeout}
     * 
     * @return the server response
     * @throws ContactException
     *             ContactException
     * @throws InterruptedException
     *             This exception is thrown when a thread is waiting, sleeping,
     *             or otherwise paused for a long time and another thread
     *             interrupts it using the interrupt method in class Thread.
     * @throws ExecutionException
     *             This checked exception wraps an exception thrown while
     *             attempting to use Future.get (). This exception is thrown if
     *             an exception is raised during processing of the task that is
     *             represented by Future
     */
    public static ContactSearchResponse searchContact(SsfClient apiMgr, String duid, String keyword,
            ConnectTimeout connTimeout) throws ContactException, InterruptedException, ExecutionException {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new ContactException(30001, MAIN_THREAD_NOT_ALLOWED);
        }
        checkSsfClientValidity(apiMgr);
        if (duid == null || duid.isEmpty()) {
            throw new IllegalArgumentException(INPUT_NULL + " duid parameter should not have null or empty value"
                    + " duid = " + duid);
        }
        if (keyword == null || keyword.isEmpty()) {
            throw new IllegalArgumentException(INPUT_NULL + " keyword parameter should not have null or empty value"
                    + " keyword = " + keyword);
        }
        String server = apiMgr.getApiServerUrl();
        Uri.Builder uriBuilder = Uri.parse(server).buildUpon().appendEncodedPath(SEARCH_CONTACT_PATH)
                .appendQueryParameter("duid", duid).appendQueryParameter("keyword", keyword);

        String url = uriBuilder.build().toString();
        Class<ContactSearchResponse> c = ContactSearchResponse.class;
        RequestFuture<ContactSearchResponse> future = RequestFuture.newFuture();

        GsonRequest<ContactSearchResponse> request = new GsonRequest<ContactSearchResponse>(Request.Method.GET, url, c,
                -1, new ContactResponseListener<ContactSearchResponse>(future,
                        ContactSearchResponse.class));

        request.addHeader("Access-token", apiMgr.getAccessToken());
        request.addHeader("Duid", apiMgr.getDuid());
        if (connTimeout != null) {
            request.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
        }

        RequestManager.getRequestQueue().add(request);
        SsfResult ssfResult = future.get();
        if (ssfResult == null) {
            throw new ContactException(11000, "Internal Sdk Error");
        } else if (ssfResult.resultCode != 10000) {
            throw new ContactException(ssfResult);

        } else {
            return (ContactSearchResponse) ssfResult;
        }
    }

    /**
     * Throws IllegalArgumentException for a null client and for any client whose
     * validateInstance() returns true, with the same message in both cases.
     */
    private static void checkSsfClientValidity(SsfClient ssfClient) {
        if (ssfClient == null || ssfClient.validateInstance()) {
            throw new IllegalArgumentException("SsfClient instance cannot be null");
        }
    }

    /**
     * Runs the same client test as checkSsfClientValidity and then requires a listener, because
     * the asynchronous calls have no other way to report a result.
     */
    private static void checkSsfClientListnerValidity(SsfClient ssfClient, SsfListener listener) {
        if (ssfClient == null || ssfClient.validateInstance()) {
            throw new IllegalArgumentException("SsfClient instance cannot be null");
        }

        // The client is checked first, so a call with both a null client and a null listener
        // reports the client.
        if (listener == null) {
            throw new IllegalArgumentException(INPUT_NULL + " SsfListner has null value");
        }
    }
}
