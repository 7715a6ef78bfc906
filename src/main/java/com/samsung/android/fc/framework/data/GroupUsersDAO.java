/*
 * Manages group membership rows in group_users through one eagerly created DAO. The gid and uid
 * pair is passed to makeUniqueScheme, and foreign key schemes point at the user and group tables.
 * The constructor registers a notification path on the familyshare provider authority. The DAO
 * reports the GroupUsersDB content URI and, lazily, GroupUsersDataLoader as the loader to notify.
 * Membership queries build a where clause on gid and uid, with single quotes doubled, and pass it
 * to the base class count, get, delete or model lookup. deleteNotIn reconciles a group with a list
 * of Member objects, and updateOrInsert writes a single row.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.GroupUsers;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.sdk.ssf.group.io.Member;

import java.util.ArrayList;
import java.util.List;

public class GroupUsersDAO extends BaseDAO<GroupUsers> {

    private static final String LOG_TAG = GroupUsersDAO.class.getSimpleName();
    public static final String TABLE_NAME = "group_users";

    private static GroupUsersDAO instance = new GroupUsersDAO();
    /**
     * Built once, when the class loads, from BaseDataStore.GroupUsersDB.
     */
    private static final Uri[] NOTIFY_URI = {
        BaseDataStore.GroupUsersDB.getContentUri()
    };
    private static DataLoader<?>[] sNotifyLoader = null;

    public static GroupUsersDAO getInstance() {
        return instance;
    }

    private GroupUsersDAO() {
        registerNotificationUri("com.samsung.android.familyshare.provider",
                BaseDataStore.GroupUsersDB.getUriPath());
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean isCheckTable) {
        // makeForeignKeyScheme ties uid to UserDAO's table and gid to GroupDAO's table, each with
        // DELETE CASCADE as its action. Both DAOs' getInstance must be usable while this statement
        // is built.
        db.execSQL("CREATE TABLE " + (isCheckTable ? "IF NOT EXISTS " : "") + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "gid TEXT NOT NULL, "
                + "uid TEXT NOT NULL, "
                + "cc TEXT, "
                + "join_state INTEGER, "
                + makeUniqueScheme(ConflictResolutions.IGNORE, "gid",
                        "uid") + ","
                + makeForeignKeyScheme("uid", UserDAO.getInstance().getTableName(),
                        "uid", "DELETE CASCADE") + ","
                + makeForeignKeyScheme("gid",
                        GroupDAO.getInstance().getTableName(), "gid", "DELETE CASCADE")
                + ")");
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
        return NOTIFY_URI;
    }

    @Override
    public DataLoader<?>[] getNotifyLoader() {
        // Built on the first call, so getContext() must be usable then. The same array is returned
        // afterwards.
        if (sNotifyLoader == null) {
            sNotifyLoader = new DataLoader[] {
                    GroupUsersDataLoader.getInstance(getContext())
            };
        }

        return sNotifyLoader;
    }

    @Override
    protected ContentValues convertModelToContentValues(GroupUsers groupUsers) {
        ContentValues values = new ContentValues();

        values.put("gid", groupUsers.getGID());
        // The uid column takes getDID, the same getter the where clauses use for uid.
        values.put("uid", groupUsers.getDID());
        values.put("cc", groupUsers.getCC());
        values.put("join_state", groupUsers.getJOINSTATE());

        return values;
    }

    @Override
    protected GroupUsers convertCursorToModel(Cursor cursor) {
        return GroupUsers.createByCursor(cursor);
    }

    public int deleteNotIn(String gId, List<Member> memberList) {
        // A null list stops early with an error log and reports zero rows. An empty list is still
        // passed on.
        if (memberList == null) {
            DLog.e(LOG_TAG, "deleteNotIn", "member is null");
            return 0;
        }

        ArrayList<GroupUsers> notIn = new ArrayList<GroupUsers>();
        for (Member member : memberList) {
            // Each member becomes a GroupUsers for this gid, and the resulting list goes to the
            // base deleteNotIn overload.
            notIn.add(GroupUsers.valueOf(gId, member));
        }

        return deleteNotIn(notIn);
    }

    public boolean hasUser(String gID, String uID) {
        String where = generateWhereClause(gID, uID);
        // True when at least one row matches both ids.
        return getCount(where) > 0;
    }

    public int deleteGroupUsers(String gID) {
        // Removes every membership of the group, whatever the uid.
        String selectClause = "gid='" + String.valueOf(gID).replace("'", "''") + "'";
        return deleteByWhereClause(selectClause);
    }

    public int deleteGroupUser(String gID, String uID) {
        String selectClause = generateWhereClause(gID, uID);
        return deleteByWhereClause(selectClause);
    }

    @Override
    public String generateWhereClauseFromModel(GroupUsers model) {
        return "gid='" + String.valueOf(model.getGID()).replace("'", "''") + "' AND uid"
                + "='" + String.valueOf(model.getDID()).replace("'", "''") + "'";
    }

    public String generateWhereClause(String gID, String uID) {
        return "gid='" + String.valueOf(gID).replace("'", "''") + "' AND uid='"
                + String.valueOf(uID).replace("'", "''") + "'";
    }

    public boolean isDataByWhereClause(String gID, String uID, String cc, int joinState) {
        GroupUsers groupUsers = GroupUsers.create(gID, uID, cc, joinState);

        // The clause comes from the gid and uid of the built model. The cursor is closed in
        // finally, and false is returned when the cursor is null or counting throws.
        Cursor cursor = get(generateWhereClauseFromModel(groupUsers));
        try {
            if (cursor != null) {
                return cursor.getCount() != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean updateOrInsert(GroupUsers gu) {
        // Tries update first, and insert is called only when the update changes no row. An insert
        // result of zero or more counts as success. For example, an existing pair updates one row
        // and returns true without inserting.
        return update(gu) > 0 || insert(gu) >= 0;
    }

    /**
     * Get uid containing the given phone number
     *
     * @param phoneNumber
     *            phoneNumber
     * @return Returns uid, or an empty string if none matches
     */
    public String getUidByPhoneNumber(String phoneNumber) {
        // The pattern wraps the number in % on both sides, so a match can sit anywhere in the uid:
        // 1234 matches a uid of 821234567. getModel returns one such row.
        String where = "uid LIKE '%" + String.valueOf(phoneNumber).replace("'", "''") + "%'";
        GroupUsers item = getModel(where);
        return (item != null) ? item.getDID() : "";
    }
}
