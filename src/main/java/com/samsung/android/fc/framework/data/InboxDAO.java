/*
 * Stores shared inbox items in a SQLite table and exposes them through a read view that joins each
 * row with its sender's user record and its group. The class is a single instance that builds the
 * schema (table, view and a trigger that copies the sender name into the user table) and applies
 * column migrations by version. It also maps InboxItem models to columns and runs the inbox
 * queries and updates. Rows are matched by item_id for single items and by thread_id for bulk
 * changes. The notify URI and the three inbox loaders are what the base class receives when it
 * asks for notification targets.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;

public class InboxDAO extends BaseDAO<InboxItem> {
    private static final String LOG_TAG = InboxDAO.class.getSimpleName();

    public static final String TABLE_NAME = "inbox";
    private static final String VIEW_NAME = "inbox_view";
    private static final String NAME_SYNC_TRIGGER = "inbox_name_sync_trigger";

    /**
     * A single-element array, so the inbox content URI is the only URI returned for change
     * notification.
     */
    private static final Uri[] NOTIFY_URI = {BaseDataStore.InBoxDB.getContentUri()};
    /**
     * Built on the first call to getNotifyLoader and reused afterwards, so every later call
     * returns the same three loader instances.
     */
    private static DataLoader<?>[] sNotifyLoader = null;
    private static InboxDAO instance = new InboxDAO();

    public static InboxDAO getInstance() {
        return instance;
    }

    private InboxDAO() {
        registerNotificationUri("com.samsung.android.familyshare.provider", BaseDataStore.InBoxDB.getUriPath());
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Items are unique on the pair (item_type, item_id), with the IGNORE resolution passed to
        // makeUniqueScheme. Inserting an item whose type and id already exist keeps the old row
        // and adds nothing. Columns left out of an insert take their defaults: is_new,
        // display_dash and server_synced start at 1, media_id and file_size at -1, and
        // share_result_code at the SUCCESS code.
        db.execSQL(
            "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + getTableName() +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " item_type INTEGER NOT NULL," +
                " item_id TEXT NOT NULL," +
                " thread_id TEXT NOT NULL," +
                " sender_id TEXT NOT NULL," +
                " message TEXT," +
                " description TEXT," +
                " thumbnail_uri TEXT NOT NULL," +
                " image_uri TEXT ," +
                " background_color TEXT," +
                " data_path TEXT," +
                " update_time INTEGER," +
                " is_new INTEGER DEFAULT 1," +
                " group_id TEXT," +
                " meta_sender_name TEXT," +
                " display_dash INTEGER DEFAULT 1," +
                " server_synced INTEGER DEFAULT 1," +
                " media_id INTEGER DEFAULT -1," +
                "media_width INTEGER DEFAULT 0," +
                "media_height INTEGER DEFAULT 0," +
                " share_result_code INTEGER DEFAULT " + ShareType.ResultCode.SUCCESS.getCode() + "," +
                " expired_date TEXT," +
                "share_meta_file_path TEXT," +
                "orientation INTEGER DEFAULT 0," +
                " mime_type TEXT," +
                " file_size INTEGER DEFAULT -1, " +
                makeUniqueScheme(ConflictResolutions.IGNORE, "item_type",
                    "item_id") + ")");
    }

    @Override
    public void createView(SQLiteDatabase db) {
        // LEFT OUTER JOINs keep every inbox row even when no user matches sender_id or no group
        // matches group_id, and those columns then come back null. The group name is renamed
        // sender_group and the user's profile image sender_profile, so they do not collide with
        // inbox columns.
        db.execSQL("CREATE VIEW " + getQueryTableName() + " AS "
            + "SELECT I.*, U.uid, U.user_name, U.contact_name, U.profile_name, U.inbox_name, U.user_modified, "
            + "G.group_name AS sender_group, U.profile_image AS sender_profile "
            + "FROM "
            + getTableName() + " AS I "
            + "LEFT OUTER JOIN user AS U  ON I.sender_id=U.uid "
            + "LEFT OUTER JOIN gv_group AS G  ON I.group_id=G.gid");
    }

    @Override
    public void dropView(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS " + getQueryTableName() + ";");
    }

    @Override
    public void createTrigger(SQLiteDatabase db) {
        // Runs once for each inserted row and copies that row's meta_sender_name into inbox_name
        // of the user whose uid equals sender_id. A null meta name therefore clears inbox_name. An
        // insert skipped by the unique conflict inserts no row, so the trigger does not fire for
        // it.
        db.execSQL("CREATE TRIGGER " + NAME_SYNC_TRIGGER
            + " AFTER INSERT ON " + TABLE_NAME
            + " FOR EACH ROW "
            + " BEGIN "
            + " UPDATE " + UserDAO.getInstance().getTableName()
            + " SET inbox_name=new.meta_sender_name"
            + " WHERE uid=new.sender_id;"
            + " END;");
    }

    @Override
    public void dropTrigger(SQLiteDatabase db) {
        db.execSQL("DROP TRIGGER IF EXISTS " + NAME_SYNC_TRIGGER + ";");
    }

    @Override
    public boolean onUpdateTable(SQLiteDatabase db, int version) {
        boolean updated = false;
        try {
            // Each upgrade version adds only the column it introduced. Version 2 adds
            // meta_sender_name, 3 adds mime_type, and 5 adds file_size with a default of -1. Any
            // other version changes nothing and logs nothing.
            switch (version) {
                case 2:
                    addColumn(db, "meta_sender_name", "TEXT", null);
                    updated = true;
                    break;
                case 3:
                    updated = true;
                    addColumn(db, "mime_type", "TEXT", null);
                    break;
                case 5:
                    updated = true;
                    addColumn(db, "file_size", "INTEGER", "-1");
                    break;
                default:
                    break;
            }
        } finally {
            if (updated) {
                DLog.i(LOG_TAG, "onUpdateTable", "updating version(" + version + ") is applied. ");
            }
        }
        // False is returned whatever the version. The updated flag only decides whether the log
        // line is written.
        return false;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getQueryTableName() {
        return VIEW_NAME;
    }

    @Override
    public boolean isPossibleModifyTable() {
        return true;
    }

    @Override
    public Uri[] getNotifyUri() {
        return NOTIFY_URI;
    }

    @Override
    public DataLoader<?>[] getNotifyLoader() {
        if (sNotifyLoader == null) {
            sNotifyLoader =
                new DataLoader[] {InboxInfoLoader.getInstance(getContext()),
                    InboxDataLoader.getInstance(getContext()),
                    InboxGroupDataLoader.getInstance(getContext())};
        }
        return sNotifyLoader;

    }

    @Override
    protected ContentValues convertModelToContentValues(InboxItem model) {
        ContentValues values = new ContentValues();
        values.put("item_type", model.getType());
        values.put("item_id", model.getItemId());
        values.put("thread_id", model.getThreadId());
        values.put("sender_id", model.getSenderId());
        values.put("message", model.getMessage());
        values.put("description", model.getDescription());
        values.put("thumbnail_uri", model.getThumbnails());
        values.put("image_uri", model.getImage());
        values.put("background_color", model.getBackgroundColor());
        values.put("update_time", model.getLastUpdateTime());
        // Booleans are stored as 1 or 0, so sums over is_new and tests such as display_dash=1 work
        // directly on these columns.
        values.put("is_new", model.isNew() ? 1 : 0);
        values.put("display_dash", model.shouldDisplayDash() ? 1 : 0);
        values.put("data_path", model.getDataPath());
        values.put("group_id", model.getGroupId());
        values.put("server_synced", model.getServerSynced());
        values.put("media_width", model.getWidth());
        values.put("media_height", model.getHeight());
        values.put("meta_sender_name", model.getSenderNameFromMeta());
        values.put("share_result_code", model.getShareResultCode().getCode());
        values.put("share_meta_file_path", model.getShareMeta());
        values.put("expired_date", model.getExpiredDate());
        values.put("orientation", model.getOrientation());
        values.put("mime_type", model.getMimeType());
        values.put("file_size", model.getFileSize());
        return values;
    }

    @Override
    protected InboxItem convertCursorToModel(Cursor cursor) {
        return InboxItem.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(InboxItem model) {
        // sqlEscapeString wraps the id in single quotes and doubles any quotes inside it.
        // String.valueOf turns a null id into the text "null", which matches only an item whose id
        // is that literal text. The same pattern is used for every item_id and thread_id clause
        // below.
        return "item_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getItemId()));
    }

    public InboxItem getItem(String itemId) {
        return getModel("item_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(itemId)));
    }

    public int updateFileSize(String itemId, long fileSize) {
        ContentValues values = new ContentValues();
        values.put("file_size", fileSize);
        return updateContentValuesByWhereClause(values,
            "item_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(itemId)));
    }

    public ArrayList<InboxItem> getPinnedRecentlyItems(int type, int limitCount) {
        // The limit is added to the order text, giving for example "update_time DESC limit 5" for
        // limitCount 5. The result is the 5 newest items of that type that have display_dash set.
        return getModels("item_type=" + type
            + " AND display_dash=1",
            new ArrayList<InboxItem>(), "update_time DESC" + " limit "
                + limitCount);
    }

    public ArrayList<InboxItem> getItemsNeedtoSync() {
        // Reads the base table by name, so the user and group columns of the view are not present.
        // It selects items whose share_result_code is either the PENDING or the FAILED code.
        return getModels(getTableName(), null, "share_result_code="
                + ShareType.ResultCode.PENDING.getCode() + " OR share_result_code="
                + ShareType.ResultCode.FAILED.getCode(), null,
            null, new ArrayList<InboxItem>());
    }

    public InboxItem getItemFromTable(String itemId) {
        // Passes the raw table name, unlike getItem, so the item comes back without the joined
        // sender and group fields.
        return getModel(getTableName(), "item_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(itemId)),
            "");
    }

    public int updateNewValue(int _id, boolean isNew) {
        int value = isNew ? 1 : 0;
        ContentValues values = new ContentValues();
        values.put("is_new", value);
        // The is_new!= condition skips rows already at the target value, so the returned count is
        // the number of rows that actually changed.
        return updateContentValuesByWhereClause(values,
            "_id=" + _id + " AND is_new!=" + value);
    }

    public int updateNewValue(String threadId, boolean isNew) {
        int value = isNew ? 1 : 0;
        ContentValues values = new ContentValues();
        values.put("is_new", value);
        // Example: if a thread has 3 items and 1 is already read, marking the thread read returns
        // 2.
        return updateContentValuesByWhereClause(values,
            "thread_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(threadId)) + " AND "
                + "is_new!=" + value);
    }

    public int getUnreadCount() {
        // This class writes only 0 or 1 to is_new, so the sum of that column equals the number of
        // items still flagged new.
        return getSum("is_new");
    }

    public int deleteThread(ArrayList<String> threads) {
        int rowAffected = 0;
        if (threads != null && threads.size() > 0) {
            // Builds one quoted IN list. For example, threads ["a","b"] give thread_id IN
            // ('a','b').
            String whereClause = "thread_id IN " + "("
                + DatabaseUtils.sqlEscapeString(String.valueOf(threads.get(0)));
            for (int i = 1; i < threads.size(); i++) {
                whereClause += "," + DatabaseUtils.sqlEscapeString(String.valueOf(threads.get(i)));
            }
            whereClause += ")";
            DLog.d(LOG_TAG, "deleteThread", "whereClause - " + whereClause);
            // A null or empty list skips the delete and returns 0.
            rowAffected = deleteByWhereClause(whereClause);
        }
        return rowAffected;
    }

    public boolean updateMediaId(InboxItem inboxItem) {
        return updateMediaId(inboxItem.getItemId(), inboxItem.getMediaId());
    }

    public boolean updateMediaId(String itemId, long mediaId) {
        ContentValues values = new ContentValues();
        values.put("media_id", mediaId);
        // True only if at least one row with this item_id was updated.
        return updateContentValuesByWhereClause(values,
            "item_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(itemId)))
            > 0;
    }

}
