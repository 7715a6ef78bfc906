/*
 * Stores users in the user table, unique by uid, and reads them through user_view, which
 * left-joins each user to its group memberships and groups. Through that view, queries can filter
 * on gid and see join_state. The local user is the row with user_type 0, and
 * generateWhereClauseFromModel, getMyUid, getCurrentUser and updateOrInsertMe all select it by
 * that type. A row whose uid is "fake_id" can be checked, fetched and removed. Changes name the
 * inbox, inbox-group and user loaders as notify targets.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.User;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;

public class UserDAO extends BaseDAO<User> {
    public static final String TABLE_NAME = "user";

    private static final String TRIGGER_NAME = "uid_update_trigger";
    private static final String VIEW_NAME = "user_view";
    private static final String LOG_TAG = UserDAO.class.getSimpleName();
    private static UserDAO instance = new UserDAO();
    /**
     * Built on first use by getNotifyLoader because the loaders need getContext(). The null check
     * is not synchronized.
     */
    private static DataLoader<?>[] sNotifyLoader = null;

    public static UserDAO getInstance() {
        return instance;
    }

    private UserDAO() {
        registerNotificationUri("com.samsung.android.familyshare.provider", BaseDataStore.UserDB.getUriPath());
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // REPLACE on uid means inserting a user whose uid already exists deletes the old row and
        // inserts the new one with a fresh _id. uid and user_type are NOT NULL, so a model lacking
        // a uid fails to insert.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + getTableName() + " (" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uid" + " TEXT NOT NULL, "
                + "user_type" + " INTEGER NOT NULL, "
                + "duid" + " TEXT, "
                + "user_name" + " TEXT, "
                + "contact_name" + " TEXT, "
                + "profile_name" + " TEXT, "
                + "inbox_name" + " TEXT, "
                + "profile_image" + " TEXT, "
                + "country_code" + " TEXT, "
                + "phone_number" + " TEXT, "
                + "last_updated_time" + " TEXT, "
                + "notification_tone" + " TEXT, "
                + "user_modified" + " INTEGER DEFAULT 0, "
                + makeUniqueScheme(ConflictResolutions.REPLACE, "uid") + ")";
        db.execSQL(sql);
    }

    @Override
    public void createView(SQLiteDatabase db) {
        // The join goes through the group-users table, so a user in two groups appears as two view
        // rows. A user in no group appears once, with NULL group columns and join_state.
        String sql = "CREATE VIEW " + VIEW_NAME + " AS "
                + "SELECT U.*,G.*,GU.join_state"
                + " FROM " + getTableName() + " AS U "
                + " LEFT JOIN " + GroupUsersDAO.getInstance().getTableName() + " AS GU "
                + " ON U.uid = GU.uid"
                + " LEFT JOIN " + GroupDAO.getInstance().getTableName() + " AS G "
                + " ON G.gid = GU.gid";
        db.execSQL(sql);
    }

    @Override
    public void dropView(SQLiteDatabase db) {
        String sql = "DROP VIEW IF EXISTS " + VIEW_NAME + ";";
        db.execSQL(sql);
    }

    @Override
    public void createTrigger(SQLiteDatabase db) {
        // Keeps inbox sender ids in sync when the local user's uid changes
        String sql = "CREATE TRIGGER " + TRIGGER_NAME + " BEFORE UPDATE OF "
                + "uid" + " ON " + getTableName()
                + " WHEN old." + "user_type" + "=" + "0" + " BEGIN "
                + " UPDATE " + InboxDAO.getInstance().getTableName() + " SET "
                + "sender_id" + "=new." + "uid" + " WHERE " + "sender_id" + "=old." + "uid" + "; END;";
        db.execSQL(sql);
    }

    @Override
    public void dropTrigger(SQLiteDatabase db) {
        String sql = "DROP TRIGGER IF EXISTS " + TRIGGER_NAME + ";";
        db.execSQL(sql);
    }

    @Override
    public boolean onUpdateTable(SQLiteDatabase sqldb, int version) {
        // Only the upgrade to version 2 does work here: it adds user_modified with default 0 for
        // tables created before that column. Every other version does nothing, and false is
        // returned in all cases.
        switch (version) {
            case 2:
                addColumn(sqldb, "user_modified", "INTEGER", "0");
                break;
        }
        return false;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getQueryTableName() {
        // Reads use the view rather than the table, which is what lets getUsers filter on gid, a
        // column supplied only by the joined group table.
        return VIEW_NAME;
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
        if (sNotifyLoader == null) {
            sNotifyLoader = new DataLoader[]{
                    InboxDataLoader.getInstance(getContext()),
                    InboxGroupDataLoader.getInstance(getContext()),
                    UserDataLoader.getInstance(getContext()),
            };
        }
        return sNotifyLoader;
    }

    @Override
    protected ContentValues convertModelToContentValues(User model) {
        ContentValues cv = new ContentValues();
        cv.put("uid", model.getUID());
        cv.put("user_type", model.getType());
        cv.put("duid", model.getDUID());
        cv.put("user_name", model.getName());
        cv.put("country_code", model.getCountryCode());
        cv.put("phone_number", model.getPhoneNumber());
        cv.put("last_updated_time", model.getLastUpdatedTime());
        cv.put("notification_tone", model.getNotificationTone());
        // The INTEGER column holds 1 or 0. updateProfileAsync sets the flag just before its
        // update, so profile edits store 1.
        cv.put("user_modified", model.isModifiedByUser() ? 1 : 0);
        cv.put("contact_name", model.getContactName());
        cv.put("profile_image", model.getProfileImage());
        cv.put("profile_name", model.getProfileName());
        cv.put("inbox_name", model.getInboxName());
        return cv;
    }

    @Override
    protected User convertCursorToModel(Cursor cursor) {
        return User.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(User model) {
        String where;
        // The local user is matched by type rather than uid, so an update still finds its row when
        // the incoming uid differs from the stored one. That uid change is the case the trigger
        // propagates to inbox sender ids.
        if (model.getType() == 0) {
            DLog.i(LOG_TAG, "generateWhereClauseFromModel", "user type is ME.");
            where = "user_type" + "=" + "0";
        } else {
            where = "uid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getUID()));
        }
        return where;
    }

    public User getUserByDuid(String duid) {
        String selection = "duid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(duid));
        return getModel(selection);
    }

    public User getUser(String uid) {
        String where = "uid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(uid));
        return getModel(where);
    }

    public ArrayList<User> getUsers(String gid) {
        String selection = "gid" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(gid));
        // The gid column comes from the view's joined group columns, so this returns the users
        // whose membership rows name that group.
        return getModels(selection, new ArrayList<User>());
    }

    public String getMyUid() {
        User me = getModel("user_type=0 AND uid NOT NULL");
        String uid = null;
        // When no type-0 row with a uid exists, an error is logged and null is returned.
        if (me != null) {
            uid = me.getUID();
        } else {
            DLog.e(LOG_TAG, "getMyUid", "can't find me!!");
        }

        return uid;
    }

    public User getCurrentUser() {
        return getModel("user_type" + "=" + "0");
    }

    public User getFakeUser() {
        String selection = "uid" + "='" + "fake_id" + "'";
        return getModel(selection);
    }

    public boolean hasFakeUser() {
        String selection = "uid" + "='" + "fake_id" + "'";
        return getCount(selection) > 0;
    }

    public boolean removeFakeUser() {
        String where = "uid" + "='" + "fake_id" + "'";
        int rows = deleteByWhereClause(where);
        return rows > 0;
    }

    public int updateProfileAsync(User user, DAOExecuteCallback callback) {
        // Setting the flag before updateAsync makes the stored user_modified become 1 for this
        // update.
        user.setModifyByUser(true);
        return updateAsync(user, callback);
    }

    public boolean updateOrInsert(User user) {
        // Update runs first, matched by generateWhereClauseFromModel, and insert runs only when no
        // row was changed. Any insert result of 0 or above counts as success.
        boolean succ = update(user) > 0;
        if (!succ) {
            succ = insert(user) >= 0;
        }

        return succ;
    }

    public boolean updateOrInsertMe(User user) {
        // Matches the local user by type alone, whatever uid the model carries. With no type-0 row
        // it inserts, and REPLACE on uid then overwrites any existing row that has the same uid.
        boolean succ = update(user, "user_type=0") > 0;
        if (!succ) {
            succ = insert(user) >= 0;
        }

        return succ;
    }

    public String getCcByUid(String uid) {
        User user = getModel("uid=" + DatabaseUtils.sqlEscapeString(String.valueOf(uid)));
        // Returns an empty string rather than null when no user with that uid exists.
        return user != null ? user.getCountryCode() : "";
    }

    public boolean removeUserByPhoneNumber(String phoneNumber) {
        int rows = deleteByWhereClause("phone_number" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(phoneNumber)));
        return rows > 0;
    }
}
