package com.samsung.android.sdk.ssf.contact.io;

import java.util.List;

/**
 * The body of the ContactsManager list calls: the contacts, sent as "list".
 */
public class ContactsListRequest {

    private List<ContactRequestInfo> list;

    public ContactsListRequest(List<ContactRequestInfo> contacts) {
        list = contacts;
    }
}
