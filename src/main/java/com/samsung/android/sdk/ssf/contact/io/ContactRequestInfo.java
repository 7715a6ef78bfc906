package com.samsung.android.sdk.ssf.contact.io;

/**
 * One contact of a ContactsManager list call, a call no job of the app makes.
 */
public class ContactRequestInfo {
}
