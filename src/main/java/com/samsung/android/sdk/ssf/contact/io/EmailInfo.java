/*
 * One e-mail address with its type and label; nothing here sets them, so unset parts read as null.
 */
package com.samsung.android.sdk.ssf.contact.io;

/**
 * An e-mail address of a contact.
 */
public class EmailInfo {

    private String type;

    private String address;

    private String label;

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getLabel() {
        return label;
    }
}
