/*
 * Normalizes phone numbers and looks them up in the device contacts. Each normalizer strips every
 * non-digit and then removes either one leading '0' or, on request, a caller-given ownmcc prefix.
 * Each lookup method builds a URI with getContactUri and passes it to getContact. getContact
 * returns a Contact seeded with the queried number, filled from the first matching row when one
 * exists. The name and profile helpers read their fields from that Contact. Two regex checks test
 * whether a string has the shape of a phone number or an email address.
 */
package com.samsung.android.fc.framework.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.fc.framework.model.Contact;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactUtil {

    /**
     * To prevent to create the instance.
     */
    private ContactUtil() {
    }

    private static final String LOG_TAG = ContactUtil.class.getSimpleName();

    /**
     * extractPhoneNumber splits on this character, taking everything after its first occurrence.
     */
    public static final char CONTACT_DATA_DELIMETER = ';';

    // local contactsdb types
    public static final Uri PHONE_LOOKUP_WITH_PROFILE = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI,
            "phone_lookup_with_profile");

    /**
     * Column indexes into _PROJECTION: each value must equal the position of its column there,
     * because getContact reads the cursor by these numbers and not by column name.
     */
    public static final int PERSON_ID = 0;
    public static final int NAME = 1;
    public static final int PHONE_TYPE = 2;
    public static final int LABEL = 3;
    public static final int MATCHED_NUMBER = 4;
    public static final int NORMALIZED_NUMBER = 5;
    public static final int PHOTO_ID = 6;
    public static final int LOOKUP_KEY = 7;
    public static final int PHOTO_URI = 8;
    public static final int RINGTONE = 9;

    public static final String[] _PROJECTION = new String[]{
            PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL, PhoneLookup.NUMBER,
            PhoneLookup.NORMALIZED_NUMBER, PhoneLookup.PHOTO_ID, PhoneLookup.LOOKUP_KEY, PhoneLookup.PHOTO_THUMBNAIL_URI,
            PhoneLookup.CUSTOM_RINGTONE,
    };

    public static String getMsisdnExceptMcc(String ownmcc, String msisdn) {
        return getMsisdnExceptMcc(ownmcc, msisdn, Boolean.FALSE);
    }

    /**
     * Example: "+82-10-1234-5678" with ownmcc "82" becomes "821012345678" and then, only when isNm
     * is true, "1012345678"; "010-1234-5678" becomes "1012345678" whatever isNm is. msisdn must
     * not be null, since replaceAll is called on it first.
     */
    public static String getMsisdnExceptMcc(String ownmcc, String msisdn, Boolean isNm) {
        msisdn = msisdn.replaceAll("[^0-9]", "");

        // The leading-zero check comes first and the two branches exclude each other, so a number
        // that starts with '0' never has ownmcc removed as well.
        if (0 < msisdn.length() && '0' == msisdn.charAt(0)) {
            msisdn = msisdn.substring(1);
        } else if (true == isNm && null != ownmcc && msisdn.startsWith(ownmcc)) {
            // replaceFirst treats ownmcc as a regular expression; for an all-digit ownmcc the
            // startsWith test above means the match it removes is the one at index 0.
            msisdn = msisdn.replaceFirst(ownmcc, "");
        }

        return msisdn;
    }

    /**
     * Same digit stripping and single leading-zero removal as getMsisdnExceptMcc, without the
     * prefix step; a null input is returned as null.
     */
    public static String getPhoneNumberForMsisdnExceptMcc(String msisdn) {
        if (null != msisdn) {
            msisdn = msisdn.replaceAll("[^0-9]", "");

            if (0 < msisdn.length() && '0' == msisdn.charAt(0)) {
                msisdn = msisdn.substring(1);
            }
        }

        return msisdn;
    }

    /**
     * Prepends mymsisdn to the normalized number, e.g. "82" and "010-1234-5678" give
     * "821012345678".
     */
    public static String convertToMSISDN(String mymsisdn, String msisdn) {
        String normalizedMsisdn = mymsisdn + getPhoneNumberForMsisdnExceptMcc(msisdn);
        return normalizedMsisdn;
    }

    /**
     * Returns the text after the first delimiter, e.g. "name;0101234" gives "0101234"; with no
     * delimiter indexOf yields -1, so startPos is 0 and the whole string comes back.
     */
    public static String extractPhoneNumber(String fullName) {
        int startPos = fullName.indexOf(CONTACT_DATA_DELIMETER) + 1;
        int endPos = fullName.length();
        return fullName.substring(startPos, endPos);
    }

    public static Uri getContactUri(String phoneNumber) {
        // Uri.encode percent-escapes characters such as '+' and '#', so they become part of the
        // last path segment instead of altering the URI structure.
        return Uri.withAppendedPath(PHONE_LOOKUP_WITH_PROFILE, Uri.encode(phoneNumber));
    }

    public static Contact getContactForPhoneNumber(Context context, String phoneNumber) {
        Uri contactUri = getContactUri(phoneNumber);

        Contact contact = ContactUtil.getContact(context, contactUri, phoneNumber);
        return contact;
    }

    /**
     * getContact always returns a Contact, so only the name needs checking; a null or empty name
     * falls back to defaultName.
     */
    public static String getNameFromContact(Context context, String phoneNumber, String defaultName) {
        Uri contactUri = getContactUri(phoneNumber);

        Contact contact = ContactUtil.getContact(context, contactUri, phoneNumber);

        String name;

        if (!TextUtils.isEmpty(contact.getName()))
            name = contact.getName();
        else
            name = defaultName;

        return name;
    }

    public static String getNameFromContact(Context context, String phoneNumber) {
        return getNameFromContact(context, phoneNumber, phoneNumber);
    }

    /**
     * Returns the matched contact's thumbnail URI string, or null when the address contains ':',
     * no contact matches, or the thumbnail is null or empty.
     */
    public static String getProfileFromContact(Context context, String phoneNumber) {

        String contactUriString = null;

        // query only addresses without a ':'
        if (!phoneNumber.contains(":")) {
            Uri contactUri = ContactUtil.getContactUri(phoneNumber);
            Contact contact = ContactUtil.getContact(context, contactUri, phoneNumber);

            if (contact.getThumbnailUri() != null && !contact.getThumbnailUri().equals("")) {
                contactUriString = contact.getThumbnailUri();
            }

        }

        return contactUriString;
    }

    /**
     * A null cursor or an empty result still yields a Contact holding only phoneNumber, so callers
     * never get null from here.
     */
    public static Contact getContact(Context context, Uri person, String phoneNumber) {
        Cursor query = context.getContentResolver().query(person, _PROJECTION, null, null, null);

        Contact contact = new Contact(phoneNumber);
        if (query != null) {
            try {
                // Only the first matching row is read, even when several contacts share the
                // number.
                if (query.moveToFirst()) {
                    contact.setNumberInContactDB(query.getString(MATCHED_NUMBER));
                    contact.setLabel(query.getString(LABEL));
                    contact.setName(query.getString(NAME));
                    contact.setPersonId(query.getLong(PERSON_ID));
                    contact.setThumbnailUri(query.getString(PHOTO_URI));
                    // The stored normalized number goes through the same digit stripping and
                    // leading-zero removal as caller input, so the two can be compared directly.
                    contact.setNormalizedNumber(ContactUtil.getPhoneNumberForMsisdnExceptMcc(query
                            .getString(NORMALIZED_NUMBER)));
                }
            } finally {
                // Closing in finally releases the cursor even when one of the getters above
                // throws.
                query.close();
            }
        }

        Log.d("TJ", "name : " + contact.getDisplayName() + " number : " + contact.getNumberInContactDB()
                + " Normalized number : " + contact.getNormalizedNumber() + " thumbnail : " + contact.getThumbnailUri());
        return contact;
    }

    /**
     * Spaces are removed and the rest must be 6 to 15 digits, '-' or '+': "+82 10 1234" becomes
     * "+82101234" (9 characters) and passes, "12345" fails, and null returns false.
     */
    public static boolean isPhoneValid(String telephoneNo) {
        boolean flag = false;
        String phonePattern = "^[0-9-+]{6,15}$";

        if (telephoneNo != null) {
            telephoneNo = telephoneNo.replace(" ", "");
            CharSequence inputStr = telephoneNo;
            Pattern pattern = Pattern.compile(phonePattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(inputStr);
            if (matcher.matches()) {
                flag = true;
            }
        }

        return flag;
    }

    public static boolean isEmailValid(String email) {
        String emailPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

}
