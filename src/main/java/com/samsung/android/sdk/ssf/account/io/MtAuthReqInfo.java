package com.samsung.android.sdk.ssf.account.io;

/**
 * The body of AuthManager.requestAuth, a call the app does not make.
 */
public class MtAuthReqInfo {
}
