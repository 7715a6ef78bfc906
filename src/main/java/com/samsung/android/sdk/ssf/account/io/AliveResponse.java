package com.samsung.android.sdk.ssf.account.io;

/**
 * The parsed answer of ServiceManager.updateAlive, a call the app does not make.
 */
public class AliveResponse {
}
