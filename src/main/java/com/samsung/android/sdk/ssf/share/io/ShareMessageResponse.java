package com.samsung.android.sdk.ssf.share.io;

/**
 * The parsed answer of a ShareManager call no job of the app reads; it names the type.
 */
public class ShareMessageResponse {
}
