/*
 * Maps ShareInfo models to rows of the share_info table, which holds a modification value and a
 * content token, and matches rows by content_token. It does this through the BaseDAO hooks that
 * build the schema, convert models to and from rows, and produce the WHERE clause for a model. A
 * single instance, created when the class loads, registers its provider path at construction. It
 * declares no views, triggers, upgrade steps, notify URIs or loaders.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.ShareInfo;

public class ShareInfoDAO extends BaseDAO<ShareInfo> {
    public static final String TABLE_NAME = "share_info";

    private static final String VIEW_NAME = "share_info_view";
    /**
     * Created during class initialisation, so the constructor's registerNotificationUri call runs
     * once, before any caller can get the instance.
     */
    private static ShareInfoDAO instance = new ShareInfoDAO();

    public static ShareInfoDAO getInstance() {
        return instance;
    }

    private ShareInfoDAO() {
        registerNotificationUri("com.samsung.android.familyshare.provider", BaseDataStore.ShareInfoDB.getUriPath());
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The unique constraint on content_token uses IGNORE, so inserting a second row with a
        // token already stored skips the new row and keeps the old one. The double-quoted column
        // name must match the key used in convertModelToContentValues character for character.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + getTableName() + " (" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "\"" + "modified" + "+after" + "\"" + " LONG, "
                + "content_token" + " TEXT, "
                + makeUniqueScheme(ConflictResolutions.IGNORE, "content_token") + ")";

        db.execSQL(sql);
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
        return new DataLoader[0];
    }

    @Override
    protected ContentValues convertModelToContentValues(ShareInfo model) {
        ContentValues cv = new ContentValues();

        // This quoted key must stay identical to the column declared in createTable, or the value
        // is put under a column the table does not have.
        cv.put("\"" + "modified" + "+after" + "\"", model.getModifierAfter());
        cv.put("content_token", model.getContentToken());

        return cv;
    }

    @Override
    protected ShareInfo convertCursorToModel(Cursor cursor) {
        return ShareInfo.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(ShareInfo model) {
        // sqlEscapeString wraps the token in single quotes and escapes embedded quotes.
        // String.valueOf turns a null token into the text "null", so such a model matches only a
        // row whose token is literally that text.
        String where = "content_token" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getContentToken()));
        return where;
    }

}
