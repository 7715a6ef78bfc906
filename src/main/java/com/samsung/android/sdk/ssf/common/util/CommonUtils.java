package com.samsung.android.sdk.ssf.common.util;

import android.text.TextUtils;

/**
 * Small helpers shared by the managers.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * "16,3" gives {16, 3}; null or empty gives null. Entries that are not numbers are skipped.
     */
    public static int[] convertToIntArray(String csv) {
        if (TextUtils.isEmpty(csv)) {
            return null;
        }
        String[] parts = csv.split(",");
        int[] values = new int[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                values[count] = Integer.parseInt(part.trim());
                count++;
            } catch (NumberFormatException e) {
                CommonLog.e(e, "CommonUtils");
            }
        }
        int[] result = new int[count];
        System.arraycopy(values, 0, result, 0, count);
        return result;
    }

    /**
     * The API id the contact server takes as APIID: the API type and the device id.
     */
    public static String getTdkApiId(int apiType, String deviceId) {
        return apiType + ":" + deviceId;
    }
}
