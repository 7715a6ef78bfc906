package com.samsung.android.sdk.ssf.account.io;

/**
 * The parsed answer of ServiceManager.updateAlive, a call no job of the app makes.
 */
public class AliveResponse {
}
