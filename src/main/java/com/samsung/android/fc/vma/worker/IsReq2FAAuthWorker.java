/*
 * Asks AccountManager through isReq2FAAuth whether a 2FA authorization request is waiting, and
 * opens DialogActivity with the returned data. onWorkImpl starts a HandlerThread, wraps an
 * IncomingHandler on its looper in a Messenger, arms a Timer and then sends the request. Whichever
 * runs first, the reply or the timer's task, tears down the thread, timer and messenger. Both the
 * handler thread and the Timer thread touch these fields.
 */
package com.samsung.android.fc.vma.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.CommonWorker;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.vma.ui.DialogActivity;

import java.util.Timer;
import java.util.TimerTask;

public class IsReq2FAAuthWorker extends CommonWorker {
    public final static String TAG = "IsReq2FAAuthWorker";

    /**
     * 3 * 60 * 1000 = 180000 ms, the wait before timerTask gives up.
     */
    private final int REQ_TIME_OUT = 3 * 60 * 1000;

    final private String HANDLER_THREAD_NAME_1 = "HANDLER_THREAD_1";
    private HandlerThread mHt;
    private Messenger mMessenger;
    private Timer mTimer;
    private timerTask mTask;

    /**
     * Matched against Message.arg1: only 0 is success, and any other value takes the failure
     * branch.
     */
    private final int IS_REQ_2FA_AUTH_SUCCESS = 0;
    private final int IS_REQ_2FA_AUTH_FAIL = 1;
    private Context mContext;

    public IsReq2FAAuthWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");

        mTask = new timerTask();
        mTimer = new Timer();
        // start() must come before getLooper(), which returns null for a thread that is not yet
        // running.
        mHt = new HandlerThread(HANDLER_THREAD_NAME_1);
        mHt.start();
        mMessenger = new Messenger(new IncomingHandler(mHt.getLooper()));
        mTimer.schedule(mTask, REQ_TIME_OUT);

        AccountManager.getInstance(mContext).isReq2FAAuth(mMessenger);
    }

    class timerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread only if IncomingHandler has not cancelled it first. After
            // quitSafely the looper stops, so a later reply is not handled.
            if (mHt != null) {
                mHt.quitSafely();
                mHt = null;
            }

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mMessenger != null) {
                mMessenger = null;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {

        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == IS_REQ_2FA_AUTH_SUCCESS) {
                DLog.i(TAG, "IncomingHandler", "IS_REQ_2FA_AUTH_SUCCESS");

                // obj is cast to Bundle, so a non-Bundle throws ClassCastException. The whole
                // Bundle is copied into the dialog Intent as extras.
                if (msg.obj != null) {
                    Bundle b = (Bundle) msg.obj;
                    String[] auth_code = b.getStringArray("auth_code");
                    String[] mn = b.getStringArray("mn");
                    b.getLongArray("request_time");

                    if (auth_code != null && auth_code.length > 0) {
                        for (int i = 0; i < auth_code.length; i++) {
                            DLog.i(TAG, "IncomingHandler", "auth code = ***");
                        }
                    }

                    if (mn != null && mn.length > 0) {
                        for (int i = 0; i < mn.length; i++) {
                            DLog.i(TAG, "IncomingHandler", "mn = " + mn[i]);
                        }
                    }

                    Intent intent = new Intent(mContext, DialogActivity.class);
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("dialog_type", "TYPE_MULTI_2FA_AUTH_REQ");
                    intent.putExtras(b);
                    mContext.startActivity(intent);

                }

            } else {
                DLog.i(TAG, "IncomingHandler", "IS_REQ_2FA_AUTH_FAIL");
            }

            // Runs after both branches. quit() stops this handler's own looper once this message
            // returns, and cancelling mTimer and mTask keeps timerTask from firing.
            if (mHt != null) {
                mHt.quit();
                mHt = null;
            }

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }

            if (mMessenger != null) {
                mMessenger = null;
            }
        }
    }

}
