/*
 * Asks AccountManager to cancel a two-factor auth request for the stored two_fa phone number and
 * reports success or failure once. The constructor reads the number from TwoFaPhoneNumberDAO.
 * onWorkImpl starts a dedicated HandlerThread, whose Messenger receives the reply, and a 30-second
 * Timer. Whichever of IncomingHandler or TwoFaTimerTask runs first sets mFinished under the
 * worker's lock, releases the thread and timer, and reports; the later one returns at once.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.samsung.android.fc.framework.data.TwoFaPhoneNumberDAO;
import com.samsung.android.fc.framework.model.TwoFaPhoneNumber;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class TwoFAAuthRequestCancelWorker extends CommonWorker {
    public static final String TAG = "TwoFAAuthRequestCancelWorker";
    public static final int RESULT_2FA_REQUEST_CANCEL_SUCCESS = 0;
    /**
     * Shared counter that gives every instance a distinct handler thread name, which also serves
     * as its log tag, for example TwoFAAuthRequestCancelWorker_3 for the third instance.
     */
    private static AtomicLong sInstanceCount = new AtomicLong(0);
    private HandlerThread mHt;
    private Timer mTimer;
    private TwoFaTimerTask mTask;
    private Messenger mMessenger = null;
    private final int REQ_TIME_OUT = 30000;
    private final String HANDLER_THREAD_NAME = "TwoFAAuthRequestCancelWorker_";
    private final String mHandlerThreadName;

    /**
     * Guarded by the worker's monitor; it ensures only one of the reply handler and the timeout
     * reports a result.
     */
    private boolean mFinished = false;
    private String mTwoFaCc = null;
    private String mTwoFaPhoneNumber = null;
    private Context mContext;

    public TwoFAAuthRequestCancelWorker(Intent intent, Context context) {
        super(intent);
        long number = sInstanceCount.addAndGet(1);
        mHandlerThreadName = HANDLER_THREAD_NAME + number;
        DLog.i(getLogTag(), "TwoFAAuthRequestCancelWorker", "");

        this.mContext = context;

        ArrayList<TwoFaPhoneNumber> twoFaPhoneNumberList =
                TwoFaPhoneNumberDAO.getInstance().getModels(null, new ArrayList());
        // If several entries have type two_fa, the last one in the list wins.
        for (TwoFaPhoneNumber phoneNumber : twoFaPhoneNumberList) {
            // getType() is called on every entry, so an entry with a null type would throw here.
            if (phoneNumber.getType().equals("two_fa")) {
                mTwoFaCc = phoneNumber.getCc();
                mTwoFaPhoneNumber = phoneNumber.getPhoneNumber();
            }
        }
        DLog.i(getLogTag(), "TwoFAAuthRequestCancelWorker", "mTwoFaCc : " + mTwoFaCc + ", mTwoFaPhoneNumber : " + mTwoFaPhoneNumber);
    }

    private String getLogTag() {
        return mHandlerThreadName;
    }

    @Override
    public void onWorkImpl() {
        DLog.i(getLogTag(), "onWorkImpl", "");

        // Without a stored two_fa number no request is sent, no timer starts and failure is
        // reported.
        if (mTwoFaCc == null || mTwoFaPhoneNumber == null) {
            DLog.i(getLogTag(), "onWorkImpl", "mTwoFaCc == null || mTwoFaPhoneNumber == null");
            update(ResultCode.FAILED.getCode(), null);
            return;
        }

        ArrayList<String> ccList = new ArrayList();
        ArrayList<String> phoneNumberList = new ArrayList();
        ccList.add(mTwoFaCc);
        phoneNumberList.add(mTwoFaPhoneNumber);

        mTask = new TwoFaTimerTask();
        mTimer = new Timer();
        mHt = new HandlerThread(mHandlerThreadName);
        mHt.start();
        // Replies sent to this Messenger are handled on the dedicated thread rather than the
        // caller's thread.
        mMessenger = new Messenger(new IncomingHandler(mHt.getLooper()));
        // The 30000 ms (30 s) timeout is scheduled just before the cancel request is handed to
        // AccountManager, so an early reply can still cancel it.
        mTimer.schedule(mTask, REQ_TIME_OUT);
        AccountManager.getInstance(mContext).twoFAAuthRequestCancel(ccList, phoneNumberList, mMessenger);
    }

    class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The check and the set happen together under the lock, so a reply and a timeout
            // arriving together cannot both report.
            synchronized (TwoFAAuthRequestCancelWorker.this) {
                if (mFinished) {
                    return;
                }
                mFinished = true;
            }
            // Only arg1 equal to 0 counts as success; any other value is reported as failed.
            if (msg.arg1 == RESULT_2FA_REQUEST_CANCEL_SUCCESS) {
                DLog.i(getLogTag(), "IncomingHandler", "RESULT_2FA_REQUEST_CANCEL_SUCCESS");
                update();
            } else {
                DLog.i(getLogTag(), "IncomingHandler", "RESULT_2FA_REQUEST_CANCEL_FAIL");
                update(ResultCode.FAILED.getCode(), null);
            }

            if (mHt != null) {
                // quit() drops any pending messages; this handler itself is the message being
                // processed, so it completes.
                mHt.quit();
                mHt = null;
            }
            if (mTimer != null) {
                // Cancelling the timer stops the pending timeout task, which would otherwise
                // return early anyway because mFinished is set.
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

    class TwoFaTimerTask extends TimerTask {
        /**
         * Runs on the Timer's thread 30 seconds after scheduling, unless a reply came first.
         */
        public void run() {
            synchronized (TwoFAAuthRequestCancelWorker.this) {
                if (mFinished) {
                    return;
                }
                mFinished = true;
            }
            if (mHt != null) {
                // quitSafely lets messages already due finish; a late reply still returns early
                // because mFinished is set.
                mHt.quitSafely();
                mHt = null;
            }
            if (mTimer != null) {
                // Cancelling a Timer from inside its own task is allowed and ends its thread once
                // this run returns.
                mTimer.cancel();
                mTimer = null;
            }
            if (mMessenger != null) {
                mMessenger = null;
            }
            DLog.i(getLogTag(), "timerTask", "time out");

            update(ResultCode.FAILED.getCode(), null);
        }
    }
}
