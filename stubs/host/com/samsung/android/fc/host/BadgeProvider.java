package com.samsung.android.fc.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stands in for the launcher's badge provider (content://com.sec.badge/apps) on the device: one
 * table "apps" (package, class, badgecount, extraData, icon), kept in memory, that apps update by
 * their package and the launcher reads to draw the count on an app's icon.
 */
public class BadgeProvider extends ContentProvider {

    public static final String AUTHORITY = "com.sec.badge";

    private SQLiteDatabase mDb;

    /** Puts the provider on the device, as the launcher has it. */
    public static BadgeProvider install() {
        return Robolectric.setupContentProvider(BadgeProvider.class, AUTHORITY);
    }

    /** The count the launcher shows on the package's icon, -1 when the package has none. */
    public int count(String packageName) {
        Cursor cursor = mDb.query("apps", new String[] {"badgecount"}, "package=?", new String[] {packageName},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT, class TEXT,"
                + " badgecount INTEGER, extraData TEXT, icon BLOB)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query("apps", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(mDb.insert("apps", null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("apps", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("apps", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/apps";
    }
}
