/*
 * Runs an eraser settings panel for an S Pen surface view, with three size buttons and a clear-all
 * button. initialize must be called after the panel's children exist and before any click, because
 * it binds the surface view, the clear-all listener and the size buttons. The shared click
 * listener writes a new size into the surface's eraser settings and then calls setInfo so the
 * highlighted button matches. updatePosition places the panel beside an anchor view, with margins
 * chosen by orientation and layout direction. onDetachedFromWindow drops the surface reference.
 */
package com.samsung.android.fc.doodle.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.doodle.common.SLog;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

public class EraserSettingLayout extends RelativeLayout {
    private static final String LOG_TAG = EraserSettingLayout.class.getSimpleName();

    /**
     * May be null; a clear-all click then falls through and rewrites the unchanged eraser
     * settings.
     */
    private OnEraserSettingClearAllListener mOnEraserSettingClearAllListener = null;
    /**
     * Index 0 is small, 1 medium and 2 large, matching the SIZE_ constants that setInfo uses.
     */
    private final ImageView[] mEraserSizeBtn = new ImageView[3];

    public interface OnEraserSettingClearAllListener {
        void onEraserSettingClearAllListener();
    }

    private SpenSurfaceView mSpenSurfaceView = null;

    public EraserSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(SpenSurfaceView spenSurfaceView, OnEraserSettingClearAllListener onEraserSettingClearAllListener) {
        SLog.d(LOG_TAG);
        mSpenSurfaceView = spenSurfaceView;
        mOnEraserSettingClearAllListener = onEraserSettingClearAllListener;

        // The panel handles the touch itself and consumes ACTION_DOWN, so it claims the gesture
        // and the touch does not reach views lying under the panel. Later events return false.
        findViewById(R.id.setting_eraser_menu).setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });

        mEraserSizeBtn[0] = (ImageView) findViewById(R.id.eraser_size_small);
        mEraserSizeBtn[1] = (ImageView) findViewById(R.id.eraser_size_medium);
        mEraserSizeBtn[2] = (ImageView) findViewById(R.id.eraser_size_large);
        for (int i = 0; i < 3; i++) {
            mEraserSizeBtn[i].setOnClickListener(mEraserSizeBtnClickListener);
        }
        // Shares the size listener, which tells clear-all apart by view id.
        findViewById(R.id.clear_all).setOnClickListener(mEraserSizeBtnClickListener);
    }

    private static final int SIZE_SMALL_BTN = 0;
    private static final int SIZE_MEDIUM_BTN = 1;
    private static final int SIZE_LARGE_BTN = 2;
    private static final int SIZE_MAX_BTN = 3;
    /**
     * Reads the current settings and changes only the size, so other eraser fields keep their
     * values. A clear-all click with a listener returns before anything is written. Any other id
     * writes the settings back unchanged and refreshes the selection.
     */
    private final OnClickListener mEraserSizeBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SLog.d(LOG_TAG);
            SpenSettingEraserInfo info = mSpenSurfaceView.getEraserSettingInfo();
            if (v.getId() == R.id.eraser_size_small) {
                info.size = 40.0F;
            } else if (v.getId() == R.id.eraser_size_medium) {
                info.size = 60.0F;
            } else if (v.getId() == R.id.eraser_size_large) {
                info.size = 76.0F;
            } else if (v.getId() == R.id.clear_all) {
                if (mOnEraserSettingClearAllListener != null) {
                    mOnEraserSettingClearAllListener.onEraserSettingClearAllListener();
                    return;
                }
            }

            mSpenSurfaceView.setEraserSettingInfo(info);
            setInfo(info);
        }
    };

    /**
     * Uses exact float matches against the three preset sizes, and any other size leaves the index
     * at small: 50.0F highlights the small button. All three buttons are cleared first, so only
     * one stays selected.
     */
    public void setInfo(SpenSettingEraserInfo info) {
        SLog.d(LOG_TAG);
        for (int i = 0; i < SIZE_MAX_BTN; i++) {
            mEraserSizeBtn[i].setSelected(false);
        }

        int size_index = SIZE_SMALL_BTN;
        if (info.size == 76.0F) {
            size_index = SIZE_LARGE_BTN;
        } else if (info.size == 60.0F) {
            size_index = SIZE_MEDIUM_BTN;
        } else if (info.size == 40.0F) {
            size_index = SIZE_SMALL_BTN;
        }
        mEraserSizeBtn[size_index].setSelected(true);
    }

    /**
     * Works from the anchor's screen position and the declared layout sizes of the panel and
     * picker, not their measured sizes. Left to right, landscape: with screen width 1920, anchor x
     * 1700 and 15 dp as 45 px, rightMargin is 1920 - 1700 + 45 = 265, and topMargin centers the
     * panel on the anchor: y 400, height 120 and panel height 300 give 400 + 60 - 150 = 310.
     */
    public void updatePosition(View v) {
        SLog.d(LOG_TAG);
        View menuView = findViewById(R.id.setting_eraser_menu);
        LayoutParams lp = (LayoutParams) this.getLayoutParams();
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;

        if (Utils.isRTLLayout(EraserSettingLayout.this) == false) {
            ImageView eraser_picker = (ImageView) findViewById(R.id.eraser_picker);
            eraser_picker.setRotation(0);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.rightMargin = screenWidth - loc[0] + Utils.dpToPixel(getContext(), 15);
                lp.topMargin = loc[1] + v.getHeight() / 2 - menuView.getLayoutParams().height / 2;
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait places the panel above the anchor, leaving room for the picker's
                // height. With screen width 1080, anchor x 800 and panel width 400, rightMargin is
                // 1080 - 800 - 300 = -20.
                lp.topMargin = loc[1] - menuView.getLayoutParams().height - findViewById(R.id.eraser_picker).getLayoutParams().height;
                lp.rightMargin = screenWidth - loc[0] - menuView.getLayoutParams().width * 3 / 4;
            }
        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ImageView eraser_picker = (ImageView) findViewById(R.id.eraser_picker);
                // Right to left in landscape turns the picker 180 degrees and measures from the
                // anchor's right edge with leftMargin instead of rightMargin.
                eraser_picker.setRotation(180);
                int menu_width = findViewById(R.id.setting_eraser_menu).getLayoutParams().width;

                SLog.d("",
                        "RTL_debug : "
                                + menu_width
                                + ", loc[0] : "
                                + loc[0]);
                lp.leftMargin = loc[0] + v.getWidth() + Utils.dpToPixel(getContext(), 15);
                lp.topMargin = loc[1] + v.getHeight() / 2 - menuView.getLayoutParams().height / 2;
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ImageView eraser_picker = (ImageView) findViewById(R.id.eraser_picker);
                eraser_picker.setRotation(0);
                lp.topMargin = loc[1] - menuView.getLayoutParams().height - findViewById(R.id.eraser_picker).getLayoutParams().height;
                // Right to left in portrait shifts left by a quarter of the panel width plus 2 dp:
                // anchor x 500, width 400 and 2 dp as 6 px give 500 - 100 - 6 = 394.
                lp.leftMargin = loc[0] - menuView.getLayoutParams().width / 4 - Utils.dpToPixel(getContext(), 2);
            }
        }
        // Applies the changed margins; in any orientation other than landscape or portrait the
        // params are set back with no margin changed.
        this.setLayoutParams(lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        SLog.d(LOG_TAG);
        // Drops the surface view reference so a panel that has left the window no longer holds it.
        mSpenSurfaceView = null;
        super.onDetachedFromWindow();
    }
}
