package com.samsung.android.sdk.ssf.contact.io;

import com.samsung.android.sdk.ssf.SsfResult;

/**
 * The parsed answer of a ProfileManager call no job of the app makes.
 */
public class SetProfileTypeResInfo extends SsfResult {
}
