/*
 * Creates and versions the SQLite store for events: one Event table whose rows hold a batch
 * number, an event name and a text payload, indexed by batch and then by id. Any version change
 * drops the table and rebuilds it empty.
 */
package com.samsung.phoenix.eventssdk.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DbOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "DbOpenHelper";
	private final Context mAppContext;

	DbOpenHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
		mAppContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createEvent(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when the file's stored version is newer than the
		// requested one, so opening the database then fails with this exception.
		if (oldVersion > newVersion) {
			throw new IllegalStateException("Cannot downgrade database from version "
					+ oldVersion + " to " + newVersion);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 1) {
			throw new IllegalStateException("Cannot upgrade database from version "
					+ oldVersion + " to " + newVersion);
		}
		// No migration path: any version change recreates the table
		if (oldVersion != newVersion) {
			Log.w(TAG, "Database upgrade failed; destroying all old data");
			db.execSQL("DROP TABLE IF EXISTS Event");
			onCreate(db);
		}
	}

	private void createEvent(SQLiteDatabase db) {
		final String schema =
				"CREATE TABLE Event "
						+ "(id        INTEGER PRIMARY KEY,"
						+ "batchId   INTEGER NOT NULL,"
						+ "event     TEXT NOT NULL,"
						+ "data      TEXT NOT NULL)";

		db.execSQL(schema);

		// Serves deleting a batch and reading a batch's rows in id order.
		final String index =
				"CREATE INDEX Event_batchId on Event"
						+ " (batchId ASC,id ASC)";

		db.execSQL(index);
	}
}
