/*
 * A timer task that, on each run, looks up the placed instances of DoodleWidget in this package
 * and broadcasts a NEXT action to DoodleWidget. The broadcast carries only the first widget's id.
 */
package com.samsung.android.fc.doodle.tile;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

public class UpdateTimer extends TimerTask {

    private Context mContext;
    private AppWidgetManager mAppWidgetManager;

    /**
     * Constructor
     */
    UpdateTimer(Context context, AppWidgetManager AWM) {
        mContext = context;
        mAppWidgetManager = AWM;
    }

    @Override
    public void run() {
        int[] widgetId = mAppWidgetManager.getAppWidgetIds(new ComponentName(mContext.getPackageName(),
                DoodleWidget.class.getName()));

        // With no widget placed, the run sends nothing.
        if (widgetId.length > 0) {
            Intent nextIntent = new Intent(mContext, DoodleWidget.class);
            nextIntent.setAction("com.sec.android.dashboard.NEXT");
            nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId[0]);
            mContext.sendBroadcast(nextIntent);
        }
    }
}
