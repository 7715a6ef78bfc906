package com.samsung.android.sdk.ssf.account.io;

/**
 * The parsed answer of AuthManager.isReq2FAuth, a call no job of the app makes.
 */
public class TwoFAReqInfo {
}
