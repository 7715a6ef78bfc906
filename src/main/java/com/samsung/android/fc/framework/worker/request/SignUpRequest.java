/*
 * Builds an explicit-component Intent for a sign-up. It logs through DLog and stores the sign-up
 * request id, the worker type and the int sign-up type as given.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fc.framework.utils.DLog;

public class SignUpRequest extends Intent {
    private final String TAG = "SignUpRequest";

    public static final String EXTRA_SIGN_UP_TYPE = "sign_up_type";
    public static final String EXTRA_GROUP_NAME = "group_name";
    public static final String EXTRA_PHONE_NUMBERS = "phone_numbers";
    public static final String EXTRA_CC = "cc";

    public static final int NORMAL_SIGN_UP = 1;
    public static final int TWO_FA_SIGN_UP = 2;
    public static final int TWO_FA_SIGN_UP_WITH_CREATE_GROUP = 3;

    public static final String SIGN_UP = "signUp";

    public SignUpRequest(Context context, Class<?> cls, int sign_up_type, String group_name) {
        super(context, cls);

        DLog.i(TAG, "SignUpRequest", "");
        
        putExtra("EXTRA_REQUEST_ID", CommonRequestId.SIGN_UP);
        putExtra("EXTRA_WORKER_TYPE", "SIGN_UP");
        putExtra(EXTRA_SIGN_UP_TYPE, sign_up_type);
        
        // The group name is stored only for type 3 (TWO_FA_SIGN_UP_WITH_CREATE_GROUP); for 1, 2 or
        // any other value, group_name is dropped and the extra is absent.
        if (sign_up_type == TWO_FA_SIGN_UP_WITH_CREATE_GROUP)
            putExtra(EXTRA_GROUP_NAME, group_name);
    }
}
