/*
 * Persists UploadUnit records, each one file (path, name, size, MIME type, public URL) of a
 * transfer whose id is stored in contents_id. Callers can list or delete all units of one
 * transfer. A row is identified by the pair of transfer id and file name, in both the unique
 * constraint and generateWhereClauseFromModel. This class makes no registerNotificationUri call
 * and reports no notify URIs or loaders.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.share.model.UploadUnit;

import java.util.ArrayList;

public class UploadUnitDAO extends BaseDAO<UploadUnit> {

    /**
     * Created eagerly. The class declares no constructor, so creating it runs only the implicit
     * default constructor.
     */
    private static UploadUnitDAO instance = new UploadUnitDAO();

    public static final String TABLE_NAME = "upload_units";

    @Override
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // REPLACE on (contents_id, file_name) means inserting the same file name again for one
        // transfer deletes the old row and inserts the new one with a fresh _id. file_path and
        // file_name are NOT NULL, so a model missing either cannot be inserted.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + getTableName() + " (" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "file_path" + " TEXT NOT NULL, "
                + "file_name" + " TEXT NOT NULL, "
                + "file_size" + " TEXT, "
                + "mime_type" + " TEXT, "
                + "contents_id" + " TEXT, "
                + "public_url" + " TEXT, "
                + makeUniqueScheme(ConflictResolutions.REPLACE, "contents_id", "file_name") + ")";

        db.execSQL(sql);
    }

    public static UploadUnitDAO getInstance() {
        return instance;
    }

    @Override
    public void createView(SQLiteDatabase db) {
    }

    @Override
    public void createTrigger(SQLiteDatabase db) {
    }

    @Override
    public void dropView(SQLiteDatabase db) {
    }

    @Override
    public void dropTrigger(SQLiteDatabase db) {
    }

    @Override
    public boolean onUpdateTable(SQLiteDatabase db, int version) {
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
        return new Uri[0];
    }

    @Override
    public DataLoader<?>[] getNotifyLoader() {
        return new DataLoader<?>[0];
    }

    @Override
    protected ContentValues convertModelToContentValues(UploadUnit model) {
        ContentValues cv = new ContentValues();
        cv.put("file_path", model.getFilePath());
        cv.put("file_name", model.getFileName());
        // The size is stored as TEXT via String.valueOf, so 2048 becomes "2048". Ordering on this
        // column is therefore textual, with "10" sorting before "9".
        cv.put("file_size", String.valueOf(model.getFileSize()));
        cv.put("mime_type", model.getMimeType());
        // The model's transfer id fills contents_id, the column that getUploadUnits and
        // deleteUploadUnits filter on.
        cv.put("contents_id", model.getTransferId());
        cv.put("public_url", model.getPublicUrl());
        return cv;
    }

    @Override
    protected UploadUnit convertCursorToModel(Cursor cursor) {
        return UploadUnit.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(UploadUnit model) {
        String where = "contents_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getTransferId()))
                + " AND " + "file_name" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getFileName()));
        return where;
    }

    public ArrayList<UploadUnit> getUploadUnits(String transferId) {
        String where = "contents_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(transferId));
        return getModels(where, new ArrayList<UploadUnit>());
    }

    public void deleteUploadUnits(String transferId) {
        String where = "contents_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(transferId));
        // The number of deleted rows returned by deleteByWhereClause is discarded, so callers
        // cannot tell whether anything was removed.
        deleteByWhereClause(where);
    }
}
