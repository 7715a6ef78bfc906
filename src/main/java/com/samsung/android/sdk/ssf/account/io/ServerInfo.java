package com.samsung.android.sdk.ssf.account.io;

/**
 * One server address of a JoinResponse; no job of the app reads one.
 */
public class ServerInfo {
}
