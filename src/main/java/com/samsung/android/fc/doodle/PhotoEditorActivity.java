/*
 * Specialises DoodleActivity for drawing over a photo or a saved doodle. onCreate installs a
 * PhotoEditorMenu before calling super.onCreate, so the menu is already set when the base creation
 * steps run. After the base layout is inflated, onInflateLayout sizes the pen view to the screen
 * height, shows the top and bottom dim zones and restyles the pen and eraser settings for the
 * current orientation. onCreateDoc picks one of three sources: a saved file in edit mode, a new
 * document scaled to the request's image with that image as background, or a blank document the
 * size of the screen. On tablets the activity is then locked to landscape.
 */
package com.samsung.android.fc.doodle;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.fc.doodle.common.SDKUtils;
import com.samsung.android.fc.doodle.common.SLog;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.fc.doodle.view.menu.PhotoEditorMenu;

import java.io.File;

public class PhotoEditorActivity extends DoodleActivity {

    private static final String LOG_TAG = PhotoEditorActivity.class.getSimpleName();

    @Override
    protected void onInflateLayout() {

        SLog.d(LOG_TAG);
        super.onInflateLayout();
        RelativeLayout spenViewLayout = (RelativeLayout) findViewById(R.id.spenViewLayout);
        // The cast requires the view's parent to be a FrameLayout; only the height is changed, to
        // the full screen height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) spenViewLayout.getLayoutParams();
        Rect rect = Utils.getScreenRect(this);
        layoutParams.height = rect.height();
        spenViewLayout.setLayoutParams(layoutParams);

        RelativeLayout dimZone_top = (RelativeLayout) findViewById(R.id.dimZone_top);
        RelativeLayout dimZone_bottom = (RelativeLayout) findViewById(R.id.dimZone_bottom);
        dimZone_top.setVisibility(View.VISIBLE);
        dimZone_bottom.setVisibility(View.VISIBLE);
        // Orientation is derived from the screen rectangle rather than the configuration: taller
        // than wide counts as portrait, anything else, including a square, as landscape.
        changeResourceColor((rect.height() > rect.width()) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SLog.d(LOG_TAG);
        // The menu is created only when none is set yet, so an existing menu is kept.
        if (mMenu == null) {
            mMenu = new PhotoEditorMenu(mMenuOnChangedModeListener, mMenuOnClickListener);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateDoc() {

        SLog.d(LOG_TAG);
        /*
         * Create Doc. IMG path - New case / BaseFile path - Edit case.
         */
        if (mReqInfo != null && mReqInfo.getOpenMode() == Constant.OPENMODE_EDIT && !mReqInfo.getBaseFile().isEmpty()) {
            mDoodleDoc = SDKUtils.loadDooFile(this, mReqInfo.getBaseFile());
        } else if (mReqInfo != null && !mReqInfo.getImgFile().isEmpty()) {
            // The thumbnail bitmap is tried first; if it is available, the document is sized from
            // it and the file size is not read.
            Bitmap bgBitmap = Utils.getInboxThumbnailPath(this, mReqInfo.getImgFile());
            if (bgBitmap != null) {
                try {
                    // The document is the bitmap size scaled by the zoom factor, truncated to int:
                    // an 800 x 600 bitmap with a ratio of 1.5 gives a 1200 x 900 document.
                    float ratio = Utils.getZoomFactor(this, new PointF(bgBitmap.getWidth(), bgBitmap.getHeight()));
                    mDoodleDoc = new DoodleDoc(this, (int) (bgBitmap.getWidth() * ratio), (int) (bgBitmap.getHeight() * ratio));
                } catch (Exception e) {
                    Toast.makeText(this, "Cannot create new NoteDoc.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    // Returning after finish keeps the background steps below from running without
                    // a document.
                    finish();
                    return;
                }
            } else {
                try {
                    // Without a thumbnail, the document is sized from the image file's dimensions,
                    // and the bitmap is then decoded at a target size equal to the screen.
                    Point imgSize = Utils.getImageSize(mReqInfo.getImgFile());
                    float ratio = Utils.getZoomFactor(this, new PointF(imgSize));
                    mDoodleDoc = new DoodleDoc(this, (int) (imgSize.x * ratio), (int) (imgSize.y * ratio));
                } catch (Exception e) {
                    Toast.makeText(this, "Cannot create new NoteDoc.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    finish();
                    return;
                }
                SLog.d(LOG_TAG, "bgPath : " + mReqInfo.getImgFile());
                Rect rect = Utils.getScreenRect(this);
                int targetW = rect.width();
                int targetH = rect.height();
                bgBitmap = Utils.getBitmap(this, Uri.fromFile(new File(mReqInfo.getImgFile())), targetW, targetH);
            }

            if (bgBitmap != null) {
                // If neither source produced a bitmap, the document still exists with no
                // background image, and only an error is logged.
                mDoodleDoc.getPageDoc().setVolatileBackgroundImage(bgBitmap);
            } else {
                Log.e(LOG_TAG, "bitmap is null");
            }

            mDoodleDoc.getPageDoc().setBackgroundImageMode(2);
            // This color replaces the random color set by the DoodleDoc constructor and shows
            // wherever the image does not cover the page.
            mDoodleDoc.getPageDoc().setBackgroundColor(getResources().getColor(R.color.default_photo_bg_color));
        } else {
            try {
                Rect rect = Utils.getScreenRect(this);
                mDoodleDoc = new DoodleDoc(this, rect.width(), rect.height());
            } catch (Exception e) {
                Toast.makeText(this, "Cannot create new NoteDoc.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                // Unlike the other branches there is no return here, so the tablet orientation
                // check below still runs after finish.
                finish();
            }
        }

        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Every path gives the six size icons the same oval selector, makes the clear-all text white
     * and sets the same oval background on both settings menus; only the picker image varies.
     * Phones in portrait get the landscape picker variant, while phones in landscape and all
     * tablets get the plain one. A phone orientation other than portrait or landscape changes only
     * the icons and the text.
     */
    private void changeResourceColor(int orientation) {
        ImageView img = (ImageView) mPenSettingLayout.findViewById(R.id.draw_size_small);
        img.setImageResource(R.drawable.selector_photo_tool_size_oval);
        img = (ImageView) mPenSettingLayout.findViewById(R.id.draw_size_medium);
        img.setImageResource(R.drawable.selector_photo_tool_size_oval);
        img = (ImageView) mPenSettingLayout.findViewById(R.id.draw_size_large);
        img.setImageResource(R.drawable.selector_photo_tool_size_oval);

        img = (ImageView) mEraserSettingLayout.findViewById(R.id.eraser_size_small);
        img.setImageResource(R.drawable.selector_photo_tool_size_oval);
        img = (ImageView) mEraserSettingLayout.findViewById(R.id.eraser_size_medium);
        img.setImageResource(R.drawable.selector_photo_tool_size_oval);
        img = (ImageView) mEraserSettingLayout.findViewById(R.id.eraser_size_large);
        img.setImageResource(R.drawable.selector_photo_tool_size_oval);

        TextView tv = (TextView) mEraserSettingLayout.findViewById(R.id.clear_all);
        tv.setTextColor(getResources().getColor(R.color.white));

        if (!Utils.isTablet(getApplicationContext())) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPenSettingLayout.findViewById(R.id.setting_spen_menu).setBackgroundResource(R.drawable.shape_photo_spen_oval_bg);
                mEraserSettingLayout.findViewById(R.id.setting_eraser_menu).setBackgroundResource(R.drawable.shape_photo_spen_oval_bg);

                img = (ImageView) mPenSettingLayout.findViewById(R.id.pen_picker);
                img.setImageResource(R.drawable.family_edit_gallery_picker);

                img = (ImageView) mEraserSettingLayout.findViewById(R.id.eraser_picker);
                img.setImageResource(R.drawable.family_edit_gallery_picker);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mPenSettingLayout.findViewById(R.id.setting_spen_menu).setBackgroundResource(R.drawable.shape_photo_spen_oval_bg);
                mEraserSettingLayout.findViewById(R.id.setting_eraser_menu).setBackgroundResource(R.drawable.shape_photo_spen_oval_bg);

                img = (ImageView) mPenSettingLayout.findViewById(R.id.pen_picker);
                img.setImageResource(R.drawable.family_edit_gallery_picker_landscape);

                img = (ImageView) mEraserSettingLayout.findViewById(R.id.eraser_picker);
                img.setImageResource(R.drawable.family_edit_gallery_picker_landscape);
            }
        } else {
            mPenSettingLayout.findViewById(R.id.setting_spen_menu).setBackgroundResource(R.drawable.shape_photo_spen_oval_bg);
            mEraserSettingLayout.findViewById(R.id.setting_eraser_menu).setBackgroundResource(R.drawable.shape_photo_spen_oval_bg);

            img = (ImageView) mPenSettingLayout.findViewById(R.id.pen_picker);
            img.setImageResource(R.drawable.family_edit_gallery_picker);

            img = (ImageView) mEraserSettingLayout.findViewById(R.id.eraser_picker);
            img.setImageResource(R.drawable.family_edit_gallery_picker);
        }
    }
}
