/*
 * Provides stateless static helpers for the screen, the task stack and text. isUiOnTop and
 * isActivityOnTop both return false while the keyguard restricts input. Otherwise they read the
 * most recent running task from ActivityManager and compare its top activity with a package name
 * or with the caller's own class. The two screen-size helpers read the default display, with and
 * without system decoration areas. The string helpers add an underline span and count encoded
 * bytes.
 */
package com.samsung.android.fc.framework.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Utility class about UI
 */
public class UiUtil {

    private static final String LOG_TAG = UiUtil.class.getSimpleName();

    // #########################
    // ##
    // ## ui about function
    // ##
    // #########################

    /**
     * check if targetPackageName ui is in top on the stack.
     * Type - SLOW
     * 
     * @param context
     *            ACVITY's context use.
     * @param uiCheckPackageName
     *            check ui
     * @return checked UI is on top, TRUE, otherwise FALSE.
     */
    public static boolean isUiOnTop(final Context context, final String uiCheckPackageName) {
        // Any null context, locked screen, missing task or mismatch leaves this false.
        boolean result = false;

        if (context == null) {
            DLog.e(LOG_TAG, "isUiOnTop",
                    "context is null! so can't check ui is on top");
        } else {

            KeyguardManager km = (KeyguardManager)context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            if (km.inKeyguardRestrictedInputMode()) {
                result = false;
            } else {
                ActivityManager am = (ActivityManager)context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                
                // Asks for at most one task, the most recent.
                List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(1);
                ActivityManager.RunningTaskInfo topTask = null;
                if (rt != null) {
                    // An empty list throws IndexOutOfBoundsException, which is caught and leaves
                    // topTask null, so the method returns false.
                    try {
                        topTask = rt.get(0);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                if (topTask != null && topTask.topActivity != null) {
                    String topPackage = topTask.topActivity.getPackageName();
                    // Requires exact equality with the given package name.
                    if (topPackage.equals(uiCheckPackageName)) {
                        result = true;
                    } else {
                        result = false;
                    }

                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * check if activity ui is in top on the stack.
     * Type - SLOW
     * 
     * @param context
     *            ACVITY's context use.
     * @return checked UI is on top, TRUE, otherwise FALSE.
     */
    public static boolean isActivityOnTop(final Context context) {
        // True only when the top activity's class name equals the context's own runtime class
        // name, so the context should be the Activity instance being checked.
        boolean result = false;

        if (context == null) {
            DLog.e(LOG_TAG, "isUiOnTop",
                    "context is null! so can't check ui is on top");
        } else {

            KeyguardManager km = (KeyguardManager)context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            if (km.inKeyguardRestrictedInputMode()) {
                result = false;
            } else {
                ActivityManager am = (ActivityManager)context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                
                List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(1);
                ActivityManager.RunningTaskInfo topTask = null;
                if (rt != null) {
                    try {
                        topTask = rt.get(0);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                if (topTask != null && topTask.topActivity != null) {
                    String packageName = topTask.topActivity.getPackageName();
                    // The package test uses contains, not equals. For example, the app's package
                    // "com.example.app" also matches a top package "com.example.app.extra".
                    if (packageName.contains(context.getPackageName())
                            && context.getClass().getName()
                                    .equals(topTask.topActivity.getClassName())) {
                        result = true;
                    } else {
                        result = false;
                    }

                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * get Screen Size(Width, Height)
     * 
     * @param context
     *            context
     * @return result Size which result[0] = Width, result[1] = Height
     */
    public static int[] getScreenSize(final Context context) {
        // DisplayMetrics from getMetrics exclude system decoration such as the navigation bar, so
        // the height can be smaller than the one from getScreenSizeIncludingNavibar.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        return new int[] { width, height };
    }

    /**
     * get Screen Size(Width, Height)
     * 
     * @param context
     *            context
     * @return result Size which result[0] = Width, result[1] = Height
     */
    public static int[] getScreenSizeIncludingNavibar(final Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point screenResolution = new Point();
        // getRealSize reports the full physical resolution, including system bars.
        display.getRealSize(screenResolution);

        int width = screenResolution.x;
        int height = screenResolution.y;

        return new int[] { width, height };
    }

    /**
     * put Under line on String.
     * 
     * @param
     * @return under lined SpannableString
     */
    public static SpannableString putUnderlineOnString(final String content) {
        SpannableString underlinedString = new SpannableString(content);
        UnderlineSpan underline = new UnderlineSpan();
        // content must be non-null. The span covers the whole string with no flags.
        underlinedString.setSpan(underline, 0, content.length(), 0);
        return underlinedString;
    }

    /**
     * Returns the byte count in EUC-KR. For example, "ab" followed by one Hangul syllable gives 4
     * bytes (1 each for the Latin letters, 2 for the syllable), whereas UTF-8 would give 5.
     */
    public static int getUnicodeByteLength(final String text) {
        // The default-charset length is computed first, so it remains the result if the EUC-KR
        // charset is unavailable.
        int size = text.getBytes().length;
        try {
            size = text.getBytes("EUC-KR").length;
            Log.d("TJ", "encoding size : " + size);
        } catch (UnsupportedEncodingException e) {
        }
        return size;
    }
}
