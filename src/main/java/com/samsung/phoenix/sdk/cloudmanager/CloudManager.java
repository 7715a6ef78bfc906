package com.samsung.phoenix.sdk.cloudmanager;

import android.content.Context;

import com.samsung.phoenix.eventssdk.Events;
import com.samsung.phoenix.sdk.events.EventsConstants;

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

    private CloudManager(Constants.Env env) {
        mEnv = env;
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
}
