package com.samsung.android.sdk.ssf.account.io;

/**
 * A device's push registration as the account bodies send it (JoinReqInfo, Req2FAuthParams,
 * UpdateReqInfo); the app sends none.
 */
public class PushInfo {
}
