/*
 * A process-wide registry, reached through getInst, that routes commands and progress updates by
 * string key. One map holds command listeners, which receive command bundles and report progress;
 * another holds progress views, which receive result bundles. getKeyIndex hands out increasing
 * integers. A key with no entry makes sending or updating return false, and makes getProgress
 * return -1, instead of throwing.
 */
package com.samsung.android.fc.framework.share;

import android.os.Bundle;

import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareEngineProxy {
    private static String TAG = "ShareEngineProxy";
    public interface CommendListener {
        void onCommend(Bundle commend);
        long  getProgress();
    }

    public interface ProgressView {
        void onProgressUpdate(Bundle result);
    }

    /**
     * Volatile, so a thread that sees a non-null instance outside the lock also sees it fully
     * constructed; the double-checked locking in getInst relies on this.
     */
    private static volatile ShareEngineProxy g_inst = null;

    private static Object obj = new Object();
    private Map<String, CommendListener> mCommendListener = new HashMap<String, CommendListener>();
    private Map<String, ProgressView> mViewObserver = new HashMap<String, ProgressView>();

    private int index = 0;

    private ShareEngineProxy() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static ShareEngineProxy getInst() {
        if (g_inst == null) {
            synchronized (obj) {
                if (g_inst == null) {
                    g_inst = new ShareEngineProxy();
                }
            }
        }
        return g_inst;
    }

    /**
     * Returns the current value and then increments it: the first call gives 0 and the next gives
     * 1. Synchronized so concurrent callers never get the same number; after Integer.MAX_VALUE the
     * counter wraps to Integer.MIN_VALUE.
     */
    public synchronized int getKeyIndex() {
        return index++;
    }

    private CommendListener getCommendListener(String key) {
        return mCommendListener != null ? mCommendListener.get(key) : null;
    }

    /**
     * The listener's long progress is narrowed to int; the result is -1 when no listener is
     * registered for the key.
     */
    public int getProgress(String key) {
        return (getCommendListener(key) != null) ? (int)getCommendListener(key).getProgress() : -1;
    }

    /**
     * Returns true once the listener's onCommend has returned; with no listener for the key it
     * logs an error and returns false.
     */
    public boolean sendCommand(String key, Bundle commend) {
        boolean ret = false;
        if (getCommendListener(key) != null) {
            getCommendListener(key).onCommend(commend);
            ret = true;
        } else {
            DLog.e(TAG, "sendCommand", "listener is null");
        }
        return ret;
    }

    /**
     * Registering a key that already exists replaces its listener.
     */
    public void registerCommendListener(String key, CommendListener commendHandler) {
        if (mCommendListener != null) {
            mCommendListener.put(key, commendHandler);
        }
    }

    public void unregisterCommendListeners(ArrayList<String> mKeys) {
        for (String key : mKeys) {
            unregisterCommendListener(key);
        }
    }
    public void unregisterCommendListener(String key) {
        if (mCommendListener != null) {
            mCommendListener.remove(key);
        }
    }

    // view

    public ProgressView getProgressView(String key) {
        ProgressView resultView = null;

        if (mViewObserver != null) {
            DLog.v(TAG, "getProgressView", "key :" + key);
            resultView = mViewObserver.get(key);
        }
        return resultView;
    }

    /**
     * The result of each update is dropped, and a failing view does not stop the remaining keys.
     */
    public void updateViews(ArrayList<String> arKey, Bundle result) {
        for (String key : arKey) {
            updateView(key, result);
        }
    }

    /**
     * A view that throws during onProgressUpdate is removed, so later updates for that key return
     * false without calling it; the exception is printed and not rethrown.
     */
    public boolean updateView(String key, Bundle result) {
        boolean ret = false;

        if (getProgressView(key) != null) {
            try {
                getProgressView(key).onProgressUpdate(result);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                unregisterView(key);
            }
        }
        return ret;
    }

    /**
     * Registering a key that already exists replaces the earlier view.
     */
    public void registerView(String key, ProgressView view) {
        if (mViewObserver != null) {
            DLog.v(TAG, "registerView", "key :" + key);
            mViewObserver.put(key, view);
        }
    }


    public void unregisterViews(ArrayList<String> mKeys) {
        for (String key : mKeys) {
            unregisterView(key);
        }
    }

    public void unregisterView(String key) {
        if (mViewObserver != null) {
            DLog.v(TAG, "unregisterView", "key :" + key);
            mViewObserver.remove(key);
        }
    }
}
