/*
 * Stores and reads download entries in the download_units table through one shared DAO built on
 * BaseDAO. Models become rows through convertModelToContentValues and come back through
 * DownloadUnit.createByCursor. generateWhereClauseFromModel picks out a row by contents_id,
 * file_type and file_name, the same three columns given to makeUniqueScheme. Lookups and deletes
 * by content id act on every row that shares that id. No view, trigger, notification URI or notify
 * loader is set up, and onUpdateTable reports that no upgrade step applies.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.share.model.DownloadUnit;

import java.util.ArrayList;

public class DownloadUnitDAO extends BaseDAO<DownloadUnit> {

    public static final String TABLE_NAME = "download_units";
    private static final String VIEW_NAME = TABLE_NAME + "_view";
    /**
     * Created eagerly when the class loads. Unlike the group DAOs, there is no constructor that
     * registers a notification URI.
     */
    private static DownloadUnitDAO instance = new DownloadUnitDAO();

    public static DownloadUnitDAO getInstance() {
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean check) {
        // With check true the statement gains IF NOT EXISTS, so it can run on a database that
        // already has the table; with false it fails if the table exists.
        db.execSQL("CREATE TABLE " + (check ? "IF NOT EXISTS " : "") + getTableName() + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "contents_id TEXT NOT NULL, "
                + "public_url TEXT, "
                + "file_name TEXT, "
                + "thumbnail_url TEXT, "
                + "file_length TEXT, "
                + "contents_type TEXT, "
                + "file_type TEXT, "
                + "save_dir TEXT, "
                + "gallery_backup_dir TEXT, "
                + "expired_date TEXT, "
                + makeUniqueScheme(ConflictResolutions.IGNORE,
                        "contents_id", "file_type",
                        "file_name") + ")");
    }

    @Override
    public boolean onUpdateTable(SQLiteDatabase db, int version) {
        return false;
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
    protected ContentValues convertModelToContentValues(DownloadUnit downloadUnit) {
        ContentValues values = new ContentValues();
        values.put("contents_id", downloadUnit.getContentId());
        values.put("public_url", downloadUnit.getPublicUrl());
        values.put("file_name", downloadUnit.getFileName());
        values.put("thumbnail_url", downloadUnit.getThumbnailUrl());
        // File size and expiry are turned into text with String.valueOf before going into TEXT
        // columns, so the database compares them as text, not as numbers.
        values.put("file_length",
                String.valueOf(downloadUnit.getFileSize()));
        values.put("contents_type",
                downloadUnit.getContentsType());
        values.put("file_type", downloadUnit.getFileType());
        values.put("save_dir", downloadUnit.getSaveDirString());
        values.put("gallery_backup_dir",
                downloadUnit.getGalleryBackupDir());
        values.put("expired_date",
                String.valueOf(downloadUnit.getExpiredDate()));
        return values;
    }

    @Override
    protected DownloadUnit convertCursorToModel(Cursor cursor) {
        return DownloadUnit.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(DownloadUnit downloadUnit) {
        // Each value has its single quotes doubled to stay inside its SQL literal: a file name
        // O'Brien.jpg becomes file_name='O''Brien.jpg'. A null value becomes the text null.
        return "contents_id='" + String.valueOf(downloadUnit.getContentId()).replace("'", "''")
                + "' AND file_type='"
                + String.valueOf(downloadUnit.getFileType()).replace("'", "''") + "' AND file_name"
                + "='" + String.valueOf(downloadUnit.getFileName()).replace("'", "''") + "'";
    }

    public ArrayList<DownloadUnit> getDownloadUnits(String contentsId) {
        String selectClause = "contents_id='" + String.valueOf(contentsId).replace("'", "''") + "'";
        // Rows are sorted by expired_date, which is stored as text, so "10" sorts before "9" when
        // the lengths differ.
        return getModels(selectClause, new ArrayList<DownloadUnit>(),
                "expired_date");
    }

    public void deleteDownloadUnits(String contentId) {
        // Removes every row with this content id, whatever its file type or name.
        deleteByWhereClause("contents_id='" + String.valueOf(contentId).replace("'", "''") + "'");
    }

}
