/*
 * Stores pending request codes in a table with a single text column and no view, trigger or
 * upgrade steps. Each code is kept at most once: a duplicate insert is ignored through the unique
 * constraint. Models are written as their code and matched by that same code. The class registers
 * a provider notification path, but it returns empty arrays for notify URIs and loaders.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.PendingRequest;

public class PendingRequestDAO extends BaseDAO<PendingRequest> {
    public static final String TABLE_NAME = "pending_request";
    private static final String VIEW_NAME = "pending_request_view";
    private static PendingRequestDAO instance = new PendingRequestDAO();

    public static PendingRequestDAO getInstance() {
        return instance;
    }

    private PendingRequestDAO() {
        registerNotificationUri("com.samsung.android.familyshare.provider",
            BaseDataStore.PendingRequestDB.getUriPath());
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The unique constraint on pending_request uses IGNORE, so inserting a code already stored
        // leaves the existing row and adds nothing. The column is not NOT NULL.
        db.execSQL(
            "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + getTableName() +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " pending_request TEXT, " +
                makeUniqueScheme(ConflictResolutions.IGNORE, "pending_request") + ")");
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
        //There is no porpus of creating trigger.
    }

    @Override
    public boolean onUpdateTable(SQLiteDatabase db, int version) {
        // There are no upgrade steps for this table at any version.
        return false;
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
        // Returns empty arrays rather than null, so callers can loop over them without a null
        // check.
        return new Uri[0];
    }

    @Override
    public DataLoader<?>[] getNotifyLoader() {
        return new DataLoader[0];
    }

    @Override
    protected ContentValues convertModelToContentValues(PendingRequest model) {
        ContentValues values = new ContentValues();
        values.put("pending_request", model.getCode());
        return values;
    }

    @Override
    protected PendingRequest convertCursorToModel(Cursor cursor) {
        return PendingRequest.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(PendingRequest model) {
        // The code is the only stored field, so it alone identifies a row. A null code becomes the
        // quoted text "null".
        return "pending_request=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getCode()));
    }

}
