/*
 * Runs the SQL against the Event table: inserting one event under a batch number, deleting a whole
 * batch, counting rows by one numeric column and reading a column's minimum and maximum. Every
 * method reaches the database through getWritableDB, which builds the DbOpenHelper on first use
 * and reuses it after. Inserts and deletes log and drop the write when the database is read-only.
 */
package com.samsung.phoenix.eventssdk.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
 * Accessor class for the database
 */
class EventsDb {
	private static final String TAG = "EventsDb";

	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "events.db";
	private static final String READ_ONLY_ERROR = "DB in read-only mode; were DB files removed while running?";
	private final Context mAppContext;
	private DbOpenHelper mOpenHelper;

	EventsDb(Context context) {
		mAppContext  = context;
	}

	/**
	 * Removes all rows of the batch in one statement; the statement is also closed after a
	 * read-only failure.
	 */
	void deleteBatch(long batchId) {
		final SQLiteStatement del = getWritableDB().compileStatement(
				"DELETE FROM Event WHERE batchId=?");
		del.bindLong(1, batchId);
		try {
			del.execute();
		} catch (SQLiteReadOnlyDatabaseException e) {
			Log.e(TAG, READ_ONLY_ERROR);
		}
		del.close();
	}

	/**
	 * Returns null for an empty table, since MIN then yields a NULL row; otherwise {min, max}, so
	 * ids 4, 7 and 9 give {4, 9}.
	 */
	long[] getMinMaxLongValues(String tableName, String fieldName) {
		long[] result = null;
		final SQLiteDatabase db = getWritableDB();
		final Cursor minMaxCursor = db.rawQuery("SELECT MIN(" + fieldName
						+ "),MAX(" + fieldName + ") FROM " + tableName,
				null);
		if (minMaxCursor != null) {
			if (minMaxCursor.moveToNext() && (minMaxCursor.isNull(0) == false)) {
				result = new long[2];
				result[0] = minMaxCursor.getLong(0);
				result[1] = minMaxCursor.getLong(1);
			}
			minMaxCursor.close();
		}
		return result;
	}

	/**
	 * whereClause is a bare column name that gets "=?" appended, so getRowCount("Event",
	 * "batchId", 3) counts the events of batch 3.
	 */
	long getRowCount(String tableName, String whereClause, long whereClauseArg) {
		final SQLiteDatabase db = getWritableDB();
		final SQLiteStatement sel = db.compileStatement(
				"SELECT COUNT(*) FROM " + tableName
						+ " WHERE " + whereClause + "=?");
		sel.bindLong(1, whereClauseArg);
		final long result = sel.simpleQueryForLong();
		sel.close();
		return result;
	}

	/**
	 * The first getWritableDatabase call on a new helper runs onCreate or onUpgrade as the stored
	 * version requires.
	 */
	SQLiteDatabase getWritableDB() {
		if (mOpenHelper == null) {
			mOpenHelper = new DbOpenHelper(mAppContext, DATABASE_NAME, DATABASE_VERSION);
			return mOpenHelper.getWritableDatabase();
		} else {
			return mOpenHelper.getWritableDatabase();
		}
	}

	void insertEvent(long batchId, String eventName, String data) {
		final SQLiteStatement insert = getWritableDB().compileStatement(
				"INSERT INTO Event"
						+ " (batchId"
						+ ",event"
						+ ",data"
						+ ") VALUES (?,?,?)");

		// The bind positions follow the column order batchId, event, data.
		insert.bindLong(1, batchId);
		insert.bindString(2, eventName);
		insert.bindString(3, data);

		try {
			insert.execute();
		} catch (SQLiteReadOnlyDatabaseException e) {
			Log.e(TAG, READ_ONLY_ERROR);
		}
		insert.close();
	}

}
