package com.samsung.android.sdk.ssf.contact.io;

import com.samsung.android.sdk.ssf.SsfResult;

/**
 * The parsed answer of ContactsManager.readContactList, a call no job of the app makes.
 */
public class ContactReadResponse extends SsfResult {
}
