package com.samsung.android.sdk.ssf.account.io;

/**
 * One entry of a user's "pl" list.
 */
public class PlInfo {
}
