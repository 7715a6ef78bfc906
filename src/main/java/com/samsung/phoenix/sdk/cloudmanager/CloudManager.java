package com.samsung.phoenix.sdk.cloudmanager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.google.gson.JsonObject;
import com.samsung.phoenix.core.utils.DeviceUtils;
import com.samsung.phoenix.eventssdk.Events;
import com.samsung.phoenix.sdk.base.BaseProvider;
import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.base.IBaseResponseListener;
import com.samsung.phoenix.sdk.events.EventsConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * Entry point of the cloud-manager SDK. One instance per process, bound to the environment given
 * to the first getInstance call; the usage events go to that environment's events server with its
 * credentials.
 */
public class CloudManager {

    private static final String TAG = CloudManager.class.getSimpleName();

    private static CloudManager sInstance;

    private final Constants.Env mEnv;
    private final RequestExecutor mRequestExecutor;

    private CloudManager(Constants.Env env) {
        mEnv = env;
        mRequestExecutor = new RequestExecutor(env.toString());
    }

    /**
     * Returns the cloud manager, created for env on the first call. Later calls return the same
     * instance whatever env they pass.
     */
    public static synchronized CloudManager getInstance(Constants.Env env) {
        if (sInstance == null) {
            if (env == null) {
                throw new IllegalArgumentException("env must not be null");
            }
            sInstance = new CloudManager(env);
        }
        return sInstance;
    }

    /**
     * Queues a usage event in the events engine, which sends it in a signed batch. The engine gets
     * the environment's events server and credentials, and is initialized on the first event, so
     * this must run on a Looper thread (the main thread).
     *
     * @param context a context of the app
     * @param deviceId the device id, as DeviceUtils.getDeviceId gives it
     * @param event the event name, e.g. "shareContent"
     * @param payload the event's data
     */
    public static void sendEvents(Context context, String deviceId, String event, JSONObject payload) {
        if (sInstance == null) {
            throw new IllegalStateException("Call getInstance(Env) prior to sending events.");
        }
        EventsConstants.EventCreds creds = sInstance.mEnv.getEventCreds();
        Events.INSTANCE.setEnv(creds.getEventsEnv());
        Events.INSTANCE.init(context, creds.getPartnerId(), creds.getAppSecret(), creds.getAppId(), deviceId);
        Events.INSTANCE.sendEvent(event, payload);
    }

    /**
     * Fetches a card's data from the cloud (GET of the provider's path with its request params),
     * authorizing first when needed. The listener gets a ServiceDataResponse or the error.
     */
    public void getServiceData(Context context, TargetProvider provider, ServiceDataResponseListener listener) {
        String deviceId = getDeviceId(context, listener);
        if (deviceId != null) {
            mRequestExecutor.execute(context, newRequest(provider), provider, listener, deviceId);
        }
    }

    /**
     * Like getServiceData for any path: the listener gets the raw JSON of the response, with the
     * HTTP status added as "responseCode".
     */
    public void getData(Context context, SimpleProvider provider, IBaseResponseListener<JsonObject> listener) {
        String deviceId = getDeviceId(context, listener);
        if (deviceId != null) {
            mRequestExecutor.execute(context, newRequest(provider), provider, listener, deviceId);
        }
    }

    private ServiceDataRequest newRequest(BaseProvider provider) {
        Bundle params = new Bundle();
        for (Map.Entry<String, String> param : provider.getRequestParams().entrySet()) {
            params.putString(param.getKey(), param.getValue());
        }
        return new ServiceDataRequest(mEnv.toString(), mEnv.getAppId(), mEnv.getApiKey(),
                Request.Method.GET, provider.toString(), params, new Bundle(), null);
    }

    /**
     * The device id that the authorization needs; null, after the listener got error 2000, when
     * it can't be read.
     */
    private static String getDeviceId(Context context, IBaseResponseListener<?> listener) {
        try {
            return DeviceUtils.getDeviceId(context);
        } catch (Exception e) {
            Log.e(TAG, "No device id", e);
            listener.onError(new BasicResponseError(2000, "Failed to get the device id: " + e));
            return null;
        }
    }
}
