package com.samsung.android.sdk.ssf.account.io;

/**
 * The parsed answer of AuthManager.forceAuthenticate, a call the app does not make.
 */
public class ForceAuthResponse {
}
