/*
 * A pop-up text-style menu of ten color buttons, three size buttons and three alignment buttons
 * that edits the text settings of an SpenSurfaceView. initialize must run first: it stores the
 * surface view and listener and wires each button to one of three click listeners. Each click
 * reads the surface view's current SpenSettingTextInfo, changes one field, calls setInfo to
 * reselect the matching buttons, then hands the same info object to the listener. updatePosition
 * places the menu beside an anchor view from that view's screen location, and onDetachedFromWindow
 * clears the stored references.
 */
package com.samsung.android.fc.doodle.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.doodle.common.SLog;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

public class TextSettingLayout extends RelativeLayout {
    private static final String LOG_TAG = TextSettingLayout.class.getSimpleName();

    /**
     * Called after a button press, with the info object that the press just changed.
     */
    public interface OnTextSettingChangedListener {
        public void onTextSettingChanged(SpenSettingTextInfo info);
    }
    private OnTextSettingChangedListener mTextSettingChangedListener = null;

    /**
     * Slot numbers in mTextColorBtn; COLOR_MAX_BTN sizes the array and bounds every loop, so a new
     * color needs a new slot below it and a higher maximum.
     */
    private static final int COLOR_BLACK_BTN  = 0;
    private static final int COLOR_BLUE_BTN   = 1;
    private static final int COLOR_GRAY_BTN   = 2;
    private static final int COLOR_GREEN_BTN  = 3;
    private static final int COLOR_ORANGE_BTN = 4;
    private static final int COLOR_PINK_BTN   = 5;
    private static final int COLOR_PURPLE_BTN = 6;
    private static final int COLOR_RED_BTN    = 7;
    private static final int COLOR_WHITE_BTN  = 8;
    private static final int COLOR_YELLOW_BTN = 9;
    private static final int COLOR_MAX_BTN    = 10;

    /**
     * Slot numbers in mTextSizeBtn, with SIZE_MAX_BTN as the array length.
     */
    private static final int SIZE_SMALL_BTN  = 0;
    private static final int SIZE_MEDIUM_BTN = 1;
    private static final int SIZE_LARGE_BTN  = 2;
    private static final int SIZE_MAX_BTN    = 3;

    /**
     * Slot numbers in mTextAlignBtn; this order is not the order of the pen's align values that
     * setInfo maps onto it.
     */
    private static final int ALIGN_LEFT_BTN   = 0;
    private static final int ALIGN_CENTER_BTN = 1;
    private static final int ALIGN_RIGHT_BTN  = 2;
    private static final int ALIGN_MAX_BTN    = 3;

    private final ImageView[] mTextColorBtn = new ImageView[COLOR_MAX_BTN];
    private final ImageView[] mTextSizeBtn  = new ImageView[SIZE_MAX_BTN];
    private final ImageView[] mTextAlignBtn = new ImageView[ALIGN_MAX_BTN];
    /**
     * Null until initialize runs and again after the view is detached; every click listener reads
     * it.
     */
    private SpenSurfaceView           mSpenSurfaceView = null;

    public TextSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The inflated layout must contain every id looked up here, since each array slot is
     * dereferenced when its listener is set.
     */
    public void initialize(SpenSurfaceView view, OnTextSettingChangedListener listener) {
        SLog.d(LOG_TAG);
        mSpenSurfaceView = view;
        mTextSettingChangedListener = listener;

        findViewById(R.id.setting_text_menu).setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Passes the event to the menu's own onTouchEvent, because a touch listener that
                // returns true would otherwise skip that default handling.
                v.onTouchEvent(event);
                // Consume DOWN events so the touch does not propagate to the parent view
                return (event.getAction() == MotionEvent.ACTION_DOWN);
            }
        });

        // The slot comes from the index constant, not from the order of these lines, so setInfo's
        // computed index always selects the view with the matching id.
        mTextColorBtn[COLOR_WHITE_BTN] = (ImageView) findViewById(R.id.draw_text_color_white);
        mTextColorBtn[COLOR_YELLOW_BTN] = (ImageView) findViewById(R.id.draw_text_color_yellow);
        mTextColorBtn[COLOR_ORANGE_BTN] = (ImageView) findViewById(R.id.draw_text_color_orange);
        mTextColorBtn[COLOR_RED_BTN] = (ImageView) findViewById(R.id.draw_text_color_red);
        mTextColorBtn[COLOR_PINK_BTN] = (ImageView) findViewById(R.id.draw_text_color_pink);
        mTextColorBtn[COLOR_PURPLE_BTN] = (ImageView) findViewById(R.id.draw_text_color_purple);
        mTextColorBtn[COLOR_GREEN_BTN] = (ImageView) findViewById(R.id.draw_text_color_green);
        mTextColorBtn[COLOR_BLUE_BTN] = (ImageView) findViewById(R.id.draw_text_color_blue);
        mTextColorBtn[COLOR_GRAY_BTN] = (ImageView) findViewById(R.id.draw_text_color_gray);
        mTextColorBtn[COLOR_BLACK_BTN] = (ImageView) findViewById(R.id.draw_text_color_black);

        // Wires all ten color slots; a null slot would throw here.
        for (int i = 0; i < COLOR_MAX_BTN; i++) {
            mTextColorBtn[i].setOnClickListener(mTextColorBtnClickListener);
        }

        mTextSizeBtn[SIZE_LARGE_BTN]  = (ImageView) findViewById(R.id.draw_text_size_large);
        mTextSizeBtn[SIZE_MEDIUM_BTN] = (ImageView) findViewById(R.id.draw_text_size_medium);
        mTextSizeBtn[SIZE_SMALL_BTN]  = (ImageView) findViewById(R.id.draw_text_size_small);

        for (int i = 0; i < SIZE_MAX_BTN; i++) {
            mTextSizeBtn[i].setOnClickListener(mTextSizeBtnClickListener);
        }

        mTextAlignBtn[ALIGN_CENTER_BTN]  = (ImageView) findViewById(R.id.draw_text_align_center);
        mTextAlignBtn[ALIGN_LEFT_BTN]   = (ImageView) findViewById(R.id.draw_text_align_left);
        mTextAlignBtn[ALIGN_RIGHT_BTN]  = (ImageView) findViewById(R.id.draw_text_align_right);

        for (int i = 0; i < ALIGN_MAX_BTN; i++) {
            mTextAlignBtn[i].setOnClickListener(mTextAlignBtnClickListener);
        }
    }

    /**
     * The margins use getLayoutParams().height of the menu, so the menu needs a fixed height in
     * its layout for the centering to work.
     */
    public void updatePosition(View view) {
        SLog.d(LOG_TAG);
        int loc[] = new int[2];
        view.getLocationOnScreen(loc);
        LayoutParams lp = (LayoutParams) getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Both branches below overwrite the top margin, and the first branch also overwrites this
        // right margin; in the other branch this right margin is kept alongside the new left
        // margin.
        lp.rightMargin = screenWidth - loc[0];
        // Centers the menu on the anchor vertically: anchor top 400, height 100, menu height 300
        // gives 400 + 50 - 150 = 300.
        lp.topMargin = loc[1] + view.getHeight()/2 - findViewById(R.id.setting_text_menu).getLayoutParams().height / 2;

        ImageView text_picker = (ImageView) findViewById(R.id.text_picker);
        if (!Utils.isRTLLayout(this)) {
            text_picker.setRotation(0f);
            // Example: on a 1080-pixel-wide screen with the anchor at x = 900, the right margin is
            // 180 plus the pixels for 15 dp.
            lp.rightMargin = screenWidth - loc[0] + Utils.dpToPixel(getContext(), 15);
            lp.topMargin = loc[1] + view.getHeight()/2 - findViewById(R.id.setting_text_menu).getLayoutParams().height / 2;
        } else {
            // Mirrors the text_picker image for the opposite side.
            text_picker.setRotation(180f);
            int menu_width = findViewById(R.id.setting_text_menu).getLayoutParams().width;
            SLog.d("","RTL_debug : "+menu_width+", loc[0] : "+loc[0]);

            // Puts the menu's left edge 15 dp past the anchor's right edge: anchor at x = 100,
            // width 80 gives 180 plus 15 dp in pixels.
            lp.leftMargin = loc[0] + view.getWidth() + Utils.dpToPixel(getContext(), 15);
            lp.topMargin = loc[1] + view.getHeight()/2 - findViewById(R.id.setting_text_menu).getLayoutParams().height / 2;
        }

        // Setting the params again applies the changed margins and requests a new layout.
        setLayoutParams(lp);
    }

    /**
     * Reflects info in the buttons: each group is cleared, then exactly one button per group is
     * selected. Matching uses exact equality, so any color, size or align value not listed falls
     * back to black, small or left.
     */
    public void setInfo(SpenSettingTextInfo info) {
        SLog.d(LOG_TAG);
        for (int i = 0; i < COLOR_MAX_BTN; i++) {
            mTextColorBtn[i].setSelected(false);
        }
        int color_index = COLOR_BLACK_BTN;
        // These color values must stay identical to the ones written by
        // mTextColorBtnClickListener, or a clicked color would not be reselected.
        if (info.color == Color.BLACK) {
            color_index = COLOR_BLACK_BTN;
        } else if (info.color == Color.rgb(0, 0, 255)) {
            color_index = COLOR_BLUE_BTN;
        } else if (info.color == Color.rgb(135, 135, 135)) {
            color_index = COLOR_GRAY_BTN;
        } else if (info.color == Color.rgb(67, 177, 33)) {
            color_index = COLOR_GREEN_BTN;
        } else if (info.color == Color.rgb(255, 98, 70)) {
            color_index = COLOR_ORANGE_BTN;
        } else if (info.color == Color.rgb(255, 0, 255)) {
            color_index = COLOR_PINK_BTN;
        } else if (info.color == Color.rgb(159, 31, 240)) {
            color_index = COLOR_PURPLE_BTN;
        } else if (info.color == Color.rgb(255, 0, 0)) {
            color_index = COLOR_RED_BTN;
        } else if (info.color == Color.WHITE) {
            color_index = COLOR_WHITE_BTN;
        } else if (info.color == Color.rgb(255, 255, 0)) {
            color_index = COLOR_YELLOW_BTN;
        }
        mTextColorBtn[color_index].setSelected(true);

        for (int i = 0; i < SIZE_MAX_BTN; i++) {
            mTextSizeBtn[i].setSelected(false);
            // Clearing the background removes the stroke shape, which only the selected size and
            // align buttons carry; color buttons show their choice only through the selected
            // state.
            mTextSizeBtn[i].setBackgroundResource(0);
        }
        int size_index = SIZE_SMALL_BTN;
        // Phone sizes are 31, 39 and 47 dp; tablet sizes are three times those (93, 117, 141),
        // matching the values set in mTextSizeBtnClickListener.
        if(!Utils.isTablet(getContext()))
        {
            if (info.size == Utils.dpToPixel(getContext(), 47)) {
                size_index = SIZE_LARGE_BTN;
            } else if (info.size == Utils.dpToPixel(getContext(), 39)) {
                size_index = SIZE_MEDIUM_BTN;
            } else if (info.size == Utils.dpToPixel(getContext(), 31)) {
                size_index = SIZE_SMALL_BTN;
            }
        }
        else
        {
            if (info.size == Utils.dpToPixel(getContext(), 141)) {
                size_index = SIZE_LARGE_BTN;
            } else if (info.size == Utils.dpToPixel(getContext(), 117)) {
                size_index = SIZE_MEDIUM_BTN;
            } else if (info.size == Utils.dpToPixel(getContext(), 93)) {
                size_index = SIZE_SMALL_BTN;
            }
        }
        mTextSizeBtn[size_index].setSelected(true);
        mTextSizeBtn[size_index].setBackgroundResource(R.drawable.shape_text_rectangle_option_stroke);

        for (int i = 0; i < ALIGN_MAX_BTN; i++) {
            mTextAlignBtn[i].setSelected(false);
            mTextAlignBtn[i].setBackgroundResource(0);
        }
        // Pen text align values: 0 = left, 1 = right, 2 = center
        int align_index = ALIGN_LEFT_BTN;
        // The pen value 2 selects the center slot, which is index 1 in the button array.
        if (info.align == 2) {
            align_index = ALIGN_CENTER_BTN;
        } else if (info.align == 0) {
            align_index = ALIGN_LEFT_BTN;
        } else if (info.align == 1) {
            align_index = ALIGN_RIGHT_BTN;
        }
        mTextAlignBtn[align_index].setSelected(true);
        mTextAlignBtn[align_index].setBackgroundResource(R.drawable.shape_text_rectangle_option_stroke);
    }

    /**
     * Dropping the references keeps the detached layout from holding the surface view and
     * listener; initialize must run again after reattachment before buttons are used.
     */
    @Override
    protected void onDetachedFromWindow() {
        SLog.d(LOG_TAG);
        mSpenSurfaceView = null;
        mTextSettingChangedListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Changes only the color of the info read from the surface view; nothing here calls a setter
     * on the surface view, so the listener receives the changed object.
     */
    private final View.OnClickListener mTextColorBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SLog.d(LOG_TAG);
            SpenSettingTextInfo info = mSpenSurfaceView.getTextSettingInfo();
            if (v.getId() == R.id.draw_text_color_white) {
                info.color = Color.WHITE;
            } else if (v.getId() == R.id.draw_text_color_yellow) {
                info.color = Color.rgb(255, 255, 0);
            } else if (v.getId() == R.id.draw_text_color_orange) {
                info.color = Color.rgb(255, 98, 70);
            } else if (v.getId() == R.id.draw_text_color_red) {
                info.color = Color.rgb(255, 0, 0);
            } else if (v.getId() == R.id.draw_text_color_pink) {
                info.color = Color.rgb(255, 0, 255);
            } else if (v.getId() == R.id.draw_text_color_purple) {
                info.color = Color.rgb(159, 31, 240);
            } else if (v.getId() == R.id.draw_text_color_green) {
                info.color = Color.rgb(67, 177, 33);
            } else if (v.getId() == R.id.draw_text_color_blue) {
                info.color = Color.rgb(0, 0, 255);
            } else if (v.getId() == R.id.draw_text_color_gray) {
                info.color = Color.rgb(135, 135, 135);
            } else if (v.getId() == R.id.draw_text_color_black) {
                info.color = Color.BLACK;
            }
            // The buttons are updated before the listener runs, so the menu already shows the new
            // choice when the listener reacts.
            setInfo(info);
            if (mTextSettingChangedListener != null) {
                mTextSettingChangedListener.onTextSettingChanged(info);
            }
        }
    };

    private final View.OnClickListener mTextSizeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SLog.d(LOG_TAG);
            SpenSettingTextInfo info = mSpenSurfaceView.getTextSettingInfo();
            // The phone or tablet check uses the surface view's context, while the pixel
            // conversions use this layout's context.
            if(!Utils.isTablet(mSpenSurfaceView.getContext())) {
                if (v.getId() == R.id.draw_text_size_small) {
                    info.size = Utils.dpToPixel(getContext(), 31);
                } else if (v.getId() == R.id.draw_text_size_medium) {
                    info.size = Utils.dpToPixel(getContext(), 39);
                } else if (v.getId() == R.id.draw_text_size_large) {
                    info.size = Utils.dpToPixel(getContext(), 47);
                }
            } else {
                if (v.getId() == R.id.draw_text_size_small) {
                    info.size = Utils.dpToPixel(getContext(), 93);
                } else if (v.getId() == R.id.draw_text_size_medium) {
                    info.size = Utils.dpToPixel(getContext(), 117);
                } else if (v.getId() == R.id.draw_text_size_large) {
                    info.size = Utils.dpToPixel(getContext(), 141);
                }
            }
            setInfo(info);
            if (mTextSettingChangedListener != null) {
                mTextSettingChangedListener.onTextSettingChanged(info);
            }
        }
    };

    /**
     * Writes the pen align value (2 center, 0 left, 1 right) that setInfo reads back to pick the
     * highlighted button.
     */
    private final View.OnClickListener mTextAlignBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SLog.d(LOG_TAG);
            SpenSettingTextInfo info = mSpenSurfaceView.getTextSettingInfo();
            if (v.getId() == R.id.draw_text_align_center) {
                info.align = 2;
            } else if (v.getId() == R.id.draw_text_align_left) {
                info.align = 0;
            } else if (v.getId() == R.id.draw_text_align_right) {
                info.align = 1;
            }
            setInfo(info);
            if (mTextSettingChangedListener != null) {
                mTextSettingChangedListener.onTextSettingChanged(info);
            }
        }
    };
}
