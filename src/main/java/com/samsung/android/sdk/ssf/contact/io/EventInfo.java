package com.samsung.android.sdk.ssf.contact.io;

/**
 * A dated event of a contact, such as a birthday.
 */
public class EventInfo {

    private String type;

    private String date;

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }
}
