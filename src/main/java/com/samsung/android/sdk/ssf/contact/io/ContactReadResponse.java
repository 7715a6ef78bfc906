package com.samsung.android.sdk.ssf.contact.io;

import com.samsung.android.sdk.ssf.SsfResult;

/**
 * The parsed answer of ContactsManager.readContactList, a call the app does not make.
 */
public class ContactReadResponse extends SsfResult {
}
