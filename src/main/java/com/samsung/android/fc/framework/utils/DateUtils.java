/*
 * Formats and parses "yyyy-MM-dd HH:mm:ss" strings in UTC and picks the largest time unit that
 * fits a gap between two millisecond times. Also tells whether a daily window wraps past midnight.
 * TimeUnits holds each unit's length in milliseconds, and sortDesc hands getTimeGapUnit the units
 * from largest to smallest. Every method builds its own SimpleDateFormat, so no formatter is
 * shared between calls.
 */
package com.samsung.android.fc.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    private static final String LOG_TAG = "DateUtils";

    private static final long MINUTE_IN_HOUR = 60;

    /**
     * The pattern carries no zone and no milliseconds; every formatter here is set to UTC, so
     * formatting and parsing agree.
     */
    static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final int ONE_SECOND = 1000;
    private static final int ONE_MINUTE = ONE_SECOND * 60;
    private static final int ONE_HOUR = ONE_MINUTE * 60;
    private static final int ONE_DAY = ONE_HOUR * 24;

    /**
     * Each constant holds its length in milliseconds; DAY is 86,400,000, which still fits in an
     * int.
     */
    public enum TimeUnits {
        DAY(ONE_DAY), HALF_DAY(ONE_DAY / 2), HOUR(ONE_HOUR), MINUTE(ONE_MINUTE), SECOND(ONE_SECOND), MILLISECOND(1);

        private int value;

        private TimeUnits(int millisenconds) {
            value = millisenconds;
        }

        /**
         * Orders units from longest to shortest, the reverse of the instance method compare.
         */
        private static Comparator<TimeUnits> sDescComporator = new Comparator<TimeUnits>() {
            @Override
            public int compare(TimeUnits one, TimeUnits another) {
                return (one.getValue() > another.getValue()) ? -1 : (one.getValue() < another.getValue()) ? 1 : 0;
            }
        };

        /**
         * Returns 1, -1 or 0 as this unit is longer than, shorter than or equal to the argument in
         * milliseconds.
         */
        public int compare(TimeUnits compare) {
            return (getValue() > compare.getValue()) ? 1 : (getValue() < compare.getValue()) ? -1 : 0;
        }

        /**
         * values() returns a fresh array on each call, so sorting it leaves the enum intact; the
         * result is DAY, HALF_DAY, HOUR, MINUTE, SECOND, MILLISECOND.
         */
        public static TimeUnits[] sortDesc() {
            TimeUnits[] types = TimeUnits.values();
            Arrays.sort(types, sDescComporator);
            return types;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Formats the current time and parses it back, so the Date has its milliseconds dropped; it is
     * null if the parse fails.
     */
    public static Date GetUTCdatetimeAsDate() {
        return StringDateToDate(GetUTCdatetimeAsString());
    }

    public static String GetUTCdatetimeAsString() {
        final SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.DATEFORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());

        return utcTime;
    }

    public static String GetUTCdatetimeAsString(Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.DATEFORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(date);

        return utcTime;
    }

    /**
     * Reads the text as UTC and returns null, after printing the stack trace, when it does not
     * match DATEFORMAT.
     */
    public static Date StringDateToDate(String StrDate) {
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.DATEFORMAT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            dateToReturn = (Date) dateFormat.parse(StrDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateToReturn;
    }

    /**
     * Returns the largest unit whose length fits at least once in the gap. Example: 5,400,000 ms
     * (90 minutes) fails DAY and HALF_DAY, and 5,400,000 / 3,600,000 = 1 selects HOUR.
     */
    public static TimeUnits getTimeGapUnit(long one, long another) {
        long diff = Math.abs((one - another));

        DLog.i(LOG_TAG, "getTimeGapUnit", "diff - " + diff);

        TimeUnits[] timeUnits = TimeUnits.sortDesc();
        for (TimeUnits type : timeUnits) {
            if (diff / type.getValue() > 0) {
                DLog.i(LOG_TAG, "getTimeGapUnit", "type - " + type);
                return type;
            }
        }

        // Reached only when diff is 0, since for any gap of at least 1 ms the MILLISECOND entry
        // already matches inside the loop.
        DLog.i(LOG_TAG, "getTimeGapUnit", "type - " + TimeUnits.MILLISECOND);
        return TimeUnits.MILLISECOND;
    }

    /**
     * Compares only the hour and minute of each time, in the default time zone. The result is true
     * when the end is at or before the start within the day, e.g. start 22:00 (1320) and end 06:30
     * (390) give true; equal times also give true, and seconds are ignored.
     */
    public static boolean isEndNextDay(long currentMilliseconds, long endMilliseconds) {

        Calendar currentCalendar = Calendar.getInstance();

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(currentMilliseconds));
        // Both calendars get the same day of month, so the date parts of the inputs play no role
        // in the minute comparison.
        startCalendar.set(Calendar.DATE, currentCalendar.get(Calendar.DATE));

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date(endMilliseconds));
        endCalendar.set(Calendar.DATE, currentCalendar.get(Calendar.DATE));

        long startMinute = startCalendar.get(Calendar.HOUR_OF_DAY) * MINUTE_IN_HOUR + startCalendar.get(Calendar.MINUTE);
        long endMinute = endCalendar.get(Calendar.HOUR_OF_DAY) * MINUTE_IN_HOUR + endCalendar.get(Calendar.MINUTE);

        return (endMinute <= startMinute);
    }

}
