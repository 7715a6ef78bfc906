package com.samsung.android.sdk.ssf.account.io;

/**
 * The parsed answer of AuthManager.forceAuthenticate, a call no job of the app makes.
 */
public class ForceAuthResponse {
}
