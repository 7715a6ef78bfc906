package com.samsung.android.sdk.ssf.contact.io;

/**
 * One contact of a ContactsManager list call, a call the app does not make.
 */
public class ContactRequestInfo {
}
