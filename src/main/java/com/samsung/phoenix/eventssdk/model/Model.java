package com.samsung.phoenix.eventssdk.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API used by the upload engine to manage the persistent storage of events batches.
 * Persistence is handled mostly in a bg Handler, and this model API can only be
 * executed in the user's UI-thread.
 */
public enum Model {
	/**
	 * The batch maps and counters are read and written without locking, so every public method
	 * must run on the main thread. The listener callbacks and FgModelInitialized also run there,
	 * and the worker thread only touches mDb.
	 */
	INSTANCE;

	private static final String TAG = "Model";
	private static final String EMPTY_STRING = "";

	private boolean mModelInitialized;

	private Listener mListener;
	private Handler mMain;
	private Handler mWorker;
	private EventsDb mDb;
	private HandlerThread mWorkerThread;
	private LongSparseArray<String> mBatchesAvailable;
	private LongSparseArray<String> mBatchesPending;
	private int mMaxBatchSize;
	private int mCurrentBatchEvents;
	private long mCurrentBatchId;
	private boolean mModelLoaded;

	/**
	 * Model initialization
	 */
	public void init(
			final Context context,
			final Listener listener,
			final int maxBatchSize) {

		// Later calls are ignored without checking their arguments, so a different maxBatchSize
		// passed later has no effect.
		if (!mModelInitialized) {
			if (context == null || listener == null || maxBatchSize <= 0) {
				throw new IllegalArgumentException("context/listener cannot be null; maxBatchSize must be > 0");
			}

			mModelInitialized = true;
			mMaxBatchSize = maxBatchSize;
			mListener = listener;
			final Context appContext = context.getApplicationContext();
			mListener = listener;
			mMain = new Handler(appContext.getMainLooper());
			mWorkerThread = new HandlerThread("Db-Thread");
			mWorkerThread.start();
			mWorker = new Handler(mWorkerThread.getLooper());
			mDb = new EventsDb(appContext);
			// Until this task's result reaches the main thread, every public method throws from
			// checkModelLoaded.
			mWorker.post(new BgLoaderTask());
		}
		// init is allowed to be called multiple times; later calls are ignored
	}

	/**
	 * Delete the specified batch, and remove it from being pending
	 */
	public void deleteBatch(final long batchId) {
		checkModelLoaded();
		// Only batches handed out by requestNextBatch are pending. An available or current batch
		// ID is ignored here and its rows are kept.
		final int index = mBatchesPending.indexOfKey(batchId);
		if (index >= 0) {
			mBatchesPending.removeAt(index);
			mWorker.post(new Runnable() {
				@Override
				public void run() {
					mDb.deleteBatch(batchId);
				}
			});
		}
	}

	public boolean eventsAreAvailable() {
		checkModelLoaded();
		return mCurrentBatchEvents > 0 || mBatchesAvailable.size() > 0;
	}

	public int getPendingBatchCount() {
		checkModelLoaded();
		return mBatchesPending.size();
	}

	/**
	 * Insert an event to be uploaded; when mMaxBatchSize is reached, start another batch
	 */
	public void insertEvent(final String event, final JSONObject data) {
		checkModelLoaded();
		final String dataStr = data.toString();
		// The ID is captured before the rollover, so the event that fills a batch still belongs to
		// it. With maxBatchSize 3, the third insert goes to batch 0, makes batch 0 available, and
		// later inserts go to batch 1.
		final long batchId = mCurrentBatchId;
		mCurrentBatchEvents += 1;
		if (mCurrentBatchEvents >= mMaxBatchSize) {
			mCurrentBatchId += 1;
			mCurrentBatchEvents = 0;
			mBatchesAvailable.put(batchId, EMPTY_STRING);
		}

		// The worker runs posts in order, so these inserts are stored before a later
		// BgLoadBatchEvents reads the same batch.
		mWorker.post(new Runnable() {
			@Override
			public void run() {
				mDb.insertEvent(batchId, event, dataStr);
			}
		});
	}

	/**
	 * The listener will be executed when the next available batch of events is loaded:
	 * if flush is true, and there are items in the current batch pending to be saved,
	 * then that batch will also be a candidate for being uploaded.
	 * Note: the listener is executed on the user-ui-thread
	 * Returns true if a batch was scheduled.
	 */
	public boolean requestNextBatch(boolean flush) {
		checkModelLoaded();
		// The partial current batch is closed only when nothing else is waiting; otherwise it
		// keeps filling.
		if (flush && mCurrentBatchEvents > 0 && mBatchesAvailable.size() == 0) {
			mBatchesAvailable.put(mCurrentBatchId, EMPTY_STRING);
			mCurrentBatchId++;
			mCurrentBatchEvents = 0;
		}

		boolean result = false;
		if (mBatchesAvailable.size() > 0) {
			result = true;
			// LongSparseArray keeps its keys sorted, so the lowest batch ID is handed out first.
			final long batchId = mBatchesAvailable.keyAt(0);
			mBatchesAvailable.removeAt(0);
			mBatchesPending.put(batchId, EMPTY_STRING);
			mWorker.post(new BgLoadBatchEvents(batchId));
		}

		return result;
	}

	/**
	 * Reschedule the pending batch to be sent next
	 */
	public void rescheduleBatch(long batchId) {
		checkModelLoaded();
		final int index = mBatchesPending.indexOfKey(batchId);
		if (index >= 0) {
			mBatchesPending.removeAt(index);
			// requestNextBatch picks it again in ID order along with the other available batches.
			mBatchesAvailable.put(batchId, EMPTY_STRING);
		}
	}

	private void checkModelLoaded() {
		if (mModelLoaded == false) {
			throw new IllegalStateException("EventModel must be loaded");
		}
	}

	private class FgModelInitialized implements Runnable {
		private final LongSparseArray<String> mBatches;
		private final long mMaxBatchId;
		private final int mEventCount;

		FgModelInitialized(
				final LongSparseArray<String> batches,
				final long maxBatchId,
				final int eventCount) {
			mBatches = batches;
			mMaxBatchId = maxBatchId;
			mEventCount = eventCount;
		}
		@Override
		public void run() {
			// Nothing is pending after a restart; every stored batch except the highest becomes
			// available.
			mBatchesPending = new LongSparseArray<>();
			mBatchesAvailable = mBatches;
			// A last batch already at the size limit is closed; otherwise new events continue it.
			// With maxBatchSize 50, a batch 7 holding 50 rows is made available and inserts start
			// at 8. With 20 rows, inserts continue batch 7 from 20. An empty table starts batch 0
			// empty.
			if (mEventCount >= mMaxBatchSize) {
				mBatchesAvailable.put(mMaxBatchId, EMPTY_STRING);
				mCurrentBatchId = mMaxBatchId + 1;
				mCurrentBatchEvents = 0;
			} else {
				mCurrentBatchId = mMaxBatchId;
				mCurrentBatchEvents = mEventCount;
			}
			mModelLoaded = true;
			mListener.onEventsModelLoaded();
		}
	}

	private class BgLoadBatchEvents implements Runnable {
		private final long mBatchId;

		BgLoadBatchEvents(long batchId) {
			mBatchId = batchId;
		}

		@Override
		public void run() {
			final List<EventData> events = new ArrayList<>();
			final SQLiteDatabase db = mDb.getWritableDB();
			// The ID is bound as text, and the INTEGER column affinity makes the comparison
			// numeric.
			final String where[] = { Long.toString(mBatchId) };
			final Cursor eventCursor =
					db.rawQuery(EventsQuery.SELECT, where);
			if (eventCursor != null) {
				while (eventCursor.moveToNext()) {
					final long id = eventCursor.getLong(EventsQuery.ID);
					final String name = eventCursor.getString(EventsQuery.EVENT);
					final String data = eventCursor.getString(EventsQuery.DATA);
					// A row with unparsable JSON is left out of the list but stays in the table
					// until its batch is deleted.
					try {
						final JSONObject jsonData = new JSONObject(data);
						events.add(new EventData(id, name, jsonData));
					} catch (JSONException invalidJson) {
						Log.e(TAG, "Invalid JSON from db; id: " + id);
					}
				}
				eventCursor.close();
			}
			mMain.post(new Runnable() {
				@Override
				public void run() {
					mListener.onEventsBatchAvailable(mBatchId, events);
				}
			});
		}
	}

	// Only execute in the bg-thread
	private class BgLoaderTask implements Runnable {
		@Override
		public void run() {
			final LongSparseArray<String> batchesBg = new LongSparseArray<>();
			final SQLiteDatabase db = mDb.getWritableDB();
			final Cursor batchCursor =
					db.rawQuery(BatchesQuery.SELECT, null);
			long maxBatchId = 0;
			int eventCount = 0;
			if (batchCursor != null) {
				if (batchCursor.moveToFirst()) {
					maxBatchId = batchCursor.getLong(BatchesQuery.BATCH_ID);
					long count = batchCursor.getLong(BatchesQuery.EVENT_COUNT);
					// Counts above Integer.MAX_VALUE are clamped so the narrowing cast cannot wrap
					// to a negative value.
					if (count > Integer.MAX_VALUE) {
						eventCount = Integer.MAX_VALUE;
					} else {
						eventCount = (int) count;
					}
					// Row order from GROUP BY is not relied on. The highest batchId becomes the
					// current batch and every other ID goes to batchesBg.
					while (batchCursor.moveToNext()) {
						final long id =
								batchCursor.getLong(BatchesQuery.BATCH_ID);
						if (id < maxBatchId) {
							batchesBg.put(id, EMPTY_STRING);
						} else {
							batchesBg.put(maxBatchId, EMPTY_STRING);
							maxBatchId = id;
							count = batchCursor.getLong(BatchesQuery.EVENT_COUNT);
							if (count > Integer.MAX_VALUE) {
								eventCount = Integer.MAX_VALUE;
							} else {
								eventCount = (int) count;
							}
						}
					}
				}
				batchCursor.close();
			}

			mMain.post(new FgModelInitialized(batchesBg, maxBatchId, eventCount));
		}
	}

	/**
	 * Receives model notifications; callbacks run on the main thread
	 */
	public interface Listener {
		/**
		 * Signals that the model has finished loading and can be used
		 */
		public void onEventsModelLoaded();
		/**
		 * An available batch will be presented when requestNextBatch is called.
		 */
		public void onEventsBatchAvailable(long batchId, List<EventData> eventData);
	}

	private interface EventsQuery {
		String SELECT = "SELECT id"
				+ ",event"
				+ ",data"
				+ " FROM Event"
				+ " WHERE batchId=?"
				+ " ORDER BY id";
		int ID = 0;
		int EVENT = 1;
		int DATA = 2;
	}

	private interface BatchesQuery {
		String SELECT = "SELECT batchId"
				+ ",count(*) FROM Event"
				+ " GROUP BY batchId";
		int BATCH_ID = 0;
		int EVENT_COUNT = 1;
	}

	public class EventData {
		public final long mId;
		public final String mEvent;
		public final JSONObject mData;
		private EventData(long eventId, String event, JSONObject data) {
			mId = eventId;
			mEvent = event;
			mData = data;
		}
	}

}
