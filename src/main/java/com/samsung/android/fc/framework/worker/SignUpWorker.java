/*
 * Runs one sign-up request and reports its outcome through the inherited update calls. The
 * constructor loads the stored phone numbers from TwoFaPhoneNumberDAO, reads the sign-up type, and
 * builds the broadcast receiver mBR. onWorkImpl then bumps a persisted request id, registers mBR
 * and sends a normal or two-factor auth request through AccountManager. For the two-factor types,
 * a Messenger backed by its own HandlerThread waits for the reply while a Timer fires after
 * REQ_TIME_OUT. The reply handler and the timer task both lock on the worker and treat a null
 * mTimer as "already finished". mBR acts only while the stored id still equals mTwoFaId; on auth
 * success it refreshes EnhancedFeature and then either reports success or creates a group from the
 * stored numbers.
 */
package com.samsung.android.fc.framework.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.TwoFaPhoneNumberDAO;
import com.samsung.android.fc.framework.model.TwoFaPhoneNumber;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.SignUpRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives one sign-up request of the type in the SignUpRequest.EXTRA_SIGN_UP_TYPE extra: normal,
 * two-factor, or two-factor followed by group creation. Results arrive by broadcast to mBR and, for
 * the two two-factor types, also by a Messenger reply that has a 60 second timeout.
 */
public class SignUpWorker extends CommonWorker {
    /**
     * Tag passed to every DLog call in this class.
     */
    private static final String TAG = "SignUpWorker";

    /**
     * Bundle key under which a denied two-factor result is passed to update(Bundle).
     */
    public static final String RESULT_2FA_SIGN_UP = "RESULT_2FA_SIGN_UP";
    /**
     * Compared with the "result" extra of ACTION_2FA_AUTH_RESULT; when the extra is missing, the
     * value is read as DENIED.
     */
    public static final int RESULT_2FA_SIGN_UP_ACCEPTED = 1;
    public static final int RESULT_2FA_SIGN_UP_DENIED = 0;
    public static final int RESULT_GET_MSISDN_FAIL = 1;
    public static final int RESULT_GET_MSISDN_SUCCESS = 0;
    public static final String SIGN_UP = "SIGN_UP";
    /**
     * Compared with msg.arg1 in IncomingHandler; any arg1 other than 0 counts as failure.
     */
    public static final int RESULT_MULTI_2FA_FAIL = 1;
    public static final int RESULT_MULTI_2FA_SUCCESS = 0;
    /**
     * Compared with the "extra_auth_result" extra; when the extra is missing, it defaults to
     * SUCCESS (0).
     */
    public static final int RESULT_ACTION_AUTH_RESULT_FAIL = 1;
    public static final int RESULT_ACTION_AUTH_RESULT_SUCCESS = 0;
    /**
     * Passed as broadcastPermission to registerReceiver, so mBR only receives broadcasts from
     * senders that hold this permission.
     */
    private final String PERMISSION_ACCESS_PUSH = "com.samsung.android.coreapps.permission.ACCESS_PUSH";
    /**
     * The three actions below are the ones mIntentfilter listens for; ACTION_AUTH_RESULT and
     * ACTION_AUTH_RESULT_EX are handled by the same branch.
     */
    private final String ACTION_2FA_AUTH_RESULT = "com.samsung.android.coreapps.easysignup.ACTION_2FA_AUTH_RESULT";
    private final String ACTION_AUTH_RESULT = "com.samsung.android.coreapps.easysignup.ACTION_AUTH_RESULT";
    private final String ACTION_AUTH_RESULT_EX = "com.samsung.android.coreapps.easysignup.ACTION_AUTH_RESULT_EX";
    private final String ACTION_2FA_AUTH_RESULT_AUTH_TYPE = "auth_type";
    private final String ACTION_2FA_AUTH_RESULT_RESULT = "result";
    private final String ACTION_AUTH_RESULT_RESULT = "extra_auth_result";
    private final String ACTION_AUTH_RESULT_DUID = "duid";
    /**
     * 60 * 1000 = 60000 ms, the delay after which timerTask reports failure if no Messenger reply
     * has arrived.
     */
    private final int REQ_TIME_OUT = 60 * 1000;
    private final String HANDLER_THREAD_NAME_1 = "HANDLER_THREAD_1";
    private final String HANDLER_THREAD_NAME_2 = "HANDLER_THREAD_2";
    private Context mContext = null;
    /**
     * Taken from the EXTRA_SIGN_UP_TYPE extra, with 0 when the extra is absent; onWorkImpl
     * switches on it and the receiver checks it again.
     */
    private int mSignUpType = 0;
    /**
     * Both come from a row whose type is "two_fa", with the last such row winning; if there is no
     * such row they stay null and both two-factor types fail at once.
     */
    private String mTwoFaCc = null;
    private String mTwoFaPhoneNumber = null;
    /**
     * Parallel lists: index i in both belongs to the same stored row, and every row (the "two_fa"
     * one included) is added to both, so their sizes always match.
     */
    private ArrayList<String> mAddMemberCcs = new ArrayList<String>();
    private ArrayList<String> mAddMemberPhoneNumbers = new ArrayList<String>();
    private String mGroupName = null;
    IntentFilter mIntentfilter = null;
    public BroadcastReceiver mBR = null;
    /**
     * mTask, mTimer, mHt and mMessenger are shared between the Timer thread and the handler thread
     * and are read and cleared only under synchronized(SignUpWorker.this); a non-null mTimer means
     * a reply is still awaited.
     */
    private timerTask mTask;
    private Timer mTimer;
    private HandlerThread mHt;
    private Messenger mMessenger;
    /**
     * The id of this request, copied from the incremented preference in onWorkImpl; it stays 0
     * until onWorkImpl runs.
     */
    private int mTwoFaId = 0;

    /**
     * Only prepares state; nothing is registered or sent until onWorkImpl runs.
     */
    public SignUpWorker(Intent in, Context applicationContext) {
        super(in);
        DLog.i(TAG, "SignUpWorker", "");
        mContext = applicationContext;
        mSignUpType = in.getIntExtra(SignUpRequest.EXTRA_SIGN_UP_TYPE, 0);

        // Fill phone Number
        ArrayList<TwoFaPhoneNumber> ts = TwoFaPhoneNumberDAO.getInstance().getModels(null, new ArrayList<TwoFaPhoneNumber>());
        // Example: rows ("1", "5550100", "two_fa") and ("1", "5550199", "member") give mTwoFaCc
        // "1", mTwoFaPhoneNumber "5550100", and member lists of size 2.
        for (TwoFaPhoneNumber t : ts) {
            if (t.getType().equals("two_fa")) {
                mTwoFaCc = t.getCc();
                mTwoFaPhoneNumber = t.getPhoneNumber();
                mAddMemberCcs.add(t.getCc());
                mAddMemberPhoneNumbers.add(t.getPhoneNumber());
            } else {
                mAddMemberCcs.add(t.getCc());
                mAddMemberPhoneNumbers.add(t.getPhoneNumber());
            }
        }

        // The group name is read only for TWO_FA_SIGN_UP_WITH_CREATE_GROUP; for other types
        // mGroupName stays null.
        if (mSignUpType == SignUpRequest.TWO_FA_SIGN_UP_WITH_CREATE_GROUP) {
            mGroupName = in.getStringExtra(SignUpRequest.EXTRA_GROUP_NAME);
        }

        if (mSignUpType == SignUpRequest.TWO_FA_SIGN_UP) {
            DLog.i(TAG, "SignUpWorker", "cc : " + mTwoFaCc + ", phoneNumber : " + mTwoFaPhoneNumber + ", type : two_fa");
        }
        if (mSignUpType == SignUpRequest.TWO_FA_SIGN_UP_WITH_CREATE_GROUP) {
            DLog.i(TAG, "SignUpWorker", "cc : " + mTwoFaCc + ", phoneNumber : " + mTwoFaPhoneNumber + ", type : two_fa");
            if (mAddMemberCcs != null && mAddMemberPhoneNumbers != null) {
                // The loop bound uses the phone-number list only, which is safe because both lists
                // always grow together.
                for (int i = 0; i < mAddMemberPhoneNumbers.size(); i++) {
                    DLog.i(TAG, "SignUpWorker", "cc : " + mAddMemberCcs.get(i) + ", phoneNumber : "
                            + mAddMemberPhoneNumbers.get(i) + ", type : member");
                }
            }
        }
        mIntentfilter = new IntentFilter();
        mIntentfilter.addAction(ACTION_AUTH_RESULT);
        mIntentfilter.addAction(ACTION_AUTH_RESULT_EX);
        mIntentfilter.addAction(ACTION_2FA_AUTH_RESULT);

        // onReceive runs on the main thread, because registerReceiver is given a null scheduler.
        mBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                DLog.i(TAG, "onReceive", "action = " + action);
                // The preference is shared across requests, so a later onWorkImpl overwrites it
                // and makes this receiver stale.
                int id = Pref.getInt("twofa_request_id", 0);
                DLog.i(TAG, "onReceive", "Pref.KEY_TWOFA_REQUEST_ID = " + String.valueOf(id));
                DLog.i(TAG, "onReceive", "mTwoFaId = " + String.valueOf(mTwoFaId));

                // Example: this worker stored id 5; a later request stored 6; a broadcast arriving
                // here reads 6 != 5, so it takes the else branch and unregisters without reporting
                // anything.
                if (id == mTwoFaId) {
                    switch (action) {
                        case ACTION_2FA_AUTH_RESULT: {
                            String auth_type = intent.getStringExtra(ACTION_2FA_AUTH_RESULT_AUTH_TYPE);
                            int result_value = intent.getIntExtra(ACTION_2FA_AUTH_RESULT_RESULT, RESULT_2FA_SIGN_UP_DENIED);
                            DLog.i(TAG, "onWorkImpl", "ACTION_2FA_AUTH_RESULT : auth_type = " + auth_type + ", result = "
                                    + String.valueOf(result_value));
                            // On acceptance, nothing is reported and mBR stays registered, so a
                            // later auth-result broadcast is still handled by this receiver.
                            if (result_value == RESULT_2FA_SIGN_UP_ACCEPTED) {
                                DLog.i(TAG, "onWorkImpl", "result = RESULT_2FA_SIGN_UP_ACCEPTED");
                                // try to join
                                AccountManager.getInstance(mContext).Join();

                            }
                            // On denial, the result is reported as a Bundle rather than a result
                            // code, and mBR is not unregistered in this branch.
                            if (result_value == RESULT_2FA_SIGN_UP_DENIED) {
                                DLog.i(TAG, "onWorkImpl", "result = RESULT_2FA_SIGN_UP_DENIED");
                                Bundle b = new Bundle();
                                b.putInt(RESULT_2FA_SIGN_UP, RESULT_2FA_SIGN_UP_DENIED);
                                update(b);
                            }
                            break;
                        }
                        case ACTION_AUTH_RESULT:
                        case ACTION_AUTH_RESULT_EX: {
                            String duid = intent.getStringExtra(ACTION_AUTH_RESULT_DUID);
                            // If the extra is absent, the default makes the broadcast count as a
                            // successful auth.
                            int extra_auth_result = intent.getIntExtra(ACTION_AUTH_RESULT_RESULT,
                                    RESULT_ACTION_AUTH_RESULT_SUCCESS);
                            DLog.i(TAG, "onWorkImpl", "ACTION_AUTH_RESULT : duid = " + duid + ", extra_auth_result = "
                                    + String.valueOf(extra_auth_result));

                            if (extra_auth_result == RESULT_ACTION_AUTH_RESULT_SUCCESS) {
                                // Unregistering first means no further broadcast reaches this
                                // receiver after a final auth result. For TWO_FA_SIGN_UP, neither
                                // branch below matches, so that type's outcome comes only from the
                                // Messenger reply or the timeout.
                                mContext.unregisterReceiver(mBR);
                                EnhancedFeature.getInstance(mContext).updateEnhancedFeature();
                                // Normal sign-up reports success whether or not an msisdn is
                                // known; only a non-null msisdn is cached under "msisdn".
                                if (mSignUpType == SignUpRequest.NORMAL_SIGN_UP) {
                                    String msisdn = EnhancedFeature.getInstance(mContext).getMsisdn();
                                    DLog.i(TAG, "onWorkImpl", "msisdn = " + msisdn);
                                    if (msisdn != null) {
                                        Pref.putString("msisdn", msisdn);
                                    }
                                    SignUpWorker.this.update();
                                }

                                if (mSignUpType == SignUpRequest.TWO_FA_SIGN_UP_WITH_CREATE_GROUP) {
                                    String msisdn = EnhancedFeature.getInstance(mContext).getMsisdn();
                                    DLog.i(TAG, "onWorkImpl", "msisdn = " + msisdn);
                                    if (msisdn != null) {
                                        Pref.putString("msisdn", msisdn);
                                        ArrayList<String> phoneNumbersForCreateGroup = new ArrayList<String>();
                                        // Each entry is cc + number with no separator, e.g. "1" +
                                        // "5550199" gives "15550199". The requester's own "two_fa"
                                        // number is included, because it was also added to the
                                        // member lists.
                                        for (int j = 0; j < mAddMemberPhoneNumbers.size(); j++) {
                                            phoneNumbersForCreateGroup.add(mAddMemberCcs.get(j) + mAddMemberPhoneNumbers.get(j));
                                        }
                                        GroupManager.getInstance(mContext).createGroup(mGroupName, phoneNumbersForCreateGroup,
                                                new GroupManager.GroupManagerListener() {
                                                    @Override
                                                    public void onCallBack(int result, String groupServerErrorCode) {
                                                        // CREATE_GROUP_SUCCESS means the group was created.
                                                        // Only then are the stored numbers deleted, so after
                                                        // a failure the table still holds them.
                                                        if (result == GroupManager.CREATE_GROUP_SUCCESS) {
                                                            TwoFaPhoneNumberDAO.getInstance().deleteTable();
                                                            DLog.i(TAG, "onWorkImpl", mContext.getString(R.string.created_group));
                                                        } else {
                                                            DLog.i(TAG, "onWorkImpl", mContext.getString(R.string.failed_to_create_group));
                                                            // On failure the user sees a short toast, and the
                                                            // failure is also reported through update.
                                                            toast(mContext, mContext.getString(R.string.failed_to_create_group),
                                                                    Toast.LENGTH_SHORT);
                                                            update(ResultCode.FAILED.getCode(), null);
                                                        }
                                                    }
                                                });

                                    } else {
                                        // If no msisdn is known locally, it is fetched from the
                                        // server first. The group is created only when that call
                                        // succeeds; any other result reports failure.
                                        AccountManager.getInstance(mContext).getMsisdnFromServer(
                                                new AccountManager.AccountManagerListener() {
                                                    @Override
                                                    public void onCallBack(int result) {
                                                        // The member list is rebuilt here in the same way as
                                                        // in the branch above, once the server lookup has
                                                        // succeeded.
                                                        if (result == AccountManager.GET_MSISDN_SUCCESS) {
                                                            ArrayList<String> phoneNumbersForCreateGroup = new ArrayList<String>();
                                                            for (int k = 0; k < mAddMemberPhoneNumbers.size(); k++) {
                                                                phoneNumbersForCreateGroup.add(mAddMemberCcs.get(k)
                                                                        + mAddMemberPhoneNumbers.get(k));
                                                            }
                                                            GroupManager.getInstance(mContext).createGroup(mGroupName,
                                                                    phoneNumbersForCreateGroup,
                                                                    new GroupManager.GroupManagerListener() {
                                                                        @Override
                                                                        public void onCallBack(int result,
                                                                                String groupServerErrorCode) {
                                                                            if (result == GroupManager.CREATE_GROUP_SUCCESS) {
                                                                                TwoFaPhoneNumberDAO.getInstance().deleteTable();
                                                                                DLog.i(TAG, "onWorkImpl",
                                                                                        mContext.getString(R.string.created_group));
                                                                            } else {
                                                                                DLog.i(TAG, "onWorkImpl",
                                                                                        "Failed to create group");
                                                                                toast(mContext,
                                                                                        mContext.getString(R.string.failed_to_create_group),
                                                                                        Toast.LENGTH_SHORT);
                                                                                update(ResultCode.FAILED.getCode(), null);
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            // On a failed msisdn lookup, failure is reported and
                                                            // no group is created.
                                                            update(ResultCode.FAILED.getCode(), null);
                                                            DLog.i(TAG, "onWorkImpl", mContext.getString(R.string.failed_to_get_msisdn));
                                                        }

                                                    }
                                                });
                                    }

                                }

                            } else {
                                // A non-success auth result reports failure and then unregisters,
                                // so no further broadcasts are processed.
                                DLog.i(TAG, "onWorkImpl", mContext.getString(R.string.fail_to_join));
                                update(ResultCode.FAILED.getCode(), null);
                                mContext.unregisterReceiver(mBR);
                            }
                            break;
                        }
                    }
                } else {
                    // id is changed!!
                    mContext.unregisterReceiver(mBR);
                }
            }
        };
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");
        // Example: a stored value of 4 becomes 5, which is both saved and kept in mTwoFaId, so any
        // receiver still holding 4 treats its next broadcast as stale.
        int id = Pref.getInt("twofa_request_id", 0);
        id++;
        mTwoFaId = id;
        Pref.putInt("twofa_request_id", id);
        switch (mSignUpType) {
            case SignUpRequest.NORMAL_SIGN_UP: {
                DLog.i(TAG, "onWorkImpl", "SignUpRequest.NORMAL_SIGN_UP");
                mContext.registerReceiver(mBR, mIntentfilter, PERMISSION_ACCESS_PUSH, null);
                if (AccountManager.getInstance(mContext).isAuthed()) {
                    AccountManager.getInstance(mContext).normalAuthRequest();
                } else {
                    AccountManager.getInstance(mContext).normalAuthRequest();
                }
                break;
            }
            case SignUpRequest.TWO_FA_SIGN_UP: {
                DLog.i(TAG, "onWorkImpl", "SignUpRequest.TWO_FA_SIGN_UP");
                mContext.registerReceiver(mBR, mIntentfilter, PERMISSION_ACCESS_PUSH, null);
                // Without a "two_fa" row nothing is requested and no timer starts; the receiver
                // registered above is unregistered and failure is reported.
                if (mTwoFaCc != null && mTwoFaPhoneNumber != null) {
                    // The two-factor request takes lists, but here each list holds the single
                    // element for the requester's number.
                    ArrayList<String> msisdn = new ArrayList<String>();
                    ArrayList<String> cc = new ArrayList<String>();
                    ArrayList<String> npn = new ArrayList<String>();

                    PhoneNumber p = makeNumber(mTwoFaCc, mTwoFaPhoneNumber);
                    msisdn.add(p.mMsisdn);
                    cc.add(p.mCc);
                    npn.add(p.mNpn);
                    mTask = new timerTask();
                    mTimer = new Timer();
                    // The reply is handled on this dedicated thread, not the main thread. The
                    // thread keeps running until the reply handler or timerTask quits it.
                    mHt = new HandlerThread(HANDLER_THREAD_NAME_1);
                    mHt.start();
                    mMessenger = new Messenger(new IncomingHandler(mHt.getLooper()));
                    // The timeout is scheduled before the request is sent, so an early reply can
                    // cancel it. Whichever runs first, the reply handler or timerTask, clears the
                    // shared fields.
                    mTimer.schedule(mTask, REQ_TIME_OUT);
                    // The Messenger is handed to AccountManager so that the reply arrives in
                    // IncomingHandler with its result in arg1.
                    AccountManager.getInstance(mContext).twoFAAuthRequest(msisdn, cc, npn, mMessenger);

                } else {
                    DLog.i(TAG, "onWorkImpl", "mTwoFaCc is null or mTwoFaPhoneNumber is null");
                    mContext.unregisterReceiver(mBR);
                    update(ResultCode.FAILED.getCode(), null);
                }
                break;
            }

            case SignUpRequest.TWO_FA_SIGN_UP_WITH_CREATE_GROUP: {
                DLog.i(TAG, "onWorkImpl", "SignUpRequest.TWO_FA_SIGN_UP_WITH_CREATE_GROUP");
                mContext.registerReceiver(mBR, mIntentfilter, PERMISSION_ACCESS_PUSH, null);
                // Same request and timeout as TWO_FA_SIGN_UP. Group creation happens later, in
                // mBR, after a successful auth-result broadcast.
                if (mTwoFaCc != null && mTwoFaPhoneNumber != null) {
                    DLog.i(TAG, "onWorkImpl", "1");
                    ArrayList<String> msisdn = new ArrayList<String>();
                    ArrayList<String> cc = new ArrayList<String>();
                    ArrayList<String> npn = new ArrayList<String>();

                    PhoneNumber p = makeNumber(mTwoFaCc, mTwoFaPhoneNumber);
                    msisdn.add(p.mMsisdn);
                    cc.add(p.mCc);
                    npn.add(p.mNpn);
                    mTask = new timerTask();
                    mTimer = new Timer();
                    mHt = new HandlerThread(HANDLER_THREAD_NAME_1);
                    mHt.start();
                    mMessenger = new Messenger(new IncomingHandler(mHt.getLooper()));
                    mTimer.schedule(mTask, REQ_TIME_OUT);
                    AccountManager.getInstance(mContext).twoFAAuthRequest(msisdn, cc, npn, mMessenger);

                } else {
                    DLog.i(TAG, "onWorkImpl", "mTwoFaCc is null or mTwoFaPhoneNumber is null");
                    mContext.unregisterReceiver(mBR);
                    update(ResultCode.FAILED.getCode(), null);
                }

                break;
            }
        }

    }

    /**
     * Example: cc "1" and pn "5550100" give mMsisdn "15550100", mCc "1" and mNpn "5550100".
     */
    private PhoneNumber makeNumber(String cc, String pn) {
        DLog.i(TAG, "makeNumber", "");
        PhoneNumber p = new PhoneNumber();
        p.mMsisdn = cc + pn;
        p.mCc = cc;
        p.mNpn = pn;
        DLog.i(TAG, "makeNumber", "result : p.mMsisdn = " + p.mMsisdn + ", p.mCc = " + p.mCc + ", p.mNpn" + p.mNpn);
        return p;
    }

    /**
     * Holds the full number together with its two parts, for building the three request lists.
     */
    class PhoneNumber {
        public String mMsisdn = null;
        public String mCc = null;
        public String mNpn = null;

        public PhoneNumber() {
        }
    }

    /**
     * Runs once on the Timer's own thread, REQ_TIME_OUT after it is scheduled.
     */
    class timerTask extends TimerTask {

        @Override
        public void run() {
            synchronized (SignUpWorker.this) {
                // A null mTimer means IncomingHandler has already handled the reply, so the
                // timeout reports nothing.
                if (mTimer == null) {
                    return;
                }
                if (mHt != null) {
                    // quitSafely still delivers messages that are already due; such a reply finds
                    // the timeout already reported.
                    mHt.quitSafely();
                    mHt = null;
                }
                if (mTimer != null) {
                    // Cancelling the Timer stops its thread once this task returns; clearing the
                    // field marks the request finished for IncomingHandler.
                    mTimer.cancel();
                    mTimer = null;
                }
                if (mMessenger != null) {
                    mMessenger = null;
                }
                DLog.i(TAG, "timerTask", "time out");
                // Reported while still holding the lock, so a reply cannot be processed at the
                // same moment.
                update(ResultCode.FAILED.getCode(), null);
            }

        }

    };

    /**
     * Receives the two-factor reply on mHt's looper; it is created once per request in onWorkImpl.
     */
    class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (SignUpWorker.this) {
                // A null mTimer means the timeout has already fired and reported failure, so this
                // late reply is dropped.
                if (mTimer == null) {
                    return;
                }
                if (msg.arg1 == RESULT_MULTI_2FA_SUCCESS) {
                    DLog.i(TAG, "IncomingHandler", "RESULT_MULTI_2FA_SUCCESS");
                    update();
                } else {
                    DLog.i(TAG, "IncomingHandler", "RESULT_MULTI_2FA_FAIL");
                    update(ResultCode.FAILED.getCode(), null);
                }
                if (mHt != null) {
                    // quit, unlike quitSafely, discards any messages still queued, so no second
                    // reply is handled.
                    mHt.quit();
                    mHt = null;
                }
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if (mTask != null) {
                    // Cancelling the task as well as the Timer keeps the timeout from running once
                    // the reply has been reported.
                    mTask.cancel();
                    mTask = null;
                }
                if (mMessenger != null) {
                    mMessenger = null;
                }
            }

        }
    }
}
