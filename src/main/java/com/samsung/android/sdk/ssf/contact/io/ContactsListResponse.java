/*
 * SsfResult plus a list of ContactResponse; getContactsList returns the stored list itself, null
 * if never filled.
 */
package com.samsung.android.sdk.ssf.contact.io;

import com.samsung.android.sdk.ssf.SsfResult;

import java.util.List;

/**
 * The profiles of a group's members.
 */
public class ContactsListResponse extends SsfResult {

    private List<ContactResponse> list;

    public List<ContactResponse> getContactsList() {
        return list;
    }
}
