package com.samsung.android.sdk.ssf.account.io;

/**
 * The body of AuthManager.requestAuth, a call no job of the app makes.
 */
public class MtAuthReqInfo {
}
