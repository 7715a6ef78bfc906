/*
 * Holds one API request with its context, provider, device id and a per-job conversation id, and
 * counts how often it is sent. Subclasses supply result delivery and the pending-authorization
 * timeout, and RequestExecutor drives them.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.samsung.phoenix.core.utils.DeviceUtils;
import com.samsung.phoenix.sdk.base.BaseProvider;
import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.base.IApiRequest;

import java.util.UUID;

public abstract class RequestJob {

    private static final String TAG = RequestJob.class.getSimpleName();
    private Context mContext;
    private IApiRequest mRequest;
    private String mDeviceId;
    private String mConvoId;
    private int mRequestCounter;
    protected BaseProvider mProvider;

    public RequestJob(Context context, IApiRequest request, BaseProvider provider, String deviceId) {
        setContext(context);
        setRequest(request);
        setProvider(provider);
        setDeviceId(deviceId);

        // The convo id (persistent device id, then "@", then a random UUID) is made once per job,
        // so a retry keeps the same id.
        mConvoId = generateConvoId(mContext);
        mProvider = provider;
        Log.d(TAG, "CONVO_ID_DEBUG: mConvoId=" + mConvoId + ", request: " + request.getServiceUri());

        // Adds the id to the request's headers, so each send, including a retry, carries it.
        // mContext must be set first, because generateConvoId reads it.
        request.addHeader(Constants.Header.X_CONVO_ID, mConvoId);
    }

    public abstract void onSuccess(JsonObject data) throws Exception;

    public abstract void onError(BasicResponseError error);

    public abstract void startTimeout();

    public abstract void cancelTimeout();

    /**
     * RequestExecutor increments this before each send, and a count of 2 stops further
     * invalid-token retries.
     */
    public void countRequest() {
        ++mRequestCounter;
    }

    public int getRequestCount() {
        return mRequestCounter;
    }

    public String getConvoId() {
        return mConvoId;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public IApiRequest getRequest() {
        return mRequest;
    }

    public void setRequest(IApiRequest mRequest) {
        this.mRequest = mRequest;
    }

    public void setProvider(BaseProvider provider) {
        this.mProvider = provider;
    }

    public BaseProvider getProvider() {
        return mProvider;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    @Override
    public String toString() {
        // Log lines print the provider's text as the job's name.
        return mProvider.toString();
    }

    private static String generateConvoId(Context context) {
        return DeviceUtils.getPersistentId(context) + "@" + UUID.randomUUID();
    }
}
