/*
 * Starts account joining and listens for the resulting auth broadcast. The constructor builds an
 * intent filter for the auth-result action and a receiver for it. onWorkImpl registers the
 * receiver, requiring the push-access permission, and then calls AccountManager.Join. When the
 * result arrives, it is logged and shown as a toast, and the receiver unregisters itself. No
 * update is ever sent to the caller.
 */
package com.samsung.android.fc.framework.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;

public class JoinWorker extends CommonWorker {
	//---------------------------------------------------------------------------
	// constant value
	//---------------------------------------------------------------------------
	public static final String JOIN = "join";
    private static final String TAG = JoinWorker.class.getSimpleName();
    
    //---------------------------------------------------------------------------
	// member
	//---------------------------------------------------------------------------
	private Context mContext = null;
	
	//---------------------------------------------------------------------------
	// function
	//---------------------------------------------------------------------------
	IntentFilter mIntentfilter = null;
    public JoinWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
        
		// These private final String fields are initialised with constant expressions, so they are
		// compile-time constants. That is why they can be used in the constructor and as switch
		// case labels even though they are declared later.
		this.mIntentfilter = new IntentFilter();
		this.mIntentfilter.addAction(ACTION_AUTH_RESULT);

		// The receiver is only created here. Registration happens in onWorkImpl, so it cannot
		// receive anything before the join starts.
		mBR = new BroadcastReceiver() {

			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				String action = intent.getAction();

				DLog.i(TAG, "onReceive", "action = " + action);

				switch (action) {
					case ACTION_AUTH_RESULT:
						String duid = intent.getStringExtra(ACTION_AUTH_RESULT_DUID);
						// A missing result extra is read as 0. The duid and the result are only
						// logged and shown, not stored.
						int extra_auth_result = intent.getIntExtra(ACTION_AUTH_RESULT_RESULT, 0);

						DLog.i(TAG, "onWorkImpl", "ACTION_AUTH_RESULT : duid = " + duid + ", extra_auth_result = " + String.valueOf(extra_auth_result));
						Toast.makeText(mContext, TAG+ "onWorkImplACTION_AUTH_RESULT : duid = " + duid + ", extra_auth_result = " + String.valueOf(extra_auth_result), Toast.LENGTH_SHORT).show();

						// The receiver unregisters after the first auth result, so a single
						// registration handles a single result.
						mContext.unregisterReceiver(mBR);

						break;
					default:
						break;
				}
			}
		};
    }

	public BroadcastReceiver mBR = null;
	private final String PERMISSION_ACCESS_PUSH = "com.samsung.android.coreapps.permission.ACCESS_PUSH";
  	private final String ACTION_REQ_AUTH = "com.samsung.android.coreapps.easysignup.ACTION_REQ_AUTH";
   	private final String ACTION_AUTH_RESULT= "com.samsung.android.coreapps.easysignup.ACTION_AUTH_RESULT";
   	private final String ACTION_AUTH_RESULT_RESULT= "extra_auth_result";
   	private final String ACTION_AUTH_RESULT_DUID= "duid";
    
    @Override
    public void onWorkImpl() {
		DLog.i(TAG, "onWorkImpl", "");

		// Registering before calling Join means an auth result sent right after the join request
		// still has a receiver. Only broadcasters holding PERMISSION_ACCESS_PUSH can reach this
		// receiver.
		mContext.registerReceiver(mBR, mIntentfilter, PERMISSION_ACCESS_PUSH, null);

		AccountManager.getInstance(mContext).Join();
	}

}
