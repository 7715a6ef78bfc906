package com.samsung.android.sdk.ssf.account.io;

/**
 * The parsed answer of AuthManager.request2FAuth, a call the app does not make.
 */
public class Req2FAuthResp {
}
