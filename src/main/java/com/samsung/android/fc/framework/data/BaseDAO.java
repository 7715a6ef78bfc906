/*
 * Generic base for data access over one SQLite database that every subclass shares through a
 * static master. Subclasses supply the table names, the schema, the model-to-row conversion and a
 * where clause per model; they inherit queries, counts, inserts, updates, deletes and
 * schema-migration helpers. Methods that read a cursor close it before returning, and they turn
 * exceptions into a call to the master's handler plus a default result (0, null, -1 or the list as
 * it stands). Writes are gated by isPossibleModifyTable. When rows change, notifyDatabaseUpdate
 * pushes the subclass's URIs through a static notify handler and marks its loaders dirty. The
 * Async variants run the same synchronous methods on the database thread pool, return an id from a
 * counter shared by all DAOs, and post the result to the main thread.
 */
package com.samsung.android.fc.framework.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses bind T to one model type. The inherited methods build no rows themselves but call
 * convertModelToContentValues, convertCursorToModel and generateWhereClauseFromModel, so those
 * three decide what is written, read and matched.
 */
public abstract class BaseDAO<T> {
    /**
     * Used by static helpers such as makeUniqueScheme, which have no instance to ask for
     * getLogTag.
     */
    private static final String TAG = BaseDAO.class.getSimpleName();
    public static final String _ID = "_id";
    /**
     * SQLite expression for the database clock in Unix seconds; now() runs it as a SELECT so the
     * time comes from the database rather than from System.currentTimeMillis as in nowDevice.
     */
    public static final String CURRENT_TIME = "strftime('%s','now')";
 // @formatter:off
    protected static final int MAXIMUM_WHERE_CLAUSE_DEPTH = 990;
 // @formatter:on

    public static class ResetLevel {
        /**
         * resetDatabase acts only on this level; any other value falls through its switch and
         * leaves the table untouched.
         */
        public static final int LEVEL_FORCE_RESET = 0;
    }

    public static class IntegrityAction {
        /**
         * Given as the behavior argument of makeForeignKeyScheme, which prefixes it with ON, it
         * yields the clause ON DELETE CASCADE.
         */
        public static final String DELETE_CASCADE = "DELETE CASCADE";
    }

    /**
     * Each constant carries the SQLite conflict keyword that makeUniqueScheme appends after ON
     * CONFLICT.
     */
    public static enum ConflictResolutions {
        REPLACE("REPLACE"), IGNORE("IGNORE"), FAIL("FAIL"), ABORT("ABORT"), ROLLBACK("ROLLBACK");

        private String name;

        private ConflictResolutions(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Shared by every DAO subclass. It is set through setDaoMaster and read by each query, write
     * and transaction call here, so none of those may run before it is set.
     */
    private static AbsDaoMaster mMaster;

    /**
     * Must return the column values for one model; insert writes them as a new row, and the
     * model-based update writes them over the rows matched by the where clause.
     */
    protected abstract ContentValues convertModelToContentValues(T model);

    /**
     * This method should be implemented
     * 
     * @param model
     * @return Selection for Update and Delete which is made from given model
     */
    public abstract String generateWhereClauseFromModel(T model);

    /**
     * get Where Clause Expression Count at one iterate
     * 
     * @return the count of expression
     */
    protected int getWhereClauseExpressionCount() {
        // Zero keeps getDepthThreshold at the full MAXIMUM_WHERE_CLAUSE_DEPTH; a subclass that
        // returns a higher count shrinks the batches used by delete(Collection) and
        // updateContentValues(Collection).
        return 0;
    }

    /**
     * Caps how many models one batched where clause may join. The divisor is the expression count
     * plus one, so a count of 2 gives 990 / 3 = 330 models per batch, while the default count of 0
     * leaves the full 990.
     */
    protected int getDepthThreshold() {
        int depth = getWhereClauseExpressionCount() + 1;
        if (depth > 1) {
            return MAXIMUM_WHERE_CLAUSE_DEPTH / depth;
        }
        return MAXIMUM_WHERE_CLAUSE_DEPTH;
    }

    /**
     * Joins the clauses of the given models into one OR expression for the batched delete, the
     * batched update and deleteNotIn. A non-null generator replaces generateWhereClauseFromModel,
     * and a model whose clause is null is left out. Example: clauses a=1, null and b=2 give ((a=1)
     * OR (b=2)). A null or empty collection logs an error and returns null, which each caller here
     * checks before use.
     */
    public String generateWhereclauseFromModels(Collection<T> models,
            IWhereClauseGenerator<T> generator) {
        String whereClause = null;
        if (models == null || models.size() == 0) {
            DLog.e(getClass().getSimpleName(), "generateWhereclauseFromModels",
                    "models is null or size 0");
        } else {
            int index = 0;
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            String where = null;
            for (T model : models) {
                if (generator != null) {
                    where = generator.generateWhereClause(model);
                } else {
                    where = generateWhereClauseFromModel(model);
                }
                if (where != null) {
                    if (index != 0) {
                        sb.append(" OR ");
                    }
                    sb.append("(").append(where).append(")");
                    // counts appended clauses only, so skipped models add no leading " OR "
                    index++;
                }
            }
            sb.append(")");
            whereClause = sb.toString();
        }
        return whereClause;
    }

    /**
     * @return content uri array to notify all specific uris(items on db) to
     *         observer
     */
    public abstract Uri[] getNotifyUri();

    /**
     * @return DataLoaders to notify they are dirty
     */
    public abstract DataLoader<?>[] getNotifyLoader();

    /**
     * Runs raw SQL with no bind arguments on the master's database; the caller owns the returned
     * cursor and must close it.
     */
    protected static Cursor rawQuery(String query) {
        return mMaster.getDatabases().rawQuery(query, null);
    }

    protected Context getContext() {
        return mMaster.getContext();
    }

    /**
     * A failing statement goes to the master's handler with the outside-transaction flag and is
     * not rethrown, so the caller gets no signal of the failure.
     */
    protected static void execSQL(String query) {
        try {
            mMaster.getDatabases().execSQL(query);
        } catch (Exception e) {
            handleException(e, false);
        }
    }

    /**
     * Reads the cursor's current row; getModels skips a null result, while getModel returns it as
     * it is.
     */
    protected abstract T convertCursorToModel(Cursor cursor);

    /**
     * create db table
     * 
     * @param db
     * @param ifNotExists
     */
    public abstract void createTable(SQLiteDatabase db, boolean ifNotExists);

    /**
     * @return tableName of this DAO
     */
    public abstract String getTableName();

    /**
     * @return queryTableName of this DAO
     */
    public abstract String getQueryTableName();

    /**
     * Called by updateTable once per version step; returning true ends the upgrade loop at that
     * version.
     */
    public abstract boolean onUpdateTable(SQLiteDatabase db, int version);

    public abstract void createTrigger(SQLiteDatabase db);

    public abstract void dropTrigger(SQLiteDatabase db);

    /**
     * Probes by querying count(_id) from the table. An aggregate query yields one row whenever the
     * statement runs, so success means the table exists. A missing table, or one without an _id
     * column, throws; the exception goes to the master's handler and the result is false.
     */
    public boolean isTableExist(String tableName) {
        Cursor cursor = null;
        try {
            cursor = mMaster.getDatabases().query(tableName, new String[] {
                "count(_id)"
            }, null, null, null, null, null);
            if (cursor == null) {
                return false;
            } else if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            handleException(e, false);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean isTableExist() {
        return isTableExist(getTableName());
    }

    /**
     * drop db table
     * 
     * @param ifExists : using if exists
     */
    public void dropTable(SQLiteDatabase db, boolean ifExists) {

        // When the subclass forbids changes, nothing is dropped and no error is reported.
        if (isPossibleModifyTable() == false) {
            return;
        }

        StringBuffer sql = new StringBuffer();
        sql.append("DROP TABLE ");

        // IF EXISTS lets the drop succeed where the table was never created; without it execSQL
        // throws there, and this method does not catch it.
        if (ifExists) {
            sql.append("IF EXISTS ");
        }

        sql.append(getTableName());
        db.execSQL(sql.toString());
    }

    public abstract boolean isPossibleModifyTable();

    public abstract void createView(SQLiteDatabase db);

    public abstract void dropView(SQLiteDatabase db);

    /**
     * @param db
     * @param oldVersion
     * @param newVersion : target version after update table
     */
    public void updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each intermediate step in order: going from 3 to 5 calls onUpdateTable for 4 and
        // then for 5, and equal versions run no step.
        for (int dbVersion = oldVersion + 1; dbVersion <= newVersion; dbVersion++) {
            boolean createDefaultDbFromUpgrade = onUpdateTable(db, dbVersion);
            if (createDefaultDbFromUpgrade) {
                DLog.i(getLogTag(), "updateTable",
                        "db is created. so stop upgrading table. version - " + dbVersion);
                break;
            }
        }
    }

    /**
     * Package-private wiring point. It stores the master for all DAOs and gives the shared notify
     * handler its context, so it must run before any notification or database call.
     */
    static void setDaoMaster(AbsDaoMaster master) {
        mMaster = master;
        sNotifyHandler.setContext(mMaster.getContext());
    }

    /**
     * Database clock in seconds as an int. It is 0 when the query fails or returns no row, so a 0
     * cannot be told apart from a failure.
     */
    public int now() {
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = rawQuery("SELECT " + CURRENT_TIME);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            handleException(e, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public int nowDevice() {
        // Device clock: milliseconds divided by 1000, truncated to whole seconds and narrowed to
        // int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Here selection is a where clause over getQueryTableName with all columns, and the rows are
     * appended to models.
     */
    public ArrayList<T> getModels(String selection, ArrayList<T> models,
            String sortOrder) {
            return  getModels(null, selection, null, sortOrder, models);
    }

    public ArrayList<T> getModels(String whereClause, ArrayList<T> models) {
        return getModels(whereClause, models, null);
    }

    /**
     * Appends one model per row to the caller's list, which is neither cleared nor replaced, and
     * returns that same list. Rows whose conversion gives null are skipped. An exception ends the
     * loop but keeps the models already added, so a partial list looks the same as a full one.
     */
    public ArrayList<T> getModels(String tableName, String[] projection,
            String selection, String[] selectionArgs, String sortOrder,
            ArrayList<T> models) {
        Cursor cursor = null;
        try {
            cursor = getFromTable(tableName, projection,
                    selection, selectionArgs , sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    T converted = convertCursorToModel(cursor);
                    if (converted != null) {
                        models.add(converted);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            handleException(e, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    public ArrayList<T> getModels(String[] projection, String selection, String[] selectionArgs,
            String sortOrder, ArrayList<T> models) {
        // Reads from getQueryTableName, a separate abstract name from the getTableName that the
        // writes use.
        return getModels(getQueryTableName(), projection, selection,
                    selectionArgs, sortOrder, models);
    }
    
    public int getCount(String whereClause) {
        return getCountFromTable(getQueryTableName(), whereClause);
    }
    
    /**
     * whereClause is raw SQL with no bind arguments; count(_id) does not count rows whose _id is
     * NULL, and any failure returns 0.
     */
    public int getCountFromTable(String tableName , String whereClause) {
        Cursor cursor = null;
        try {
            cursor = mMaster.getDatabases().query(tableName,
                    new String[] {
                        "count(_id)"
                    }, whereClause, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            handleException(e, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public int getCount(String idColumnName, String selection) {
        return getCountFromTable(getQueryTableName(), idColumnName, selection);
    }

    /**
     * Unlike the other counts, selection here is a value, not a clause: it is bound to the ? in
     * WHERE idColumnName = ?. Example: ("notes", "folder_id", "7") counts the rows whose folder_id
     * equals 7.
     */
    public int getCountFromTable(String tableName, String idColumnName, String selection) {
        int count = 0;
        String query = "SELECT " + "COUNT(*)" + " FROM " + tableName + " WHERE " + idColumnName + " =?";
        Cursor cursor = null;
        try {
            cursor = mMaster.getDatabases().rawQuery(query, new String[] {
                selection
            });
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            handleException(e, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * count(distinct _id) counts each _id once, so rows of the query table that repeat an _id add
     * only one.
     */
    public int getCountDistinct(String whereClause) {
        Cursor cursor = null;
        try {
            cursor = mMaster.getDatabases().query(getQueryTableName(),
                    new String[] {
                        "count(distinct _id)"
                    }, whereClause, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            handleException(e, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public int getCount() {
        return getCount(null);
    }

    public int getCountDistinct() {
        return getCountDistinct(null);
    }

    /**
     * columnName is pasted into max(...) unquoted, so it may be any SQL expression. The result is
     * read through getInt, and a failed query returns 0.
     */
    public int getMax(String columnName, String selection) {
        Cursor cursor = null;
        try {
            cursor = mMaster.getDatabases().query(getQueryTableName(),
                    new String[] {
                        "max(" + columnName + ")"
                    }, selection, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            handleException(e, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public int getMax(String columnName) {
        return getMax(columnName, null);
    }

    /**
     * Same pattern as getMax but with sum(...); the total is read through getInt, and a failure
     * returns 0.
     */
    public int getSum(String columnName, String selection) {
        Cursor cursor = null;
        try {
            cursor = mMaster.getDatabases().query(getQueryTableName(),
                    new String[] {
                        "sum(" + columnName + ")"
                    }, selection, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            handleException(e, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public int getSum(String columnName) {
        return getSum(columnName, null);
    }

    /**
     * Returns an open cursor over every row of the query table; the caller must close it.
     */
    public Cursor getAll() {
        return get(null);
    }

    public Cursor getFromTable(String tableName, String selection) {
        return getFromTable(tableName, selection, null);
    }

    public Cursor getFromTable(String tableName, String selection, String orderBy) {
        return getFromTable(tableName, null, selection, null, orderBy);
    }

    /**
     * Lowest-level read, where every get and getFromTable overload ends. No GROUP BY or HAVING is
     * applied, and the caller owns the returned cursor.
     */
    public Cursor getFromTable(String tableName, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        return mMaster.getDatabases().query(tableName, projection,
                selection, selectionArgs, null, null, orderBy);
    }

    public Cursor get(String selection) {
        return get(selection, null);
    }

    public Cursor get(String whereClause, String orderBy) {
        return get(null, whereClause, null, orderBy);
    }

    public Cursor get(String[] projection, String selection, String[] selectionArgs, String orderBy) {
        return getFromTable(getQueryTableName(), projection, selection, selectionArgs, orderBy);
    }

    /**
     * Builds the literal clause _id=<rowId>; for example, rowId 42 gives _id=42.
     */
    public Cursor get(long rowId) {
        return get(_ID + "=" + rowId);
    }

    public T getModel(String selection) {
        return getModel(selection, null);
    }

    public T getModel(String selection, String orderBy) {
        return getModel(getQueryTableName(), selection, orderBy);
    }

    /**
     * Only the first row is converted, so orderBy decides which row wins when several match. The
     * result is null when no row matches or the read fails.
     */
    public T getModel(String tableName, String whereClause, String orderBy) {
        T result = null;
        Cursor cursor = null;
        try {
            cursor = getFromTable(tableName, whereClause, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                result = convertCursorToModel(cursor);
            }
        } catch (Exception e) {
            handleException(e, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same lookup as get(long) but converted to a model, with the cursor closed before return;
     * null when no row has that _id.
     */
    public T getModel(long rowId) {
        T result = null;
        Cursor cursor = null;
        try {
            cursor = get(_ID + "=" + rowId);
            if (cursor != null && cursor.moveToFirst()) {
                result = convertCursorToModel(cursor);
            }
        } catch (Exception e) {
            handleException(e, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * queryId is the value the Async call returned, so one listener can tell apart requests that
     * are running at the same time.
     */
    public interface DAOQueryCallback<T> {
        public void onQueryCompleted(int queryId, Collection<T> models);
    }

    public interface DAOExecuteCallback {
        public void onExecuteCompleted(int queryId, int affectedRow);
    }

    /**
     * The id is taken and returned before the task runs. The query runs on the database pool over
     * getQueryTableName with all columns, and the list is posted to the main looper. A failed
     * query still calls back, with the rows read before the failure or an empty list.
     */
    public int queryAsync(final String selection, final String[] selectionArgs,
            final String orderBy, final DAOQueryCallback<T> callback) {
        final int id = ids.incrementAndGet();
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final Collection<T> models = getModels(
                        null, selection, selectionArgs, orderBy, new ArrayList<T>());
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onQueryCompleted(id, models);
                        }
                    }
                });
            }
        });
        return id;
    }

    /**
     * Returns the new row id, or -1 when the subclass forbids changes, value is null or the insert
     * fails; SQLiteDatabase.insert itself returns -1 on error. Observers are notified only for a
     * real row and only if notifyChange is set.
     */
    public long insertContentValues(ContentValues value, boolean notifyChange) {
        long insertedRow = -1;

        if (isPossibleModifyTable() == false) {
            return insertedRow;
        }

        try {
            if (value != null) {
                insertedRow = mMaster.getDatabases().insert(getTableName(), null, value);
            } else {
                DLog.e(getLogTag(), "insertContentValues", "value is null");
            }
        } catch (Exception e) {
            handleException(e, false);
        }
        if (insertedRow >= 0 && notifyChange) {
            notifyDatabaseUpdate(getNotifyUri());
        }
        return insertedRow;
    }

    public long insertContentValues(ContentValues value) {
        return insertContentValues(value, true);
    }

    public long insert(T model) {
        return insert(model, true);
    }

    /**
     * The converted values go through insertContentValues, so the same gating and the same -1 rule
     * apply.
     */
    public long insert(T model, boolean notifyChange) {
        ContentValues value = convertModelToContentValues(model);
        return insertContentValues(value, notifyChange);
    }

    /**
     * Counts each call that returned zero or more, so a model whose update matched no row still
     * counts. Each call notifies observers on its own.
     */
    public int update(Collection<T> models) {
        int successCount = 0;
        for (T model : models) {
            long result = update(model);
            if (result >= 0) {
                successCount++;
            }
        }
        return successCount;
    }

    /**
     * Inserts each model without notifying, then notifies once if at least one row went in, so
     * observers see one change for the whole batch.
     */
    public int insert(Collection<T> models) {
        int successCount = 0;
        for (T model : models) {
            long result = insert(model, false);
            if (result >= 0) {
                successCount++;
            }
        }
        DLog.i(getClass().getSimpleName(), "insert", successCount + " items are inserted");
        if (successCount > 0) {
            notifyDatabaseUpdate(getNotifyUri());
        }
        return successCount;
    }

    /**
     * Bound to the main looper when the class loads; each async callback here is posted through
     * it, so callbacks run on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs insert(Collection) inside one master transaction, and a null or empty input returns 0
     * before any transaction opens. endTransaction sits in finally, so the transaction is closed
     * even when an exception escapes; setTransactionSuccessful is reached only when none escapes.
     */
    public int insertWithTx(Collection<T> model) {
        int successCount = 0;
        if (model == null || model.size() <= 0) {
            DLog.e(getLogTag(), "insertWithTx", "null or size 0");
            return successCount;
        }
        try {
            mMaster.beginTransaction();
            successCount = insert(model);
            mMaster.setTransactionSuccessful();
        } catch (Exception e) {
            handleException(e, true);
        } finally {
            mMaster.endTransaction();
        }
        return successCount;
    }

    /**
     * Batch insert on the database pool through insertWithTx; the callback gets the success count.
     */
    public int insertAsync(final Collection<T> model, final DAOExecuteCallback callback) {
        final int id = ids.incrementAndGet();
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final int successCount = insertWithTx(model);
                invokeExecuteCallback(id, successCount, callback);
            }
        });
        return id;
    }

    /**
     * Single insert on the pool; the callback gets 1 when a row id of 0 or more came back, and 0
     * otherwise.
     */
    public int insertAsync(final T model, final boolean notifyChange,
            final DAOExecuteCallback callback) {
        final int id = ids.incrementAndGet();
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                long result = insert(model, notifyChange);
                int successCount = 0;
                if (result >= 0) {
                    successCount++;
                }
                invokeExecuteCallback(id, successCount, callback);
            }
        });
        return id;
    }

    /**
     * Same transaction pattern as insertWithTx around update(Collection), but with no empty-input
     * check, so an empty collection opens and ends a transaction that updates nothing.
     */
    public int updateWithTx(Collection<T> model) {
        int successCount = 0;
        try {
            mMaster.beginTransaction();
            successCount = update(model);
            mMaster.setTransactionSuccessful();
        } catch (Exception e) {
            handleException(e, true);
        } finally {
            mMaster.endTransaction();
        }
        return successCount;
    }

    public int updateAsync(final T model, final DAOExecuteCallback callback) {
        return updateAsync(model, callback, true);
    }

    /**
     * The callback gets update's result: the affected row count, or 0 when the model gives no
     * where clause.
     */
    public int updateAsync(final T model, final DAOExecuteCallback callback,
            final boolean notifyChange) {
        final int id = ids.incrementAndGet();
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final int result = update(model, notifyChange);
                invokeExecuteCallback(id, result, callback);
            }
        });
        return id;
    }

    public int updateAsync(final Collection<T> models, final DAOExecuteCallback callback) {
        final int id = ids.incrementAndGet();
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final int result = updateWithTx(models);
                invokeExecuteCallback(id, result, callback);
            }
        });
        return id;
    }

    /**
     * Updates the rows matched by a raw where clause, with notification on; the callback gets the
     * affected row count.
     */
    public int updateAsync(final ContentValues values, final String whereClause,
            final DAOExecuteCallback callback) {
        final int id = ids.incrementAndGet();
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final int result = updateContentValuesByWhereClause(values, whereClause);
                invokeExecuteCallback(id, result, callback);
            }
        });
        return id;
    }

    /**
     * Nothing is posted when callback is null, so a caller that passes no callback adds no work to
     * the main thread.
     */
    private void invokeExecuteCallback(final int id, final int result,
            final DAOExecuteCallback callback) {
        if (callback != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onExecuteCompleted(id, result);
                }
            });
        }
    }

    /**
     * Tries insert first, which notifies on success. Only when insert returns a negative id, as
     * SQLiteDatabase.insert does on a constraint clash, is the model updated. True means a row was
     * inserted or at least one row was updated, so an update that matches nothing returns false.
     */
    public boolean insertOrUpdate(T model) {
        long result = insert(model);
        long result2 = 0;
        if (result < 0) {
            DLog.d(getLogTag(), "insertOrupdate", "insertOrUpdate");
            result2 = update(model);
        }
        return (result >= 0 || result2 > 0) ? true : false;
    }

    /**
     * delete
     * 
     * @return count of deletion.
     */
    public int deleteIds(int[] ids) {
        // Builds a literal IN list, so {3, 5, 8} gives _id IN (3,5,8). The array must hold at
        // least one id, since index 0 is read before the loop.
        String whereClause = "_id IN (" + ids[0];
        for (int index = 1; index < ids.length; index++) {
            whereClause = whereClause + "," + ids[index];
        }
        whereClause = whereClause + ")";
        return deleteByWhereClause(whereClause);
    }

    /**
     * delete
     * 
     * @return count of deletion.
     */
    public int delete(T model) {
        int result = -1;
        // A null clause means the model cannot be matched, so 0 is returned and nothing is
        // deleted; this also keeps deleteByWhereClause(null), which deletes every row, from being
        // reached.
        String whereClause = generateWhereClauseFromModel(model);
        if (whereClause == null) {
            DLog.e(getLogTag(), "delete", "generated where clause is null!!");
            return 0;
        }
        result = deleteByWhereClause(whereClause);
        return result;
    }

    /**
     * Single-model delete on the pool; the callback gets the deleted row count.
     */
    public int deleteAsync(final T model, final DAOExecuteCallback callback) {
        final int id = ids.incrementAndGet();
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final int result = delete(model);
                invokeExecuteCallback(id, result, callback);
            }
        });
        return id;
    }

    /**
     * Runs the batched, transactional delete(Collection) on the pool; the callback gets the total
     * deleted across all batches.
     */
    public int deleteAsync(final Collection<T> models, final DAOExecuteCallback callback) {
        final int id = ids.incrementAndGet();
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final int result = delete(models);
                invokeExecuteCallback(id, result, callback);
            }
        });
        return id;
    }

    /**
     * A null whereClause deletes every row here, as deleteTable does.
     */
    public int deleteAsync(final String whereClause, final DAOExecuteCallback callback) {
        final int id = ids.incrementAndGet();
        ThreadPoolManager.getDatabaseThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final int result = deleteByWhereClause(whereClause);
                invokeExecuteCallback(id, result, callback);
            }
        });
        return id;
    }

    /**
     * delete
     * 
     * @return count of deletion
     */
    public int delete(Collection<T> models) {
        // Splits the models into batches of getDepthThreshold and deletes each batch with one OR
        // clause, all inside one master transaction. Example: a threshold of 330 and 700 models
        // give batches of 330, 330 and 40. The threshold is read again for every model, and each
        // batch notifies observers on its own.
        int result = 0;
        int depth = 0;
        try {
            mMaster.beginTransaction();
            Collection<T> alterModels = new ArrayList<T>();
            for (T model : models) {
                alterModels.add(model);
                depth++;
                if (depth >= getDepthThreshold()) {
                    DLog.i(getLogTag(), "delete", "over threshold. " + depth);
                    depth = 0;
                    String whereClause = generateWhereclauseFromModels(alterModels, null);
                    if (whereClause != null) {
                        result += deleteByWhereClause(whereClause);
                    }
                    alterModels.clear();
                }
            }
            // Deletes the partial batch left after the loop; it is empty when the model count is
            // an exact multiple of the threshold.
            if (alterModels.size() > 0) {
                String whereClause = generateWhereclauseFromModels(alterModels, null);
                if (whereClause != null) {
                    result += deleteByWhereClause(whereClause);
                }
                alterModels.clear();
            }
            mMaster.setTransactionSuccessful();
        } catch (Exception e) {
            handleException(e, true);
        } finally {
            mMaster.endTransaction();
        }
        return result;
    }

    public int deleteNotIn(Collection<T> models) {
        return deleteNotIn(models, null);
    }

    /**
     * delete
     * 
     * @param models models to keep, all other rows will be deleted.
     * @return deleted count
     */
    public int deleteNotIn(Collection<T> models, String whereClause) {
        // The kept rows are picked by a subquery, giving "_id NOT IN (SELECT _id FROM <table>
        // WHERE ((..) OR (..)))". The optional whereClause is ANDed outside it, so only rows that
        // match it can be deleted. Unlike delete(Collection), the model clauses are not split into
        // batches. With no model to keep, the subquery selects no row ("0"), so all rows go.
        DLog.ps("deleteNotIn_makeWhereClause");
        String selection = generateWhereclauseFromModels(models, null);
        DLog.pe("deleteNotIn_makeWhereClause", "");
        String query = getQuery(_ID, selection != null ? selection : "0");
        selection = _ID + " NOT IN (" + query + ")";
        if (whereClause != null) {
            selection += " AND " + whereClause;
        }
        DLog.ps("deleteNotIn_deleteByWhereClause");
        int ret = deleteByWhereClause(selection);
        DLog.pe("deleteNotIn_deleteByWhereClause", "selection - " + selection);
        return ret;
    }

    /**
     * Delete table items by SQL
     * 
     * @param whereClause
     * @return count of deletion
     */
    public int deleteByWhereClause(String whereClause) {
        return deleteByWhereClause(whereClause, null);
    }

    /**
     * Returns the deleted row count, or 0 when the subclass forbids changes or the delete fails.
     * Per SQLiteDatabase.delete, a null whereClause removes every row. Observers are notified only
     * when something was removed.
     */
    public int deleteByWhereClause(String whereClause, String[] whereArgs) {
        int result = 0;
        if (isPossibleModifyTable() == false) {
            return result;
        }

        try {
            DLog.v(getLogTag(), "deleteByWhereClause", "where - " + whereClause);
            result = mMaster.getDatabases().delete(getTableName(), whereClause, whereArgs);
        } catch (Exception e) {
            handleException(e, false);
        }

        if (result > 0) {
            notifyDatabaseUpdate(getNotifyUri());
        }
        return result;
    }

    /**
     * Empties the table through the normal delete path, so gating and notification still apply and
     * the table itself stays.
     */
    public int deleteTable() {
        return deleteByWhereClause(null, null);
    }

    /**
     * The subclass's simple name, so log lines name the concrete DAO.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    public int update(T model) {
        return update(model, true);
    }

    /**
     * Matches rows with the model's own clause. A null clause returns 0 and writes nothing,
     * whereas update(model, whereClause, ...) only warns on a null clause.
     */
    public int update(T model, boolean notifyChange) {
        int result = -1;
        String whereClause = generateWhereClauseFromModel(model);
        if (whereClause == null) {
            DLog.e(getLogTag(), "update", "generated where clause is null!!");
            return 0;
        }

        result = update(model, whereClause, notifyChange);
        return result;
    }

    /**
     * A null whereClause is passed on, and SQLiteDatabase.update then changes every row; the
     * warning is the only check.
     */
    public int update(T model, String whereClause, boolean notifyChange) {
        int result = -1;
        ContentValues value = convertModelToContentValues(model);
        if (whereClause == null) {
            DLog.w(getLogTag(), "update",
                    "whereClause null. you should check again this is expected operations.");
        }
        result = updateContentValuesByWhereClause(value, whereClause, null, notifyChange);
        return result;
    }

    public int update(T model, String whereClause) {
        return update(model, whereClause, true);
    }

    /**
     * Writes only the given values, not the whole model, to the rows matched by the model's
     * clause, with notification on.
     */
    public int updateContentValues(ContentValues values, T modelForWhereClause) {
        String whereClause = generateWhereClauseFromModel(modelForWhereClause);
        if (whereClause == null) {
            DLog.e(getLogTag(), "updateContentValues", "generated where clause is null!!");
            return 0;
        }
        return updateContentValuesByWhereClause(values, whereClause);
    }

    /**
     * Same batching as delete(Collection), but for updates. The same values go to each matched
     * row, all batches share one transaction, and each batch notifies on its own. The optional
     * generator replaces the model's own clause.
     */
    public int updateContentValues(ContentValues values, Collection<T> modelsForWhereClause,
            IWhereClauseGenerator<T> generator) {
        int result = 0;
        try {
            int depth = 0;
            mMaster.beginTransaction();
            Collection<T> alterModels = new ArrayList<T>();
            for (T model : modelsForWhereClause) {
                alterModels.add(model);
                depth++;
                if (depth >= getDepthThreshold()) {
                    depth = 0;
                    String whereClause = generateWhereclauseFromModels(alterModels, generator);
                    if (whereClause != null) {
                        result += updateContentValuesByWhereClause(values, whereClause);
                    }
                    alterModels.clear();
                }
            }
            String whereClause = generateWhereclauseFromModels(alterModels, generator);
            if (alterModels.size() > 0) {
                if (whereClause != null) {
                    result += updateContentValuesByWhereClause(values, whereClause);
                }
                alterModels.clear();
            }
            mMaster.setTransactionSuccessful();
        } catch (Exception e) {
            handleException(e, true);
        } finally {
            mMaster.endTransaction();
        }
        return result;
    }

    public int updateContentValuesByWhereClause(ContentValues values, String whereClause) {
        return updateContentValuesByWhereClause(values, whereClause, null, true);
    }

    public int updateContentValuesByWhereClause(ContentValues values, String whereClause,
            String[] whereArgs, boolean notifyChange) {
        return updateContentValuesByWhereClause(values, whereClause, whereArgs, getNotifyUri(),
                notifyChange);
    }

    /**
     * Full form: notifyUris lets a caller notify URIs other than getNotifyUri, and the loaders
     * from getNotifyLoader are still marked dirty. Returns the affected count, or 0 when the
     * subclass forbids changes or the update fails.
     */
    public int updateContentValuesByWhereClause(ContentValues values, String whereClause,
            String[] whereArgs, Uri[] notifyUris, boolean notifyChange) {

        int result = 0;
        if (isPossibleModifyTable() == false) {
            return result;
        }
        try {
            DLog.v(getLogTag(), "updateContentValuesByWhereClause", "where - " + whereClause);
            result = mMaster.getDatabases().update(getTableName(), values, whereClause, whereArgs);
        } catch (Exception e) {
            handleException(e, false);
        }

        if (result > 0 && notifyChange) {
            notifyDatabaseUpdate(notifyUris);
        }

        return result;
    }

    public String unionQuery(String column, String whereClause,
            String... queries) {
        return makeCompoundQuery(column, whereClause, "UNION", queries);
    }

    public String exceptQuery(String column, String whereClause,
            String... queries) {
        return makeCompoundQuery(column, whereClause, "EXCEPT", queries);
    }

    /**
     * The first SELECT is built from this DAO's table, and each extra query follows, joined by the
     * compound keyword. Example: unionQuery("_id", "x=1", "SELECT _id FROM t2") gives SELECT _id
     * FROM <table> WHERE x=1 UNION SELECT _id FROM t2. With no extra queries, the plain SELECT is
     * returned.
     */
    private String makeCompoundQuery(String column, String whereClause, String compound,
            String... queries) {
        StringBuilder sb = new StringBuilder();
        sb.append(getQuery(column, whereClause));
        if (queries.length > 0) {
            for (String query : queries) {
                sb.append(" ");
                sb.append(compound);
                sb.append(" ");
                sb.append(query).append("");
            }
        }
        return sb.toString();
    }

    /**
     * Uses getTableName, the write table, not getQueryTableName; a null whereClause leaves out
     * WHERE.
     */
    public String getQuery(String column, String whereClause) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append(column).append(" FROM ").append(
                getTableName());
        if (whereClause != null) {
            sb.append(" WHERE ").append(whereClause);
        }
        return sb.toString();
    }

    /**
     * Rebuilds the table under a new schema while keeping the data in backupColumn, a comma list
     * of columns present in both schemas. The order matters: the rows are copied into a temp table
     * built from newScheme, the table is dropped and recreated through createTable, and the rows
     * are copied back before the temp table is dropped. Dropping before the first copy would lose
     * the rows.
     */
    protected void createNewScheme(SQLiteDatabase db, String tempTableName, String newScheme,
            String backupColumn) {

        DLog.i(getLogTag(), "createNewScheme", "scheme - " + newScheme);

        DLog.ps("createNewScheme_create_temp");
        db.execSQL("CREATE TEMP TABLE " + tempTableName + " " + newScheme);
        DLog.pe("createNewScheme_create_temp", "");

        DLog.ps("createNewScheme_backup_record");
        moveAllRecords(db, getTableName(), tempTableName, backupColumn);
        DLog.pe("createNewScheme_backup_record", "");

        DLog.ps("createNewScheme_recreate");
        dropTable(db, true);
        createTable(db, true);
        DLog.pe("createNewScheme_recreate", "");

        DLog.ps("createNewScheme_restore_record");
        moveAllRecords(db, tempTableName, getTableName(), backupColumn);
        DLog.pe("createNewScheme_restore_record", "");

        db.execSQL("DROP TABLE " + tempTableName);
    }

    /**
     * defaultValue is pasted in as SQL, so a string default needs its own quotes, and null leaves
     * the column with no default. Example: ("flag", "INTEGER", "0") gives ALTER TABLE <table> ADD
     * COLUMN flag INTEGER DEFAULT 0.
     */
    protected void addColumn(SQLiteDatabase db, String columnName, String dataType,
            String defaultValue) {
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE ").append(getTableName())
                .append(" ADD COLUMN ").append(columnName).append(" ").append(dataType);
        if (defaultValue != null) {
            sb.append(" DEFAULT ").append(defaultValue);
        }

        String alterQuery = sb.toString();
        DLog.v(getLogTag(), "addColumn", "sql - " + alterQuery);
        db.execSQL(alterQuery);
    }

    /**
     * The same column list names both the insert targets and the selected source columns, so
     * values line up column by column.
     */
    private static void moveAllRecords(SQLiteDatabase db, String source, String target,
            String column) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(target).append(
                " (" + column + ")" + " SELECT " + column + " FROM " + source);
        db.execSQL(sb.toString());
    }

    /**
     * Example: ("owner_id", "owner", "_id", IntegrityAction.DELETE_CASCADE) gives FOREIGN KEY
     * (owner_id) REFERENCES owner(_id) ON DELETE CASCADE; a null behavior leaves out the ON part.
     */
    protected static String makeForeignKeyScheme(String reference_column, String foreign_dao,
            String foreignColumn, String behavior) {
        StringBuffer scheme = new StringBuffer("");
        scheme.append("FOREIGN KEY (").append(reference_column).append(") ")
                .append("REFERENCES ").append(foreign_dao).append("(").append(foreignColumn)
                .append(")");

        if (behavior != null) {
            scheme.append(" ON ").append(behavior);
        }

        return scheme.toString();
    }

    /**
     * At least one column is required, since index 0 is read unconditionally. Example: (REPLACE,
     * "a", "b") gives UNIQUE(a,b) ON CONFLICT REPLACE.
     */
    protected static String makeUniqueScheme(ConflictResolutions resolution,
            String... uniqueColumns) {
        StringBuffer scheme = new StringBuffer("UNIQUE(");
        scheme.append(uniqueColumns[0]);
        if (uniqueColumns.length > 1) {
            for (int i = 1; i < uniqueColumns.length; i++) {
                scheme.append(",").append(uniqueColumns[i]);
            }
        }
        scheme.append(") ON CONFLICT ").append(resolution.getName());

        DLog.d(TAG, "makeUniqueScheme", scheme.toString());
        return scheme.toString();
    }

    /**
     * Only LEVEL_FORCE_RESET does anything. It deletes all rows through deleteTable, which works
     * on the master's database rather than on the db argument.
     */
    public void resetDatabase(SQLiteDatabase db, int level) {
        DLog.i(getLogTag(), "resetDatabase", getClass().getSimpleName() + ", resetLevel - " + level);
        switch (level) {
            case ResetLevel.LEVEL_FORCE_RESET:
                deleteTable();
                break;
        }
    }

    /**
     * inTransaction is true from the batch methods that hold a master transaction and false
     * elsewhere, and it is passed on to the master unchanged.
     */
    private static void handleException(Exception e, boolean inTransaction) {
        mMaster.handleException(e, inTransaction);
    }

    /**
     * Lets the batched where-clause builders match models by a clause other than the one from
     * generateWhereClauseFromModel.
     */
    public interface IWhereClauseGenerator<T> {
        public String generateWhereClause(T model);
    }

    /**
     * Static, so request ids are unique across all DAO instances in the process; the first id
     * handed out is 1.
     */
    private static AtomicInteger ids = new AtomicInteger(0);

    ////////////// NOTIFICATION ZONE

    private static DaoNotifyHandler sNotifyHandler = new DaoNotifyHandler();

    /**
     * URIs go through the shared notify handler one at a time, and then each loader from
     * getNotifyLoader is marked dirty; a null or empty array is skipped.
     */
    protected void notifyDatabaseUpdate(Uri[] uri) {
        if (uri != null && uri.length > 0) {
            for (Uri u : uri) {
                sNotifyHandler.notifyUri(u);
            }
        }
        DataLoader<?>[] loaders = getNotifyLoader();
        if (loaders != null && loaders.length > 0) {
            for (DataLoader<?> loader : loaders) {
                loader.makeDirty();
            }
        }
    }

    /**
     * notify the given uri directly through the notify handler's internal call.
     * 
     * @param uri
     */
    protected void notifyDatabaseUpdateImmediately(Uri uri) {
        // Uses the handler's internal notify path for one URI and bypasses notifyDatabaseUpdate,
        // so no loader is marked dirty.
        sNotifyHandler.internalNotifyUri(uri);
    }

    /**
     * register database notification change uri with the notify handler.
     * 
     * @param id
     * @param type
     */

    protected final void registerNotificationUri(String id, String type) {
        // Passes id and type straight to the shared notify handler; final, so subclasses cannot
        // change how registration works.
        sNotifyHandler.registerUri(id, type);
    }
}
