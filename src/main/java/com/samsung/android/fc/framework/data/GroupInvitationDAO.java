/*
 * Keeps pending group invitations in group_invitation through one eagerly created DAO, with
 * group_id passed to makeUniqueScheme. Each row holds a group id, a group name and a requested_at
 * time. The two lookup methods find the oldest or newest invitation by sorting on that time and
 * taking the first row. Deletion works by group id. The table is also created during the upgrade
 * to version 3, and the constructor registers a notification path on the familyshare provider
 * authority.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.GroupInvitation;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;

public class GroupInvitationDAO extends BaseDAO<GroupInvitation> {

    private final static String LOG_TAG = GroupInvitationDAO.class.getSimpleName();

    public static final String TABLE_NAME = "group_invitation";

    private static GroupInvitationDAO instance = new GroupInvitationDAO();
    private static DataLoader<?>[] sNotifyLoader = null;

    public static GroupInvitationDAO getInstance() {
        return instance;
    }

    private GroupInvitationDAO() {
        registerNotificationUri("com.samsung.android.familyshare.provider",
                BaseDataStore.GroupInvitationDB.getUriPath());
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean isCheckTable) {
        // requested_at is declared LONG, which SQLite maps to NUMERIC affinity, so sorting on it
        // compares numbers rather than text.
        db.execSQL("CREATE TABLE " + (isCheckTable ? "IF NOT EXISTS " : "") + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "group_id TEXT NOT NULL, "
                + "group_name TEXT NOT NULL, "
                + "requested_at LONG NOT NULL, "
                + makeUniqueScheme(ConflictResolutions.IGNORE,
                        "group_id") + ")");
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
        // Starts true so that the finally block logs only the versions this switch handles.
        boolean applied = true;
        try {
            // Version 3 creates the table with IF NOT EXISTS, which leaves an existing table as it
            // is. For example, version 3 logs and returns true, while version 4 returns false
            // without a log.
            switch (version) {
                case 3:
                    createTable(db, true);
                    break;
                default:
                    applied = false;
                    break;
            }
        } finally {
            if (applied) {
                DLog.i(LOG_TAG, "onUpdateTable", "updating version(" + version + ") is applied. ");
            }
        }

        return applied;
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
    protected ContentValues convertModelToContentValues(GroupInvitation groupInvitation) {
        ContentValues values = new ContentValues();

        values.put("group_id", groupInvitation.getGroupId());
        values.put("group_name", groupInvitation.getGroupName());
        values.put("requested_at", groupInvitation.getRequestedAt());

        return values;
    }

    @Override
    protected GroupInvitation convertCursorToModel(Cursor cursor) {
        return GroupInvitation.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(GroupInvitation model) {
        return null;
    }

    public GroupInvitation getFirstInGroupInvitation() {
        // A null selection reads every invitation, and the ascending sort puts the oldest first.
        // Returns null when the table is empty.
        ArrayList<GroupInvitation> tempList = getModels(null,
                new ArrayList<GroupInvitation>(), "requested_at ASC");

        if (tempList.size() > 0) {
            return tempList.get(0);
        }

        return null;
    }

    public GroupInvitation getLastInGroupInvitation() {
        // Same as the ascending lookup but sorted descending, so the newest invitation comes back,
        // or null on an empty table.
        ArrayList<GroupInvitation> tempList = getModels(null,
                new ArrayList<GroupInvitation>(), "requested_at DESC");

        if (tempList.size() > 0) {
            return tempList.get(0);
        }

        return null;
    }

    public void deleteByGroupId(String gid) {
        // Doubling single quotes keeps the group id inside its SQL literal. Every invitation for
        // that group is removed.
        String where = "group_id='" + String.valueOf(gid).replace("'", "''") + "'";
        deleteByWhereClause(where);
    }

}
