package com.samsung.android.fc.framework.EnhancedFeature;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.sdk.ssf.SsfClient;

/**
 * The account the sign-in agent (coreapps) hands over: the device's number, its duid and its
 * access token, which the agent publishes as the global settings coreapps_msisdn, coreapps_duid
 * and coreapps_access_token, beside coreapps and coreapps_join_sids. updateEnhancedFeature reads
 * them again after the agent signs in or renews the token. The cloud client built here takes its
 * server from the global setting coreapps_server_url.
 */
public class EnhancedFeature {

    public static final String KEY_MSISDN = "coreapps_msisdn";
    public static final String KEY_DUID = "coreapps_duid";
    public static final String KEY_ACCESS_TOKEN = "coreapps_access_token";
    public static final String KEY_SERVER_URL = "coreapps_server_url";

    private static EnhancedFeature sInstance;

    private final Context mContext;
    private SsfClient mSsfClient;
    private volatile String mMsisdn;
    private volatile String mDuid;
    private volatile String mAccessToken;
    private volatile String mServerUrl;

    private EnhancedFeature(Context context) {
        mContext = context;
        updateEnhancedFeature();
    }

    public static synchronized EnhancedFeature getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EnhancedFeature(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void updateEnhancedFeature() {
        ContentResolver resolver = mContext.getContentResolver();
        mMsisdn = Settings.Global.getString(resolver, KEY_MSISDN);
        mDuid = Settings.Global.getString(resolver, KEY_DUID);
        mAccessToken = Settings.Global.getString(resolver, KEY_ACCESS_TOKEN);
        mServerUrl = Settings.Global.getString(resolver, KEY_SERVER_URL);
        if (mSsfClient != null) {
            mSsfClient.setAccount(mServerUrl, mDuid, mAccessToken);
        }
    }

    /**
     * The number the agent handed over or, without one, the number fetched from the server
     * (AccountManager.getMsisdnFromServer keeps it as the pref "msisdn").
     */
    public String getMsisdn() {
        return mMsisdn != null ? mMsisdn : Pref.getString(Pref.KEY_MSISDN, null);
    }

    public String getDuid() {
        return mDuid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public synchronized SsfClient getSsfClientInstance() {
        if (mSsfClient == null) {
            mSsfClient = new SsfClient(mContext, mContext.getPackageName(),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    mContext.getPackageName() + " (" + Build.MODEL + ")");
            mSsfClient.setAccount(mServerUrl, mDuid, mAccessToken);
        }
        return mSsfClient;
    }
}
