/*
 * Turns the gap between a current time and a target time into display text. Implementations are
 * meant to be tried in order: Displayable says whether an implementation accepts a gap, and
 * ChainTimeDisplay combines that check with TimeDisplay. TimeAgoDisplay gives relative "ago" text
 * from plural resources for gaps under 24 hours, and switches to a "yesterday" string when the
 * weekday differs. BasicTimeDisplay formats the target time with a fixed pattern and accepts any
 * gap. Each implementation has a private constructor and one shared instance in DISPLAY.
 */
package com.samsung.android.fc.framework.utils;

import android.content.Context;

import com.samsung.android.familyshare.framework.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Calculate time and return proper description.
 */
public interface TimeDisplay {
    /**
     * Both times are epoch milliseconds. minUnit is the smallest unit the text may use.
     * Implementations may return null; TimeAgoDisplay does so for a null context.
     */
    public String getTime(final Context context, long currentTime, long targetTime,
            TimeUnit minUnit);

    interface Displayable {
        /**
         * deltaMillis is the current time minus the target time, as computed by TimeDisplayImpl.
         */
        public boolean isDisplayable(long deltaMillis);
    }

    interface ChainTimeDisplay extends TimeDisplay, Displayable {
    }

    /**
     * Calculate the difference from current time
     */
    public static class TimeAgoDisplay implements ChainTimeDisplay {
        private static final String LOG_TAG = TimeAgoDisplay.class.getSimpleName();
        /**
         * One day in milliseconds: 86,400,000.
         */
        private static final int _24HOUR = 1000 * 60 * 60 * 24;
        public static final ChainTimeDisplay DISPLAY = new TimeAgoDisplay();

        @Override
        public String getTime(Context context, long currentTime, long targetTime,
                TimeUnit minUnit) {

            return formatMillis(context, currentTime, targetTime, minUnit);
        }

        private TimeAgoDisplay() {
        }

        /**
         * Starts at HOURS and steps down one unit at a time until the gap converts to at least 1,
         * or falls below min. For example, a 90-minute gap converts to 1 at HOURS. A 30-second gap
         * with min MINUTES gives 0 at HOURS and 0 at MINUTES, then SECONDS is below the minimum,
         * so the result is MINUTES with count 1. A zero or negative gap skips the loop and keeps
         * HOURS with count 1.
         */
        public static String formatMillis(final Context context, final long currentTime,
                final long targetTime, final TimeUnit min) {

            if (context != null) {
                // Keeps the count at 1 when the loop stops at the minimum unit without finding a
                // match.
                long time = 1;
                TimeUnit current = TimeUnit.HOURS;
                long diff = currentTime - targetTime;
                while (diff > 0) {
                    // Convert to current unit time.
                    long converted = current.convert(diff, TimeUnit.MILLISECONDS);
                    if (converted > 0) { // found matched unit.
                        if (DLog.getDebugMode()) {
                            DLog.d(LOG_TAG, "formatMillis", "time - " + time);
                        }
                        time = converted;
                        break;
                    }

                    // Steps to the next smaller unit by enum order: HOURS, MINUTES, SECONDS and so
                    // on.
                    current = TimeUnit.values()[current.ordinal() - 1];
                    if (current.ordinal() < min.ordinal()) {
                        if (DLog.getDebugMode()) {
                            DLog.d(LOG_TAG, "formatMillis", "current - " + current);
                        }
                        current = min;
                        break;
                    }
                }
                // The seconds strings also serve any unit not listed in the switch.
                int formatId = R.plurals.ago_seconds;
                switch (current) {
                    case SECONDS:
                        formatId = R.plurals.ago_seconds;
                        break;
                    case MINUTES:
                        formatId = R.plurals.ago_minutes;
                        break;
                    case HOURS:
                        formatId = R.plurals.ago_hours;
                        break;
                    default:
                        break;
                }
                // The count is passed twice: once to choose the plural form and once to fill the
                // format placeholder.
                String ago = context.getResources().getQuantityString(formatId, (int)time,
                        (int)time);

                // The weekday check applies only to hour results. For example, a current time of
                // 01:00 and a target of 22:00 the previous evening is 3 hours apart, but the
                // weekdays differ, so the text becomes the yesterday string. Calendar.getInstance
                // uses the default time zone.
                if (TimeUnit.HOURS.equals(current)) {

                    // Is it yesterday?
                    Date currentDate = new Date(currentTime);
                    Date targetDate = new Date(targetTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(currentTime);
                    int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                    calendar.setTimeInMillis(targetTime);
                    int targetDay = calendar.get(Calendar.DAY_OF_WEEK);
                    if (DLog.getDebugMode()) {
                        DLog.d(LOG_TAG, "formatMillis", "currentDay - " + currentDay
                                + ", targetDay - " + targetDay);
                    }

                    if (currentDay != targetDay) {
                        ago = context.getResources().getString(R.string.ago_yesterday);
                    }
                }

                return ago;
            } else {
                DLog.e(LOG_TAG, "formatMillis", "context is null!");
            }
            // Returning null lets TimeDisplayImpl fall through to the next display in its chain.
            return null;
        }

        @Override
        public boolean isDisplayable(long deltaMillis) {

            // The test is strict, so a gap of exactly 86,400,000 ms goes to the next display. A
            // negative gap also passes.
            return deltaMillis < _24HOUR;
        }

    }

    /**
     * Ignore the different and return formatted time
     */
    public static class BasicTimeDisplay implements ChainTimeDisplay {
        public static final String DEFAULT_FORMAT = "hh:mm a, dd/MM/yy";
        public static final ChainTimeDisplay DISPLAY = new BasicTimeDisplay();
        /**
         * One formatter instance serves every call. Locale.US fixes the AM/PM marker, then day,
         * month and a two-digit year.
         */
        private static final DateFormat DATE_FORMAT = new SimpleDateFormat(DEFAULT_FORMAT,
                Locale.US);

        private BasicTimeDisplay() {
        }

        @Override
        public String getTime(Context context, long currentTime, long targetTime,
                TimeUnit minUnit) {

            // Ignores context, currentTime and minUnit, and never returns null.
            String time = DATE_FORMAT.format(new Date(targetTime));
            return time;
        }

        @Override
        public boolean isDisplayable(long deltaMillis) {
            return true;
        }
    }
}
