/*
 * Abstract holder of one cached writable SQLite database and a static list of DaoInfo entries,
 * which initDAO's callback fills. getDatabases opens the database lazily through the inner
 * OpenHelper. On a new file, OpenHelper creates tables, then views, then triggers, ordered by each
 * DaoInfo's order numbers. On a version rise, each DAO updates its table, views and triggers are
 * dropped and rebuilt, and the version listener is told. initDAO must run before getDatabases,
 * because the helper is built from the stored context. The transaction helpers and resetDatabase
 * all go through the same cached handle.
 */
package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;

import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.framework.utils.DLog;

import java.io.File;
import java.util.ArrayList;

/**
 * <b>DaoMaster</b>
 * 
 * DAO들을 제어하는 클래스. 각 DAO들의 초기화 및 관리 역할.
 */
public abstract class AbsDaoMaster
{
	public static String       LOG_TAG = AbsDaoMaster.class.getSimpleName();

	private Context            mContext;
	/**
	 * Shared by every caller of getDatabases; it is null until the first call or after
	 * setDatabases(null).
	 */
	protected SQLiteDatabase mDatabase;
	/**
	 * Static, so it is shared by all AbsDaoMaster instances and holds whatever the most recent
	 * initDAO callback put in.
	 */
	private static final ArrayList<DaoInfo> DAO_LIST = new ArrayList<DaoInfo>();
	/**
	 * Notified only from onUpgrade, after tables, views and triggers have been updated.
	 */
	private OnDatabaseVersionChangedListener mDBChangedListener = null;

	public interface OnDatabaseVersionChangedListener
	{
		public void onDatabaseVersionChanged(int oldVersion, int newVersion);
	}

	/**
	 * 내부적으로 가지고 있는 {@link BaseDAO} 를 초기화 한다.
	 * 
	 * @param context
	 * @param callback 초기화결과를 전달 받을 콜백
	 */
	public void initDAO(final Context context, DbInitCallback callback)
	{
		mContext = context;
		// Clearing before the callback keeps a repeated initDAO from leaving duplicate or stale
		// entries from an earlier call.
		DAO_LIST.clear();

		// Registers this master with BaseDAO before the callback builds the DAO list.
		BaseDAO.setDaoMaster(this);
		callback.initDao(DAO_LIST);
	}

	/**
	 * {@link AbsDaoMaster} 가 가지고 있는 {@link Context} 를 반환
	 * 
	 * @return Context
	 */
	public Context getContext()
	{
		return mContext;
	}

	/**
	 * 데이터베이스 반환. 없으면 생성한다.
	 * 
	 * @return
	 */
	public synchronized SQLiteDatabase getDatabases()
	{
		// Synchronized, so concurrent first calls open the database once; every later call returns
		// the cached handle.
		if (mDatabase != null)
			return mDatabase;

		mDatabase = createDatabase(getContext().getApplicationContext());
		return mDatabase;
	}

	private synchronized SQLiteDatabase createDatabase(Context context)
	{
		OpenHelper helper = new OpenHelper(getContext().getApplicationContext(), getDatabaseName(), null);
		DLog.d(LOG_TAG, "createDatabase", "create db helper");
		// getWritableDatabase opens or creates the file and runs onConfigure, then onCreate or
		// onUpgrade if needed, then onOpen.
		SQLiteDatabase db = helper.getWritableDatabase();
		return db;
	}

	public void setOnDatabaseVersionChangedListener(
			OnDatabaseVersionChangedListener listener)
	{
		mDBChangedListener = listener;
	}

	private class OpenHelper extends SQLiteOpenHelper {

		private OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// The subclass's version is compared with the version stored in the file to choose
			// between onCreate and onUpgrade.
			super(context, name, factory, getDatabaseVersion());
		}

		@Override
		public void onOpen(SQLiteDatabase db)
		{
			super.onOpen(db);
			// SQLite leaves foreign key enforcement off per connection, so it is switched on each
			// time the database opens.
			db.execSQL("PRAGMA foreign_keys=ON;");
			DLog.d(LOG_TAG, "onOpen", "database is opened");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Tables, views and triggers are created together: endTransaction rolls back unless
			// setTransactionSuccessful was reached, so an exception leaves no partial schema.
			try {
				db.beginTransaction();
				DLog.i(LOG_TAG, "onCreate", "Creating tables for schema version " + getDatabaseVersion());
				createAllTables(db, false);
				createAllViews(db);
				createAllTriggers(db);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			DLog.i(LOG_TAG, "onUpgrade", "Upgrading schema from version " + oldVersion + " to " + newVersion);

			// Tables are updated in plain list order, without the order numbers used on create;
			// views and triggers are then fully rebuilt.
			updateTables(db, oldVersion, newVersion);
			updateView(db, oldVersion, newVersion);
			updateTrigger(db, oldVersion, newVersion);

			if (mDBChangedListener != null)
			{
				mDBChangedListener.onDatabaseVersionChanged(oldVersion, newVersion);
			}
		}

		@Override
		public void onConfigure(SQLiteDatabase db) {
			super.onConfigure(db);
			DLog.d(LOG_TAG, "onConfigure", "");
		}

		@Override
		public SQLiteDatabase getWritableDatabase() {
			SQLiteDatabase db = super.getWritableDatabase();
			DLog.d(LOG_TAG, "getWritableDatabase", "database. db - " + db);
			return db;
		}
	}

	/**
	 * Any exception, including one raised while getDatabases opens the file, is printed and not
	 * rethrown by these three helpers.
	 */
	public void beginTransaction()
	{
		DLog.d(LOG_TAG, "beginTransaction", "start");
		try
		{
			getDatabases().beginTransaction();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void endTransaction()
	{
		DLog.d(LOG_TAG, "endTransaction", "end");
		try
		{
			getDatabases().endTransaction();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setTransactionSuccessful()
	{
		DLog.d(LOG_TAG, "setTransactionSuccessful", "success");
		try
		{
			getDatabases().setTransactionSuccessful();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 각 DAO 에 초기화 레벨을 전달하여 데이터베이스를 초기화한다.
	 * 
	 * @param level
	 */
	public void resetDatabase(int level)
	{
		DLog.i(LOG_TAG, "resetDatabase", "reset level - " + level);
		// DAOs are reset in list order, not table order, each against the same cached database.
		for (DaoInfo dao : DAO_LIST)
		{
			DLog.i(LOG_TAG, "resetDatabase", dao.getDao().getClass().getSimpleName() + ", " + "reset level - " + level);
			dao.getDao().resetDatabase(getDatabases(), level);
		}
	}

	private void createAllTables(SQLiteDatabase db, boolean ifNotExists)
	{
		// Order numbers are matched against 1 to DAO_LIST.size(). An order of 0, a negative order,
		// or one above the list size is never created, and entries sharing a number are all
		// created in list order. Example: three DAOs with table orders 2, 1, 3 are created as the
		// second, then the first, then the third entry.
		for (int tableIndex = 1; tableIndex <= DAO_LIST.size(); tableIndex++)
		{
			for (DaoInfo dao : DAO_LIST)
			{
				if (dao.getTableOrder() == tableIndex)
				{
					DLog.d(LOG_TAG, "createAllTables", "match index - " + tableIndex + ", dao - " + dao.getDao().getClass().getSimpleName());
					dao.getDao().createTable(db, ifNotExists);
                }
            }
        }
    }

	/**
	 * Same ordering rule as createAllTables, using each entry's view order.
	 */
	private void createAllViews(SQLiteDatabase db) {
		for (int tableIndex = 1; tableIndex <= DAO_LIST.size(); tableIndex++) {
			for (DaoInfo dao : DAO_LIST) {
				if (dao.getViewOrder() == tableIndex) {
					DLog.d(LOG_TAG, "createAllViews", "match index - " + tableIndex + ", dao - " + dao.getDao().getClass().getSimpleName());
					dao.getDao().createView(db);
				}
			}
		}
	}

	/**
	 * Same ordering rule as createAllTables, using each entry's trigger order.
	 */
	private void createAllTriggers(SQLiteDatabase db) {
		for (int tableIndex = 1; tableIndex <= DAO_LIST.size(); tableIndex++) {
			for (DaoInfo dao : DAO_LIST) {
				if (dao.getTriggerOrder() == tableIndex) {
					DLog.d(LOG_TAG, "createAllTriggers", "match index - " + tableIndex + ", dao - " + dao.getDao().getClass().getSimpleName());
					dao.getDao().createTrigger(db);
				}
			}
		}
	}

	private void updateTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (DaoInfo dao : DAO_LIST) {
			dao.getDao().updateTable(db, oldVersion, newVersion);
		}
	}

	private void updateTrigger(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop
		for (DaoInfo dao : DAO_LIST) {
			dao.getDao().dropTrigger(db);
		}

		// create
		createAllTriggers(db);
	}

	private void updateView(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop
		for (DaoInfo dao : DAO_LIST) {
			dao.getDao().dropView(db);
		}

		// create
		createAllViews(db);
	}

	@Deprecated
	public void removeDatabase(Context context) {
		// The path comes from the subclass's database name under the given context's database
		// directory; deleteDatabase also removes the journal and WAL side files.
		File database = context.getDatabasePath(getDatabaseName());

		boolean result = SQLiteDatabase.deleteDatabase(database);
		DLog.i(LOG_TAG, "removeDatabase", "database deleted ? " + result);
		// The cached handle is closed and cleared only when the file was actually deleted, so the
		// next getDatabases opens a new file.
		if (result) {
			if (mDatabase != null) {
				mDatabase.close();
			}
			setDatabases(null);
		}
	}

	@Deprecated
	public void replaceDatabase(Context context, String dstDatabasePath) {
		DLog.i(LOG_TAG, "replaceDatabase", "path - " + dstDatabasePath);

		// getDatabases opens a handle first if none is cached, so there is always one to close
		// here.
		SQLiteDatabase currentDb = getDatabases();
		if (currentDb != null) {
			currentDb.close();
		}

		// Clearing the field before calling getDatabases forces it to build a new helper and
		// reopen the file named by getDatabaseName.
		setDatabases(null);
		getDatabases(); // load
	}

	/**
	 * 하위 DAO 에서 발생하는 예외를 처리한다.
	 * 
	 * @param e
	 * @param inTransaction
	 */
	public synchronized void handleException(final Exception e, final boolean inTransaction)
	{
		e.printStackTrace();
		// A read-only database error ends the process through AndroidUtil.killMyProcess; any other
		// exception is only printed.
		if (e instanceof SQLiteReadOnlyDatabaseException)
		{
			AndroidUtil.killMyProcess();
		}
	}

    public abstract int getDatabaseVersion();

    /**
     * Names the file both for opening through OpenHelper and for locating it in removeDatabase.
     */
    public abstract String getDatabaseName();

	/**
	 * DAO 초기화 콜백.<p>
	 * {@link #initDAO(Context, DbInitCallback)} 수행 시 전달받는다.
	 */
	public interface DbInitCallback
	{
		/**
		 * DAO 초기화 수행. 사용하려는 형태로 파라미터 설정<p>
		 * 
		 * @param daoList
		 */
		public void initDao(ArrayList<DaoInfo> daoList);

	}

	/**
	 * 내부에서 사용할 수 있는 DAO 개체의 모음. DAO 에대한 순서를 지정.<p>
	 * 
	 */
	public static class DaoInfo
	{

		private BaseDAO<?> mDao;
		/**
		 * These are 1-based positions read by createAllTables, createAllViews and
		 * createAllTriggers; a value outside 1 to the list size skips that step for this DAO.
		 */
		private int mOrderCreateTable;
		private int mOrderCreateView;
		private int mOrderCreateTrigger;

		/**
		 * Private, so instances come only from create; arguments are table, view, then trigger
		 * order.
		 */
		private DaoInfo(BaseDAO<?> dao, int orderTable, int orderView, int orderTrigger)
		{
			mDao = dao;
			mOrderCreateTable = orderTable;
			mOrderCreateTrigger = orderTrigger;
			mOrderCreateView = orderView;
		}

		public static DaoInfo create(BaseDAO<?> dao, int orderTable, int orderView, int orderTrigger)
		{
			DaoInfo info = new DaoInfo(dao, orderTable, orderView, orderTrigger);
			return info;
		}

		public int getTableOrder()
		{
			return mOrderCreateTable;
		}

		public int getViewOrder()
		{
			return mOrderCreateView;
		}

		public int getTriggerOrder()
		{
			return mOrderCreateTrigger;
		}

		public BaseDAO<?> getDao()
		{
			return mDao;
		}
	}

	/**
	 * Do not use. DAO master 의 database instance 를 인위적으로 변경한다.
	 * 
	 * @param db
	 */
	@Deprecated
	public synchronized void setDatabases(SQLiteDatabase db) {
		// Replaces the handle without closing the old one; null makes the next getDatabases reopen
		// the file.
		mDatabase = db;
	}
}
