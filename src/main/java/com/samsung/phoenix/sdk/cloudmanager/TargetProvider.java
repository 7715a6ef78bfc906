/*
 * Names a service provider either by a Constants.ServiceProvider value (deprecated) or by a
 * non-empty id string, each constructor setting just one of the two fields. toString uses the enum
 * value when present and otherwise resolves the id through Constants.getServiceProvider. As a
 * result, getServiceProvider returns null for id-built instances and getProviderId returns null
 * for enum-built ones.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.text.TextUtils;

import com.samsung.phoenix.sdk.base.BaseProvider;

public class TargetProvider extends BaseProvider {

    public final static String TAG = TargetProvider.class.getSimpleName();

    private Constants.ServiceProvider mProvider;
    private String mProviderId;

    @Deprecated
    public TargetProvider(Constants.ServiceProvider provider) {
      if(provider == null || provider.toString() == null) {
        throw new IllegalArgumentException("invalid provider specified");
      }
      mProvider = provider;
    }

    public TargetProvider(String providerId) {
        if (TextUtils.isEmpty(providerId)) {
            throw new IllegalArgumentException("invalid providerId");
        }
        mProviderId = providerId;
    }
    @Deprecated
    public Constants.ServiceProvider getServiceProvider() {
        return mProvider;
    }

    public String getProviderId() {
        return mProviderId;
    }

    @Override
    public String toString() {
        return mProvider != null
            ? mProvider.toString()
            : Constants.getServiceProvider(mProviderId);
    }
}
