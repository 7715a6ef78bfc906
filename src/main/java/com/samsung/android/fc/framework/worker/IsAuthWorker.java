/*
 * Answers an auth-status query by always sending "0" under "isauth_result", without checking any
 * account state.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.fc.framework.utils.DLog;

public class IsAuthWorker extends CommonWorker {
	//---------------------------------------------------------------------------
	// constant value
	//---------------------------------------------------------------------------
	public static final String IS_AUTH = "isAuth";
    private static final String TAG = IsAuthWorker.class.getSimpleName();

	//---------------------------------------------------------------------------
	// function
	//---------------------------------------------------------------------------
    public IsAuthWorker(Intent intent) {
        super(intent);
    }

    @Override
    public void onWorkImpl() {
		DLog.i(TAG, "onWorkImpl", "");

		Bundle bundle = new Bundle();
		// The value is a string, not an int.
		bundle.putString("isauth_result", "0");
		update(bundle);
	}

}
