package com.samsung.android.sdk.ssf.account;

import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.group.server.GroupResponseListener;

/**
 * The account calls' listener: the group listener's result handling, which reads the same error
 * bodies ({"rcode":...,"rmsg":...}).
 */
public class AccountResponseListener<T> extends GroupResponseListener<T> {

    public AccountResponseListener(SsfListener ssfListener) {
        super(ssfListener);
        TAG = UserManager.class.getSimpleName();
    }
}
