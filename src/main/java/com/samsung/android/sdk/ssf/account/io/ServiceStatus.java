package com.samsung.android.sdk.ssf.account.io;

/**
 * The parsed answer of ServiceManager.updateService, a call the app does not make.
 */
public class ServiceStatus {
}
