/*
 * Holds a phone number entry made of a country code, a number and a type string; the class defines
 * TYPE_TWO_FA and TYPE_MEMBER as type values. These three are filled from explicit arguments or
 * from the cc, phone_number and type columns of a cursor row. The contact name and profile are
 * never read from the cursor and are attached later through setters.
 */
package com.samsung.android.fc.framework.model;

import android.database.Cursor;

/**
 * This class is used to manage two fa information
 */
public class TwoFaPhoneNumber {
    public static final String TYPE_TWO_FA = "two_fa";
    public static final String TYPE_MEMBER = "member";

    private String mCc;
    private String mPhoneNumber;
    private String mType;
    private String contactName;
    private String contactProfile;

    private TwoFaPhoneNumber() {
    }

    public static TwoFaPhoneNumber create(String cc, String phoneNumber, String type) {
        TwoFaPhoneNumber t = new TwoFaPhoneNumber();
        t.mCc = cc;
        t.mPhoneNumber = phoneNumber;
        t.mType = type;
        return t;
    }

    public static TwoFaPhoneNumber createByCursor(Cursor cursor) {
        TwoFaPhoneNumber t = new TwoFaPhoneNumber();

        t.mCc = cursor.getString(cursor.getColumnIndex("cc"));
        t.mPhoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
        t.mType = cursor.getString(cursor.getColumnIndex("type"));
        return t;
    }

    public String getCc() {
        return mCc;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getType() {
        return mType;
    }

    public void setContactName(String name) {
        contactName = name;
    }

    /**
     * Joins the country code and number with no separator, e.g. cc 44 and number 7000 give 447000.
     */
    public String getFullPhoneNumber() {
        return getCc() + getPhoneNumber();
    }

    public String getContactName() {
        // Until setContactName gives a name, the joined full phone number is shown instead.
        return contactName == null ? getFullPhoneNumber() : contactName;
    }


    public void setContactProfile(String path) {
        contactProfile = path;
    }

    public String getContactProfile() {
        return contactProfile;
    }
}
