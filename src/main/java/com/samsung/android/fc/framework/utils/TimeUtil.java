/*
 * Chains the two displays in a fixed order. The first one whose isDisplayable accepts the gap and
 * whose getTime returns non-null provides the text, so gaps under a day get relative text and
 * older ones get a formatted date.
 */
package com.samsung.android.fc.framework.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    public static class TimeDisplayImpl implements TimeDisplay {
        public static final TimeDisplay DISPLAY = new TimeDisplayImpl();
        /**
         * Order matters: TimeAgoDisplay must come before BasicTimeDisplay, which accepts every
         * gap.
         */
        private static final ArrayList<ChainTimeDisplay> CHAINS = new ArrayList<TimeDisplay.ChainTimeDisplay>();
        static {
            CHAINS.add(TimeAgoDisplay.DISPLAY);
            CHAINS.add(BasicTimeDisplay.DISPLAY);
        }

        private TimeDisplayImpl() {

        }

        @Override
        public String getTime(final Context context, final long currentTime, long targetTime,
                final TimeUnit minUnit) {
            for (TimeDisplay.ChainTimeDisplay chainTimeDisplay : CHAINS) {
                long deltaMillis = currentTime - targetTime;

                if (chainTimeDisplay.isDisplayable(deltaMillis)) {

                    String time = chainTimeDisplay
                            .getTime(context, currentTime, targetTime, minUnit);
                    if (null != time) {

                        return time;

                    }
                }

            }

            // This line is reached only if every display refused the gap or returned null.
            return null;
        }

    }

}
