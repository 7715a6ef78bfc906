package com.samsung.android.sdk.ssf.share.io;

/**
 * The parsed answer of a ShareManager call the app does not read; it names the type.
 */
public class ContentsTokenDetail {
}
