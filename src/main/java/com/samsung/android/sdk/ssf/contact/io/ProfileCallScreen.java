package com.samsung.android.sdk.ssf.contact.io;

import com.samsung.android.sdk.ssf.SsfResult;

/**
 * The parsed answer of a ProfileManager call the app does not make.
 */
public class ProfileCallScreen extends SsfResult {
}
