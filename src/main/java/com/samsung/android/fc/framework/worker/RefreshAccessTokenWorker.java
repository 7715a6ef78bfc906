/*
 * Asks AccountManager to refresh the access token and holds this worker's lock until a
 * login-result broadcast arrives. The constructor takes the lock and builds the receiver.
 * onWorkImpl registers the receiver before starting the refresh, so the result cannot arrive
 * unheard, and the receiver unregisters itself and releases the lock.
 */
package com.samsung.android.fc.framework.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;

public class RefreshAccessTokenWorker extends CommonWorker {
	public static final String TAG = "RefreshAccessTokenWorker";
    private final String PERMISSION_ACCESS_PUSH = "com.samsung.android.coreapps.permission.ACCESS_PUSH";

	private final String ACTION_LOGIN_RESULT = "com.samsung.android.coreapps.easysignup.ACTION_LOGIN_RESULT";
	private final String EXTRA_LOGIN_RESULT = "extra_login_result";

	private Context mContext = null;
	public BroadcastReceiver mBR = null;
	IntentFilter mIntentfilter = null;

	public RefreshAccessTokenWorker(Intent intent, Context context) {
		super(intent);
		// Released only inside the receiver, so the lock stays held until an ACTION_LOGIN_RESULT
		// broadcast is received.
		lock(TAG);

		DLog.i(TAG, "RefreshAccessTokenWorker", "");

		mContext = context;

		mIntentfilter = new IntentFilter();
		mIntentfilter.addAction(ACTION_LOGIN_RESULT);

		mBR = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				DLog.i(TAG, "onReceive", "action = " + action);

				switch (action) {
				case ACTION_LOGIN_RESULT:
					// A missing extra defaults to 1, so only an explicit 0 refreshes the enhanced
					// feature state.
					int result_value = intent.getIntExtra(EXTRA_LOGIN_RESULT,
							1);
					DLog.i(TAG, "onReceive", "extra_login_result : "+ String.valueOf(result_value));

					if (result_value == 0) {
						EnhancedFeature.getInstance(mContext).updateEnhancedFeature();
					}
					mContext.unregisterReceiver(mBR);
					unlock(TAG);
					DLog.i(TAG, "onReceive",
						"unlock(RefreshAccessTokenWorker.TAG) : "
							+ String.valueOf(result_value));
					break;

				default:
					break;
				}
				
			}
		};
	}

	@Override
	public void onWorkImpl() {
		DLog.i(TAG, "onWorkImpl", "");

		String oldToken = EnhancedFeature.getInstance(mContext).getAccessToken();
		// Only senders holding the push permission can deliver to this receiver.
		mContext.registerReceiver(mBR, mIntentfilter, PERMISSION_ACCESS_PUSH, null);

		AccountManager.getInstance(mContext).refreshAccessToken(oldToken);
	}
}
