/*
 * An IntentService that hands each incoming intent to a worker chosen by the subclass through
 * getWorker, and runs it on the ThreadPoolManager pool. A static lock map, shared by all instances
 * in the process, blocks a worker type for 120 seconds after lock is called. A request for a
 * locked type gets a FAILED_LOCK result through the caller's ResultReceiver instead of running. A
 * lock ends through unLock, or expires the next time it is checked.
 */
package com.samsung.android.fc.framework.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.worker.BaseWorker;
import com.samsung.android.fc.framework.worker.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WorkerService extends IntentService {
    public static final String TAG = "WorkerService";
    public static final String EXTRA_CALLBACK = "EXTRA_CALLBACK";
    public static final String EXTRA_REQUEST_ID = "EXTRA_REQUEST_ID";
    public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE";
    public static final String EXTRA_ERROR_MSG = "EXTRA_ERROR_MSG";
    public static final String EXTRA_WORKER_TYPE = "EXTRA_WORKER_TYPE";

    /**
     * Maps a worker type to its lock time in milliseconds, stored as a string. Every access goes
     * through the synchronized static methods.
     */
    private static Map<String, String> lockWorker = new HashMap<String, String>();

    public static synchronized void lock(String workerType) {
        lockWorker.put(workerType, String.valueOf(System.currentTimeMillis()));
    }

    public static synchronized void unLock(String workerType) {
        lockWorker.remove(workerType);
    }

    /**
     * Example: locked at t=1000 and checked at t=50000 means still locked. Checked at t=130000,
     * the difference of 129000 is at least 120000, so the entry is removed and false is returned.
     * The nested unLock call works because the monitor is reentrant.
     */
    public static synchronized boolean isLock(String workerType) {
        boolean result = false;
        String time = lockWorker.get(workerType);
        if (time != null) {
            long downloadTime = Long.valueOf(time);
            if (System.currentTimeMillis() - downloadTime < 120000) {
                result = true;
            } else {
                unLock(workerType);
            }
        }
        return result;
    }

    public WorkerService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v(TAG, "WorkerService");
        if (intent != null) {
            String workerType = intent.getStringExtra(EXTRA_WORKER_TYPE);
            Log.v(TAG, "workerType :" + workerType);
            if (isLock(workerType)) {
                Log.v(TAG, "Locked workerType :" + workerType);
                ResultReceiver callback = intent.getParcelableExtra(EXTRA_CALLBACK);
                if (callback != null) {
                    // Falls back to -1 when the caller sent no request id.
                    final int requestId = intent.getIntExtra(EXTRA_REQUEST_ID, -1);
                    Bundle result = new Bundle();
                    result.putInt(EXTRA_RESULT_CODE, ResultCode.FAILED_LOCK.getCode());
                    callback.send(requestId, result);
                }
            } else {
                BaseWorker worker = getWorker(workerType, intent, getApplicationContext());
                // When the subclass returns no worker, the request is dropped without any
                // callback.
                if (worker != null) {
                    ThreadPoolManager.getInst().execute(worker);
                }
            }
        }
    }

    public abstract BaseWorker getWorker(String workerType, Intent intent, Context context);
}
