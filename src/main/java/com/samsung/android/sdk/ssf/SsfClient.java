package com.samsung.android.sdk.ssf;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.common.model.SsfHttpStack;

import java.io.File;

/**
 * The client configuration every manager reads: the server base URL and the device's
 * credentials. Creating a client sets up the process-wide request queue, whose HTTP stack sends
 * the bodies the requests carry.
 */
public class SsfClient {

    private final String mAppId;
    private final String mDeviceId;
    private final String mUserAgent;
    private volatile String mServerUrl;
    private volatile String mDuid;
    private volatile String mAccessToken;

    public SsfClient(Context context, String appId, String deviceId, String userAgent) {
        mAppId = appId;
        mDeviceId = deviceId;
        mUserAgent = userAgent;
        RequestManager.init(new BasicNetwork(new SsfHttpStack()),
                new DiskBasedCache(new File(context.getCacheDir(), "ssf")));
    }

    /**
     * serverUrl is the base of every call and ends with "/", for example "http://host:port/".
     */
    public void setAccount(String serverUrl, String duid, String accessToken) {
        mServerUrl = serverUrl;
        mDuid = duid;
        mAccessToken = accessToken;
    }

    /**
     * Tells whether the client is NOT usable: the managers throw when this returns true.
     */
    public boolean validateInstance() {
        return mServerUrl == null || mDuid == null || mAccessToken == null;
    }

    public String getApiServerUrl() {
        return mServerUrl;
    }

    public String getFileServerUrl() {
        return mServerUrl;
    }

    public String getQuotaServerUrl() {
        return mServerUrl;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getDuid() {
        return mDuid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * The base of the device calls (AuthManager, ServiceManager): the same server as the others.
     */
    public String getServer() {
        return mServerUrl;
    }

    /**
     * The message proxies ("host:port") of MessageChannel: the host and port of the same server.
     */
    public String getPrimaryMessageProxy() {
        Uri server = mServerUrl == null ? null : Uri.parse(mServerUrl);
        return server == null ? null : server.getHost() + ":" + server.getPort();
    }

    public String getSecondaryMessageProxy() {
        return getPrimaryMessageProxy();
    }

    public String getSalesCode() {
        return SystemProperties.get("ro.csc.sales_code");
    }

    public String getModelNumber() {
        return Build.MODEL;
    }

    /**
     * The sign-in agent signs the device in, so the client is given none of the device sign-in's
     * own values (IMSI, Authorization header, refresh token) nor a country code: these return
     * null, and the calls that need one refuse with IllegalArgumentException (the shop calls leave
     * the country out).
     */
    public String getImsi() {
        return null;
    }

    public String getAuthHeader() {
        return null;
    }

    public String getRefreshToken() {
        return null;
    }

    public String getCountryCode() {
        return null;
    }
}
