package com.samsung.android.sdk.ssf.account.io;

/**
 * The parsed answer of AuthManager.request2FAuth, a call no job of the app makes.
 */
public class Req2FAuthResp {
}
