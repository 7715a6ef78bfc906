/*
 * Checks installed package versions against fixed minimums and opens the app store's product page.
 * needCoreAppsInstall looks up the package named by SilentUpdateAppInfo.COREAPPS_AGENT and answers
 * true unless it is installed at or above its minimum. isSupportSilentInstall answers true only
 * when the store package is installed at or above its minimum. moveToAppsDetail starts the store's
 * ProductDetail page for a given package.
 */
package com.samsung.android.fc.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.fc.framework.updater.data.SilentUpdateAppInfo;

public class UpdateUtil {

    private static final String TAG = UpdateUtil.class.getSimpleName();
    
    /**
     * Both minimums are compared with >=, so a version equal to a minimum counts as new enough.
     */
    public static final int COREAPPS_MIN_VERSION_CODE = 132200100;
    public static final int SAMSUNGAPPS_MIN_VERSION_CODE = 5080091;
    
    public static final String SAMSUNGAPPS_PACKAGE_NAME = "com.sec.android.app.samsungapps";
    /**
     * checking coreApps version
     * @param context
     * @return ture : update , false : Not update
     */
    public static boolean needCoreAppsInstall(final Context context) {
        // Starts as true, so an uninstalled package, which raises NameNotFoundException, still
        // means an install is needed.
        boolean result = true;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    SilentUpdateAppInfo.COREAPPS_AGENT.getPackageName(), PackageManager.GET_META_DATA);
            int versionCode = info.versionCode;
            Log.d (TAG, "CoreApps versionCode: " + versionCode);
            if (versionCode >= COREAPPS_MIN_VERSION_CODE) {
                result =  false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * checks whether the installed Samsung Apps version supports silent install
     * @param context
     * @return true : supported, false : not supported or not installed
     */
    public static boolean isSupportSilentInstall(final Context context) {
        // Starts as false, so a missing store app counts as not supported.
        boolean result = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    SAMSUNGAPPS_PACKAGE_NAME, PackageManager.GET_META_DATA);
            int versionCode = info.versionCode;
            Log.d (TAG, "SAMSUNGAPPS apps versionCode: " + versionCode);
            if (versionCode >= SAMSUNGAPPS_MIN_VERSION_CODE) {
                result =  true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return result;
    }

    public static void moveToAppsDetail(Context context, String packageName) {
        Intent intent = new Intent();
        // The intent has no action; only this data URI selects the handler. For example,
        // packageName "com.example.app" is appended directly after "ProductDetail/".
        intent.setData(Uri.parse("samsungapps://ProductDetail/" + packageName));

        // NEW_TASK allows launching from a context that is not an activity. CLEAR_TOP with
        // SINGLE_TOP reuses a running instance of the target, and INCLUDE_STOPPED_PACKAGES lets
        // the intent reach apps in the stopped state.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        
        // If no app handles the URI, startActivity throws to the caller.
        context.startActivity(intent);
        
    }
}
