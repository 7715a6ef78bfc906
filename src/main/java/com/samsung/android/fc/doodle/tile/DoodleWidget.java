/*
 * Runs an app widget that shows shared doodle contents, with onReceive sending each incoming
 * broadcast to an update, resize, content, paging or teardown handler. The contents sit in a
 * static SharedDataGSon that is shared with DoodleWidgetService. composeUi loads it lazily, a
 * content-update broadcast replaces it, and it is cleared once no widget instance is left.
 * updateView turns a cell span into a size code and picks the 1x1 or 2x1 layout. composeUi then
 * fills in the image, colours, click intents and the flipper's remote adapter before the views are
 * pushed. A single static Timer, started in composeUi, pages the flipper; pause, the last delete
 * and disable cancel it.
 */
package com.samsung.android.fc.doodle.tile;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.samsung.android.fc.doodle.Constant;
import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.fc.doodle.response.SharedContentGSon;
import com.samsung.android.fc.doodle.response.SharedDataFileGSon;
import com.samsung.android.fc.doodle.response.SharedDataGSon;
import com.samsung.android.fc.framework.share.DoodleTileDataLoader;
import com.samsung.android.fc.framework.type.ServiceCode;

import java.util.Timer;

/**
 * Implementation of App Widget functionality.
 */
public class DoodleWidget extends AppWidgetProvider {

    private static final String LOG_TAG = DoodleWidget.class.getSimpleName();

    /**
     * Size codes compared by getSize, updateView and requestNext; only WIDGET_1x1 and WIDGET_2x1
     * are ever assigned within this class, and the rest are not read here.
     */
    public static final int WIDGET_4x1 = 16;
    public static final int WIDGET_4x2 = 32;
    public static final int WIDGET_3x1 = 48;
    public static final int WIDGET_3x2 = 64;
    public static final int WIDGET_2x1 = 80;
    public static final int WIDGET_2x2 = 96;
    public static final int WIDGET_1x1 = 112;

    /**
     * Static, so it outlives this receiver instance and is seen by every widget id; null means not
     * loaded yet, which makes composeUi fetch it and makes onUpdate and onEnabled ask for a share.
     */
    private static SharedDataGSon mContentsData = null;
    /**
     * One timer for all widget instances; null means none is running, and composeUi starts one
     * only in that state, so at most one flip schedule exists.
     */
    private static Timer mUpdateTimer = null;
    private static final long FLIP_INTERVAL = 5000;

    /**
     * Rebuilt by each composeUi call that attaches the flipper adapter, so it holds the intent for
     * the widget id composed last.
     */
    private static Intent mWidgetServiceIntent = null;

    /**
     * Fallback span of 2 cells by 1 when the host gives no minimum size; IDXSPANX and IDXSPANY
     * index the two-element span arrays used throughout.
     */
    private static final int DEFSPANX = 2;
    private static final int DEFSPANY = 1;
    private static final int IDXSPANX = 0;
    private static final int IDXSPANY = 1;

    private RemoteViews mViews1x1 = null;
    private RemoteViews mViews2x1 = null;
    /**
     * Last size code chosen by updateView; it stays 0 until updateView runs on this instance, and
     * getSize returns it for spans it does not map.
     */
    private int mCurrSize = 0;

    /**
     * Only the horizontal span matters: x=1 gives WIDGET_1x1 and x=2 gives WIDGET_2x1. Any other
     * value, including 3, 4 or the -1 of a missing extra, returns the current mCurrSize, so the
     * size stays as it was (0 if never set).
     */
    private int getSize(int[] span) {
        int size;
        switch (span[IDXSPANX]) {
            case 1:
                size = WIDGET_1x1;
                break;

            case 2:
                size = WIDGET_2x1;
                break;

            case 4:
            case 3:
            default:
                size = mCurrSize;
                break;
        }
        return size;
    }

    /**
     * Only sends the broadcast and returns; it neither waits for an answer nor changes
     * mContentsData.
     */
    private void requestContentsShare(Context context) {
        Log.d(LOG_TAG, "requestContentsShare");
        Intent requestIntent = new Intent("com.sec.android.dashboard.CONTENTS_SHARE_REQUEST");
        requestIntent.putExtra("serviceCode", "10002");
        context.sendBroadcast(requestIntent);
    }

    /**
     * Reads the stored tile data as a JSON string and maps it with Gson; a null string yields
     * null, which composeUi treats as no content.
     */
    private SharedDataGSon getContents(Context context) {
        String result = DoodleTileDataLoader.loadDoodleTileData(100);
        Log.d(LOG_TAG, "getContents" + result);
        Gson gson = new Gson();
        return gson.fromJson(result, SharedDataGSon.class);
    }

    /**
     * Builds a bare RemoteViews holding only the showNext action and the click template, then
     * partially updates every instance, so the rest of each widget's views stay as composeUi left
     * them. When mCurrSize is 0 or any code other than 1x1, the 2x1 layout id is used.
     */
    private void requestNext(Context context, AppWidgetManager appWidgetManager) {
        RemoteViews views;
        if (mCurrSize == WIDGET_1x1) {
            views = new RemoteViews(context.getPackageName(), R.layout.tile_layout_1x1);
        } else if (mCurrSize == WIDGET_2x1) {
            views = new RemoteViews(context.getPackageName(), R.layout.tile_layout_2x1);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.tile_layout_2x1);
        }
        views.showNext(R.id.page_flipper);

        PendingIntent pi = getDoodleLaunchIntent(context);
        // The template is set again here so the partially updated views still route item clicks
        // through a pending intent.
        views.setPendingIntentTemplate(R.id.page_flipper, pi);

        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), DoodleWidget.class.getName()));

        // Each widget id of this provider receives the same action list, so all instances advance
        // one page together.
        for (int i = 0; i < appWidgetIds.length; ++i) {
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetIds[i], views);
        }
    }

    /**
     * An empty Intent used only as the flipper's item template; for a collection view the platform
     * merges each item's fill-in intent into this template before launching.
     */
    private PendingIntent getDoodleLaunchIntent(Context context) {
        Intent intent = new Intent();
        return PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Launches a new-doodle screen through a custom action, passing empty file paths, mode 0 and
     * source 0 in the extras. FLAG_UPDATE_CURRENT with request code 0 means each call replaces the
     * extras of the previously issued pending intent for this action.
     */
    private PendingIntent getNewDoodleLaunchIntent(Context context) {
        Intent intent = new Intent("com.sec.android.dashboard.RUN_MEMO_REQUEST");
        Bundle bundle = new Bundle();
        bundle.putString("editFilePath", "");
        bundle.putString("imgFilePath", "");
        bundle.putInt("openMode", 0);
        bundle.putInt("from", 0);
        // Output directory is unique per call, e.g. external storage root +
        // "/Doodle/temp_1700000000000/" when the clock reads 1700000000000 ms.
        String dirName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + String.format("/Doodle/temp_%s/", System.currentTimeMillis());
        bundle.putString("outputDir", dirName);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Converts the widget's minimum size into grid cells, using the portrait or landscape cell
     * resources to match the current orientation; those resources must be non-zero or the division
     * throws.
     */
    private static int[] getSpan(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int ww = options.getInt("appWidgetMinWidth", -1);
        int wh = options.getInt("appWidgetMinHeight", -1);
        int gw = context.getResources().getInteger(R.integer.widget_grid_width);
        int gh = context.getResources().getInteger(R.integer.widget_grid_height);
        int gwl = context.getResources().getInteger(R.integer.widget_grid_width_land);
        int ghl = context.getResources().getInteger(R.integer.widget_grid_height_land);

        int[] span = new int[2];
        // Either option missing (reported as -1) means the host has given no size yet, so the
        // default 2x1 span is returned.
        if (ww == -1 || wh == -1) {
            span[IDXSPANX] = DEFSPANX;
            span[IDXSPANY] = DEFSPANY;
        } else {
            if (context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                // Integer division plus one, e.g. a min width of 150 with a cell width of 70 gives
                // 150/70 + 1 = 3 cells.
                span[IDXSPANX] = ww / gw + 1;
                span[IDXSPANY] = wh / gh + 1;
            } else {
                span[IDXSPANX] = ww / gwl + 1;
                span[IDXSPANY] = wh / ghl + 1;
            }
        }

        Log.d(LOG_TAG, "get ww = " + ww + ", wh = " + wh + "span x = "
                + span[IDXSPANX] + ", span y = " + span[IDXSPANY]);
        return span;
    }

    /**
     * Fills the given fresh RemoteViews from the static contents, loading them first if needed.
     * With MEMO contents it shows the image and the flipper; with other or empty contents it hides
     * the flipper and leaves only the default image and the new-doodle button.
     */
    private void composeUi(Context context, AppWidgetManager appWidgetManager,
                           int wId, RemoteViews views, int size) {
        boolean isContentUpdated = false;
        Log.d(LOG_TAG, "composeUi");
        // Lazy load: isContentUpdated records that the data came from storage during this call, so
        // the flipper is told to refetch further down.
        if (mContentsData == null) {
            isContentUpdated = true;
            mContentsData = getContents(context);
            DoodleWidgetService.setContentsData(mContentsData);
        }

        // Null data or an empty list both fall to the last branch; getContentsList is expected to
        // be non-null once the data object exists.
        if (mContentsData != null && !mContentsData.getContentsList().isEmpty()) {
            Bitmap bitmap = null;
            if (mContentsData.getServiceType() == ServiceCode.MEMO) {
                // Only the first content entry supplies the preview image and the background
                // colour.
                SharedContentGSon contentsGSon = mContentsData.getContentsList().get(0);
                // Scans for the first file typed "index" and stops there, even when its path is
                // empty or its bitmap fails to decode, so later index files are never tried.
                for (SharedDataFileGSon g : contentsGSon.getFiles()) {
                    if (!g.getType().equals("index"))
                        continue;
                    String fileUri = g.getPath();
                    if (fileUri != null && !fileUri.isEmpty()) {
                        Uri uri = Uri.parse(fileUri);
                        Log.e(LOG_TAG, "uri : " + uri.getPath());
                        // Decoded at most 512 by 512 to keep the bitmap stored in the RemoteViews
                        // small.
                        bitmap = Utils.getDownsampledBitmap(context, uri, 512, 512);
                        if (bitmap != null) {
                            views.setImageViewBitmap(R.id.default_image, bitmap);
                        } else {
                            Log.e(LOG_TAG, "bitmap is null");
                        }
                    }
                    break;
                }

                // background color of the shared doodle
                int color = Constant.DOODLE_BACKGROUND_YELLOW_COLOR;
                // The background arrives as a string holding an integer colour; a non-number or
                // null leaves the yellow default from the line above.
                try {
                    color = Integer.parseInt(
                            mContentsData.getContentsList().get(0).getBackground());

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Each case sets four matching resources: the folding corner, the image
                // background, the filter and the new-button oval. Unknown values get the same
                // yellow set as the yellow case.
                switch (color) {
                    case Constant.DOODLE_BACKGROUND_PINK_COLOR:
                        views.setImageViewResource(R.id.doodle_folding,
                                R.drawable.family_dashboard_doodle_folding_p);
                        views.setInt(R.id.default_image, "setBackgroundResource",
                                R.color.col_100_ffd3d3);
                        views.setInt(R.id.doodle_filter, "setBackgroundResource",
                                R.drawable.family_dashboard_doodle_filter_p);
                        views.setInt(R.id.doodle_new, "setBackgroundResource",
                                R.drawable.shape_tile_edit_oval_pink_normal);
                        break;
                    case Constant.DOODLE_BACKGROUND_SKYBLUE_COLOR:
                        views.setImageViewResource(R.id.doodle_folding,
                                R.drawable.family_dashboard_doodle_folding_b);
                        views.setInt(R.id.default_image, "setBackgroundResource",
                                R.color.col_100_bffffA);
                        views.setInt(R.id.doodle_filter, "setBackgroundResource",
                                R.drawable.family_dashboard_doodle_filter_b);
                        views.setInt(R.id.doodle_new, "setBackgroundResource",
                                R.drawable.shape_tile_edit_oval_blue_normal);
                        break;
                    case Constant.DOODLE_BACKGROUND_YELLOW_COLOR:
                        views.setImageViewResource(R.id.doodle_folding,
                                R.drawable.family_dashboard_doodle_folding_y);
                        views.setInt(R.id.default_image, "setBackgroundResource",
                                R.color.col_100_fff8bc);
                        views.setInt(R.id.doodle_filter, "setBackgroundResource",
                                R.drawable.family_dashboard_doodle_filter_y);
                        views.setInt(R.id.doodle_new, "setBackgroundResource",
                                R.drawable.shape_tile_edit_oval_yellow_normal);
                        break;
                    default:
                        views.setImageViewResource(R.id.doodle_folding,
                                R.drawable.family_dashboard_doodle_folding_y);
                        views.setInt(R.id.default_image, "setBackgroundResource",
                                R.color.col_100_fff8bc);
                        views.setInt(R.id.doodle_filter, "setBackgroundResource",
                                R.drawable.family_dashboard_doodle_filter_y);
                        views.setInt(R.id.doodle_new, "setBackgroundResource",
                                R.drawable.shape_tile_edit_oval_yellow_normal);
                        break;
                }
                views.setViewVisibility(R.id.default_image, View.VISIBLE);
                views.setViewVisibility(R.id.doodle_new, View.VISIBLE);
                views.setViewVisibility(R.id.page_flipper, View.VISIBLE);

                // The default button and the new-doodle button share one pending intent, so both
                // open the same new-doodle screen.
                PendingIntent pi = getNewDoodleLaunchIntent(context);
                views.setOnClickPendingIntent(R.id.default_button, pi);
                views.setOnClickPendingIntent(R.id.doodle_new, pi);

                mWidgetServiceIntent = new Intent(context, DoodleWidgetService.class);
                mWidgetServiceIntent.putExtra("appWidgetId", wId);
                // Setting the data to the intent's own URI makes intents for different widget ids
                // unequal under Intent.filterEquals, which ignores extras, so each id gets its own
                // adapter binding.
                mWidgetServiceIntent.setData(Uri.parse(mWidgetServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));

                views.setRemoteAdapter(R.id.page_flipper, mWidgetServiceIntent);

                // While the pages show, a timer flips them (NEXT); pause, delete and disable cancel it.
                if (mUpdateTimer == null) {
                    mUpdateTimer = new Timer();
                    // The application context is captured because the timer keeps running after
                    // this broadcast has been handled; the first flip comes after 5000 ms and then
                    // every 5000 ms.
                    mUpdateTimer.schedule(new UpdateTimer(context.getApplicationContext(), appWidgetManager),
                            FLIP_INTERVAL, FLIP_INTERVAL);
                }

                // Refresh the flipper when the contents were just loaded.
                if (isContentUpdated) {
                    ComponentName widget = new ComponentName(context, DoodleWidget.class);
                    // All instances of this provider are notified, not just wId, because the data
                    // is shared through the static field.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(widget), R.id.page_flipper);
                }

                pi = getDoodleLaunchIntent(context);
                views.setPendingIntentTemplate(R.id.page_flipper, pi);
            } else {
                // Contents exist but are not MEMO, so the pages are hidden and only the new-doodle
                // entry points stay active; no timer is started on this path.
                Log.d(LOG_TAG, "composeUi : wrong service type");
                views.setViewVisibility(R.id.default_image, View.VISIBLE);
                views.setViewVisibility(R.id.doodle_new, View.VISIBLE);
                views.setViewVisibility(R.id.page_flipper, View.GONE);

                PendingIntent pi = getNewDoodleLaunchIntent(context);
                views.setOnClickPendingIntent(R.id.default_button, pi);
                views.setOnClickPendingIntent(R.id.doodle_new, pi);
            }
        } else {
            Log.d(LOG_TAG, "composeUi : content is empty");
            views.setViewVisibility(R.id.default_image, View.VISIBLE);
            views.setViewVisibility(R.id.doodle_new, View.VISIBLE);
            views.setViewVisibility(R.id.page_flipper, View.GONE);

            PendingIntent pi = getNewDoodleLaunchIntent(context);
            views.setOnClickPendingIntent(R.id.default_button, pi);
            views.setOnClickPendingIntent(R.id.doodle_new, pi);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(LOG_TAG, "onUpdate");
        // Asks for a fresh share only when nothing is loaded; the views are still composed right
        // away from whatever getContents returns.
        int N = appWidgetIds.length;

        if (mContentsData == null)
            requestContentsShare(context);

        for (int i = 0; i < N; ++i) {
            int appWidgetId = appWidgetIds[i];
            // The span is recomputed from the current options each time, so a resize shows up on
            // the next update.
            int[] span = getSpan(context, appWidgetManager, appWidgetId);
            updateView(context, appWidgetManager, appWidgetId, span);
        }
    }

    private void updateView(Context context, AppWidgetManager appWidgetManager,
                            int wId, int[] span) {

        // Sets the instance-wide size that requestNext and isSpanChanged read later.
        mCurrSize = getSize(span);


        // Construct the RemoteViews object
        if (mCurrSize == WIDGET_1x1) {
            // The service is told the item size before composeUi attaches the remote adapter.
            DoodleWidgetService.setViewType(WIDGET_1x1);
            mViews1x1 = new RemoteViews(context.getPackageName(), R.layout.tile_layout_1x1);
            composeUi(context, appWidgetManager, wId, mViews1x1, WIDGET_1x1);
            appWidgetManager.updateAppWidget(wId, mViews1x1);
        } else if (mCurrSize == WIDGET_2x1) {
            DoodleWidgetService.setViewType(WIDGET_2x1);
            mViews2x1 = new RemoteViews(context.getPackageName(), R.layout.tile_layout_2x1);
            composeUi(context, appWidgetManager, wId, mViews2x1, WIDGET_2x1);
            appWidgetManager.updateAppWidget(wId, mViews2x1);
        } else {
            // Sizes other than 1x1 and 2x1, including the initial 0, are rendered with the 2x1
            // layout and size type.
            DoodleWidgetService.setViewType(WIDGET_2x1);
            mViews2x1 = new RemoteViews(context.getPackageName(), R.layout.tile_layout_2x1);
            composeUi(context, appWidgetManager, wId, mViews2x1, WIDGET_2x1);
            appWidgetManager.updateAppWidget(wId, mViews2x1);
        }
    }

    /**
     * Reads the span from the size broadcast; a missing x extra gives -1, getSize then returns
     * mCurrSize, and the result is false.
     */
    private boolean isSpanChanged(Intent intent) {
        int[] span = new int[2];
        span[IDXSPANX] = intent.getIntExtra("widgetspanx", -1);
        span[IDXSPANY] = intent.getIntExtra("widgetspany", -1);

        int size = getSize(span);
        return mCurrSize != size;
    }

    /**
     * Builds the span from the broadcast extras instead of the host options; a missing widgetId
     * extra means id 0 is updated.
     */
    private void updateView(Context context, Intent intent, AppWidgetManager appWidgetManager) {
        int[] span = new int[2];
        span[IDXSPANX] = intent.getIntExtra("widgetspanx", -1);
        span[IDXSPANY] = intent.getIntExtra("widgetspany", -1);
        // Read only for the log line below.
        int textcolor = intent.getIntExtra("textcolor", 0);
        int wId = intent.getIntExtra("widgetId", 0);
        Log.d(LOG_TAG, "ACTION_DASHBOARDTILE_SIZE :: sx " + span[0] + ", sy " + span[1]
                + ", wId = " + wId + ", textcolor = " + textcolor);

        updateView(context, appWidgetManager, wId, span);
    }

    @Override
    public void onEnabled(Context context) {
        Log.d(LOG_TAG, "onEnabled");
        // Requests a share when the first instance appears; no views are built here.
        super.onEnabled(context);
        if (mContentsData == null)
            requestContentsShare(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        Log.d(LOG_TAG, "onAppWidgetOptionsChanged");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Reuses onUpdate for this one id so the span is recomputed from the new options.
        int[] appWidgetIds = new int[1];
        appWidgetIds[0] = appWidgetId;
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetId) {
        Log.d(LOG_TAG, "onDeleted");
        super.onDeleted(context, appWidgetId);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // While any instance remains, the shared contents and the timer stay, since the other
        // widgets still use them.
        if (appWidgetManager.getAppWidgetIds(new ComponentName(context, DoodleWidget.class)).length > 0)
            return;

        // Clears the service's copy together with the field, so a later composeUi reloads and
        // re-shares them.
        DoodleWidgetService.setContentsData(null);
        mContentsData = null;

        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(LOG_TAG, "onDisabled");
        super.onDisabled(context);
        // Same teardown as the last delete, without checking whether instances remain.
        DoodleWidgetService.setContentsData(null);
        mContentsData = null;

        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }


    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // Replaces the base dispatch, so each standard widget action is routed by hand; only
        // options-changed goes through super, which calls onAppWidgetOptionsChanged.
        String action = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        Log.d(LOG_TAG, "onReceive action : " + action);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
                }
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                // Only the single EXTRA_APPWIDGET_ID is read here, so each delete broadcast
                // handles one id.
                onDeleted(context, new int[]{appWidgetId});
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            super.onReceive(context, intent);
        } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            this.onEnabled(context);
        } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
            this.onDisabled(context);
        } else if ("com.sec.android.dashboard.APPWIDGET_SIZE".equals(action)) {
            // Rebuilds on a size broadcast only when nothing is loaded yet or the size code would
            // change, e.g. going from x=2 to x=1.
            if (mContentsData == null || isSpanChanged(intent))
                updateView(context, intent, appWidgetManager);
        } else if ("com.sec.android.dashboard.APPWIDGET_THEME".equals(action)) {
            // theme changes are ignored
        } else if ("com.sec.android.dashboard.APPWIDGET_CONTENTS_UPDATE".equals(action)) {
            Gson gson;
            String contentsList = intent.getStringExtra("contentsList");
            Log.d(LOG_TAG, "ACTION_DASHBOARDTILE_CONTENT_UPDATE :: " + contentsList);

            gson = new Gson();
            // Gson writes a null object as the text "null", so with nothing loaded any real
            // incoming list counts as changed.
            String str = gson.toJson(mContentsData);

            // Change is detected by exact JSON text, so the same data with a different field order
            // or spacing also counts as changed.
            if (!str.equals(contentsList)) {
                Log.d(LOG_TAG, "ACTION_DASHBOARDTILE_CONTENT_UPDATE :: Contents Changed");
                mContentsData = gson.fromJson(contentsList, SharedDataGSon.class);

                ComponentName widget = new ComponentName(context, DoodleWidget.class);
                // First pass: the service holds null while the flipper is notified, then the views
                // are rebuilt from the new data.
                DoodleWidgetService.setContentsData(null);
                appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(widget), null);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(widget), R.id.page_flipper);

                updateView(context, intent, appWidgetManager);

                // Second pass: the service gets the new data and is notified again so the flipper
                // refetches, then the views are rebuilt a second time.
                DoodleWidgetService.setContentsData(mContentsData);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(widget), R.id.page_flipper);

                updateView(context, intent, appWidgetManager);
            } else {
                Log.d(LOG_TAG, "ACTION_DASHBOARDTILE_CONTENT_UPDATE :: Contents not Changed");
                // Unchanged data still rebuilds the widget named by the broadcast, for example to
                // apply a span carried in the same intent.
                updateView(context, intent, appWidgetManager);
            }
        } else if ("com.sec.android.dashboard.APPWIDGET_REFRESH".equals(action)) {
            // Refresh and home-resume both only request a share; the views change when the
            // content-update broadcast arrives.
            requestContentsShare(context);
        } else if ("com.sec.android.dashboard.DASHBOARD_HOME_RESUME".equals(action)) {
            requestContentsShare(context);
        } else if ("com.sec.android.dashboard.DASHBOARD_HOME_PAUSE".equals(action)) {
            // Stopping the timer stops the flipping; composeUi starts a new timer the next time it
            // shows MEMO contents.
            if (mUpdateTimer != null) {
                mUpdateTimer.cancel();
                mUpdateTimer = null;
            }
        } else if ("com.sec.android.dashboard.NEXT".equals(action)) {
            // Each NEXT broadcast advances every instance by one page.
            requestNext(context, appWidgetManager);
        }
    }
}
