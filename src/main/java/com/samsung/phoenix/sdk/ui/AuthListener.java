package com.samsung.phoenix.sdk.ui;

import com.samsung.phoenix.sdk.cloudmanager.CloudManager;
import com.samsung.phoenix.sdk.cloudmanager.TargetProvider;

/**
 * Interface definition for callbacks to be invoked during authorization.
 */
public interface AuthListener {
    /**
     * Gets an instance of {@link CloudManager}.
     * <p>This method is invoked when the code has to be exchanged for a token in the background.</p>
     *
     * @return an instance of {@code CloudManager}.
     */
    CloudManager getCloudManager();

    /**
     * Called when authorization is completed.
     * <p>This method can be called in a non-UI thread.</p>
     *
     * @param token a token for the provider.
     * @param provider a provider to which a token belongs.
     */
    void onComplete(String token, TargetProvider provider);

    /**
     * Called when an error is occurred.
     * <p>This method can be called in a non-UI thread.</p>
     *
     * @param errorCode an error code of the occurred error.
     */
    void onError(int errorCode);

    /**
     * Called when the url is loaded.
     *
     * @param url an url which is loaded.
     */
    void onPageLoaded(String url);
}
