/*
 * Forwards an auth type and code taken from the starting intent to an activity, by starting it
 * with a fixed action and the two values as extras. The constructor reads the values and
 * onWorkImpl sends them.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;

public class TwoFAAcceptWorker extends CommonWorker {
    public static final String TWO_FA_ACCEPT = "TWO_FA_ACCEPT";
    private static final String TAG = TwoFAAcceptWorker.class.getSimpleName();

    private Context mContext = null;
    private String mAuthType= null;
    private String mAuthCode= null;

    public TwoFAAcceptWorker(Intent intent, Context context) {
        super(intent);

        DLog.i(TAG, "TwoFAAcceptWorker", "");

        mContext = context;
        mAuthType = intent.getStringExtra("auth_type");
        mAuthCode = intent.getStringExtra("auth_code");
    }

    @Override
    public void onWorkImpl() {
        Intent intent = new Intent("com.samsung.android.coreapps.easysignup.ACTION_REQ_AUTH");
        // setFlags replaces any flags already on the intent with this single flag.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("auth_type", mAuthType);
        // Extras that were absent from the starting intent are passed on as null.
        intent.putExtra("auth_code", mAuthCode);

        mContext.startActivity(intent);
    }

}
