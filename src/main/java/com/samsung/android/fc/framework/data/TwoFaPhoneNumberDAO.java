/*
 * Stores two-factor phone entries (country code, number and a type string) in a table keyed
 * uniquely by phone_number. It offers lookup, listing and deletion by number or by the "two_fa"
 * and "member" type values. The singleton registers its provider path at construction. It reports
 * the content URI and TwoFaPhoneNumberLoader as notify targets, and that loader reads this same
 * table back through getModels. Caller-supplied strings are quoted with
 * DatabaseUtils.sqlEscapeString before they enter a WHERE clause.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.fc.framework.model.TwoFaPhoneNumber;

import java.util.ArrayList;

public class TwoFaPhoneNumberDAO extends BaseDAO<TwoFaPhoneNumber> {
    public static final String TABLE_NAME = "two_fa_phone_number";
    private static final String VIEW_NAME = "two_fa_phone_number_view";

    private static final Uri[] NOTIFY_URI = {
            BaseDataStore.TwoFaPhoneNumberDB.getContentUri(),
    };

    /**
     * Filled on first use by getNotifyLoader, since building the loader needs getContext(). The
     * null check is not synchronized, so two concurrent first calls may each build an array,
     * though both hold the same loader singleton.
     */
    private static DataLoader<?>[] sNotifyLoader = null;

    private static TwoFaPhoneNumberDAO instance = new TwoFaPhoneNumberDAO();

    public static TwoFaPhoneNumberDAO getInstance() {
        return instance;
    }

    private TwoFaPhoneNumberDAO() {
        registerNotificationUri("com.samsung.android.familyshare.provider", BaseDataStore.TwoFaPhoneNumberDB.getUriPath());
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
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IGNORE on the phone_number constraint means inserting a number that is already stored
        // leaves the existing row, including its cc and type, unchanged.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + getTableName() + " (" + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "cc" + " TEXT, "
                + "phone_number" + " TEXT, "
                + "type" + " TEXT, "
                + makeUniqueScheme(ConflictResolutions.IGNORE, "phone_number") + ")";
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
    public Uri[] getNotifyUri() {
        return NOTIFY_URI;
    }

    @Override
    public DataLoader<?>[] getNotifyLoader() {
        if (sNotifyLoader == null) {
            sNotifyLoader = new DataLoader[]{
                    TwoFaPhoneNumberLoader.getInstance(getContext()),
            };
        }

        return sNotifyLoader;
    }

    @Override
    protected ContentValues convertModelToContentValues(TwoFaPhoneNumber model) {
        ContentValues cv = new ContentValues();
        cv.put("cc", model.getCc());
        cv.put("phone_number", model.getPhoneNumber());
        cv.put("type", model.getType());
        return cv;
    }

    @Override
    protected TwoFaPhoneNumber convertCursorToModel(Cursor cursor) {
        return TwoFaPhoneNumber.createByCursor(cursor);
    }

    @Override
    public String generateWhereClauseFromModel(TwoFaPhoneNumber model) {
        // Matches on phone_number alone, the same column as the unique constraint, so at most one
        // row can match. A null number becomes the text "null".
        String selection = "phone_number" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(model.getPhoneNumber()));

        return selection;
    }

    public TwoFaPhoneNumber getTwoFaUser(String phoneNumer) {

        String selection = "phone_number" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(phoneNumer));

        return getModel(selection);
    }

    public ArrayList<TwoFaPhoneNumber> getByType(String type) {
        String selection = "type" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(type));
        return getModels(selection, new ArrayList<TwoFaPhoneNumber>());
    }

    public int deleteTwoFaType() {
        // The type values are fixed literals, so they are written without escaping. Rows stored
        // with a type other than exactly "two_fa" are not touched by this delete or counted by
        // isTwoFaTypeExist.
        String where = "type" + " = '" + "two_fa" + "'";
        return deleteByWhereClause(where);
    }

    public int deleteMemberType() {
        // Same pattern as deleteTwoFaType but for the "member" type. It returns the count of rows
        // deleted.
        String where = "type" + " = '" + "member" + "'";
        return deleteByWhereClause(where);
    }

    public int deleteByNumber(String number) {
        String where = "phone_number" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(number));
        return deleteByWhereClause(where);
    }

    public boolean isTwoFaTypeExist() {
        String where = "type" + " = '" + "two_fa" + "'";
        // Counts the matching rows instead of loading models. The result is true as soon as one
        // two_fa row exists.
        return getCount(where) > 0;
    }

}
