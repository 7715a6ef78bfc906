package com.samsung.android.sdk.ssf.account.io;

/**
 * One server address of a JoinResponse; the app reads none.
 */
public class ServerInfo {
}
