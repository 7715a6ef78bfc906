/*
 * Watches the URLs loaded during an OAuth sign-in and acts only on those whose host matches
 * OAUTH_HOST. For such a URL, an "error" query parameter is reported to the listener as error -1.
 * Otherwise the query is parsed into request parameters on the shared TargetProvider, and the
 * listener's CloudManager is asked to exchange them for a token. The exchange result comes back
 * asynchronously: a non-empty token goes to onComplete with the same provider, and any failure
 * goes to onError.
 */
package com.samsung.phoenix.sdk.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.cloudmanager.Constants;
import com.samsung.phoenix.sdk.cloudmanager.OAuthResponseHelper;
import com.samsung.phoenix.sdk.cloudmanager.ServiceDataResponse;
import com.samsung.phoenix.sdk.cloudmanager.ServiceDataResponseListener;
import com.samsung.phoenix.sdk.cloudmanager.TargetProvider;

import java.util.HashMap;
import java.util.Map;

class AuthViewModel {
    private static final String TAG = AuthViewModel.class.getSimpleName();
    /**
     * Only URLs with exactly this host count as the OAuth redirect; any other host is left
     * unconsumed.
     */
    private static final String OAUTH_HOST = "127.0.0.1";

    private TargetProvider mProvider;
    private AuthListener mListener;

    /**
     * Constructor function
     *
     * @param providerKey provider key for Oauth.
     * @param listener AuthListener for delivering Oauth result.
     */
    @Deprecated
    AuthViewModel(int providerKey, AuthListener listener) {
        // The deprecated path resolves the provider from a numeric key through
        // Constants.ServiceProvider instead of by name.
        Constants.ServiceProvider serviceProvider = Constants.ServiceProvider.valueByKey(providerKey);
        mProvider = new TargetProvider(serviceProvider);
        mListener = listener;
    }


    /**
     * Constructor function
     *
     * @param providerName provider id for Oauth.
     * @param listener AuthListener for delivering Oauth result.
     */
    AuthViewModel(String providerName, AuthListener listener) {
        mProvider = new TargetProvider(providerName);
        mListener = listener;
    }

    /**
     * Returns true when the URL was the OAuth callback and was handled here, either by reporting
     * an error or by starting an exchange. Returns false for a null URL, another host, or a
     * callback with an empty query.
     */
    boolean tryInterceptToken(Context context, String url) {
        boolean consumed = false;

        if (url != null) {
            Uri uri = Uri.parse(url);

            if (isOAuthCallbackUrl(uri)) {
                // The error parameter takes precedence, so no exchange is attempted when it is
                // present.
                String error = uri.getQueryParameter("error");
                if (error != null) {
                    Log.e(TAG, "OAuth failed with error: " + error);
                    mListener.onError(-1);
                    consumed = true;
                } else {
                    // The still-encoded query is passed on so that parseTokenParams splits on '&'
                    // and '=' before decoding; decoding first would break values that contain
                    // encoded separators.
                    consumed = exchangeToken(context, uri.getEncodedQuery());
                }
            }
        }

        return consumed;
    }

    private void deliverToken(String token) {
        // A null or empty token from the response is reported as error -1 rather than completing.
        if (!TextUtils.isEmpty(token)) {
            mListener.onComplete(token, mProvider);
        } else {
            Log.w(TAG, "Exchange completed without token.");
            mListener.onError(-1);
        }
    }

    private boolean isOAuthCallbackUrl(Uri uri) {
        return uri != null && OAUTH_HOST.equals(uri.getHost());
    }

    private boolean exchangeToken(Context context, String params) {
        if (!TextUtils.isEmpty(params)) {
            // The parameters are stored on the provider before the request is made, so
            // getServiceData sends them, and onComplete later receives this same provider object.
            mProvider.setRequestParams(parseTokenParams(params));

            mListener.getCloudManager().getServiceData(context, mProvider, new ServiceDataResponseListener() {
                @Override
                public void onSuccess(ServiceDataResponse serviceDataResponse) {
                    if (mListener != null) {
                        deliverToken(OAuthResponseHelper.getToken(serviceDataResponse));
                    } else {
                        Log.v(TAG, "Exchange succeeded, but nobody is listening.");
                    }
                }

                @Override
                public void onError(BasicResponseError error) {
                    Log.v(TAG, "Exchange failed with error code " +
                            error.getErrorCode() + ": " + error.getErrorMessage());
                    if (mListener != null) {
                        mListener.onError(error.getErrorCode());
                    } else {
                        Log.v(TAG, "Exchange failed, and nobody is listening.");
                    }
                }
            });
            // True here only means the exchange was started; its outcome arrives later through the
            // callbacks.
            return true;

        } else {
            return false;
        }
    }

    /**
     * Example: "code=a%2Bb&state=x&flag&&k=v=w" yields {code=a+b, state=x}. "flag" has no value,
     * "k=v=w" splits into three parts, and empty pieces are skipped. A repeated key keeps its last
     * value.
     */
    private Map<String, String> parseTokenParams(String params) {
        String[] tokens = params.split("&");
        Map<String, String> param = new HashMap<>(2);
        for (String token : tokens) {
            if (token == null || token.length() == 0) {
                continue;
            }
            String[] keyAndValue = token.split("=");
            if (keyAndValue.length == 2) {
                param.put(Uri.decode(keyAndValue[0]), Uri.decode(keyAndValue[1]));
            }
        }
        return param;
    }

}
