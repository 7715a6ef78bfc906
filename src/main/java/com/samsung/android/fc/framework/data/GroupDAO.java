/*
 * Keeps groups in the gv_group table through one eagerly created DAO, with gid as the key that
 * every lookup here uses. The constructor registers a notification path on the familyshare
 * provider authority, and getNotifyLoader ties the table to GroupDataLoader. Single-group lookups
 * build a gid where clause and go through getModel, which yields null when no row matches. Callers
 * turn that result into a name, a null or a yes/no answer. Removing a member is handed to
 * GroupUsersDAO.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.Group;
import com.samsung.android.fc.framework.model.GroupUsers;

public class GroupDAO extends BaseDAO<Group> {

    public static final String TABLE_NAME = "gv_group";
    private static final String VIEW_NAME = TABLE_NAME + "_view";

    private static GroupDAO instance = new GroupDAO();
    /**
     * Filled lazily by getNotifyLoader, then shared by all later calls.
     */
    private static DataLoader<?>[] sNotifyLoader = null;

    public static GroupDAO getInstance() {
        return instance;
    }

    private GroupDAO() {
        registerNotificationUri("com.samsung.android.familyshare.provider", BaseDataStore.GroupDB.getUriPath());
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean isCheckTable) {
        // gid is handed to makeUniqueScheme with IGNORE, and every query in this class selects a
        // group by gid alone.
        db.execSQL("CREATE TABLE " + (isCheckTable ? "IF NOT EXISTS " : "") + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, gid"
                + " TEXT NOT NULL, group_name TEXT, "
                + "created_time TEXT, "
                + makeUniqueScheme(ConflictResolutions.IGNORE, "gid") + ")");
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
        // Built on the first call, so getContext() must already return a usable context by then.
        // Later calls get the same array back.
        if (sNotifyLoader == null) {
            sNotifyLoader = new DataLoader[] {
                    GroupDataLoader.getInstance(getContext())
            };
        }

        return sNotifyLoader;
    }

    @Override
    protected ContentValues convertModelToContentValues(Group group) {
        ContentValues values = new ContentValues();

        values.put("gid", group.getGID());
        values.put("group_name", group.getName());
        values.put("created_time", group.getCreatedTime());

        return values;
    }

    @Override
    protected Group convertCursorToModel(Cursor cursor) {
        return Group.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(Group group) {
        // Single quotes in the gid are doubled so the value stays inside the SQL literal.
        return "gid='" + String.valueOf(group.getGID()).replace("'", "''") + "'";
    }

    public Group getGroup(String gID) {
        String selectClause = "gid='" + String.valueOf(gID).replace("'", "''") + "'";
        return getModel(selectClause);
    }

    public String getGroupNmaeByGID(String gId) {
        final String where = "gid = '" + String.valueOf(gId).replace("'", "''") + "'";
        Group item = getModel(where);
        // Returns null both when no group has this gid and when the stored name is null.
        return item != null ? item.getName() : null;
    }

    /**
     * Builds a GroupUsers from the four arguments and returns whatever GroupUsersDAO.delete
     * returns for it.
     */
    public int deleteUser(String gID, String uID, String CC, int JoinState) {
        GroupUsers group = GroupUsers.create(gID, uID, CC, JoinState);

        return GroupUsersDAO.getInstance().delete(group);
    }

    public boolean isGroupId(String gId) {
        final String where = "gid = '" + String.valueOf(gId).replace("'", "''") + "'";
        Group item = getModel(where);
        // True when getModel finds a row for the gid.
        return item != null;
    }
}
