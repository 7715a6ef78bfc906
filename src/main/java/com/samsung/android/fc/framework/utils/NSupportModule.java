/*
 * Builds a help-site address from device, locale and SIM details and opens it with an ACTION_VIEW
 * intent. moveToNSupport is the entry point: it calls initialize to refresh the static request
 * fields, picks target_url from the menu type, then calls doIntent, which joins everything into
 * one query string. All values live in static fields shared by these three methods, so initialize
 * must run before doIntent reads them, and each value keeps its last setting between calls.
 * IS_NSUPPORT_SERVER_IP picks the staging base address over the normal one.
 */
package com.samsung.android.fc.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NSupportModule {

    /**
     * Empty until initialize runs, so doIntent relies on moveToNSupport calling initialize first.
     */
    private static String mNSupportUrl = "";
    private final static String NSUPPORT_DOMAIN = "http://help.content.example/csweb/auth/gosupport.do";
    private final static String NSUPPORT_STG = "http://help.content.example:8080/csweb/auth/gosupport.do";

    /**
     * Overwritten by every moveToNSupport call before doIntent reads it. doIntent URL-encodes it
     * into the targetUrl parameter.
     */
    private static String target_url = "/link/link.do";
    /**
     * These request values stay null until a non-null context reaches initialize. After that each
     * call replaces them. A null value is appended to the address as the text "null".
     */
    private static String deviceId = null;
    private static String country_name = null;
    private static String lang_code = null;
    private static String opr_code = null;
    private static String gh_version = null;
    private static String mcc_code = null;
    private static String mnc_code = null;
    private static final String SERVICE_CODE = "familycntd";
    private static final String CHANNEL_CODE = "ODC";

    /**
     * Menu types accepted by moveToNSupport. Type 7 and any value not listed here both lead to the
     * link page.
     */
    public static final int NSUPPORT_MENU_TYPE_MAIN = 1;
    public static final int NSUPPORT_MENU_TYPE_FAQ = 2;
    public static final int NSUPPORT_MENU_TYPE_HELPFORUM = 3;
    public static final int NSUPPORT_MENU_TYPE_INQUIRY = 4;
    public static final int NSUPPORT_MENU_TYPE_MYQNA = 5;
    public static final int NSUPPORT_MENU_TYPE_CALLCENTER = 6;
    public static final int NSUPPORT_MENU_TYPE_MENU = 7;

    /**
     * Read on every initialize call, so a change takes effect on the next moveToNSupport. When
     * true, the staging address on port 8080 is used.
     */
    public static boolean IS_NSUPPORT_SERVER_IP = false;

    /**
     * The base address is set even for a null context. The device and locale fields are refreshed
     * only when a context is given.
     */
    private static void initialize(final Context context) {
        if (IS_NSUPPORT_SERVER_IP) {
            mNSupportUrl = NSUPPORT_STG;
        } else {
            mNSupportUrl = NSUPPORT_DOMAIN;
        }

        if (context != null) {
            lang_code = getLanguageCode(context);
            opr_code = getTelephonyOperatorName(context);
            mcc_code = NetworkUtil.getMCC(context);
            mnc_code = NetworkUtil.getMNC(context);
            deviceId = Build.MODEL;
            country_name = context.getResources().getConfiguration().locale.getCountry();

            // Reads the version name of the calling app's own package. If the lookup fails,
            // gh_version keeps its previous value, which may still be null.
            try {
                gh_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null context does nothing. For example, rqmenu 2 sets "/faq/searchFaq.do", which doIntent
     * encodes as "%2Ffaq%2FsearchFaq.do".
     */
    public static void moveToNSupport(Context context, final int rqmenu) {
        if (context != null) {
            initialize(context);
            switch (rqmenu) {
                case NSUPPORT_MENU_TYPE_MAIN:
                    target_url = "/main/main.do";
                    break;
                case NSUPPORT_MENU_TYPE_FAQ:
                    target_url = "/faq/searchFaq.do";
                    break;
                case NSUPPORT_MENU_TYPE_HELPFORUM:
                    target_url = "/ticket/searchHowToShare.do";
                    break;
                case NSUPPORT_MENU_TYPE_INQUIRY:
                    target_url = "/ticket/createQuestionTicket.do";
                    break;
                case NSUPPORT_MENU_TYPE_MYQNA:
                    target_url = "/ticket/searchTicketList.do";
                    break;
                case NSUPPORT_MENU_TYPE_CALLCENTER:
                    target_url = "/tutorial/searchContactNumbers.do";
                    break;

                case NSUPPORT_MENU_TYPE_MENU:
                default:
                    target_url = "/link/link.do";
                    break;
            }

            doIntent(context);
        }
    }

    /**
     * Returns the language alone unless "language_country" matches one of the twelve listed pairs.
     * For example, French in Canada gives "fr_CA", while French in Belgium gives "fr". A null
     * context gives an empty string.
     */
    public static String getLanguageCode(final Context context) {
        String resultCode = "";
        if (context != null) {

            String[] lang_arr = {"zh_HK", "zh_CN", "zh_TW", "en_GB", "en_US", "fr_CA", "fr_FR", "pt_BR", "pt_PT",
                    "es_US", "es_ES", "ar_AE"
            };
            final String lang_code = context.getResources().getConfiguration().locale.getLanguage();
            final String country_code = context.getResources().getConfiguration().locale.getCountry();

            final String languageCode = lang_code + "_" + country_code;

            resultCode = lang_code;
            // The loop has no break, but the entries are distinct, so at most one of them can
            // match.
            for (int i = 0; i < lang_arr.length; i++) {
                if (lang_arr[i].equals(languageCode)) {
                    resultCode = lang_arr[i];
                }
            }
        }
        return resultCode;
    }

    /**
     * Gives the network operator name only while the SIM state is READY, and an empty string
     * otherwise. A null context gives null.
     */
    private static String getTelephonyOperatorName(final Context context) {
        String networkProvider = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                networkProvider = tm.getNetworkOperatorName();
            } else {
                networkProvider = "";
            }
        }
        return networkProvider;
    }

    /**
     * Only targetUrl and brandNm are URL-encoded; the other values are appended as they are. UTF-8
     * is a charset every Java platform must support, so the catch does not run in practice.
     */
    private static void doIntent(final Context context) {
        if (context != null) {
            String mHtml = "";
            try {

                mHtml = mNSupportUrl + "?";
                mHtml = mHtml + "serviceCd=" + SERVICE_CODE;
                mHtml = mHtml + "&_common_country=" + country_name;
                mHtml = mHtml + "&_common_lang=" + lang_code;
                mHtml = mHtml + "&targetUrl=" + URLEncoder.encode(target_url, "UTF-8");
                mHtml = mHtml + "&chnlCd=" + CHANNEL_CODE;
                mHtml = mHtml + "&mcc=" + mcc_code;
                mHtml = mHtml + "&mnc=" + mnc_code;
                mHtml = mHtml + "&brandNm=" + URLEncoder.encode(opr_code, "UTF-8");
                mHtml = mHtml + "&dvcModelCd=" + deviceId;
                mHtml = mHtml + "&odcVersion=" + gh_version;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("Nsupport", mHtml);

            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the viewer. If
            // no app handles the address, startActivity throws to the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri u = Uri.parse(mHtml);
            intent.setData(u);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
