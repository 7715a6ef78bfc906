package com.samsung.android.fc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the sign-in agent app (com.samsung.android.coreapps, its easy sign-up and push
 * parts) on the device under Robolectric. Installed, it publishes the cloud server's URL; asked to
 * sign up (ACTION_REQ_AUTH for service 16, or a 2FA join) it registers the device with the
 * CloudServer and publishes its account as global settings (coreapps, coreapps_join_sids,
 * coreapps_msisdn, coreapps_duid, coreapps_access_token) before it broadcasts ACTION_AUTH_RESULT;
 * ACTION_LOGIN gets a new token and ACTION_LOGIN_RESULT; ACTION_IS_REQ_2FA is answered with the
 * 2FA requests waiting (request2FA adds one and pushes ACTION_2FA_AUTH_REQ_PUSH), an approval or
 * refusal (ACTION_REQ_AUTH with auth_code) is kept in answers; ACTION_INVITE is answered as sent;
 * deauth signs the device out and broadcasts ACTION_DEAUTH_RESULT.
 * The server's pushes for this number reach the app as ACTION_GROUP_PUSH and SHARE_PUSH.
 */
public class SignInAgent extends BroadcastReceiver implements CloudServer.Pusher {

    public static final String PACKAGE = "com.samsung.android.coreapps";
    private static final String ESU = PACKAGE + ".easysignup.";
    private static final String ACCESS_PUSH = PACKAGE + ".permission.ACCESS_PUSH";

    /** The answers given to 2FA requests: auth code to true (approved) or false (refused). */
    public final Map<String, Boolean> answers = new LinkedHashMap<String, Boolean>();

    private final Application mApp;
    private final CloudServer mServer;
    private final String mMsisdn;
    private final String mDuid;
    private final Map<String, String> mWaiting2FA = new LinkedHashMap<String, String>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public SignInAgent(Application app, CloudServer server, String msisdn, String duid) {
        mApp = app;
        mServer = server;
        mMsisdn = msisdn;
        mDuid = duid;
    }

    public void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 132200100;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        putSetting("coreapps_server_url", mServer.url());
        IntentFilter filter = new IntentFilter(ESU + "ACTION_LOGIN");
        filter.addAction(ESU + "ACTION_IS_REQ_2FA");
        filter.addAction(ESU + "ACTION_INVITE");
        mApp.registerReceiver(this, filter);
        mServer.addPusher(this);
    }

    /** Takes an activity intent the app started outside itself; false if it is not the agent's. */
    public boolean handle(Intent intent) {
        if (!(ESU + "ACTION_REQ_AUTH").equals(intent.getAction())) {
            return false;
        }
        String authCode = intent.getStringExtra("auth_code");
        if (authCode != null) {
            boolean approved = !"refuse".equals(authCode);
            String code = approved || mWaiting2FA.isEmpty() ? authCode : mWaiting2FA.keySet().iterator().next();
            mWaiting2FA.remove(code);
            answers.put(code, approved);
        } else if (intent.getIntExtra("service_id", 0) == 16) {
            publish(mServer.signUp(mMsisdn, mDuid));
            putSetting("coreapps", "1");
            putSetting("coreapps_join_sids", "16");
            mApp.sendBroadcast(new Intent(ESU + "ACTION_AUTH_RESULT").putExtra("duid", mDuid)
                    .putExtra("extra_auth_result", 0), ACCESS_PUSH);
        }
        return true;
    }

    /** Another device asks to join with this code: the request waits, and the app is pushed. */
    public void request2FA(String authCode, String model) {
        mWaiting2FA.put(authCode, model);
        mApp.sendBroadcast(new Intent(ESU + "ACTION_2FA_AUTH_REQ_PUSH").putExtra("auth_type", "2FA_REQ")
                .putExtra("mn", model).putExtra("auth_code", authCode), ACCESS_PUSH);
    }

    /** Signs this device out of the service, as when its number changed, and tells the app. */
    public void deauth() {
        putSetting("coreapps", "0");
        putSetting("coreapps_join_sids", "");
        deliver(new Intent(ESU + "ACTION_DEAUTH_RESULT"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ESU + "ACTION_LOGIN")) {
            publish(mServer.login(mDuid));
            mApp.sendBroadcast(new Intent(ESU + "ACTION_LOGIN_RESULT").putExtra("extra_login_result", 0), ACCESS_PUSH);
            return;
        }
        Message reply = Message.obtain();
        if (action.equals(ESU + "ACTION_IS_REQ_2FA") && !mWaiting2FA.isEmpty()) {
            Bundle requests = new Bundle();
            requests.putStringArray("auth_code", mWaiting2FA.keySet().toArray(new String[0]));
            requests.putStringArray("mn", mWaiting2FA.values().toArray(new String[0]));
            long[] times = new long[mWaiting2FA.size()];
            Arrays.fill(times, System.currentTimeMillis());
            requests.putLongArray("request_time", times);
            reply.obj = requests;
        }
        try {
            ((Messenger) intent.getParcelableExtra("extra_cb_handler")).send(reply);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void groupPush(String msisdn) {
        if (msisdn.equals(mMsisdn)) {
            deliver(new Intent(PACKAGE + ".ACTION_GROUP_PUSH").putExtra("service_id", 16));
        }
    }

    @Override
    public void sharePush(String msisdn, String contentsToken, long timeStamp) {
        if (msisdn.equals(mMsisdn)) {
            deliver(new Intent(PACKAGE + ".intent.SHARE_PUSH").putExtra("service_id", 16)
                    .putExtra("appData", contentsToken).putExtra("timeStamp", timeStamp));
        }
    }

    private void deliver(final Intent push) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mApp.sendBroadcast(push.setPackage(mApp.getPackageName()), ACCESS_PUSH);
            }
        });
    }

    private void publish(CloudServer.Account account) {
        putSetting("coreapps_msisdn", account.msisdn);
        putSetting("coreapps_duid", account.duid);
        putSetting("coreapps_access_token", account.token);
    }

    private void putSetting(String name, String value) {
        Settings.Global.putString(mApp.getContentResolver(), name, value);
    }
}
