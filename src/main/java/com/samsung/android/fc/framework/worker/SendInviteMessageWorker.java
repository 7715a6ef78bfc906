/*
 * Sends an invite message to a list of phone numbers through AccountManager and reports exactly
 * one result through update. onWorkImpl starts a HandlerThread, whose IncomingHandler receives the
 * reply via a Messenger. It also schedules a timerTask to fire after REQ_TIME_OUT. Whichever of
 * the reply or the timeout runs first sets mFinished under the worker's monitor, then reports and
 * tears down the thread, timer and messenger; the other returns once it sees the flag. A failed
 * reply that carries a Bundle also raises a toast when its server code matches one of the three
 * named constants.
 */
package com.samsung.android.fc.framework.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SendInviteMessageWorker extends CommonWorker {

    public static final String TAG = "SendInviteMessageWorker";

    private Context mContext = null;

    private String mSenderCc = null;
    private String mSenderNumber = null;

    private ArrayList<String> mCc = null;
    private ArrayList<String> mPhoneNumbers = null;

    private String mMessage = null;

    private timerTask mTask;

    private Timer mTimer;

    private Messenger mMessenger;
    private HandlerThread mHt;
    private boolean mFinished = false;

    /**
     * 180 * 1000 ms, which is three minutes, is the delay given to Timer.schedule.
     */
    private final int REQ_TIME_OUT = 180 * 1000;

    /**
     * Only SUCCESS is compared against msg.arg1; any other value, not just FAIL, is handled as a
     * failure.
     */
    private final int RESULT_SEND_INVITE_MESSAGE_SUCCESS = 0;
    private final int RESULT_SEND_INVITE_MESSAGE_FAIL = 1;

    /**
     * Matched against server_response_code in the failure Bundle; any other code gives the FAILED
     * result with no toast.
     */
    private final long INVALID_PHONE_NUMBER = 4000401121L;
    private final long ONE_DAY_LIMIT = 4000401123L;
    private final long ONE_MINUTE_LIMIT = 4000401125L;

  /**
   * The extras are copied once; a null or empty phone number list makes onWorkImpl fail
   * immediately.
   */
  public SendInviteMessageWorker(Intent intent, Context context) {
    super(intent);

      DLog.i(TAG, "SendInviteMessageWorker", "");

      mContext = context;

      mSenderCc = intent.getStringExtra("sender_cc");
      mSenderNumber = intent.getStringExtra("sender_phone_number");
      mCc = intent.getStringArrayListExtra("cc");
      mPhoneNumbers = intent.getStringArrayListExtra("phone_numbers");
      mMessage = intent.getStringExtra("message");
  }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");

        // With no numbers it reports failure and returns before any thread or timer exists.
        if(mPhoneNumbers == null || mPhoneNumbers.isEmpty()) {
            update(ResultCode.FAILED.getCode(), null);
            return;
        }
        mTask = new timerTask();
        mTimer = new Timer();

        mHt = new HandlerThread(TAG);
        mHt.start();
        mMessenger = new Messenger(new IncomingHandler(mHt.getLooper()));

        // The timer is armed just before the request is handed off, so an early reply can still
        // cancel it.
        mTimer.schedule(mTask, REQ_TIME_OUT);
        AccountManager.getInstance(mContext).sendInviteMessage(mSenderCc, mSenderNumber, mCc, mPhoneNumbers, mMessage, mMessenger);
    }


    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
        public IncomingHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // This check-and-set on the worker's monitor lets only the first of a reply or the
            // timeout report; later replies also return here.
            synchronized (SendInviteMessageWorker.this) {
                if (mFinished) {
                    return;
                }
                mFinished = true;
            }

            if (msg.arg1 == RESULT_SEND_INVITE_MESSAGE_SUCCESS) {
                DLog.i(TAG,"IncomingHandler", "RESULT_SEND_INVITE_MESSAGE_SUCCESS");
                // Success uses the no-argument update, while failure below passes the FAILED code
                // with no extras.
                SendInviteMessageWorker.this.update();
            } else {
                DLog.i(TAG,"IncomingHandler", "RESULT_SEND_INVITE_MESSAGE_FAIL");
                Bundle response = (Bundle)msg.obj;
                if (response != null) {
                    // A missing key defaults to 0, which matches none of the constants, so only
                    // the FAILED result is sent.
                    long serverErrorCode = response.getLong("server_response_code", 0);
                    DLog.i(TAG,"IncomingHandler", "serverErrorCode : "+String.valueOf(serverErrorCode));
                    if (serverErrorCode == INVALID_PHONE_NUMBER) {
                        toast(mContext, mContext.getString(R.string.incorrected_phone_number), Toast.LENGTH_LONG);
                    } else if (serverErrorCode == ONE_DAY_LIMIT) {
                        toast(mContext, mContext.getString(R.string.over_daily_limit), Toast.LENGTH_LONG);
                    } else if (serverErrorCode == ONE_MINUTE_LIMIT) {
                        toast(mContext, mContext.getString(R.string.one_minute_limit), Toast.LENGTH_LONG);
                    }
                } else {
                    DLog.i(TAG,"IncomingHandler", "msg.obj is null");
                }
                update(ResultCode.FAILED.getCode(), null);
            }

            // Teardown comes after reporting: quit drops pending messages on the handler's thread,
            // and cancelling the timer and task keeps the timeout from firing.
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
    };


    class timerTask extends TimerTask {
        @Override
        public void run() {
            // The same guard as the handler; if a reply already finished the work, the timeout
            // does nothing.
            synchronized (SendInviteMessageWorker.this) {
                if (mFinished) {
                    return;
                }
                mFinished = true;
            }
            if (mHt != null) {
                // quitSafely lets messages already due still run, and any such reply sees
                // mFinished set and returns.
                mHt.quitSafely();
                mHt = null;
            }

            if (mTimer != null) {
                // Cancelling the Timer from inside its own task lets this run finish and stops any
                // later ones.
                mTimer.cancel();
                mTimer = null;
            }

            if (mMessenger != null) {
                mMessenger = null;
            }

            // A timeout reports the same FAILED code as a failed reply, but shows no toast.
            update(ResultCode.FAILED.getCode(), null);
        }
    };


    class PhoneNumber {
        public String mCc = null;
        public String mNpn = null;
    }


    /**
     * The first two characters become mCc and the rest is prefixed with "0": for "1234567", mCc is
     * "12" and mNpn is "034567". Input shorter than two characters throws from substring.
     */
    private PhoneNumber makeNumber(String pn) {
        DLog.i(TAG, "makeNumber", "");
        PhoneNumber p = new PhoneNumber();
        p.mCc = pn.substring( 0, 2);
        p.mNpn = "0" + pn.substring( 2);
        DLog.i(TAG, "makeNumber", "result : p.mCc = "+p.mCc+", p.mNpn"+p.mNpn);
        return p;
    }

}
