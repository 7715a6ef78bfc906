package com.samsung.android.sdk.ssf.contact.io;

/**
 * The body of a ProfileManager call no job of the app makes.
 */
public class SetProfileTypeReqInfo {
}
