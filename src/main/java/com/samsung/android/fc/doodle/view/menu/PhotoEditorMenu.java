/*
 * Photo-editing variant of the tool menu that runs the base inflation, then resizes or moves the
 * tool strip for the device type and orientation. It restyles the title and tool buttons with
 * white icons on dark selectors and hides the text tool layout that the base inflateLayout has
 * just made visible.
 */
package com.samsung.android.fc.doodle.view.menu;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.doodle.common.SLog;
import com.samsung.android.fc.doodle.common.Utils;

public class PhotoEditorMenu extends Menu {
    private static final String LOG_TAG = PhotoEditorMenu.class.getSimpleName();

    public PhotoEditorMenu(Menu.OnChangedModeListener onChangedModeListener, OnClickListener onClickListener) {
        super(onChangedModeListener, onClickListener);
    }

    @Override
    public void inflateLayout(Activity activity, int from) {
        SLog.d(LOG_TAG);
        // Must run first so the view fields used below are bound.
        super.inflateLayout(activity, from);

        // The cast requires tool_menu's parent to be a RelativeLayout; the changes below are made
        // on the returned params object.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolMenu.getLayoutParams();
        // On phones only landscape gets a fixed height of 117 dp in pixels, and portrait keeps the
        // layout's height. On tablets the margins 410 and 42 are raw pixels, not dp.
        if (!Utils.isTablet(activity)) {
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.height = Utils.dpToPixel(activity, 117);
            }
        } else {
            layoutParams.setMargins(0, 410, 42, 410);
        }

        mTitleCancelButton.setTextColor(activity.getResources()
                .getColorStateList(R.color.selected_photo_done_btn));
        mTitleCancelButton.setBackgroundResource(R.drawable.ripple_btn);
        mTitleDoneButton.setTextColor(activity.getResources()
                .getColorStateList(R.color.selected_photo_done_btn));
        mTitleDoneButton.setBackgroundResource(R.drawable.ripple_btn);
        mPenBtn.setImageResource(R.drawable.family_edit_btn_blush_white);
        mPenBtn.setBackgroundResource(R.drawable.selector_photo_tool_menu_bg_black);
        mEraserBtn.setImageResource(R.drawable.family_edit_btn_eraser_white);
        mEraserBtn.setBackgroundResource(R.drawable.selector_photo_tool_menu_bg_black);
        // Runs after super has set it visible, so the text tool is hidden in this menu.
        mTextBtnLayout.setVisibility(View.GONE);
    }
}
