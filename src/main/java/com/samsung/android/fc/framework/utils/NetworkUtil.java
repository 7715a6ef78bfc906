package com.samsung.android.fc.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.samsung.android.familyshare.framework.R;

/**
 * Static helpers over ConnectivityManager and TelephonyManager. Nothing is cached, so each call
 * reads the current state.
 */
public class NetworkUtil {

    private static final String LOG_TAG = NetworkUtil.class.getSimpleName();
    /**
     * Instance should not be created.
     */
    private NetworkUtil() {
    }

    /**
     * Check for Wi-Fi connection status.
     * 
     * @param context
     * @return
     *         result code true = Wi-Fi connected. false = Wi-Fi is not connected
     *         or Wi-Fi state is faulty
     */
    public static boolean isWifiAvaliable(final Context context) {
        // Starts true and is cleared on disconnect or on any exception, including a null
        // NetworkInfo on a device without Wi-Fi.
        boolean returnCode = true;
        try {
            NetworkInfo info = ((ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info.isConnected() == false) {
                returnCode = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            returnCode = false;
        }
        return returnCode;
    }

    /**
     * Check for simcard status.
     * 
     * @param context
     * @return
     *         result code true = simcard is connected. false = simcard is not
     *         connected or simcard state is faulty
     */
    public static boolean isSimAvaliable(final Context context) {
        TelephonyManager telMgr = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts. Absent, locked or unknown SIM states return false.
        return (telMgr != null
                && telMgr.getSimState() == TelephonyManager.SIM_STATE_READY);
    }

    /**
     * check if phone is on online(=connected by Cellular network or wi-fi).
     * 
     * @param Context
     *            current context
     * @return true=online, false=offline
     */
    public static boolean isOnline(final Context context) {
        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A link that is still connecting counts as online, so a request made right away may still
        // fail.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * check if phone is on online(=connected by Cellular network or wifi)
     * and display toast message when no network connection.
     * 
     * @param Context
     * @return true=online, false=offline
     */
    public static boolean isOnlineWithToast(final Context context) {
        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            // The toast is shown on the calling thread, so call this from the main thread.
            Toast.makeText(context, R.string.no_network_message,
                    Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * True if any mobile-type network is available, even when it is not connected.
     */
    public static boolean isMobileNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = cm.getAllNetworkInfo();
        boolean isMobileNetworkAvailable = false;
        for (int i = 0; i < networks.length; i++) {
            if (networks[i].getType() == ConnectivityManager.TYPE_MOBILE
                    && networks[i].isAvailable()) {
                isMobileNetworkAvailable = true;
            }
        }
        return isMobileNetworkAvailable;
    }

    /**
     * get phone number.
     * 
     * @param
     * @return String of phone number
     */
    public static String getPhoneNumber(final Context context) {
        TelephonyManager tMgr = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return (tMgr != null) ? tMgr.getLine1Number() : null;
    }

    /**
     * Retrieve the MCC (3-digit Mobile Country Code) from the SIM operator.
     * 
     * @return the MCC (Mobile Country Code) or empty string if unknown
     */
    public static String getMCC(final Context context) {
        TelephonyManager telMgr = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String mcc = "";
        if (telMgr != null) {
            String networkOperator = telMgr.getSimOperator();
            // Both branches read getSimOperator, so the phone type does not change the result.
            switch (telMgr.getPhoneType()) {
                case (TelephonyManager.PHONE_TYPE_NONE):
                    if (networkOperator != null && networkOperator.length() != 0) {
                        // The SIM operator is MCC followed by MNC, e.g. "310260" gives MCC "310".
                        mcc = networkOperator.substring(0, 3);
                    } else {
                        mcc = "";
                    }
                    break;

                default:
                    networkOperator = telMgr.getSimOperator();
                    if (networkOperator != null && networkOperator.length() != 0) {
                        mcc = networkOperator.substring(0, 3);
                    } else {
                        mcc = "";
                    }
                    break;
            }
        }

        return mcc;

    }

    /**
     * 2-3자리 Mobile Network Code : MNC
     * 
     * @param context
     * @return
     */
    public static String getMNC(final Context context) {
        String mnc = "";
        TelephonyManager telMgr = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            String networkOperator = telMgr.getSimOperator();
            if (networkOperator != null && networkOperator.length() != 0) {
                // Keeps everything after the first three digits: "310260" gives "260" and "26201"
                // gives "01".
                mnc = networkOperator.substring(3);
            } else {
                mnc = "";
            }
        }
        return mnc;

    }

    /**
     * True when the device has no mobile radio support at all, whatever its current connectivity.
     */
    public static boolean isWifiOnlyDevice(final Context context) {
        boolean result = true;
        ConnectivityManager mConMgr = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        result = !mConMgr.isNetworkSupported(ConnectivityManager.TYPE_MOBILE);
        return result;
    }

    /**
     * The system property that points the fixed web hosts the app names (update server, country
     * code, legal and announcement pages) at another place, for example a server on this machine.
     */
    public static final String PROP_WEB_URL = "debug.fc.web.url";

    /**
     * The address to use for one of the app's fixed web addresses: unchanged while debug.fc.web.url
     * is unset; with it set to "http://127.0.0.1:8080/", "https://host/path" gives
     * "http://127.0.0.1:8080/host/path".
     */
    public static String webUrl(String url) {
        String base = SystemProperties.get(PROP_WEB_URL, "");
        return base.isEmpty() ? url : url.replaceFirst("^https?://", base);
    }
}
