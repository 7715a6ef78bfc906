/*
 * Stores content tokens with their expiry times in a table that has no view or trigger. The table
 * is created at upgrade version 2 if it is missing. Tokens are unique: inserting one already
 * present is ignored. Look-up and delete go by token alone, while generateWhereClauseFromModel
 * matches on both token and expiry time.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.share.model.ContentsTokenInfo;

public class ShareContentsTokenDAO extends BaseDAO<ContentsTokenInfo> {
    public static final String TABLE_NAME = "contentstoken";

    private static ShareContentsTokenDAO instance = new ShareContentsTokenDAO();

    public static ShareContentsTokenDAO getInstance() {
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Both columns are NOT NULL, so a model with a null token or expiry time fails the insert.
        // The unique constraint on contents_token uses IGNORE, which drops a later insert of the
        // same token even when its expiry time differs.
        db.execSQL(
            "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + getTableName() +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " contents_token TEXT NOT NULL," +
                " expired_time TEXT NOT NULL, " +
                makeUniqueScheme(ConflictResolutions.IGNORE, "contents_token") + ")");
    }

    @Override
    public void createView(SQLiteDatabase db) {
        //There is no porpus of creating view.
    }

    @Override
    public void createTrigger(SQLiteDatabase db) {
        //There is no porpus of creating trigger.
    }

    @Override
    public void dropView(SQLiteDatabase db) {
        //There is no porpus of creating view.
    }

    @Override
    public void dropTrigger(SQLiteDatabase db) {
        // There is no porpus of creating trigger.
    }

    @Override
    public boolean onUpdateTable(SQLiteDatabase db, int version) {
        boolean updated = true;
        // Version 2 creates the table with IF NOT EXISTS, so running it on a database that already
        // has the table is harmless. It returns true only for that version and false for all
        // others.
        switch (version) {
            case 2:
                createTable(db, true);
                break;
            default:
                updated = false;
        }
        return updated;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getQueryTableName() {
        return TABLE_NAME;
    }

    @Override
    public boolean isPossibleModifyTable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUri() {
        return new Uri[0];
    }

    @Override
    public DataLoader<?>[] getNotifyLoader() {
        return new DataLoader[0];
    }

    @Override
    protected ContentValues convertModelToContentValues(ContentsTokenInfo model) {
        ContentValues values = new ContentValues();
        values.put("contents_token", model.getContentsToken());
        values.put("expired_time", model.getExpiredTime());
        return values;
    }

    @Override
    protected ContentsTokenInfo convertCursorToModel(Cursor cursor) {
        return ContentsTokenInfo.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(ContentsTokenInfo model) {
        // Matches only a row whose token and expiry time are both equal. An entry with the same
        // token but a different expiry is not selected.
        return "contents_token=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getContentsToken())) + " AND " +
            "expired_time=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getExpiredTime()));
    }

    public ContentsTokenInfo getContentsTokenInfo(String contentsToken) {
        // Looks up by token only, ignoring the expiry time.
        return getModel("contents_token=" + DatabaseUtils.sqlEscapeString(String.valueOf(contentsToken)), null);
    }

    public void deleteContentsTokenInfo(String contentsToken) {
        // Deletes by token only; the number of deleted rows is not returned.
        deleteByWhereClause("contents_token=" + DatabaseUtils.sqlEscapeString(String.valueOf(contentsToken)));
    }
}
