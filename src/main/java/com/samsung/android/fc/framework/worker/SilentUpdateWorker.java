/*
 * Fetches mandatory app versions from the update server, then checks installed packages for
 * updates and reports or requests an update through the worker's update calls. The intent extra
 * chosen in the constructor selects one of two paths. The family path checks every package in the
 * manager's update list and stops early on a mandatory or in-progress update of the current app.
 * The self path checks only the current package. Mandatory versions parsed from the server are
 * stored in SilentUpdateAppManager before any check runs, so the checks can use them.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.fc.framework.updater.UpdateCheckInfo;
import com.samsung.android.fc.framework.updater.data.AppVersionInfo;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SilentUpdateWorker extends CommonWorker {

    public static final String TAG = "SilentUpdateWorker";
    private Context mContext = null;
    /**
     * True only when the starting intent carried extra_check_myself as true; it selects the
     * self-check branch of onWorkImpl.
     */
    private boolean mCheckMyself;
    private String mCurrentPackageName;

    public SilentUpdateWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
        mCurrentPackageName = SilentUpdateAppManager.INSTANCE.getCurrentPackageName();
        mCheckMyself = intent.getBooleanExtra("extra_check_myself",false);
    }

    @Override
    public void onWorkImpl() {
        DLog.v(TAG, "onWorkImpl", "");
        UpdateCheckInfo updateCheckInfo = new UpdateCheckInfo(mContext);

        // A failed download or parse is only logged, and the update checks below still run with
        // whatever mandatory versions the manager already holds.
        try {
            String result = readUrl(NetworkUtil.webUrl("https://update-server.example/sa/fcAppInfo"));
            setMandatoryVersion(result);
            Log.d(TAG, "json: " + result );
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Failed to receive data from FC Server");
        }

        // The family path checks every listed package and calls update() only if the loop finishes
        // without an early return.
        if (!mCheckMyself) {
            ArrayList<String> updateList = SilentUpdateAppManager.INSTANCE.getUpdateList();
            for (String pkg : updateList) {
                int result = updateCheckInfo.doUpdateCheck(pkg);
                Log.d(TAG, pkg + " " + result);

                // This reads the status of the current package, not of pkg, so it is re-evaluated
                // after each package check.
                AppVersionInfo.UpdateType updateType = SilentUpdateAppManager.INSTANCE.isUpdateAvailable(mCurrentPackageName);
                // a mandatory update of the current app stops checking the other apps
                if (updateType == AppVersionInfo.UpdateType.MANDATORY) {
                    // When the app is in the background no activity is started, but the method
                    // still returns without calling update().
                    if (AndroidUtil.isAppOnForeground(mContext)) {
                        // request the update of the current app
                        Intent newIntent = new Intent();
                        newIntent.setAction("com.sec.android.fc.UPDATE_REQUEST");
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newIntent.putExtra("target", mCurrentPackageName);
                        mContext.startActivity(newIntent);
                    }
                    return;
                } else if (SilentUpdateAppManager.INSTANCE.isSilentInstallInProcess()){
                    if (pkg.equalsIgnoreCase(mCurrentPackageName)) {
                        // silent update in progress. do not check for other updates
                        return;
                    }
                }
            }

            // Any available update, mandatory or not, triggers a single update() call after all
            // packages were checked.
            if (SilentUpdateAppManager.INSTANCE.getUpdateAvailableList().size() > 0) {
                update();
            }
        } else {
            // The self path checks only the current package and acts only on a mandatory result;
            // an optional update leads to no update call.
            int result = updateCheckInfo.doUpdateCheck(mCurrentPackageName);
            Log.d(TAG, "mCheckMyself " + result);
            AppVersionInfo.UpdateType updateType = SilentUpdateAppManager.INSTANCE.isUpdateAvailable(mCurrentPackageName);
            if (updateType == AppVersionInfo.UpdateType.MANDATORY){
                Bundle bundle = new Bundle();
                // The flag is always true here, because this branch runs only when mCheckMyself is
                // true.
                bundle.putBoolean("extra_family_square_silent_update", mCheckMyself);
                update(bundle);
            }
        }
    }

    // Reads the whole response body of the given URL
    private String readUrl(String urlString) throws Exception {
        BufferedReader reader = null;
        try {
            // If openStream throws, reader is still null and the finally block has nothing to
            // close.
            URL url = new URL(urlString);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer buffer = new StringBuffer();
            int read;
            char[] chars = new char[1024];
            // Reads in chunks of up to 1024 chars until read returns -1, decoding with the
            // platform default charset.
            while ((read = reader.read(chars)) != -1)
                buffer.append(chars, 0, read);

            return buffer.toString();
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    private void setMandatoryVersion (String json) {

        try {
            JSONObject jObj = new JSONObject(json);
            // optInt yields 0 when resultCode is missing or not a number, so such a response is
            // treated the same as a success.
            int resultCode = jObj.optInt("resultCode");
            if (resultCode == 0) {
                // A missing appInfoList throws JSONException, which is caught below, and no
                // version is stored.
                JSONArray jArray = jObj.getJSONArray("appInfoList");
                for(int i = 0; i < jArray.length(); i++) {
                    JSONObject obj  = (JSONObject)jArray.get(i);
                    String packageName = obj.optString("packageName");
                    // A missing or non-numeric version throws NumberFormatException, which is not
                    // caught here but in onWorkImpl; entries stored before it stay stored, so in a
                    // list of good, bad, good entries only the first is recorded.
                    int mandatoryVersion = Integer.valueOf(obj.optString("version"));
                    SilentUpdateAppManager.INSTANCE.setMandatoryUpdateVersion(packageName, mandatoryVersion);
                    Log.d(TAG, i + " Package Name: " + packageName);
                    Log.d(TAG, i + " Mandatory Version: " + obj.optString("version"));
                }
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
    }
}
