/*
 * Persists CloudContent models in one table, named by CloudContentsDB's URI path, through the
 * inherited BaseDAO methods. createTable defines the schema with a REPLACE rule keyed on type,
 * content id and group id. The two convert methods map between models and rows, and the
 * where-clause builders locate rows by those keys. The table has no views, triggers or upgrade
 * steps, and it lists no URIs or loaders to notify.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.data.BaseDataStore.CloudContentsDB;
import com.samsung.android.fc.framework.model.CloudContent;

public class CloudContentsDAO extends BaseDAO<CloudContent> {
    public static final String TABLE_NAME = BaseDataStore.CloudContentsDB.getUriPath();

    /**
     * Created eagerly when the class loads; getInstance hands this same object to every caller.
     */
    private static CloudContentsDAO sInstance = new CloudContentsDAO();

    public static CloudContentsDAO getInstance() {
        return sInstance;
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StringBuilder builder = new StringBuilder();
        // With ifNotExists true this starts CREATE TABLE IF NOT EXISTS cloud_contents (. With
        // false the clause is left out, so if the table already exists, execSQL throws.
        builder.append("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + getTableName() + " (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("content_type INTEGER NOT NULL, ");
        builder.append("content_id TEXT NOT NULL, ");
        builder.append("group_id TEXT NOT NULL, ");
        builder.append("thumbnail TEXT, ");
        builder.append("image TEXT, ");
        builder.append("meta TEXT, ");
        builder.append("json TEXT, ");
        // Built from ConflictResolutions.REPLACE and the three key columns, the same three that
        // generateWhereClauseFromModel matches on. It also closes the column list.
        builder.append(makeUniqueScheme(ConflictResolutions.REPLACE, "content_type", "content_id", "group_id") + ")");
        db.execSQL(builder.toString());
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
    public boolean onUpdateTable(SQLiteDatabase db, int newVersion) {
        return false;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getQueryTableName() {
        return getTableName();
    }

    @Override
    protected int getWhereClauseExpressionCount() {
        // Matches the three AND-joined terms that generateWhereClauseFromModel emits.
        return 3;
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
    protected ContentValues convertModelToContentValues(CloudContent cloudContent) {
        ContentValues values = new ContentValues();
        values.put(CloudContentsDB.CONTENT_ID, cloudContent.getContentId());
        values.put(CloudContentsDB.CONTENT_TYPE, cloudContent.getContentType());
        values.put(CloudContentsDB.GROUP_ID, cloudContent.getGroupId());
        values.put(CloudContentsDB.THUMBNAIL, cloudContent.getThumbnailUrl());
        values.put(CloudContentsDB.IMAGE, cloudContent.getImageUrl());
        values.put(CloudContentsDB.META, cloudContent.getMetaUrl());
        values.put(CloudContentsDB.JSON, cloudContent.getJsonUrl());
        return values;
    }

    @Override
    protected CloudContent convertCursorToModel(Cursor cursor) {
        return CloudContent.createByCursor(cursor);
    }

    /**
     * For content id a'b, type 2 and group g1, this yields content_id='a''b' AND content_type=2
     * AND group_id='g1'. The type is an int, so it is not quoted.
     */
    @Override
    public String generateWhereClauseFromModel(CloudContent model) {
        StringBuilder builder = new StringBuilder();

        builder.append(CloudContentsDB.CONTENT_ID + "='");
        builder.append(escape(model.getContentId()) + "'");
        builder.append(" AND " + CloudContentsDB.CONTENT_TYPE + "=");
        builder.append(model.getContentType());
        builder.append(" AND " + CloudContentsDB.GROUP_ID + "='");
        builder.append(escape(model.getGroupId()) + "'");
        return builder.toString();
    }

    /**
     * Leaves out content_type, so the selection matches rows of any type for the given content and
     * group, and getModel receives that raw where string.
     */
    public CloudContent getCloudContent(String contentId, String groupId) {
        StringBuilder builder = new StringBuilder();

        builder.append(CloudContentsDB.CONTENT_ID + "='");
        builder.append(escape(contentId) + "'");
        builder.append(" AND " + CloudContentsDB.GROUP_ID + "='");
        builder.append(escape(groupId) + "'");

        return getModel(builder.toString());
    }

    // Doubles single quotes so a value cannot end the SQL string literal it is placed in.
    private static String escape(String value) {
        // String.valueOf turns a null id into the text null, which is then quoted like any other
        // value.
        return String.valueOf(value).replace("'", "''");
    }
}
