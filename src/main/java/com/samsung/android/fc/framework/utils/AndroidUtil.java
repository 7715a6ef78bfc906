package com.samsung.android.fc.framework.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;

import com.samsung.android.familyshare.framework.R;

import java.util.List;

/**
 * Utility class for Android Sdk
 */
public class AndroidUtil {

    private static final String TAG = "AndroidUtil";

    /**
     * Signature hash checked by isExecutable. On a test-keys build, a package whose first
     * signature hashes to this value is reported as not executable.
     */
    private static int userHashcode = -1283921572;


    private AndroidUtil() {
    } // nothing

    public static void killProcess(int pid) {
        android.os.Process.killProcess(pid);
    }

    public static void killMyProcess() {
        int pid = android.os.Process.myPid();
        killProcess(pid);
    }

    /**
     * Returns the theme's actionBarSize in pixels, or 0 when the theme does not resolve it.
     */
    public static int getActionBarHegiht(Context context) {

        int actionBarHeight = 0;

        final TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

    /**
     * get default galaxy view name.
     *
     * @param context context
     * @return string
     */
    public static String getDefaultGalaxyViewName(Context context) {
        return context.getString(R.string.default_galaxy_view_name);
    }

    public static String getDeviceName(Context context) {
        return getDeviceName(context, "Galaxy View");
    }

    /**
     * Falls back in order: the "device_name" system setting, then the Bluetooth adapter name, then
     * defaultDeviceName. An empty string counts as missing at each step.
     */
    public static String getDeviceName(Context context, String defaultDeviceName) {
        String deviceName = Settings.System.getString(
                context.getContentResolver(), "device_name");
        if (deviceName == null || deviceName.equals("")) {
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            deviceName = myDevice != null ? myDevice.getName() : null;
            if (deviceName == null || deviceName.equals("")) {
                deviceName = defaultDeviceName;
            }
        }
        return deviceName;
    }

    /**
     * Check the tone is in the default notification list
     * if it is in the list, then return the uri of audio else, return default tone's uri
     *
     * @param context context
     * @param name Current notification tone name
     * @return System's notification Uri
     */
    public static String getDefaultNotificationTone(Context context, String name) {
        // Titles are matched case-insensitively and the first match wins. The result is built as
        // "<uri column>/<id column>".
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX).equalsIgnoreCase(name)) {
                    return cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" +
                            cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
                }
            }
        } finally {
            // The cursor is closed on every path, including the early return from inside the loop.
            IOUtil.close(cursor);
        }

        // With no matching title, this falls back to the current default notification tone,
        // or null when no default tone is set.
        Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_NOTIFICATION);
        return defaultUri != null ? defaultUri.toString() : null;
    }

    /**
     * Check the application is on foreground.
     *
     * @param context context
     * @return return true if app is on foreground otherwise, return false.
     */
    public static boolean isAppOnForeground(Context context) {
        // True only if a process named exactly like this package is at IMPORTANCE_FOREGROUND, so
        // other processes of the app do not count. A null process list gives false.
        boolean bFocus = false;

        ActivityManager service = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = service
                .getRunningAppProcesses();

        if (appProcesses != null) {
            String name = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(name)) {
                    bFocus = true;
                    break;
                }
            }
        }

        return bFocus;
    }

    /**
     * Get the hash code from package.
     *
     * @param context context
     * @param packageName package name.
     * @return return hash code value.
     * @throws PackageManager.NameNotFoundException package not found exception.
     */
    public static int getSignaturesHashCode(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageInfo info;
        // Only the first signature is hashed, and any further signers are ignored.
        info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        Signature[] signatures = info.signatures;
        return signatures[0].hashCode();
    }

    /**
     * A build counts as debug when Build.TAGS contains "test-keys".
     */
    public static boolean isDebugBinary() {
        final String FACTORY_BUILD_TAG;
        FACTORY_BUILD_TAG = "test-keys";

        String BUILD_TAGS = Build.TAGS;
        if ((BUILD_TAGS != null) && (BUILD_TAGS.contains(FACTORY_BUILD_TAG))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if it is executable or not by checking the signatures
     *
     * @param context application context.
     * @param packageName package name.
     * @return return true if executable app otherwise, return false.
     */
    public static boolean isExecutable(Context context, String packageName) {
        // Defaults to true. It is false only for a missing package, or for a test-keys build whose
        // first signature hash equals userHashcode.
        boolean result = true;
        try {
            PackageInfo info;

            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signatures = info.signatures;
            boolean isDebugBinary = isDebugBinary();

            Log.d(TAG, "isDebugBinary: " + isDebugBinary);
            int mySignature = signatures[0].hashCode();
            if (isDebugBinary && (mySignature == userHashcode)) {
                result = false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Check if user is owner
     *
     * @param context context
     * @return return true if owner otherwise, return false.
     */
    public static boolean isOwner(Context context) {
        boolean result = false;

        // The owner is the user whose serial number is 0. Without a UserManager the answer is
        // false.
        UserHandle currentUser = android.os.Process.myUserHandle();
        UserManager userMgr = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userMgr != null) {
            long id = userMgr.getSerialNumberForUser(currentUser);
            if (0L == id) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Check if package is installed or not
     *
     * @param context context
     * @param packageName package name
     * @return return true if package is installed otherwise, return false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        return result;
    }

    public static boolean isCharging(Context context) {
        boolean result = false;

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and just returns the sticky battery intent. A FULL
        // status counts as charging.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        if (batteryStatus != null) {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            result = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL);
            DLog.i(TAG, "isCharging", "battery status : " + status);
        }

        return result;
    }

    public static String getCSC() {
        String result = SystemProperties.get("ro.csc.sales_code");
        DLog.i(TAG, "getCSC()", result);
        return result;
    }


    public static boolean hasIMSI(Context context) {
        boolean result = false;
        String imsi = "";
        DLog.i(TAG, "hasIMSI", "");

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a non-empty subscriber id counts as present, so null and "" both give false.
        imsi = telephonyManager.getSubscriberId();
        if (imsi != null && imsi.length() > 0) {
            DLog.i(TAG, "hasIMSI", "imsi exists");
            result = true;
        } else {
            DLog.i(TAG, "hasIMSI", "imsi is null");
            result = false;
        }

        return result;
    }


}
