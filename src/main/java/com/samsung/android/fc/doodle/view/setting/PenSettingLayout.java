/*
 * A pop-up panel of three pen-size and ten pen-color buttons that edits the pen settings of a
 * SpenSurfaceView. initialize must run after the child views exist: it looks them up, wires the
 * click handlers and stores the surface view and listener that those handlers use. A click reads
 * the surface's current pen info, changes the size or color, writes it back and calls setInfo to
 * move the highlight, and color clicks also notify the listener. updatePosition places the panel
 * beside an anchor button by setting its margins, and detaching clears the stored references.
 */
package com.samsung.android.fc.doodle.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.doodle.common.SLog;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;

public class PenSettingLayout extends RelativeLayout {
	private static final String LOG_TAG = PenSettingLayout.class.getSimpleName();

	private OnPenSettingChangedListener mPenSettingChangedListener = null;

	private static final int SIZE_MAX_BTN	 = 3;
    private static final int SIZE_SMALL_BTN  = 0;
    private static final int SIZE_MEDIUM_BTN = 1;
    private static final int SIZE_LARGE_BTN  = 2;
    /**
     * Indexed by the SIZE_* constants; the slots stay null until initialize fills them, so setInfo
     * must not be called before initialize.
     */
    private final ImageView mDrawSizeBtn[] = new ImageView[SIZE_MAX_BTN];

	private static final int COLOR_MAX_BTN		= 10;
    private static final int COLOR_BLACK_BTN	= 0;
    private static final int COLOR_BLUE_BTN		= 1;
    private static final int COLOR_GRAY_BTN		= 2;
    private static final int COLOR_GREEN_BTN	= 3;
    private static final int COLOR_ORANGE_BTN	= 4;
    private static final int COLOR_PINK_BTN		= 5;
    private static final int COLOR_PURPLE_BTN	= 6;
    private static final int COLOR_RED_BTN		= 7;
    private static final int COLOR_WHITE_BTN	= 8;
    private static final int COLOR_YELLOW_BTN	= 9;

	/**
	 * Indexed by the COLOR_* constants, which follow alphabetical order rather than the order in
	 * which initialize looks the buttons up.
	 */
	private final ImageView[] mDrawColorBtn	= new ImageView[COLOR_MAX_BTN];

	private SpenSurfaceView mSpenSurfaceView = null;

	public interface OnPenSettingChangedListener {
		public void onPenSettingChanged(SpenSettingPenInfo penInfo);
	}

    public PenSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(SpenSurfaceView surfaceView, OnPenSettingChangedListener penSettingListener) {
		SLog.d(LOG_TAG);

		mSpenSurfaceView = surfaceView;
		mPenSettingChangedListener = penSettingListener;
		// The touch is passed to the menu's own handler. Returning true for ACTION_DOWN makes the
		// menu the target of the rest of the gesture, so touches on it do not fall through to
		// views behind the panel.
		findViewById(R.id.setting_spen_menu).setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				view.onTouchEvent(motionEvent);
				return motionEvent.getAction() == MotionEvent.ACTION_DOWN;
			}
		});

		mDrawSizeBtn[SIZE_SMALL_BTN] = findViewById(R.id.draw_size_small);
		mDrawSizeBtn[SIZE_MEDIUM_BTN] = findViewById(R.id.draw_size_medium);
		mDrawSizeBtn[SIZE_LARGE_BTN] = findViewById(R.id.draw_size_large);
		// Each of these ids must exist in the inflated layout; a null slot would throw here when
		// its listener is set.
		for (int i = 0; i < SIZE_MAX_BTN; i++) {
			mDrawSizeBtn[i].setOnClickListener(mDrawSizeBtnClickListener);
		}

		mDrawColorBtn[COLOR_WHITE_BTN] = findViewById(R.id.draw_color_white);
		mDrawColorBtn[COLOR_YELLOW_BTN] = findViewById(R.id.draw_color_yellow);
		mDrawColorBtn[COLOR_ORANGE_BTN] = findViewById(R.id.draw_color_orange);
		mDrawColorBtn[COLOR_RED_BTN] = findViewById(R.id.draw_color_red);
		mDrawColorBtn[COLOR_PINK_BTN] = findViewById(R.id.draw_color_pink);
		mDrawColorBtn[COLOR_PURPLE_BTN] = findViewById(R.id.draw_color_purple);
		mDrawColorBtn[COLOR_GREEN_BTN] = findViewById(R.id.draw_color_green);
		mDrawColorBtn[COLOR_BLUE_BTN] = findViewById(R.id.draw_color_blue);
		mDrawColorBtn[COLOR_GRAY_BTN] = findViewById(R.id.draw_color_gray);
		mDrawColorBtn[COLOR_BLACK_BTN] = findViewById(R.id.draw_color_black);
		for (int i = 0; i < COLOR_MAX_BTN; i++) {
			mDrawColorBtn[i].setOnClickListener(mDrawColorBtnClickListener);
		}
	}

    // Highlights the buttons matching the pen's size and color; unknown values fall back to the first button.
    public void setInfo(SpenSettingPenInfo penInfo) {
		SLog.d(LOG_TAG);

		for (int i = 0; i < SIZE_MAX_BTN; i++) {
			mDrawSizeBtn[i].setSelected(false);
		}
		// The match uses exact float equality, so only the values 10, 25 and 50 that the size
		// handler writes are recognised. For example, a size of 17f matches none and leaves the
		// small button highlighted.
		int selectedBtn = SIZE_SMALL_BTN;
		if (penInfo.size == 50f) {
			selectedBtn = SIZE_LARGE_BTN;
		} else if (penInfo.size == 25f) {
			selectedBtn = SIZE_MEDIUM_BTN;
		} else if (penInfo.size == 10f) {
			selectedBtn = SIZE_SMALL_BTN;
		}
		mDrawSizeBtn[selectedBtn].setSelected(true);

		for (int i = 0; i < COLOR_MAX_BTN; i++) {
			mDrawColorBtn[i].setSelected(false);
		}
		// Colors are compared as packed ARGB ints, and Color.rgb always gives full alpha. A color
		// with the same RGB but a different alpha matches nothing and highlights black.
		selectedBtn = COLOR_BLACK_BTN;
		if (penInfo.color == Color.BLACK) {
			selectedBtn = COLOR_BLACK_BTN;
		} else if (penInfo.color == Color.rgb(0, 0, 255)) {
			selectedBtn = COLOR_BLUE_BTN;
		} else if (penInfo.color == Color.rgb(135, 135, 135)) {
			selectedBtn = COLOR_GRAY_BTN;
		} else if (penInfo.color == Color.rgb(67, 177, 33)) {
			selectedBtn = COLOR_GREEN_BTN;
		} else if (penInfo.color == Color.rgb(255, 98, 70)) {
			selectedBtn = COLOR_ORANGE_BTN;
		} else if (penInfo.color == Color.rgb(255, 0, 255)) {
			selectedBtn = COLOR_PINK_BTN;
		} else if (penInfo.color == Color.rgb(159, 31, 240)) {
			selectedBtn = COLOR_PURPLE_BTN;
		} else if (penInfo.color == Color.rgb(255, 0, 0)) {
			selectedBtn = COLOR_RED_BTN;
		} else if (penInfo.color == Color.WHITE) {
			selectedBtn = COLOR_WHITE_BTN;
		} else if (penInfo.color == Color.rgb(255, 255, 0)) {
			selectedBtn = COLOR_YELLOW_BTN;
		}
		mDrawColorBtn[selectedBtn].setSelected(true);
	}

	public void updatePosition(View btnView) {
		SLog.d(LOG_TAG);

		int[] loc = new int[2];
		btnView.getLocationOnScreen(loc);

		// The cast needs this view's current params to be RelativeLayout.LayoutParams; any other
		// params type throws ClassCastException.
		LayoutParams lp = (LayoutParams) getLayoutParams();

		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		// In left-to-right layouts the panel is positioned through rightMargin; the right-to-left
		// branch mirrors this with leftMargin.
		if(!Utils.isRTLLayout(this))
		{
		ImageView pen_picker = findViewById(R.id.pen_picker);
		pen_picker.setRotation(0);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// rightMargin is the distance from the button's left edge to the screen's right edge
			// plus 15dp. For example, with a width of 1920 and the button at x 1800, it is 120
			// plus 15dp. topMargin is the button's vertical midpoint less a quarter of the menu
			// height.
			lp.rightMargin = screenWidth - loc[0] + Utils.dpToPixel(getContext(), 15);
			lp.topMargin = loc[1] + btnView.getHeight() / 2 -
					findViewById(R.id.setting_spen_menu).getLayoutParams().height / 4;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Puts the panel above the button, raised by the menu and picker heights. These are
			// the declared layout sizes, so both views need fixed pixel dimensions rather than
			// wrap_content or match_parent.
			lp.topMargin = loc[1] - findViewById(R.id.setting_spen_menu).getLayoutParams().height -
					findViewById(R.id.pen_picker).getLayoutParams().height;
			// For example, with a width of 1080, the button at x 500 and a menu width of 400, the
			// margin is 580 - 300 = 280.
			lp.rightMargin = screenWidth - loc[0] -
					findViewById(R.id.setting_spen_menu).getLayoutParams().width * 3 / 4;
		}

		} else {
			ImageView pen_picker = findViewById(R.id.pen_picker);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// The picker is flipped because in this case the panel lies to the right of the
				// button.
				pen_picker.setRotation(180);
				int menu_width = findViewById(R.id.setting_spen_menu).getLayoutParams().width;
				SLog.d("","RTL_debug : "+ menu_width + ", loc[0] : "+loc[0]);
				// The left margin is the button's right edge plus 15dp, mirroring the
				// left-to-right landscape case.
				lp.leftMargin = loc[0] + btnView.getWidth()+ Utils.dpToPixel(getContext(), 15);;
				lp.topMargin = loc[1] + btnView.getHeight() / 2 -
						findViewById(R.id.setting_spen_menu).getLayoutParams().height / 4;
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				pen_picker.setRotation(0);
				lp.topMargin = loc[1] - findViewById(R.id.setting_spen_menu).getLayoutParams().height -
						findViewById(R.id.pen_picker).getLayoutParams().height ;
				// For example, with the button at x 500, a menu width of 400 and 2dp equal to 4px,
				// the margin is 500 - 200 - 4 = 296.
				lp.leftMargin =  loc[0]  - findViewById(R.id.setting_spen_menu).getLayoutParams().width /2  - Utils.dpToPixel(getContext(), 2);
			}
		}

		// Setting the params again requests a new layout, so the changed margins take effect.
		setLayoutParams(lp);
	}

    private final View.OnClickListener mDrawSizeBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SLog.d(LOG_TAG);

			// Needs initialize to have set mSpenSurfaceView. The settings are read, modified and
			// written back, so fields other than size are kept.
			SpenSettingPenInfo penInfo = mSpenSurfaceView.getPenSettingInfo();
			if (view.getId() == R.id.draw_size_small) {
				penInfo.size = 10f;
			} else if (view.getId() == R.id.draw_size_medium) {
				penInfo.size = 25f;
			} else if (view.getId() == R.id.draw_size_large) {
				penInfo.size = 50f;
			}
			mSpenSurfaceView.setPenSettingInfo(penInfo);
			// Re-highlights from the written info. Unlike the color handler, this one does not
			// call the listener.
			setInfo(penInfo);
		} };

	private final View.OnClickListener mDrawColorBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SLog.d(LOG_TAG);

			// These values must equal those that setInfo compares against, or the highlight falls
			// back to black.
			SpenSettingPenInfo penInfo = mSpenSurfaceView.getPenSettingInfo();
			if (view.getId() == R.id.draw_color_white) {
				penInfo.color = Color.WHITE;
			} else if (view.getId() == R.id.draw_color_yellow) {
				penInfo.color = Color.rgb(255, 255, 0);
			} else if (view.getId() == R.id.draw_color_orange) {
				penInfo.color = Color.rgb(255, 98, 70);
			} else if (view.getId() == R.id.draw_color_red) {
				penInfo.color = Color.rgb(255, 0, 0);
			} else if (view.getId() == R.id.draw_color_pink) {
				penInfo.color = Color.rgb(255, 0, 255);
			} else if (view.getId() == R.id.draw_color_purple) {
				penInfo.color = Color.rgb(159, 31, 240);
			} else if (view.getId() == R.id.draw_color_green) {
				penInfo.color = Color.rgb(67, 177, 33);
			} else if (view.getId() == R.id.draw_color_blue) {
				penInfo.color = Color.rgb(0, 0, 255);
			} else if (view.getId() == R.id.draw_color_gray) {
				penInfo.color = Color.rgb(135, 135, 135);
			} else if (view.getId() == R.id.draw_color_black) {
				penInfo.color = Color.BLACK;
			}

			mSpenSurfaceView.setPenSettingInfo(penInfo);
			setInfo(penInfo);
			if (mPenSettingChangedListener != null) {
				mPenSettingChangedListener.onPenSettingChanged(penInfo);
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		SLog.d(LOG_TAG);

		// After detach, any click handler would dereference the null surface view, so initialize
		// must be called again if the panel is reattached.
		mSpenSurfaceView = null;
		mPenSettingChangedListener = null;
		super.onDetachedFromWindow();
	}
}
