/*
 * Keeps the device's signup state and requests to the easy-signup component behind one lazily
 * created, process-wide instance. Auth and join state come from two Settings.Global entries, and
 * join checks for this class use service id 16. Requests go out as intents: auth and join start
 * activities, while the 2FA, invite, login and query requests are broadcasts that only holders of
 * ACCESS_ESU_REQ receive, with replies coming back on the caller's Messenger. Server calls through
 * UserManager are asynchronous, and their results reach the inner SSF listener objects held in
 * fields. getMsisdnFromServer parks the caller's listener in a field that its SSF listener reads
 * when the response arrives.
 */
package com.samsung.android.fc.framework.worker.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Messenger;
import android.telephony.SmsManager;

import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.account.UserManager;
import com.samsung.android.sdk.ssf.account.io.GetUserResponse;
import com.samsung.android.sdk.ssf.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * account manager for easy signup authentication and join state
 */
public class AccountManager {
    private static final String TAG = "AccountManager";

    /**
     * Holds the context passed by the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private Context mContext = null;
    /**
     * volatile, so the double-checked locking in getInstance never lets another thread see a
     * reference to a half-built instance.
     */
    private static volatile AccountManager instance = null;
    
    // broadcast
	IntentFilter mIntentfilter = null;
	private BroadcastReceiver mBR = null;

    /**
     * Result codes handed to AccountManagerListener.onCallBack by getMsisdnFromServer and its SSF
     * listener.
     */
    public static final int GET_MSISDN_FAIL = 0;
    public static final int GET_MSISDN_SUCCESS = 1;

    final private String ACTION_AUTH_RESULT_DUID = "duid";

    // easy signup actions
    final private String ACTION_REQ_AUTH = "com.samsung.android.coreapps.easysignup.ACTION_REQ_AUTH";
    /**
     * Together with ACTION_REQ_AUTH, these are the action strings the request methods below put on
     * their intents, and receivers match on these exact values.
     */
    final private String ACTION_2FA_AUTH_REQ = "com.samsung.android.coreapps.easysignup.ACTION_2FA_AUTH_REQ";
    final private String ACTION_LOGIN = "com.samsung.android.coreapps.easysignup.ACTION_LOGIN";
    final private String ACTION_AUTH_RESULT = "com.samsung.android.coreapps.easysignup.ACTION_AUTH_RESULT";
    final private String ACTION_INVITE = "com.samsung.android.coreapps.easysignup.ACTION_INVITE";
    final private String ACTION_GET_USER = "com.samsung.android.coreapps.easysignup.ACTION_GET_USER";
    final private String ACTION_IS_REQ_2FA = "com.samsung.android.coreapps.easysignup.ACTION_IS_REQ_2FA";

    // permission
    final private String ACCESS_ESU_REQ = "com.samsung.android.coreapps.permission.ACCESS_ESU_REQ";

    // request id of the get-user call (getMsisdnFromServer)
    private static final int REQ_ID_GET_USER = 124;

    // request id of the delete-user call (deleteUser)
    private static final int REQ_ID_DELETE_USER = 123;

    /**
     * Private, so instances come only through getInstance.
     */
    private AccountManager(Context context) {
        mContext = context;
    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * True only when the device is authed and service id 16 is in the join list; see the static
     * isJoined.
     */
    public boolean isJoined() {
		DLog.i(TAG, "isJoined", "");
		return isJoined(mContext, 16);
	}


    public boolean isAuthed() {
        DLog.i(TAG, "isAuthed", "");
        return isAuth(mContext);
    }
    
    public void getMsisdnFromServer(AccountManagerListener listener) {
        DLog.i(TAG, "getMsisdnFromServer", "");

        // Stored in a field rather than sent with the request, so the SSF listener can reach it; a
        // second call before the first reply overwrites it, and the first reply then notifies the
        // newer listener.
        mGetMsisdnFromServerListener = listener;
        
        final String pl = "pl";
        // If getUser throws IllegalArgumentException, the stored listener gets GET_MSISDN_FAIL.
        try {
            // Returns before the server answers; request id 124 tags the call, and the outcome
            // arrives later in mGetMsisdnFromServerSsfListener.onResponse.
            UserManager.getUser(
                    EnhancedFeature.getInstance(mContext).getSsfClientInstance(),
                    pl, REQ_ID_GET_USER, mGetMsisdnFromServerSsfListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (mGetMsisdnFromServerListener != null) {
                mGetMsisdnFromServerListener.onCallBack(GET_MSISDN_FAIL);
            }
        }
    }

 /**
  * Broadcasts ACTION_LOGIN with service id 16 and the given token to receivers holding
  * ACCESS_ESU_REQ; nothing is returned or called back here.
  */
 public void refreshAccessToken(String accessToken) {
        DLog.i(TAG, "refreshAccessToken", "");
        Intent intent = null;
        intent = new Intent(ACTION_LOGIN);
        intent.putExtra("service_id", 16);
        intent.putExtra("accessToken", accessToken);
        mContext.sendBroadcast(intent, ACCESS_ESU_REQ);
    }

 /**
  * Only logs the outcome of deleteUser: status 200 logs the code, any other code such as 404 also
  * logs serverErrorMsg, and no caller is notified.
  */
 public class deleteUserSsfListener extends SsfListener {
	        @Override
		    public void onProgress(int reqId, int totalSent, final Object userData) {
	        }
	 
	        @Override
		    public void onResponse(int reqId, final Object resp, final SsfResult result, final Object userData) {
	            DLog.i(TAG, "deleteUserSsfListener onResponse", "");
	            if (result.httpStatusCode == 200) {
	                DLog.i(TAG, "deleteUserSsfListener onResponse",
	                        "httpStatusCode = " + String.valueOf(result.httpStatusCode));
	            } else {
	                DLog.i(TAG, "deleteUserSsfListener onResponse",
	                        "httpStatusCode = " + String.valueOf(result.httpStatusCode));
	                DLog.i(TAG, "deleteUserSsfListener onResponse", "serverErrorMsg = "
	                        + result.serverErrorMsg);
	            }
	        }
	    }

    /**
     * Returns silently unless the device is authed and a duid exists; the request id is 123, and
     * its reply goes only to mDeleteUserSsfListener.
     */
    public void deleteUser() {
        DLog.i(TAG, "deleteUser", "");

        if (isAuthed() == false) {
            DLog.i(TAG, "deleteUser", "isAuthed is false");

            return;
        }

        // UserManager.delete takes a list, and here it holds just this device's one duid.
        List<String> duids = new ArrayList<String>();

        String duid = EnhancedFeature.getInstance(mContext).getDuid();
        if (duid != null) {
            DLog.i(TAG, "deleteUser", "duid is " + duid);
            duids.add(duid);

            UserManager.delete(EnhancedFeature.getInstance(mContext).getSsfClientInstance(), duids,
                    REQ_ID_DELETE_USER, mDeleteUserSsfListener);

        } else {
            DLog.i(TAG, "deleteUser", "duid is null");
        }
    }


	/**
	 * Starts the signup activity for service 16 with no auth_type extra, which is where it differs
	 * from Join.
	 */
	public void normalAuthRequest() {
        DLog.i(TAG, "normalAuthRequest", "");

        Intent intent = null;
        intent = new Intent(ACTION_REQ_AUTH);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach a receiver app that is in the
        // stopped state; FLAG_ACTIVITY_NEW_TASK is required for startActivity when the context is
        // not an Activity.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("service_id", 16);

        mContext.startActivity(intent);
    }

    /**
     * Broadcasts a 2FA request for the numbers given as the cc and national_phone_number lists,
     * and the answer arrives on onRecvMessenger.
     */
    public void twoFAAuthRequest(ArrayList<String> msisdn, ArrayList<String> cc,
            ArrayList<String> national_phone_number, Messenger onRecvMessenger) {
        DLog.i(TAG, "twoFAAuthRequest", "");

        Intent intent = null;
        intent = new Intent(ACTION_2FA_AUTH_REQ);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The action is the same one twoFAAuthRequestCancel sends, so auth_type is the only extra
        // that tells a request from a cancel.
        intent.putExtra("auth_type", "2FA_REQ");
        intent.putExtra("extra_cb_handler", onRecvMessenger);
        intent.putExtra("cc", cc);
        intent.putExtra("national_phone_number", national_phone_number);
        mContext.sendBroadcast(intent, ACCESS_ESU_REQ);
    }
    
    public void twoFAAuthRequestCancel(ArrayList<String> cc, ArrayList<String> national_phone_number,
          Messenger onRecvMessenger) {
      DLog.i(TAG, "twoFAAuthRequestCancel", "");

        Intent intent = null;
        intent = new Intent(ACTION_2FA_AUTH_REQ);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auth_type", "2FA_REQ_CANCEL");
        intent.putExtra("extra_cb_handler", onRecvMessenger);
        intent.putExtra("cc", cc);
        intent.putExtra("national_phone_number", national_phone_number);
        mContext.sendBroadcast(intent, ACCESS_ESU_REQ);
    }

    // JOIN
    public void Join() {
        // Sends the same action as normalAuthRequest, but with auth_type set to 2FA_JOIN.
        DLog.i(TAG, "Join", "");

        Intent intent = null;
        intent = new Intent(ACTION_REQ_AUTH);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("auth_type", "2FA_JOIN");
        intent.putExtra("service_id", 16);
        mContext.startActivity(intent);
    }

    /**
     * Broadcasts an invite that carries the sender's own cc and number, the recipients as the cc
     * and national_phone_number lists used by the 2FA requests, and the text; the result comes
     * back on onRecvMessenger.
     */
    public void sendInviteMessage(String senderCc, String senderNationalPhoneNumber,
            ArrayList<String> cc, ArrayList<String> national_phone_number, String message,
            Messenger onRecvMessenger) {

        DLog.i(TAG, "sendInviteMessage", "");

        Intent intent = null;
        intent = new Intent(ACTION_INVITE);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("service_id", 16);
        intent.putExtra("sender_cc", senderCc);
        intent.putExtra("sender_national_phone_number", senderNationalPhoneNumber);
        intent.putExtra("extra_cb_handler", onRecvMessenger);
        intent.putExtra("cc", cc);
        intent.putExtra("national_phone_number", national_phone_number);
        intent.putExtra("message", message);

        mContext.sendBroadcast(intent, ACCESS_ESU_REQ);
    }

    /**
     * Returns nothing itself; the answer to whether 2FA is needed comes back only as a message on
     * onRecvMessenger.
     */
    public void isReq2FAAuth(Messenger onRecvMessenger) {
        DLog.i(TAG, "isReq2FAAuth", "");

        Intent intent = null;
        intent = new Intent(ACTION_IS_REQ_2FA);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("extra_cb_handler", onRecvMessenger);
        mContext.sendBroadcast(intent, ACCESS_ESU_REQ);
    }

    /**
     * Sends the text straight through the default SmsManager, not through the signup component;
     * sent and delivery intents are null, so the caller never learns whether the message went out.
     */
    public void sendInviteMessageOnMobile(String number, String message) {
      SmsManager sm = SmsManager.getDefault();
      sm.sendTextMessage(number, null, message, null, null);
  }

     /**
      * Used here only with GET_MSISDN_SUCCESS or GET_MSISDN_FAIL as the code.
      */
     public interface AccountManagerListener {
         public void onCallBack(int Code);
     }

    /**
     * Reads the Settings.Global int "coreapps", defaulting to 0 when it is unset; only the value 1
     * counts, so 0 or 2 both mean not authed.
     */
    public static boolean isAuth(Context context) {
        boolean isAuth = false;
        if (android.provider.Settings.Global.getInt(context.getContentResolver(),
                "coreapps",
                0) == 1) {
            isAuth = true;
        }

        if (isAuth) {
            DLog.i(TAG, "isAuth", "isAuth is true");
        } else {
            DLog.i(TAG, "isAuth", "isAuth is false");
        }

        return isAuth;
    }

    /**
     * Not authed means not joined. Otherwise it parses "coreapps_join_sids" with
     * CommonUtils.convertToIntArray and scans for serviceId. For example, a parse giving {3, 16}
     * with serviceId 16 returns true, and one giving {3} returns false.
     */
    public static synchronized boolean isJoined(Context context, int serviceId) {
        boolean isJoined = false;

        if (isAuth(context) == false) {
            DLog.i(TAG, "isJoined", "auth : false, join : " + serviceId);
            return isJoined;
        }

        String sidStr = android.provider.Settings.Global.getString(context.getContentResolver(),
                "coreapps_join_sids");

        DLog.i(TAG, "isJoined", "join : " + serviceId + ", sids : " + sidStr);

        int[] sids = CommonUtils.convertToIntArray(sidStr);

        // No parsed list counts as not joined.
        if (sids == null) {
            return isJoined;
        }

        for (int i = 0; i < sids.length; i++) {
            if (serviceId == sids[i]) {
                return true;
            }
        }

        return isJoined;
    }
    
    private AccountManagerListener mGetMsisdnFromServerListener;
    
    /**
     * One listener object per manager serves every get-user request.
     */
    private getMsisdnFromServerSsfListener mGetMsisdnFromServerSsfListener = new getMsisdnFromServerSsfListener();
    private deleteUserSsfListener mDeleteUserSsfListener = new deleteUserSsfListener();

    public class getMsisdnFromServerSsfListener extends SsfListener {
        
        public getMsisdnFromServerSsfListener() {
        }

        @Override
        public void onProgress(int reqId, int totalSent, final Object userData) {
        }

        @Override
        public void onResponse(int reqId, final Object resp, final SsfResult result,
                final Object userData) {
            DLog.i(TAG, "getMsisdnFromServerSsfListener onResponse", "");

            // Only status 200 counts as success, and every other code reports GET_MSISDN_FAIL.
            if (result.httpStatusCode == 200) {
                DLog.i(TAG, "getMsisdnFromServerSsfListener onResponse",
                        "httpStatusCode = " + String.valueOf(result.httpStatusCode));

                // The cast relies on a get-user request answering with a GetUserResponse body.
                GetUserResponse res = (GetUserResponse) resp;
                DLog.i(TAG, "getMsisdnFromServerSsfListener onResponse",
                        "msisdn = " + res.getMsisdn());
                DLog.i(TAG, "getMsisdnFromServerSsfListener onResponse",
                        "index = " + String.valueOf(res.getDevice_idx()));

                // The msisdn is stored as SignUpWorker stores it under the same key, the member id
                // the group server knows this device by.
                String msisdn = res.getMsisdn();
				// Written before the listener is called, so a listener given GET_MSISDN_SUCCESS
				// can already read "msisdn" from Pref.
				Pref.putString("msisdn",
						msisdn);
                
                if (mGetMsisdnFromServerListener != null) {
                    mGetMsisdnFromServerListener.onCallBack(GET_MSISDN_SUCCESS);
                }
            } else {
                DLog.i(TAG, "getMsisdnFromServerSsfListener onResponse",
                        "httpStatusCode = " + String.valueOf(result.httpStatusCode));
                DLog.i(TAG, "getMsisdnFromServerSsfListener onResponse",
                        "serverErrorMsg = " + result.serverErrorMsg);

                // This code is the same one the IllegalArgumentException path sends, so callers
                // cannot tell a server rejection from a bad request argument.
                if (mGetMsisdnFromServerListener != null) {
                    mGetMsisdnFromServerListener.onCallBack(GET_MSISDN_FAIL);
                }

            }
        }
    }
    
    
}
