package com.samsung.android.fc.framework.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

/**
 * Updates the launcher badge count through the badge content provider.
 */
public class Badge {

    private static final String LOG_TAG = Badge.class.getSimpleName();

    static final String AUTHORITY = "com.sec.badge";

    static final String TABLE_APPS = "apps";

    static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_APPS);

    static final String PARAMETER_NOTIFY = "notify";

    /**
     * Holds the last count written per class name in this process, so an unchanged count can skip
     * the provider. It starts empty in each process, so the first update always writes.
     */
    private static HashMap<String, Integer> mCountCache = new HashMap<>();

    /**
     * Update badge.
     *
     * @param context context.
     * @param className name.
     * @param isOverwriteSameValue isOverwriteSameValue.
     * @param count count.
     * @return success result.
     */
    public static boolean updateBadge(Context context, String className, boolean isOverwriteSameValue, int count) {
        // if count number is same after last updating call, then returns
        // false.
        Integer badgeCount = mCountCache.get(className);
        // Skips the write only when the cached count matches and isOverwriteSameValue is false.
        if (badgeCount != null && badgeCount.equals(count) && !isOverwriteSameValue) {
            DLog.i(LOG_TAG, "updateBadge", "updated count is same!! so do not update. count - " + count);
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(BadgeColumns.COLUMN_PACKAGE, context.getPackageName());
        values.put(BadgeColumns.COLUMN_CLASS, className);
        values.put(BadgeColumns.COLUMN_BADGE_COUNT, count);

        // Rows are matched by package alone, so every row of this package gets this class and
        // count. When no row matches, the values are inserted as a new row.
        int rowsUpdated = context.getContentResolver().update(CONTENT_URI, values,
                BadgeColumns.COLUMN_PACKAGE + "='" + context.getPackageName() + "'", null);

        DLog.i(LOG_TAG, "updateBadge", "count - " + count);
        if (rowsUpdated <= 0) {
            DLog.i(LOG_TAG, "updateBadge", "no badge. so insert!");
            context.getContentResolver().insert(CONTENT_URI, values);
        }

        // The cache is updated on both the update and the insert path.
        mCountCache.put(className, count);
        return true;
    }

    public static boolean updateBadge(Context context, Class<?> entryActivity, boolean isOverwriteSameValue, int count) {
        return updateBadge(context, entryActivity.getName(), isOverwriteSameValue, count);
    }

    public interface BadgeColumns {
        /**
         * The package name of the component that provides the icon.
         *
         * @hide
         */
        String COLUMN_PACKAGE = "package";

        /**
         * The class name of the component that provides the icon.
         *
         * @hide
         */
        String COLUMN_CLASS = "class";

        /**
         * The number of badge.
         *
         * @hide
         */
        String COLUMN_BADGE_COUNT = "badgecount";

        /**
         * Extra data.
         *
         * @hide
         */
        String COLUMN_EXTRA = "extraData";

        /**
         * The icon name.
         *
         * @hide
         */
        String COLUMN_ICON = "icon";
    }
}
