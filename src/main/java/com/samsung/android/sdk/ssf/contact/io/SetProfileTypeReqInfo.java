package com.samsung.android.sdk.ssf.contact.io;

/**
 * The body of a ProfileManager call the app does not make.
 */
public class SetProfileTypeReqInfo {
}
