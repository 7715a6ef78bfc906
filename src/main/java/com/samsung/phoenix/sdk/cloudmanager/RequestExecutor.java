/*
 * Runs API requests through a Bouncer authorization check, then sends them through the shared
 * Volley request queue. A request that cannot be authorized yet is wrapped in a job and placed in
 * a locked pending list with a 15-second timer, and a single authorization call is started. When
 * that call succeeds, every queued job is replayed once; when it fails, all queued jobs fail with
 * its error. A reply carrying the invalid-token error clears the stored token and retries the job
 * one time, and the job subclasses forward outcomes to their listener and report request events.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.samsung.phoenix.core.network.JsonRequest;
import com.samsung.phoenix.core.network.VolleyUtil;
import com.samsung.phoenix.core.network.WebService;
import com.samsung.phoenix.core.network.errors.ClientError;
import com.samsung.phoenix.core.utils.DeviceUtils;
import com.samsung.phoenix.sdk.auth.Bouncer;
import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.base.IApiRequest;
import com.samsung.phoenix.sdk.base.IBaseResponseListener;
import com.samsung.phoenix.sdk.events.EventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Helper class that handles the execution of all API requests.
 * Prior to making an authorized request, it queues any request that requires authorization and authorizes
 * them one at a time (by a particular device id).
 *
 * After the client is authorized for the particular device, the requests can be executed
 */
class RequestExecutor {

    private static final String TAG = RequestExecutor.class.getSimpleName();

    /**
     * Server error code that marks the stored access token as invalid. onErrorResponse reacts to
     * it with a reset and one retry.
     */
    private static final int EC_INVALID_TOKEN = 1302;
    /**
     * Milliseconds (15 s) a queued job may wait for authorization before its timer fails it with
     * code -1.
     */
    private static final int REQUEST_TIMEOUT = 15000;

    private final Bouncer mBouncer;
    private final ScheduledThreadPoolExecutor mExecutor;
    /**
     * True while one getAuthorization call is outstanding, so later unauthorized jobs only queue.
     * volatile makes the flag's writes from the Bouncer callback visible to other threads.
     */
    private volatile boolean mAuthInProgress;
    /**
     * Jobs waiting on authorization. The list is changed only while holding mQueueLock.
     */
    private final LinkedList<RequestJob> mPendingRequests = new LinkedList<>();
    private final Object mQueueLock = new Object();

    public RequestExecutor(String hostname) {
        mBouncer = new Bouncer(hostname);
        // The single pool thread runs only the timeout timers. The keep-alive setting plus core
        // timeout let it exit after 30 s without work.
        mExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
        mExecutor.setKeepAliveTime(30000L, TimeUnit.MILLISECONDS);
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Sends the job if the Bouncer authorizes its request. Otherwise a retried job (isFirstAttempt
     * false) fails with 2002, while a first attempt is queued and, when no authorization is
     * running, starts one. Example: three jobs arrive before a token exists; the first starts
     * getAuthorization, all three queue, and on success each runs again with isFirstAttempt false.
     */
    private void executeAuthorized(RequestJob job, boolean isFirstAttempt) {

        if(mBouncer.authorizeRequest(job.getContext(), job.getRequest())) {
            Log.d(TAG, "Authorized request for execution: " + job.toString());
            makeRequest(job);
        } else if(!isFirstAttempt) {
            Log.d(TAG, "Failed to authorize request: " + job.toString());
            job.onError(new BasicResponseError(2002));
        } else {
            if(!mAuthInProgress) {
                Log.d(TAG, "Starting new authorization...");
                mAuthInProgress = true;

                // Only the job that started authorization supplies the context, device id, convo
                // id and request. The queued jobs share its outcome.
                mBouncer.getAuthorization(job.getContext(), job.getDeviceId(), job.getConvoId(), job.getRequest(), new Bouncer.ResponseListener() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        Log.d(TAG, "Bouncer granted access");
                        mAuthInProgress = false;
                        executeQueuedJobs();
                    }

                    @Override
                    public void onError(BasicResponseError error) {
                        Log.d(TAG, "Bouncer denied access: " + error);
                        mAuthInProgress = false;
                        failQueuedJobs(error);
                    }
                });
            }
            // The job is queued whether or not this call started authorization. It is then
            // replayed or failed by the callback, or failed by its timer.
            queue(job);
        }
    }

    /**
     * Wraps the request in a job that reports results as ServiceDataResponse objects and sends
     * timing events.
     */
    public void execute(Context context, IApiRequest request, TargetProvider provider, ServiceDataResponseListener listener, String deviceId) {
        RequestJob job = new ServiceDataRequestJob(context, request, provider, listener, deviceId);
        executeAuthorized(job, true);
    }

    public void execute(Context context, IApiRequest request, SimpleProvider provider, IBaseResponseListener<JsonObject> listener, String deviceId) {

        RequestJob job = new SimpleRequestJob(context, request, provider, listener, deviceId);
        executeAuthorized(job, true);
    }

    private void executeQueuedJobs() {
        Log.d(TAG, "Executing " + mPendingRequests.size() + " jobs...");
        final List<RequestJob> dequeuedJobs = new ArrayList<>();

        // step 1: safely dequeue all of the jobs
        synchronized(mQueueLock) {
            while(mPendingRequests.size() > 0) {
                RequestJob job = mPendingRequests.remove();
                // The job is leaving the queue, so its pending timeout must not fail it later.
                job.cancelTimeout();
                dequeuedJobs.add(job);
            }
        }

        // step 2: execute all the jobs
        for(RequestJob job : dequeuedJobs) {
            // Runs outside the lock, so listener callbacks and new sends never hold it.
            // isFirstAttempt false makes a still-unauthorized job fail with 2002 instead of
            // re-queuing and looping.
            executeAuthorized(job, false);
        }
    }

    /**
     * Delivers the Bouncer's error to each queued job, calling the listeners while the lock is
     * held.
     */
    private void failQueuedJobs(BasicResponseError error) {

        synchronized(mQueueLock) {
            while(mPendingRequests.size() > 0) {
                RequestJob removedJob = mPendingRequests.remove();
                removedJob.cancelTimeout();
                removedJob.onError(error);
            }
        }
    }

    /**
     * Removes a job only if it is still pending, and cancels its timer. A job already dequeued is
     * left alone.
     */
    private void removeQueuedJob(RequestJob job) {

        synchronized(mQueueLock) {
            if(mPendingRequests.contains(job)) {
                Log.d(TAG, "Removed pending request " + job.toString() + " (" + mPendingRequests.size() + ")");
                mPendingRequests.remove(job);
                job.cancelTimeout();
            }
        }
    }

    private void queue(RequestJob job) {
        synchronized(mQueueLock) {
            mPendingRequests.add(job);
            // Starting the timer inside the lock means any path that later dequeues the job finds
            // its future set and can cancel it.
            job.startTimeout();
            Log.d(TAG, "Queued pending request " + job.toString() + " (" + mPendingRequests.size() + ")");
        }
    }

    /**
     * Last request built by makeRequest.
     */
    private JsonRequest mVolleyRequest;

    /**
     * Schedules a one-shot check REQUEST_TIMEOUT ms ahead on mExecutor and returns its future for
     * cancelTimeout.
     */
    private Future startTimeoutTimer(final RequestJob job) {

        return mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized(mQueueLock) {
                    // cancel(false) cannot stop a timer that is already running. So a job that was
                    // dequeued in the meantime is detected here and left to its other outcome.
                    if(!mPendingRequests.contains(job)) {
                        return;
                    }
                    removeQueuedJob(job);
                }
                // Reported after leaving the synchronized block, so the listener runs without the
                // queue lock.
                job.onError(new BasicResponseError(-1, "Timeout as authorization was pending."));
            }
        }, REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    private void makeRequest(final RequestJob job) {
        // Counts each send. The invalid-token branch below reads this count to allow one retry.
        job.countRequest();
        // This one-slot holder lets the listeners, created before WebService.makeRequest returns,
        // read the request it builds, for example to get its response code.
        final JsonRequest[] volleyRequest = new JsonRequest[1];
        mVolleyRequest = volleyRequest[0] = WebService.makeRequest(
                JsonObject.class,
                VolleyUtil.getRequestQueue(job.getContext()),
                job.getRequest(),
                new Response.Listener<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject response) {

                        // A successful transport reply whose body holds an "error" object is
                        // reported to the job with that object's code and message.
                        if (response.has("error")) {
                            JsonObject error = response.getAsJsonObject("error");
                            int errorCode = error.get("code").getAsInt();
                            String errorMessage = error.get("message").getAsString();
                            String message = "ERROR: convoId=" + job.getConvoId() + ", " + errorMessage;
                            Log.e(TAG, message);
                            job.onError(new BasicResponseError(errorCode, errorMessage));
                        } else {
                            Log.v(TAG, "RequestExecutor::makeRequest -- uri="
                                    + job.getRequest().getServiceUri());
                            // Adds the request's response code to the JSON, and both job types put
                            // it into their request event.
                            response.addProperty("responseCode", volleyRequest[0].getResponseCode());
                            try {
                                job.onSuccess(response);
                                Log.v(TAG, "RequestExecutor::makeRequest -- **fini**");
                            } catch (Exception e) {
                                String errorMessage = "results failure: " + e;
                                Log.e(TAG, "ERROR: convoId=" + job.getConvoId() + ", " + errorMessage, e);
                                // Any exception from the job's onSuccess becomes error 2000
                                // instead of escaping the Volley listener.
                                job.onError(new BasicResponseError(2000, errorMessage));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // expired token - try to re-auth & make the request one more time
                        if (error instanceof ClientError && ((ClientError) error).getErrorCode() == EC_INVALID_TOKEN) {
                            mBouncer.reset(job.getContext()); // clear the stored token
                            if (job.getRequestCount() < 2) { // only get token once
                                executeAuthorized(job, true);
                            } else {
                                job.onError(new BasicResponseError(2001, "convoId=" + job.getConvoId() + ", Unable to retrieve new authorization"));
                            }
                        } else {
                            job.onError(new BasicResponseError(error));
                        }
                    }
                });
    }

    private static String generateConvoId(Context context) {
        return DeviceUtils.getPersistentId(context) + "@" + UUID.randomUUID();
    }

    /**
     * Job for TargetProvider requests. It wraps replies in ServiceDataResponse and starts a
     * TimeLogger at construction whose getTimeMs value is reported as responseTime, along with the
     * response code and provider id, in a request event.
     */
    class ServiceDataRequestJob extends RequestJob {

        private ServiceDataResponseListener mListener;
        private Future mFutureTimeout;
        private TimeLogger mTimeLog;

        public ServiceDataRequestJob(Context context, IApiRequest request, TargetProvider provider, ServiceDataResponseListener listener, String deviceId) {
            super(context, request, provider, deviceId);
            mListener = listener;
            mTimeLog = new TimeLogger("REQUESTPERF", provider.toString());
        }

        @Override
        public void onSuccess(JsonObject data) throws Exception {

            try {
                mListener.onSuccess(new ServiceDataResponse((TargetProvider)mProvider, data));
                Log.d(TAG, "ServiceDataRequestJob::onSuccess -- OK");
                mTimeLog.log("success");
                Map<String,String> extras = new HashMap<>();
                extras.put("responseTime",String.valueOf(mTimeLog.getTimeMs()));
                extras.put("responseCode",
                        (data.has("responseCode")) ? data.get("responseCode").getAsString() : "-1");
                if (data.has("requesterInformation")) {
                    JsonObject reqInfo = data.getAsJsonObject("requesterInformation");
                    if (reqInfo.has("remoteIP")) {
                        // Stores the caller address that the server reports under
                        // requesterInformation.remoteIP, when it is present.
                        EventUtils.saveIpAddr(getContext(), reqInfo.get("remoteIP").getAsString());
                    }
                }
                extras.put("providerId",((TargetProvider)mProvider).getProviderId());
                EventUtils.sendRequestEvent(this, extras);
            } catch (Exception e) {
                mTimeLog.log("fail");
                onError(new BasicResponseError(2000, e.getMessage()));
            }
        }

        @Override
        public void onError(BasicResponseError error) {
            mTimeLog.log("fail");
            mListener.onError(error);
            Log.e(TAG, "ServiceDataRequestJob::onError -- ERROR: " + error);
            EventUtils.sendRequestEvent(this, error);
        }

        @Override
        public void startTimeout() {
            mFutureTimeout = startTimeoutTimer(this);
        }

        @Override
        public void cancelTimeout() {

            // The future is null when the job was never queued, and a timer that has fired or been
            // cancelled needs no cancel.
            if(mFutureTimeout != null && !mFutureTimeout.isDone()) {
                mFutureTimeout.cancel(false);
            }
        }
    }

    /**
     * Job for SimpleProvider requests. It passes the raw JSON to the listener and reports the
     * response code, providerId "none" and the convo id.
     */
    class SimpleRequestJob extends RequestJob {

        private IBaseResponseListener<JsonObject> mListener;
        private Future mFutureTimeout;

        public SimpleRequestJob(Context context, IApiRequest request, SimpleProvider provider, IBaseResponseListener<JsonObject> listener, String deviceId) {
            super(context, request, provider, deviceId);
            mListener = listener;
        }

        @Override
        public void onSuccess(JsonObject data) throws Exception {
            mListener.onSuccess(data);
            Log.d(TAG, "SimpleRequestJob::onSuccess -- OK");
            Map<String, String> extras = new HashMap<>();
            // makeRequest sets responseCode before it calls onSuccess. Exceptions thrown here
            // propagate to makeRequest, which reports error 2000.
            extras.put("responseCode", data.get("responseCode").getAsString());
            extras.put("providerId","none");
            extras.put("convoId",getConvoId());
            EventUtils.sendRequestEvent(this, extras);
        }

        @Override
        public void onError(BasicResponseError error) {
            mListener.onError(error);
            Log.e(TAG, "SimpleRequestJob::onSuccess -- ERROR: " + error);
            EventUtils.sendRequestEvent(this, error);
        }

        @Override
        public void startTimeout() {
            mFutureTimeout = startTimeoutTimer(this);
        }

        @Override
        public void cancelTimeout() {

            if(mFutureTimeout != null && !mFutureTimeout.isDone()) {
                mFutureTimeout.cancel(false);
            }
        }
    }
}
