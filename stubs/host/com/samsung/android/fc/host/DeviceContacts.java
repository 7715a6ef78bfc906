package com.samsung.android.fc.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's contacts provider (com.android.contacts), the part the app reads: the
 * phone lookup of a number (phone_lookup_with_profile/{number}), which gives the contact whose
 * number ends with the asked digits or the other way round, as a phone lookup matches a number
 * with or without its country code. Adding or renaming a contact notifies the contacts URI.
 */
public class DeviceContacts extends ContentProvider {

    private final List<String[]> mContacts = new ArrayList<String[]>();

    /** Puts the provider on the device. */
    public static DeviceContacts install() {
        return Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    /** Saves a contact, or gives the contact with this number a new name. */
    public synchronized void putContact(String name, String number) {
        String[] contact = find(number);
        if (contact == null) {
            mContacts.add(new String[] {name, number});
        } else {
            contact[0] = name;
        }
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    private String[] find(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        for (String[] contact : mContacts) {
            String saved = contact[1].replaceAll("[^0-9]", "");
            if (!digits.isEmpty() && (saved.endsWith(digits) || digits.endsWith(saved))) {
                return contact;
            }
        }
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String[] contact = uri.getPathSegments().size() == 2 ? find(uri.getLastPathSegment()) : null;
        if (contact != null) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                row[i] = column.equals(ContactsContract.PhoneLookup._ID) ? Integer.valueOf(mContacts.indexOf(contact) + 1)
                        : column.equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? contact[0]
                        : column.equals(ContactsContract.PhoneLookup.NUMBER)
                        || column.equals(ContactsContract.PhoneLookup.NORMALIZED_NUMBER) ? contact[1] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The app only reads contacts.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app only reads contacts.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app only reads contacts.");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
