/*
 * Read-only access to a view that collapses the inbox view into one row per thread, adding the
 * number of items in the thread and its count of new items. The view is built from InboxDAO's
 * view, so that view has to exist before this one is queried. Table, trigger and upgrade hooks do
 * nothing here; the class reports that it cannot be modified and gives no notify targets. Rows map
 * to InboxItem through the same cursor factory as the inbox.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.InboxItem;

public class InboxGroupDAO extends BaseDAO<InboxItem> {
    private static final String VIEW_NAME = "inbox_group_view";
    private static InboxGroupDAO instance = new InboxGroupDAO();

    public static InboxGroupDAO getInstance() {
        return instance;
    }

    private InboxGroupDAO() {
    }

    @Override
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // this is view, there is no createTable.
    }

    @Override
    public void createView(SQLiteDatabase db) {
        // Groups rows by thread_id. item_count counts the thread's items and thread_unread adds up
        // their is_new flags; for example, a thread with 4 items, 2 of them new, gives 4 and 2.
        // The other columns are taken from one row of each group, and the groups are listed by
        // ascending _id.
        db.execSQL("CREATE VIEW  IF NOT EXISTS " + getQueryTableName() + " AS "
            + "SELECT  * , count(_id) AS item_count"
            + ", sum(is_new) AS thread_unread"
            + " FROM " + InboxDAO.getInstance().getQueryTableName()
            + " GROUP BY thread_id ORDER BY _id ASC;");
    }

    @Override
    public void createTrigger(SQLiteDatabase db) {
        // this is view, there is no createTrigger.
    }

    @Override
    public void dropView(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS " + getQueryTableName() + ";");
    }

    @Override
    public void dropTrigger(SQLiteDatabase db) {
        // this is view, there is no dropTrigger.
    }

    @Override
    public boolean onUpdateTable(SQLiteDatabase db, int version) {
        return false;
    }

    @Override
    public String getTableName() {
        return VIEW_NAME;
    }

    @Override
    public String getQueryTableName() {
        return getTableName();
    }

    @Override
    public boolean isPossibleModifyTable() {
        // The view cannot take inserts, so modification is refused. convertModelToContentValues
        // returns null to match.
        return false;
    }

    @Override
    public Uri[] getNotifyUri() {
        return null;
    }

    @Override
    public DataLoader<?>[] getNotifyLoader() {
        return null;
    }

    @Override
    protected ContentValues convertModelToContentValues(InboxItem model) {
        return null;
    }

    @Override
    protected InboxItem convertCursorToModel(Cursor cursor) {
        return InboxItem.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(InboxItem model) {
        // Matches a whole thread, since rows here are grouped by thread_id rather than by item.
        return "thread_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getThreadId()));
    }

}
