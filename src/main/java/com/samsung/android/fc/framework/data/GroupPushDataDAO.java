/*
 * Records group push messages in group_push_data through one eagerly created DAO, whose
 * constructor registers a notification path on the familyshare provider authority. Each
 * GroupPushData is written as its group id, message, type, two_fa flag, request time and
 * requester, and read back with GroupPushData.createByCursor. The table has no unique columns, so
 * the same push can be stored more than once. A single row is addressed by group id plus
 * requested_at. The class can also write every stored push to the log in time order.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.GroupPushData;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;

public class GroupPushDataDAO extends BaseDAO<GroupPushData> {

    public static final String TABLE_NAME = "group_push_data";
    private static final String VIEW_NAME = TABLE_NAME + "_view";

    public static final String TWO_FA_YES = "Y";
    public static final String TWO_FA_NO = "N";

    private final String TAG = "GroupPushDataDAO";

    private static GroupPushDataDAO instance = new GroupPushDataDAO();

    @Override
    public void createTable(SQLiteDatabase db, boolean check) {
        // Every column besides _id allows null and has no uniqueness. requested_at is LONG, which
        // SQLite treats with NUMERIC affinity.
        db.execSQL("CREATE TABLE " + (check ? "IF NOT EXISTS " : "") + getTableName() + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id TEXT,"
                + "message TEXT,"
                + "type TEXT,"
                + "two_fa TEXT,"
                + "requested_at LONG, "
                + "requester_id TEXT)");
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
    protected ContentValues convertModelToContentValues(GroupPushData groupPushData) {
        ContentValues values = new ContentValues();
        // The group id goes into the column named id, which is the name
        // generateWhereClauseFromModel matches against.
        values.put("id", groupPushData.getGroupId());
        values.put("message", groupPushData.getMessage());
        values.put("type", groupPushData.getType());
        values.put("two_fa", groupPushData.getTwoFa());
        values.put("requested_at", groupPushData.getRequestedAt());
        values.put("requester_id", groupPushData.getRequesterId());
        return values;
    }

    @Override
    protected GroupPushData convertCursorToModel(Cursor cursor) {
        return GroupPushData.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(GroupPushData groupPushData) {
        // Single quotes in the group id are doubled, and requested_at is also written inside
        // quotes, for example id='g1' AND requested_at='1500'.
        return "id='" + String.valueOf(groupPushData.getGroupId()).replace("'", "''") + "' AND "
                + "requested_at='" + groupPushData.getRequestedAt()
                + "'";
    }

    public void removeUnnecessaryPushData() {
        // Reads every row, oldest first, and writes each row's fields to the info log. No rows are
        // deleted or changed.
        ArrayList<GroupPushData> gpdl = getModels(null, new ArrayList<GroupPushData>(),
                "requested_at");

        for (GroupPushData gpd : gpdl) {
            DLog.i(TAG, "removeUnnecessaryPushData", gpd.getGroupId() + ", " +
                    gpd.getMessage() + ", " + gpd.getType() + ", " + gpd.getTwoFa() + ", " +
                    String.valueOf(gpd.getRequestedAt()) + ", " + gpd.getRequesterId());
        }
    }

    public ArrayList<GroupPushData> getInviteList() {
        new ArrayList<GroupPushData>();
        return null;
    }

    /**
     * Runs once, when the static instance is built at class load.
     */
    private GroupPushDataDAO() {
        registerNotificationUri("com.samsung.android.familyshare.provider",
                BaseDataStore.GroupPushDataDB.getUriPath());
    }

    public static GroupPushDataDAO getInstance() {
        return instance;
    }

}
