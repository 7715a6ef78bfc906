/*
 * Supplies the items of a home-screen collection widget from static content data and a static size
 * setting, both set from outside through setContentsData and setViewType. onGetViewFactory creates
 * a ViewFactory for each request. The factory keeps no copy of the data, so getCount and getViewAt
 * read whatever was set last. For each item, getViewAt picks a layout from the parsed background
 * colour and the widget size. It then loads the "index" file as a downsampled bitmap and attaches
 * fill-in intents: a preview view intent and an edit intent built from the "meta" file. getItemId
 * derives stable ids from the contents id.
 */
package com.samsung.android.fc.doodle.tile;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.samsung.android.fc.doodle.Constant;
import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.fc.doodle.response.SharedContentGSon;
import com.samsung.android.fc.doodle.response.SharedDataFileGSon;
import com.samsung.android.fc.doodle.response.SharedDataGSon;

public class DoodleWidgetService extends RemoteViewsService {
    private static final String TAG = DoodleWidgetService.class.getSimpleName();

    /**
     * Only WIDGET_1x1 selects the 1x1 layouts. Any other value selects 2x1, including this
     * default.
     */
    private static int mViewType = DoodleWidget.WIDGET_2x1;
    /**
     * Shared by every factory instance; while it is null, getCount reports zero items.
     */
    private static SharedDataGSon mContentsData = null;

    /**
     * Index order is relied on in getViewAt: 0 serves DOODLE_BACKGROUND_YELLOW_COLOR and any
     * unrecognised background, 1 serves DOODLE_BACKGROUND_SKYBLUE_COLOR and 2 serves
     * DOODLE_BACKGROUND_PINK_COLOR. Both arrays must keep the same length and order,
     * because getViewTypeCount uses only views_2x1's length.
     */
    private static final int[] views_1x1 = { R.layout.tile_item_layout_1x1_yellow, R.layout.tile_item_layout_1x1_blue,
            R.layout.tile_item_layout_1x1_pink };
    private static final int[] views_2x1 = { R.layout.tile_item_layout_2x1_yellow, R.layout.tile_item_layout_2x1_blue,
            R.layout.tile_item_layout_2x1_pink };

    /**
     * Stores the reference as given, so every widget's factory serves this data from then on.
     */
    public static void setContentsData(SharedDataGSon data) {
        mContentsData = data;
    }

    /**
     * Because the field is static, this applies to every widget instance for items built after the
     * call.
     */
    public static void setViewType(int type) {
        mViewType = type;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d(TAG, "onGetViewFactory()");
        // Each call creates a factory bound to the widget id carried by the intent.
        return (new ViewFactory(intent));
    }

    private class ViewFactory implements RemoteViewsFactory {
        /**
         * Holds the widget id from the intent, or INVALID_APPWIDGET_ID when the extra is absent.
         */
        private int mInstanceId = 0;

        /**
         * Constructor
         */
        public ViewFactory(Intent intent) {
            mInstanceId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        /**
         * Intent to launch Doodle Editor
         */
        private Intent getDoodleLaunchIntent(Context context, String filePath, String background) {
            // Builds the edit intent, whose extras are the meta file path as editFilePath, an
            // empty image path, edit open mode, the item's unparsed background string, and an
            // output directory named with the current time in milliseconds, such as
            // "/Doodle/temp_123456/" under the external storage root.
            Log.d(TAG, "setFillIntent path : " + filePath);
            Intent notificationIntent = new Intent("com.sec.android.dashboard.RUN_MEMO_REQUEST");

            Bundle mExtra = new Bundle();
            mExtra.putString("editFilePath", filePath);
            mExtra.putString("imgFilePath", "");
            mExtra.putInt("openMode", Constant.OPENMODE_EDIT);
            mExtra.putString("background", background);
            mExtra.putInt("from", 0);
            mExtra.putInt("displayType", 1);

            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + String.format("/Doodle/temp_%s/", System.currentTimeMillis());
            mExtra.putString("outputDir", rootPath);
            // The extras are added to the intent only after all of them are in the bundle,
            // including outputDir.
            notificationIntent.putExtras(mExtra);

            return notificationIntent;
        }

        /**
         * Get Doodle Data Preview Intent
         */
        private Intent getDoodlePreviewIntent(Context context, String contentsId) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The contents id fills the id query parameter, so contents id "a_1" yields
            // "...preview/?id=a_1&service_code=10002".
            intent.setData(Uri.parse(String.format("familyconnected://common/preview/?id=%s&service_code=%s", contentsId,
                    "10002")));

            return intent;
        }

        @Override
        public void onCreate() {
            Log.i(TAG, "onCreate()");
        }

        @Override
        public void onDataSetChanged() {
            // Nothing is reloaded here; new data takes effect only through setContentsData,
            // because getCount and getViewAt read the static field directly.
            Log.i(TAG, "onDataSetChanged()");
        }

        @Override
        public void onDestroy() {
            Log.i(TAG, "onDestroy()");
        }

        @Override
        public int getCount() {
            // Stays 0 when no data has been set, so the widget shows no items.
            int count = 0;

            if (mContentsData == null) {
                Log.i(TAG, "getCount() contents is null");
            } else {
                Log.i(TAG, "getCount() " + mContentsData.getContentsList().size());

                count = mContentsData.getContentsList().size();
            }

            return count;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Log.i(TAG, "getViewAt()" + position);

            // The position indexes straight into the contents list, so it must be below the count
            // returned by getCount.
            SharedContentGSon content = mContentsData.getContentsList().get(position);
            // A background that does not parse as an integer keeps the yellow colour, so it gets the
            // index-0 layout, just as unknown values do in the default case.
            int bg_color = Constant.DOODLE_BACKGROUND_YELLOW_COLOR;
            try {
                bg_color = Integer.parseInt(content.getBackground());
            } catch (NumberFormatException e) {
                Log.d(TAG, "Exception : " + e.toString());
            }
            RemoteViews page = null;

            // The colour picks the array index, and the size picks the array: 1x1 only for
            // WIDGET_1x1, and 2x1 otherwise.
            switch (bg_color) {
            case Constant.DOODLE_BACKGROUND_SKYBLUE_COLOR:
                if (DoodleWidget.WIDGET_1x1 == mViewType) {
                    page = new RemoteViews(getPackageName(), views_1x1[1]);
                } else {
                    page = new RemoteViews(getPackageName(), views_2x1[1]);
                }

                break;
            case Constant.DOODLE_BACKGROUND_PINK_COLOR:
                if (DoodleWidget.WIDGET_1x1 == mViewType) {
                    page = new RemoteViews(getPackageName(), views_1x1[2]);
                } else {
                    page = new RemoteViews(getPackageName(), views_2x1[2]);
                }
                break;
            case Constant.DOODLE_BACKGROUND_YELLOW_COLOR:
                if (DoodleWidget.WIDGET_1x1 == mViewType) {
                    page = new RemoteViews(getPackageName(), views_1x1[0]);
                } else {
                    page = new RemoteViews(getPackageName(), views_2x1[0]);
                }
                break;
            default:
                if (DoodleWidget.WIDGET_1x1 == mViewType) {
                    page = new RemoteViews(getPackageName(), views_1x1[0]);
                } else {
                    page = new RemoteViews(getPackageName(), views_2x1[0]);
                }
                break;
            }

            // The loop visits every file of the item; an item with no "index" or "meta" file keeps
            // its layout without an image or click intent for that part.
            for (SharedDataFileGSon file : content.getFiles()) {
                if (file.getType().equals("index")) {
                    String path = file.getPath();
                    if (path != null && !path.isEmpty()) {
                        Log.i(TAG, "postion : " + position + " image path : " + path);
                        // The image is requested at 512 by 512 so that a large file is not placed
                        // into the RemoteViews at full size.
                        Bitmap bitmap = Utils
                                .getDownsampledBitmap(getApplicationContext(), Uri.parse(path), 512, 512);
                        if (bitmap != null) {
                            page.setImageViewBitmap(R.id.doodle_image, bitmap);

                        } else {
                            Log.e(TAG, "bitmap is null");
                        }

                        // The preview click is attached even when the bitmap failed to load, as
                        // long as the index path is non-empty.
                        Intent previewIntent = getDoodlePreviewIntent(getApplicationContext(), content.getContentsId());
                        page.setOnClickFillInIntent(R.id.doodle_preview_button, previewIntent);
                    }
                }
                if (file.getType().equals("meta")) {
                    // The meta path is passed without the null or empty check applied to index
                    // paths.
                    Intent editIntent = getDoodleLaunchIntent(getApplicationContext(), file.getPath(), content.getBackground());
                    if (editIntent != null) {
                        Log.i(TAG, "postion : " + position + " meta path : " + file.getPath());
                        page.setOnClickFillInIntent(R.id.doodle_edit, editIntent);
                    }
                }
            }

            return (page);
        }

        @Override
        public RemoteViews getLoadingView() {
            Log.i(TAG, "getLoadingView()");
            // The host shows this layout while getViewAt is still producing an item.
            return (new RemoteViews(getPackageName(), R.layout.loading));
        }

        @Override
        public int getViewTypeCount() {
            Log.i(TAG, "getViewTypeCount() : " + views_2x1.length);
            // Returns 3, one per colour layout in the array.
            return (views_2x1.length);
        }

        @Override
        public long getItemId(int position) {
            long id = 0;
            try {
                // The id is the segment after the first underscore, so "a_12345_b" gives 12345. If
                // that segment is missing or not numeric, the hash code of the contents id is used instead.
                id = Long.parseLong(mContentsData.getContentsList().get(position).getContentsId().split("_")[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                id = mContentsData.getContentsList().get(position).getContentsId().hashCode();
            }

            Log.i(TAG, "getItemId() postion : " + position + " id : " + id);
            return id;
        }

        @Override
        public boolean hasStableIds() {
            Log.i(TAG, "hasStableIds() : true");
            // True, so the host can match items across refreshes by the ids from getItemId.
            return (true);
        }
    }
}
