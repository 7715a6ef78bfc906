package com.samsung.android.sdk.ssf.account.io;

/**
 * The body of AuthManager.forceAuthenticate, a call no job of the app makes.
 */
public class ForceAuthInfo {
}
