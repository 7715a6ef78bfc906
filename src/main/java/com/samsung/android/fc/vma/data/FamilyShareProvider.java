package com.samsung.android.fc.vma.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.fc.framework.data.thumbnail.ThumbnailProvider;

/**
 * The app's provider for com.samsung.android.familyshare.provider: it serves the thumbnails that
 * ThumbnailProvider generates and caches (JPEG files through openFile), and is the authority that the
 * DAOs notify their changes on. It holds no rows of its own: the DAOs read and write the database.
 */
public class FamilyShareProvider extends ThumbnailProvider {

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
