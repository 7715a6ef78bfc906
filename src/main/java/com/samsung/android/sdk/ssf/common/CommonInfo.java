package com.samsung.android.sdk.ssf.common;

/**
 * Base class of the request bodies of the account calls.
 */
public class CommonInfo {
}
