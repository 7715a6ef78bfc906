/*
 * Records analytics events, adds device, user, locale and location fields to each, stores them
 * through Model, and posts them in HMAC-signed batches to a server with Volley. sendEvent holds
 * events in memory until Model reports it has loaded, then inserts them and calls
 * sendBatchIfPossible. Model hands back batches through mModelListener, which builds and queues
 * the POST, and BatchRequest then deletes or reschedules the batch. Sending is gated by a small
 * state machine (NORMAL, FLUSH, RETRY, CONNECT) driven by Handler-delayed runnables and a
 * connectivity receiver. A rejected-timestamp error triggers a startclient GET that sets a clock
 * offset. Fields are shared without locking, and the Handler is bound to the looper of the thread
 * that calls init.
 */
package com.samsung.phoenix.eventssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.samsung.phoenix.eventssdk.model.Model;
import com.samsung.phoenix.eventssdk.utils.HmacUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum Events {
    INSTANCE;

    /**
     * Each constant holds a base domain, which toString returns and setEnv extends into the two
     * request URLs; DEV and STAGE share a domain.
     */
    public enum  Env {
        DEV("https://userprofile-stg.example/"),
        STAGE("https://userprofile-stg.example/"),
        PROD("https://userprofile.example/");

        private String mDomain;

        Env (String domain) {
            mDomain = domain;
        }

        @Override
        public String toString() {
            return mDomain;
        }
    }

    private static final String TAG = Events.class.getSimpleName();

    /** Device setting that points the events at another server, e.g. "http://127.0.0.1:8080/". */
    public static final String PROP_EVENTS_URL = "debug.phoenix.events.url";

    private static final String METHOD_VALUE = "report";
    private static final String TYPE_VALUE = "profileevent";

    private static final String KEY_APP_ID = "appid";
    private static final String KEY_ID = "id";
    private static final String KEY_METHOD = "method";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_PARTNER_ID = "partnerid";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
    private static final String KEY_DEVICE_ID = "did";
    private static final String KEY_EVENT = "event";
    private static final String KEY_MIXPANEL = "mixpanel";
    private static final String KEY_SIGNATURE = "signature";
    private static final String KEY_SIGNATURE_ALG = "signature_algorithm";
    private static final String SIGNATURE_ALG_VALUE = "md5";

    /**
     * The batch size is handed to Model.init, while the pending cap stops sendBatchIfPossible from
     * asking for a batch once two are outstanding.
     */
    private static final int MAX_EVENTS_PER_BATCH = 10;
    private static final int MAX_PENDING_BATCHES = 2;

    /**
     * FLUSH arms a forced flush 30 s later, and RETRY re-attempts sending 20 s after a failure.
     */
    private static final int FLUSH_DELAY_MS = 30000;
    private static final int NET_RETRY_DELAY_MS = 20000;

    /**
     * Server error code for a rejected request timestamp; it leads to a reschedule and a
     * startclient call rather than dropping the batch.
     */
    private static final int ERROR_INVALID_TIMESTAMP = -30804;

    private String mEventUrl;
    private String mStartUrl;
    private String mPartnerId;
    private String mAppId;
    private String mDeviceId;
    private String mDeviceType;
    private String mOsType;
    private String mUserSdkVersion;
    private String mLocAnchor;
    private String mUserDomain;
    private String mUserId;
    private boolean mMixPanel = true;

    private boolean mInitialized;
    private boolean mModelInitialized;
    private HmacUtil mHmac;
    private RequestQueue mRequestQueue;
    private StartClientRequest mStartClientRequest;
    /**
     * Created on first use, filled only before the model loads, and set back to null once the held
     * events are inserted.
     */
    private List<HeldEvent> mHeldEvents;
    /**
     * True while a startclient GET is in flight; sendBatchIfPossible does nothing until its
     * response or error clears it.
     */
    private boolean mStartClientPending;
    /**
     * Milliseconds added to local time for each request timestamp; a server time of 1,000,500
     * against a local 1,000,000 gives 500.
     */
    private long mClockDelta;

    private Context mContext;
    private Handler mHandler;

    private String mAppVersionNumber;
    private String mAppPackageName;
    private String mTelephonyCarrier;

    private LocationManager mLocManager;
    private ConnectivityManager mConnectivityMgr;

    private String mPayload;

    private State mState = State.NORMAL;
    /**
     * Starts false, so no startclient call is made until the server rejects a timestamp.
     */
    private boolean mStartClientRequired;

    /**
     * Declaration order matters: setState only moves to the same or a later constant, and only
     * setStateToNormal returns to NORMAL.
     */
    private enum State {
        NORMAL,
        FLUSH,
        RETRY,
        CONNECT
    }

    /**
     * Runs once per process, because the enum has a single instance.
     */
    Events() {
        setEnv(Env.DEV);
    }

    /**
     * Initializes the events sdk. Must be called prior to sending events.
     *
     * @param context The application context
     * @param partnerId The partner id. Can't be null
     * @param partnerSecret The partner secret used to sign requests. Can't be null
     * @param appId The app id. Can't be null
     * @param deviceId The current device id. Can't be null
     */
    public void init(final Context context, final String partnerId,
                               final String partnerSecret, final String appId,
                               final String deviceId) {

        // Only the first call takes effect; later calls are ignored even when they pass different
        // arguments.
        if (!mInitialized) {
            if (context == null || partnerId == null || partnerSecret == null || appId == null
                                                                || deviceId == null) {
                throw new IllegalArgumentException("Null parameter found for required field. All "
                                                    + "parameters to init must be non-null.");
            }

            // Model loads and then calls mModelListener.onEventsModelLoaded; until that happens,
            // sendEvent keeps events in mHeldEvents.
            Model.INSTANCE.init(context, mModelListener, MAX_EVENTS_PER_BATCH);

            // The queue caches no responses and runs its own network threads once started.
            mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();

            mContext = context.getApplicationContext();
            mPartnerId = partnerId;
            mAppId = appId;
            mDeviceId = deviceId;
            mDeviceType = Build.MANUFACTURER + '/' + Build.MODEL;

            mConnectivityMgr = (ConnectivityManager) mContext.getSystemService(Context
                                                                            .CONNECTIVITY_SERVICE);
            if (mConnectivityMgr == null) {
                throw new IllegalStateException("Connectivity Manager Service not available");
            }

            // May be null; getLatitudeAndLongitude checks for that.
            mLocManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

            TelephonyManager telephonyMgr = (TelephonyManager) mContext.getSystemService(Context.
                                                                                    TELEPHONY_SERVICE);
            // Without telephony the carrier stays null, and putOpt later leaves it out of the
            // event.
            if (telephonyMgr != null) {
                mTelephonyCarrier = telephonyMgr.getNetworkOperatorName();
            }

            mAppPackageName = context.getPackageName();
            try {
                mAppVersionNumber = context.getPackageManager().getPackageInfo(mAppPackageName, 0)
                                                                        .versionName;
            } catch (PackageManager.NameNotFoundException e) {
                mAppVersionNumber = "?";
            }

            // Flush and retry runnables run on this Handler's looper, which belongs to the thread
            // calling init.
            mHandler = new Handler();
            // The key is the secret's bytes in the platform default charset, used with HmacMD5 to
            // sign every batch.
            mHmac = new HmacUtil(partnerSecret.getBytes(), "HmacMD5");

            mInitialized = true;
        }
    }

    /**
     * May be called before or after init; later batch and startclient requests use the new URLs.
     */
    public void setEnv(Env env) {
        if (env != null) {
            // The event URL is the domain plus "1.0" and the startclient URL is the domain plus
            // "startclient". A null env leaves both unchanged. The system property
            // debug.phoenix.events.url, when set, stands in for the env's domain.
            String domain = SystemProperties.get(PROP_EVENTS_URL, env.toString());
            mEventUrl = domain + "1.0";
            mStartUrl = domain + "startclient";
        }
    }

    public void setUserSdkVersion(final String userSdkVersion) {
        mUserSdkVersion = userSdkVersion;
    }

    public String getUserSdkVersion() {
        return mUserSdkVersion;
    }

    public void setLocationAnchor(final String anchor) {
        mLocAnchor = anchor;
    }

    public String getLocationAnchor() {
        return mLocAnchor;
    }

    /**
     * With a null userId, the distinct id in sendEvent falls back to the device id.
     */
    public void setUserInfo(final String userDomain, final String userId) {
        mUserDomain = userDomain;
        mUserId = userId;
    }

    public void setMixPanel(final boolean isMixPanel) {
        mMixPanel = isMixPanel;
    }

    /**
     * Queues an event to be sent to the server in a batch. Events sent before the model has
     * loaded are held in memory and inserted once it is ready.
     * The following fields are added to the event data:
     *         anchor, country, distinct_id, language, osType, time, userDomain, userId,
     *         userSdkVersion, latitude, longitude
     *
     * @param event The event to send
     * @param jsonData Any additional data you want to send with the event. Null is allowed.
     */
    public void sendEvent(final String event, final JSONObject jsonData) {
        // A null event is silently ignored, and any other call before init throws
        // IllegalStateException.
        if (event != null) {
            checkIfInitialized();

            // When a jsonData object is given, the fields are added into that same object, so the
            // caller sees them.
            JSONObject data = jsonData;
            if (data == null) {
                data = new JSONObject();
            }

            try {
                // Domain "d" with user "u" gives "d;u", a null domain gives ";u", and no user
                // keeps the device id.
                String distinctId = mDeviceId;
                if (mUserId != null) {
                    if (mUserDomain == null) {
                        distinctId = ";" + mUserId;
                    } else {
                        distinctId = mUserDomain + ';' + mUserId;
                    }
                }

                Locale locale = mContext.getResources().getConfiguration().locale;
                // putOpt skips null values, so unset anchor, osType, user and version fields are
                // left out; time is in seconds.
                data.putOpt("anchor", mLocAnchor)
                    .put("country", locale.getCountry())
                    .put("distinct_id", distinctId)
                    .put("language", locale.getLanguage())
                    .putOpt("osType", mOsType)
                    .put("time", System.currentTimeMillis() / 1000L)
                    .putOpt("userDomain", mUserDomain)
                    .putOpt("userId", mUserId)
                    .putOpt("userSdkVersion", mUserSdkVersion);

                final double[] latLon = getLatitudeAndLongitude();
                if (latLon != null) {
                    data.put("latitude", latLon[0]).put("longitude", latLon[1]);
                }

                // The stored shape is {mixpanel, data}; onEventsBatchAvailable later adds
                // top-level fields to it and reads data back by key.
                JSONObject model = new JSONObject();
                model.put(KEY_MIXPANEL, mMixPanel).put(KEY_DATA, data);

                if (!mModelInitialized) {
                    if (mHeldEvents == null) {
                        mHeldEvents = new ArrayList<>();
                    }
                    mHeldEvents.add(new HeldEvent(event, model));
                } else {
                    Model.INSTANCE.insertEvent(event, model);

                    // This either asks Model for a batch or arms the FLUSH timer, depending on
                    // state and what Model holds.
                    sendBatchIfPossible(false);
                }

            } catch (JSONException e) {
                throw new RuntimeException("sendEvent error building JSON event", e);
            }
        }
    }

    public void setOsType(final String osType) {
        mOsType = osType;
    }

    private void checkIfInitialized() {
        if (!mInitialized) {
            throw new IllegalStateException("Call init() prior to calling other methods.");
        }
    }

    /**
     * Holds an event until the model has loaded.
     */
    private static class HeldEvent {
        /**
         * Kept as a string and parsed again when the model loads.
         */
        final String mData;
        final String mEvent;

        HeldEvent(final String event, final JSONObject jsonData) {
            mEvent = event;
            mData = jsonData.toString();
        }
    }

    /**
     * Registered only while in CONNECT; on a connected network it returns the state to NORMAL,
     * which unregisters it, and then retries sending.
     */
    private final BroadcastReceiver mConnectivityChange = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (getConnectedNetworkType() != null && setStateToNormal(State.CONNECT)) {
                sendBatchIfPossible(false);
            }
        }
    };

    /**
     * Returns the network type, e.g. WIFI, MOBILE, etc. or null if not connected to anything.
     *
     * @return The network type or null.
     */
    private String getConnectedNetworkType() {
        // Null when there is no active network or it is not yet connected; callers treat null as
        // offline.
        String networkType = null;
        final NetworkInfo activeNetwork = mConnectivityMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            networkType = activeNetwork.getTypeName();
        }

        return networkType;
    }

    /**
     * Computes the hmac of the given body, with escaped slashes unescaped.
     *
     * @param json A JSONObject representing the body to create a hash for.
     * @return The hex hash.
     */
    private String getHmac(final JSONObject json) {
        // JSONObject.toString writes "/" as "\/", so "a/b" is serialized as "a\/b" but signed as
        // "a/b".
        final String body = json.toString();
        return mHmac.computeHmac(body.replace("\\/", "/"), HmacUtil.Encoding.BASE16);
    }

    /**
     * Returns the last known coordinates, either from GPS or network data source.
     *
     * @return The location coordinates [latitude, longitude] or null.
     */
    private double[] getLatitudeAndLongitude() {

        double[] result = null;

        // GPS is tried first, and the network provider only when GPS has no last fix.
        if (mLocManager != null) {
            Location currentLoc = mLocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (currentLoc == null) {
                currentLoc = mLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (currentLoc != null) {
                result = new double[] { currentLoc.getLatitude(), currentLoc.getLongitude() };
            }
        }

        return result;
    }

    private void logVolleyError(final String source, final VolleyError error) {
        Log.d(TAG, source + ": " + error);
        final NetworkResponse netRsp = error.networkResponse;
        if (netRsp != null) {
            Log.d(TAG, "Network response status code: " + netRsp.statusCode);
            final byte[] data = netRsp.data;
            if (data != null && data.length > 0) {
                // Decoded with the platform default charset only for logging.
                final String str = new String(data);
                Log.d(TAG, "Network response data: " + str);
            }
        }
    }

    /**
     * One instance is created lazily and reused for every startclient request.
     */
    private class StartClientRequest implements Response.Listener<JSONObject>,
                                                            Response.ErrorListener {

        @Override
        public void onErrorResponse(final VolleyError error) {
            // Entering RETRY schedules mNetRetryRunnable; because mStartClientRequired is still
            // true, that retry sends startclient again.
            mStartClientPending = false;
            setState(State.RETRY);
            logVolleyError("StartClient", error);
        }

        @Override
        public void onResponse(final JSONObject response) {
            mStartClientPending = false;
            mStartClientRequired = false;

            // A missing server_timestamp leaves the previous offset unchanged; the value is
            // treated as milliseconds, like currentTimeMillis.
            long serverTime = response.optLong("server_timestamp", -1);

            if (serverTime != -1) {
                mClockDelta = serverTime - System.currentTimeMillis();
            }

            // With the startclient requirement cleared, this call can now request batches.
            sendBatchIfPossible(false);
        }
    }

    private class BatchRequest implements
            Response.Listener<JSONObject>, Response.ErrorListener {

        private final long mBatchId;

        BatchRequest(long batchId) {
            mBatchId = batchId;
        }

        @Override
        public void onResponse(final JSONObject response) {
            // An error object with any other code is only logged, and the batch is then deleted as
            // if it had succeeded.
            final JSONObject errorObject = response.optJSONObject("error");
            if (errorObject != null) {
                if (errorObject.optInt("code", -1) != ERROR_INVALID_TIMESTAMP) {
                    Log.e(TAG, "Server response: " + response.toString());
                } else {
                    // The batch is kept for another attempt, and the next sendBatchIfPossible
                    // issues a startclient call instead of sending.
                    Model.INSTANCE.rescheduleBatch(mBatchId);
                    mStartClientRequired = true;
                    setStateToNormal(State.RETRY);
                    sendBatchIfPossible(false);
                    return;
                }
            }

            // Reached on success or on a non-timestamp error; leaving RETRY only succeeds if the
            // state is still RETRY.
            Model.INSTANCE.deleteBatch(mBatchId);
            setStateToNormal(State.RETRY);
            sendBatchIfPossible(false);
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            // Transport failure keeps the batch in Model and waits 20 s in RETRY before sending
            // again.
            Model.INSTANCE.rescheduleBatch(mBatchId);
            setState(State.RETRY);
            logVolleyError("Batch", error);
        }
    }


    /**
     * Nothing is sent while startclient is pending or while in RETRY or CONNECT. When
     * requestNextBatch returns true, any FLUSH timer is dropped. When it returns false, events
     * remain and this is not a forced flush, the 30 s FLUSH timer is armed so that mFlushRunnable
     * later forces them out.
     */
    private void sendBatchIfPossible(final boolean forceFlush) {
        if (!mStartClientPending && (mState == State.NORMAL || mState == State.FLUSH)) {
            if (mStartClientRequired) {
                if (mStartClientRequest == null) {
                    mStartClientRequest = new StartClientRequest();
                }
                mStartClientPending = true;
                // A GET with no body, answered through StartClientRequest.
                mRequestQueue.add(new JsonObjectRequest(Request.Method.GET, mStartUrl,
                        (JSONObject) null, mStartClientRequest, mStartClientRequest));
            } else if (Model.INSTANCE.getPendingBatchCount() < MAX_PENDING_BATCHES) {
                if (Model.INSTANCE.requestNextBatch(forceFlush)) {
                    setStateToNormal(State.FLUSH);
                } else if (!forceFlush && Model.INSTANCE.eventsAreAvailable()) {
                    setState(State.FLUSH);
                }
            }
        }
    }

    /**
     * A request for an earlier state is ignored, so setState(RETRY) while in CONNECT does nothing.
     * The old state's timer is cancelled first, except FLUSH to FLUSH, which keeps the running
     * timer so new events don't push it back. RETRY to RETRY removes and re-posts, restarting the
     * 20 s wait.
     */
    private void setState(final State state) {
        if (state.ordinal() >= mState.ordinal()) {
            final State oldState = mState;
            mState = state;

            switch (oldState) {
                case NORMAL:
                case CONNECT:
                    // Do nothing
                    break;
                case FLUSH:
                    if (state != State.FLUSH) {
                        mHandler.removeCallbacks(mFlushRunnable);
                    }
                    break;
                case RETRY:
                    mHandler.removeCallbacks(mNetRetryRunnable);
                    break;
                default:
                    throw new RuntimeException("setState must implement oldState: " + oldState);
            }

            switch (state) {
                case NORMAL:
                    throw new RuntimeException("Use setStateToNormal not setState(State.NORMAL)");
                case FLUSH:
                    if (oldState != State.FLUSH) {
                        mHandler.postDelayed(mFlushRunnable, FLUSH_DELAY_MS);
                    }
                    break;
                case RETRY:
                    mHandler.postDelayed(mNetRetryRunnable, NET_RETRY_DELAY_MS);
                    break;
                case CONNECT:
                    if (oldState != State.CONNECT) {
                        final IntentFilter filter = new IntentFilter(ConnectivityManager
                                                                        .CONNECTIVITY_ACTION);
                        mContext.registerReceiver(mConnectivityChange, filter);
                        // If a network is already up, CONNECT is left at once instead of waiting
                        // for a broadcast.
                        if (getConnectedNetworkType() != null) {
                            setStateToNormal(State.CONNECT);
                            sendBatchIfPossible(false);
                        }
                    }
                    break;
                default:
                    throw new RuntimeException("setState must implement state: " + state);
            }
        }
    }

    /**
     * Changes state only if the current state is the expected one, undoing that state's timer or
     * receiver. A runnable or broadcast that arrives after the state has moved on gets false and
     * does nothing.
     */
    private boolean setStateToNormal(final State expectedState) {
        final boolean rc = expectedState != State.NORMAL && expectedState == mState;
        if (rc) {
            switch (mState) {
                case FLUSH:
                    mHandler.removeCallbacks(mFlushRunnable);
                    break;
                case RETRY:
                    mHandler.removeCallbacks(mNetRetryRunnable);
                    break;
                case CONNECT:
                    mContext.unregisterReceiver(mConnectivityChange);
                    break;
                default:
                    throw new RuntimeException("setStateToNormal must implement State: " + mState);
            }
            mState = State.NORMAL;
        }
        return rc;
    }

    /**
     * Fires 30 s after entering FLUSH and forces out whatever events are waiting, even a partial
     * batch.
     */
    private final Runnable mFlushRunnable = new Runnable() {

        @Override
        public void run() {
            if (setStateToNormal(State.FLUSH)) {
                sendBatchIfPossible(true);
            }
        }
    };

    private final Model.Listener mModelListener = new Model.Listener() {

        @Override
        public void onEventsModelLoaded() {
            // Set first, so sendEvent calls from now on go straight to Model.
            mModelInitialized = true;

            // Forces out events Model already holds before the held ones are added.
            sendBatchIfPossible(true);

            if (mHeldEvents != null) {
                // Held events are inserted in the order they arrived, and one that fails to parse
                // is dropped.
                for (HeldEvent heldEvent : mHeldEvents) {
                    try {
                        Model.INSTANCE.insertEvent(heldEvent.mEvent, new JSONObject(heldEvent
                                                                                        .mData));
                    } catch (JSONException e) {
                        // Skip the event if we can't rebuild it.
                    }
                }
                mHeldEvents = null;
                sendBatchIfPossible(false);
            }
        }

        @Override
        public void onEventsBatchAvailable(final long batchId, final List<Model.EventData> events) {
            // When offline, the batch is put back in Model and CONNECT waits for a network.
            final String networkType = getConnectedNetworkType();
            if (networkType == null) {
                Model.INSTANCE.rescheduleBatch(batchId);
                setState(State.CONNECT);
                return;
            }

            try {
                JSONArray data = new JSONArray();

                // Create request data with each event being sent inside it.
                for (int eventIdx = 0, eventCount = events.size(); eventIdx < eventCount;
                                                                                eventIdx++) {
                    Model.EventData dBEvent = events.get(eventIdx);

                    // The stored JSON is changed in place, adding app id, type and event name at
                    // the top level and app and device details under data.
                    JSONObject event = dBEvent.mData;

                    // Add/modify any required top level fields for analytics (for this event).
                    event.put(KEY_APP_ID, mAppId)
                            .put(KEY_TYPE, TYPE_VALUE)
                            .put(KEY_EVENT, dBEvent.mEvent);

                    // Add/modify any required additional data fields for this event.
                    JSONObject eventData = event.getJSONObject(KEY_DATA);
                    eventData.put("appId", mAppId)
                            .put("appPackage", mAppPackageName)
                            .put("appVersion", mAppVersionNumber)
                            .putOpt("carrier", mTelephonyCarrier)
                            .putOpt("connectionType", networkType)
                            .put("deviceId", mDeviceId)
                            .put("deviceType", mDeviceType)
                            .put("eventId", dBEvent.mId)
                            .put("eventsSdkVersion", "1.0")
                            .put("osVersion", Build.VERSION.RELEASE);

                    data.put(event);
                }

                // Only params is signed, and the signature sits beside it in the envelope; the
                // timestamp is local milliseconds plus the clock offset.
                JSONObject params = new JSONObject();
                params.put(KEY_METHOD, METHOD_VALUE)
                        .put(KEY_TIMESTAMP, System.currentTimeMillis() + mClockDelta)
                        .put(KEY_APP_ID, mAppId)
                        .put(KEY_DEVICE_ID, mDeviceId)
                        .put(KEY_DATA, data);

                final JSONObject eventsRq = new JSONObject();
                eventsRq.put(KEY_METHOD, METHOD_VALUE)
                        .put(KEY_ID, batchId)
                        .put(KEY_PARTNER_ID, mPartnerId)
                        .put(KEY_SIGNATURE_ALG, SIGNATURE_ALG_VALUE)
                        .put(KEY_PARAMS, params)
                        .put(KEY_SIGNATURE, getHmac(params));

                final BatchRequest request = new BatchRequest(batchId);

                // The serialized envelope is kept for getPayload before the request is queued.
                mPayload = eventsRq.toString();
                mRequestQueue.add(new JsonObjectRequest(Request.Method.POST, mEventUrl, eventsRq,
                        request, request));

            } catch (JSONException e) {
                throw new RuntimeException("onEventsBatchAvailable error building JSON event", e);
            }
        }
    };

    public String getPayload() {
        return mPayload;
    }

    /**
     * Fires 20 s after entering RETRY and tries sending again if the state is still RETRY.
     */
    private final Runnable mNetRetryRunnable = new Runnable() {

        @Override
        public void run() {
            if (setStateToNormal(State.RETRY)) {
                sendBatchIfPossible(false);
            }
        }
    };

}
