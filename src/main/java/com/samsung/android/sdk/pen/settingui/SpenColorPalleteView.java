/*
 * Shows a two-page color palette of ten round buttons, with previous and next arrows that switch
 * between the two pages. Eight of the buttons are swatches filled from the current color table,
 * one is a gradient button and one is a color-picker button. The constructor builds the view tree
 * from a layout resource, loads both tables and their spoken labels, attaches the listeners and
 * then selects the starting color. A selection cursor and a focus cursor are placed by copying a
 * button's margins, less a ring thickness. Clicks report the color and button index to an
 * OnColorChangedListener, and after close the view must not be used again.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Array;

class SpenColorPalleteView extends RelativeLayout {
	private static final int             BUTTON_COLOR_DIM = 0x4D888888;
	private static final int             BUTTON_COLOR_NORMAL = 0xFF888888;
	private static final int             COLOR_BUTTON_MAX = 10;
	/**
	 * Static, yet set again by each constructor from a dimension resource, so every instance uses
	 * the value read last.
	 */
	private static int                   COLOR_FOCUS_WHEEL_THICKNESS;
	/**
	 * Number of swatches per table; button index 8 is the gradient button and 9 is the picker
	 * button.
	 */
	private static final int             COLOR_ITEM_NUM_MAX = 8;
	private static final int             COLOR_TABLE_NUM = 2;
	private static final String          mColorFocusStringPath = "snote_color_focus";
	private static final String          mColorGradientStringPath = "snote_color_gradient_2";
	
	/**
	 * Static and shared by all instances; holds the string resource names for each table's ten
	 * buttons, and close sets it to null for every instance.
	 */
	private static String[][]            mColorTableSetStringName = null;
	private static int                   NEXT_BUTTON_HEIGHT;
	private static int                   NEXT_BUTTON_WIDTH;
	private static final String          mColorSelectedStringPath = "snote_color_select";
	private static final String          mColorSpoidDimStringPath = "snote_color_spoid_dim_sdk4";
	private static final String          mColorSpoidStringPath = "snote_color_spoid_sdk4";
	private static final String          mNextStringPath = "snote_color_palette_arrow_next";
	private static final String          mPreviousStringPath = "snote_color_palette_arrow_previous";
	private static final int             SDK_VERSION = Build.VERSION.SDK_INT;
	private final String                 mCustom_imagepath;
	private static final int             IB_NEXT_COLOR_BUTTON_ID = 12071002;
	private static final int             IB_PREVIOUS_COLOR_BUTTON_ID = 12071001;
	private static final int             IB_COLOR_BUTTON_ID = 12071003;
	private Button                       mBackButton;
	private ImageView                    mBackButtonImage;
	private ImageView[]                  mColorButtons;	
	private OnColorChangedListener       mColorChangedListener;
	private View                         mColorFocusedCursor;
	/**
	 * Spoken description for each of the ten buttons, per table, each made of a label plus the
	 * tap-to-apply text.
	 */
	protected String[][]                 mColorContentDescritionTableSet = null;
	private int[][]                      mColorTableSet = null;
	private View                         mColorSelectedCursor;
	/**
	 * Color last chosen or set, with full alpha; starts as opaque black (0xFF000000).
	 */
	private int                          mCurrentColor;
	/**
	 * Table currently shown, 0 or 1, changed by the arrows and by setColor.
	 */
	private int                          mCurrentTable;
	private Button                       mNextButton;
	private ImageView                    mNextButtonImage;
	private SPenUtilImage                mUtilImage;
	private SpenUtilLayout               mUtilLayout;
	private SPenUtilText                 mUtilText;
	private SpenUtilTypedArray           mUtilTypedArray;
	/**
	 * Button index, 0 to 9, where the selection cursor was last placed.
	 */
	private int                          mSelectedItemIndex;
	
	/**
	 * Table that holds the selected swatch, so the cursor can be hidden while the other table is
	 * shown.
	 */
	private int                          mSelectedTable;
	private RelativeLayout               mTotalLayout;
	private boolean                      isTalkbackEnable = false ;
	
	interface OnColorChangedListener {
		void colorChanged(int newColor, int currentItem);
	}
	
	public SpenColorPalleteView(Context context, String custom_imagePath, int color) {
		// Order matters: initView needs the utility objects, setListener needs the buttons from
		// initView, and setColor needs the loaded tables.
		super(context);
		this.mCurrentTable = 0;
		this.mSelectedTable = 0;		
		this.mCurrentColor = -16777216;
		this.mSelectedItemIndex = 0;
		this.mCustom_imagepath = custom_imagePath;
		this.mUtilImage = new SPenUtilImage(context, mCustom_imagepath, 1.0f);
		this.mUtilLayout = new SpenUtilLayout(context);
		this.mUtilText = new SPenUtilText(context);
		this.mUtilTypedArray = new SpenUtilTypedArray(context);
		COLOR_FOCUS_WHEEL_THICKNESS = mUtilLayout.getDimensionPixelSize("color_picker_popup_color_focus_wheel_thickness");
		NEXT_BUTTON_WIDTH = mUtilLayout.getInteger("color_pallete_next_image_width");
		NEXT_BUTTON_HEIGHT = mUtilLayout.getInteger("color_pallete_next_image_height");
		initView();
		setListener();
		setColor(color);
	}
	
	/**
	 * Shows the focus cursor around a hovered button, but only when setColorFocusOnTalkback has
	 * turned it on.
	 */
	private final View.OnHoverListener mColorButtonHoverListener = new View.OnHoverListener() {

		@Override
		public boolean onHover(View arg0, MotionEvent event) {
			
			if(isTalkbackEnable && mColorFocusedCursor != null) {
				if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
					LayoutParams mLayoutParams = (LayoutParams) arg0.getLayoutParams();
					LayoutParams mFocusColorParams = (LayoutParams) mColorFocusedCursor.getLayoutParams();
					mFocusColorParams.leftMargin = mLayoutParams.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
					mFocusColorParams.topMargin = mLayoutParams.topMargin - COLOR_FOCUS_WHEEL_THICKNESS;
					mColorFocusedCursor.setVisibility(View.VISIBLE);
					mColorFocusedCursor.setLayoutParams(mFocusColorParams);
				} else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
					mColorFocusedCursor.setVisibility(View.GONE);
				}
			}
			// Returning false leaves the hover event to the view's default handling.
			return false;
		}
		
	};
	
	/**
	 * Shows the focus cursor while a button is pressed and hides it once the finger leaves the
	 * button or lifts.
	 */
	private final View.OnTouchListener mColorTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				LayoutParams mLayoutParams = (LayoutParams) v.getLayoutParams();
				LayoutParams mFocusColorParams = (LayoutParams) mColorFocusedCursor.getLayoutParams();
				mFocusColorParams.leftMargin = mLayoutParams.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
				mFocusColorParams.topMargin = mLayoutParams.topMargin - COLOR_FOCUS_WHEEL_THICKNESS;
				mColorFocusedCursor.setVisibility(View.VISIBLE);
				mColorFocusedCursor.setLayoutParams(mFocusColorParams);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Coordinates are relative to the button, so any value outside 0..width or
				// 0..height means the finger has left it.
				if ((event.getX() < 0.0f) || (event.getX() > v.getWidth()) || (event.getY() < 0.0f) || (event.getY() > v.getHeight())) {
					mColorFocusedCursor.setVisibility(View.GONE);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				mColorFocusedCursor.setVisibility(View.GONE);
			}
			// Returning false lets the button's own touch handling run, so the click listener
			// still fires.
			return false;
		}

	};
	
	private final View.OnFocusChangeListener mColorFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (SpenColorPalleteView.this.mColorFocusedCursor != null) {
				if (hasFocus) {
					LayoutParams mLayoutParams = (LayoutParams) v.getLayoutParams();
					LayoutParams mFocusColorParams = (LayoutParams) mColorFocusedCursor.getLayoutParams();
					mFocusColorParams.leftMargin = mLayoutParams.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
					mFocusColorParams.topMargin = mLayoutParams.topMargin - COLOR_FOCUS_WHEEL_THICKNESS;
					mColorFocusedCursor.setVisibility(View.VISIBLE);
					mColorFocusedCursor.setLayoutParams(mFocusColorParams);
				} else {
					mColorFocusedCursor.setVisibility(View.GONE);
				}
			}
		}
	};
	
	private final View.OnClickListener mColorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			for (int i = 0; i < mColorButtons.length; i++) {
				if (v.equals(mColorButtons[i])) {
					// The picker button (index 9) leaves the selection cursor where it is, while
					// the gradient button (index 8) takes it.
					if (i != COLOR_ITEM_NUM_MAX + 1) {
						setColorSelected(i);
					}
					// Only swatches change the color; for the gradient and picker buttons the
					// listener gets the unchanged mCurrentColor with index 8 or 9.
					if (i < COLOR_ITEM_NUM_MAX) {
						mSelectedTable = mCurrentTable;
						mCurrentColor = mColorTableSet[mCurrentTable][i];
					}
					if (mColorChangedListener != null) {
						mColorChangedListener.colorChanged(mCurrentColor, i);
					}
					return;
				}
			}
		}
	};
	
	/**
	 * With two tables this only acts on table 0: it enables the back arrow, dims the next arrow
	 * and moves to table 1.
	 */
	private final View.OnClickListener mNextPalletButtonClickListenter = new View.OnClickListener() {
		public void onClick(View v) {
			if (mCurrentTable < COLOR_TABLE_NUM - 1) {
				if (mCurrentTable == 0) {
					SpenColorPalleteView.this.mBackButton.setEnabled(true);
					SpenColorPalleteView.this.mBackButtonImage.setColorFilter(BUTTON_COLOR_NORMAL, PorterDuff.Mode.SRC_ATOP);
				}
				if (mCurrentTable == 0) {
					SpenColorPalleteView.this.mNextButton.setEnabled(false);
					SpenColorPalleteView.this.mNextButtonImage.setColorFilter(BUTTON_COLOR_DIM, PorterDuff.Mode.SRC_ATOP);
				}
				SpenColorPalleteView spenColorPalleteView = SpenColorPalleteView.this;
				spenColorPalleteView.mCurrentTable = spenColorPalleteView.mCurrentTable + 1;
				setColorTable();
			}
		}
	};
	
	/**
	 * The mirror of the next arrow: from table 1 it re-enables next, dims back and returns to
	 * table 0.
	 */
	private final View.OnClickListener mBackPalletButtonClickListenter = new View.OnClickListener() {
		public void onClick(View v) {
			if (mCurrentTable > 0) {
				if (mCurrentTable == 1) {
					SpenColorPalleteView.this.mNextButton.setEnabled(true);
					SpenColorPalleteView.this.mNextButtonImage.setColorFilter(BUTTON_COLOR_NORMAL, PorterDuff.Mode.SRC_ATOP);
				}
				if (mCurrentTable == 1) {
					SpenColorPalleteView.this.mBackButton.setEnabled(false);
					SpenColorPalleteView.this.mBackButtonImage.setColorFilter(BUTTON_COLOR_DIM, PorterDuff.Mode.SRC_ATOP);
				}
				SpenColorPalleteView spenColorPalleteView = SpenColorPalleteView.this;
				spenColorPalleteView.mCurrentTable = spenColorPalleteView.mCurrentTable - 1;
				setColorTable();
			}
		}
	};
	
	protected void setColorFocusOnTalkback(boolean talkbackEnable) {
		isTalkbackEnable = talkbackEnable;
	}
	
	private void initColorTable() {
		
		// Builds an int[2][8] array; row i is filled from the resource array named with suffix i +
		// 1.
		this.mColorTableSet = (int[][]) Array.newInstance(Integer.TYPE, new int[] { COLOR_TABLE_NUM, COLOR_ITEM_NUM_MAX });
		for (int i = 0; i < this.mColorTableSet.length; i++) {
			this.mUtilTypedArray.setColorArray(this.mColorTableSet[i], "spen_setting_v40_color_table_".concat(Integer.toString(i + 1)));
		}
		
		/* get StringArray of table */
		mColorTableSetStringName = (String[][]) Array.newInstance(String.class, new int[] { COLOR_TABLE_NUM, COLOR_ITEM_NUM_MAX + 2 });
		mColorContentDescritionTableSet = (String[][]) Array.newInstance(String.class, new int[] { COLOR_TABLE_NUM, COLOR_ITEM_NUM_MAX + 2 });
		for (int i = 0; i < this.mColorTableSetStringName.length; i++) {
			this.mUtilTypedArray.setStringArray(this.mColorTableSetStringName[i], "spen_setting_v40_color_table_string_".concat(Integer.toString(i + 1)));
		}
		// Removes every period from the tap-to-apply text so it can follow each label.
		String string_color_tap_to_apply = mUtilText.setString("string_color_tap_to_apply").replace(".", "");
		// Indices 0 to 7 use the color's own name, 8 the palette label and 9 the picker label, for
		// example row 1, index 3 becomes the name in mColorTableSetStringName[1][3] plus the tap
		// text.
		for (int i = 0; i < this.mColorContentDescritionTableSet.length; i++) {
			for(int j = 0; j < (COLOR_ITEM_NUM_MAX + 2); j ++) {
				if(j == COLOR_ITEM_NUM_MAX) {
					mColorContentDescritionTableSet[i][j] = mUtilText.setString("string_color_palette") + " " + string_color_tap_to_apply;
				} else if(j == COLOR_ITEM_NUM_MAX + 1) {
					mColorContentDescritionTableSet[i][j] = mUtilText.setString("string_color_picker_tts") + " " + string_color_tap_to_apply;
				} else {
					mColorContentDescritionTableSet[i][j] = mUtilText.setString(mColorTableSetStringName[i][j]) + " " + string_color_tap_to_apply;
				}
			} 
		}
		
		setColorTable();
	}

	private void setColorTable() {
		// The gradient and picker buttons look the same in both tables, so a cursor on them stays
		// visible; a swatch cursor shows only on its own table.
		if (mSelectedItemIndex >= COLOR_ITEM_NUM_MAX || mSelectedTable == mCurrentTable) {
			this.mColorSelectedCursor.setVisibility(View.VISIBLE);
		} else {
			this.mColorSelectedCursor.setVisibility(View.GONE);
		}
		for (int i = 0; i < COLOR_ITEM_NUM_MAX; i++) {
			GradientDrawable mGradient;
			// On SDK above 19 initView wrapped each swatch background in a RippleDrawable whose
			// content layer is the circle drawable, so the circle is layer 0; both branches assume
			// it is a GradientDrawable.
			if (SDK_VERSION > 19) {
				mGradient = (GradientDrawable) ((RippleDrawable) this.mColorButtons[i].getBackground()).getDrawable(0); 
			} else {
				mGradient = (GradientDrawable) this.mColorButtons[i].getBackground();
			}
			mGradient.setColor(this.mColorTableSet[this.mCurrentTable][i]);
		}
		// All ten buttons get the description for the shown table, including the gradient and
		// picker buttons.
		for(int i = 0; i < COLOR_BUTTON_MAX; i++) {
			this.mColorButtons[i].setContentDescription(this.mColorContentDescritionTableSet[this.mCurrentTable][i]);
		}
	}
	
	private void setListener() {
		if (this.mNextButton != null) {
			this.mNextButton.setOnClickListener(this.mNextPalletButtonClickListenter);
		}
		if (this.mBackButton != null) {
			this.mBackButton.setOnClickListener(this.mBackPalletButtonClickListenter);
		}
		for (int i = 0; i < COLOR_BUTTON_MAX; i++) {
			if (this.mColorButtons[i] != null) {
				this.mColorButtons[i].setOnClickListener(this.mColorClickListener);
				this.mColorButtons[i].setOnTouchListener(this.mColorTouchListener);
				this.mColorButtons[i].setOnFocusChangeListener(this.mColorFocusChangeListener);
				this.mColorButtons[i].setOnHoverListener(this.mColorButtonHoverListener);
			}
		}
	}

	private void initView() {
		this.mTotalLayout = (RelativeLayout) this.mUtilLayout.getLayout("setting_color_pallet_layout_v40");
		this.mTotalLayout.setBackgroundColor(Color.TRANSPARENT);
		// Keeps the left-to-right arrangement so cursors placed from left margins line up with
		// their buttons.
		if (SDK_VERSION >= 17) {
			setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		mColorButtons = new ImageView[COLOR_BUTTON_MAX];

		ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape()); 
				
		// Child 0 holds the back arrow, children 1 to 10 the color buttons, child 11 the next
		// arrow, child 12 the selection cursor and child 13 the focus cursor.
		this.mBackButtonImage = (ImageView) ((RelativeLayout) this.mTotalLayout.getChildAt(0)).getChildAt(0);
		this.mBackButton = (Button) ((RelativeLayout) this.mTotalLayout.getChildAt(0)).getChildAt(1);
		// The view starts on table 0, so back begins disabled and dimmed.
		this.mBackButton.setEnabled(false);
		this.mBackButtonImage.setImageDrawable(this.mUtilImage.setDrawableImg(mPreviousStringPath, NEXT_BUTTON_WIDTH, NEXT_BUTTON_HEIGHT));
		if (SDK_VERSION > 19) {
			// The ripple uses translucent black and an oval mask, with no content layer.
			this.mBackButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(0x29, 0x0, 0x0, 0x0)), null, shapeDrawable)) ;
		}
		this.mBackButtonImage.setColorFilter(BUTTON_COLOR_DIM, PorterDuff.Mode.SRC_ATOP);
		this.mBackButton.setContentDescription(this.mUtilText.setString("string_previous"));
		
		this.mBackButton.setId(IB_PREVIOUS_COLOR_BUTTON_ID);
		this.mBackButton.setNextFocusRightId(IB_COLOR_BUTTON_ID);
		
		this.mNextButtonImage = (ImageView) ((RelativeLayout) this.mTotalLayout.getChildAt(11)).getChildAt(0);
		this.mNextButton = (Button) ((RelativeLayout) this.mTotalLayout.getChildAt(11)).getChildAt(1);
		this.mNextButtonImage.setImageDrawable(this.mUtilImage.setDrawableImg(mNextStringPath, NEXT_BUTTON_WIDTH, NEXT_BUTTON_HEIGHT));
		if (SDK_VERSION > 19) {
			this.mNextButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(0x29, 0x0, 0x0, 0x0)), null, shapeDrawable)) ;
		}	
		this.mNextButtonImage.setColorFilter(BUTTON_COLOR_NORMAL, PorterDuff.Mode.SRC_ATOP);
		this.mNextButton.setContentDescription(this.mUtilText.setString("string_next"));
		this.mNextButton.setId(IB_NEXT_COLOR_BUTTON_ID);
		// Left from the next arrow goes to button 4, the last one in the top row.
		this.mNextButton.setNextFocusLeftId(IB_COLOR_BUTTON_ID + (COLOR_BUTTON_MAX / 2 - 1) );
		
		this.mColorSelectedCursor = this.mTotalLayout.getChildAt(12);
		this.mColorSelectedCursor.setBackground(mUtilImage.setDrawableImg(mColorSelectedStringPath));
		
		this.mColorFocusedCursor = this.mTotalLayout.getChildAt(13);
		this.mColorFocusedCursor.setBackground(mUtilImage.setDrawableImg(mColorFocusStringPath));
		
		for (int i = 0; i < COLOR_BUTTON_MAX; i++) {
			ImageView mButton = (ImageView) this.mTotalLayout.getChildAt(i + 1);
			mButton.setId(IB_COLOR_BUTTON_ID + i );

			// The ten buttons form two rows of five: the first of each row (0, 5) links left to
			// the back arrow, the last of each row (4, 9) links right to the next arrow.
			if((i == 0) || (i == COLOR_BUTTON_MAX / 2)) {
				mButton.setNextFocusLeftId(IB_PREVIOUS_COLOR_BUTTON_ID);
				mButton.setNextFocusRightId(IB_COLOR_BUTTON_ID + i + 1);
			} else if((i == COLOR_BUTTON_MAX / 2 - 1) || (i == COLOR_BUTTON_MAX - 1)) {
				mButton.setNextFocusLeftId(IB_COLOR_BUTTON_ID + i - 1);
				mButton.setNextFocusRightId(IB_NEXT_COLOR_BUTTON_ID);
			} else {
				mButton.setNextFocusLeftId(IB_COLOR_BUTTON_ID + i - 1);
				mButton.setNextFocusRightId(IB_COLOR_BUTTON_ID + i + 1);
			}
			
			// Top-row button i links down to i + 5; bottom-row button i links up to i - 5, for
			// example 7 goes up to 2.
			if(i < COLOR_BUTTON_MAX / 2) {
				mButton.setNextFocusDownId(IB_COLOR_BUTTON_ID + i + COLOR_BUTTON_MAX / 2);
			} else {
				mButton.setNextFocusUpId(IB_COLOR_BUTTON_ID + i - COLOR_BUTTON_MAX / 2);
			}

			if (SDK_VERSION > 19) {
				if (i == COLOR_ITEM_NUM_MAX) {
					mButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(0x29, 0x0, 0x0, 0x0)), mUtilImage.setDrawableImg(mColorGradientStringPath), null));
				} else if (i == COLOR_ITEM_NUM_MAX + 1) {
					// The first matching state wins, so only the pressed state gets the
					// translucent ripple color and focus shows none.
					int[][] states = new int[][] {
							new int[]{ android.R.attr.state_pressed },	
							new int[]{ android.R.attr.state_focused },	
							new int[]{ -android.R.attr.state_pressed },	
							new int[]{ -android.R.attr.state_focused }	
						};
					int color = Color.argb(0x29, 0x0, 0x0, 0x0);
					int[] colors = new int[] {color, 0, 0, 0};
					mButton.setBackground(new RippleDrawable(new ColorStateList(states, colors), mUtilImage.setDrawableImg(mColorSpoidStringPath), null)); 
				} else {
					mButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(0x29, 0x0, 0x0, 0x0)), mUtilImage.setDrawableImg("color_circle_shape"), null)); 
				}
			} else {
				if (i == COLOR_ITEM_NUM_MAX) {
					mButton.setBackground(mUtilImage.setDrawableImg(mColorGradientStringPath));
				} else if (i == COLOR_ITEM_NUM_MAX + 1) {
					mButton.setBackground(mUtilImage.setDrawableImg(mColorSpoidStringPath));
				} else {
					mButton.setBackground(mUtilImage.setDrawableImg("color_circle_shape"));
				}
			}
			
			this.mColorButtons[i] = mButton;
		}
		// Must follow the button loop, because setColorTable colors and labels mColorButtons.
		initColorTable();
		this.addView(this.mTotalLayout);
	}

	public void setColor(int i) {
		// Forces full alpha so the value can match table entries, for example 0x00123456 becomes
		// 0xFF123456.
		int currentColor = i | 0xFF000000;
		this.mCurrentColor = currentColor;
		int tableNum = -1;
		int colorNum = -1;
		for (int i1 = 0; i1 < COLOR_TABLE_NUM; i1++) {
			// The break ends only this inner loop, so if a color is in both tables the later
			// table's index wins.
			for (int j = 0; j < COLOR_ITEM_NUM_MAX; j++) {
				if (currentColor == this.mColorTableSet[i1][j]) {
					tableNum = i1;
					colorNum = j;
					break;
				}
			}
		}
		// A color found in neither table moves the selection to the gradient button and leaves the
		// shown table and the arrows as they are.
		if (tableNum == -1) {
			setColorSelected(COLOR_ITEM_NUM_MAX); 
			return;
		}
		this.mCurrentTable = tableNum;
		// Sets both arrows to match the found table, since setColor can jump to either table.
		if  (mCurrentTable == 0) {
			this.mBackButton.setEnabled(false);
			this.mBackButtonImage.setColorFilter(BUTTON_COLOR_DIM, PorterDuff.Mode.SRC_ATOP);
		} else {
			this.mBackButton.setEnabled(true);
			this.mBackButtonImage.setColorFilter(BUTTON_COLOR_NORMAL, PorterDuff.Mode.SRC_ATOP);
		}
		if  (mCurrentTable == COLOR_TABLE_NUM - 1) {
			this.mNextButton.setEnabled(false);
			this.mNextButtonImage.setColorFilter(BUTTON_COLOR_DIM, PorterDuff.Mode.SRC_ATOP);
		} else {
			this.mNextButton.setEnabled(true);
			this.mNextButtonImage.setColorFilter(BUTTON_COLOR_NORMAL, PorterDuff.Mode.SRC_ATOP);
		}
		setColorSelected(colorNum);
		this.mSelectedTable = tableNum;
		setColorTable();
	}

	/**
	 * Places the selection cursor up and to the left of the button by the ring thickness, for
	 * example margins (40, 12) and thickness 3 give (37, 9); index must be 0 to 9.
	 */
	private void setColorSelected(int index) {
		this.mSelectedItemIndex = index;
		LayoutParams mLayoutParams = (LayoutParams) this.mColorButtons[index].getLayoutParams();
		LayoutParams mFocusColorParams = (LayoutParams) this.mColorSelectedCursor.getLayoutParams();
		mFocusColorParams.leftMargin = mLayoutParams.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
		mFocusColorParams.topMargin = mLayoutParams.topMargin - COLOR_FOCUS_WHEEL_THICKNESS;
		this.mColorSelectedCursor.setVisibility(View.VISIBLE);
		this.mColorSelectedCursor.setLayoutParams(mFocusColorParams);
	}

	public void setColorChangeListener(OnColorChangedListener colorChangedListener) {
		this.mColorChangedListener = colorChangedListener;
	}
	
	/**
	 * Checking mUtilImage makes a second call do nothing; afterwards every method that uses the
	 * cleared fields will fail.
	 */
	protected void close() {
		if(mUtilImage != null) {
			mColorTableSet = null;
			// This field is static, so clearing it here also clears it for other instances.
			mColorTableSetStringName = null;
			mColorContentDescritionTableSet = null;
			mColorButtons = null;
			mUtilLayout = null;
			mUtilText = null;
			mUtilTypedArray = null;
			mColorChangedListener = null;
			
			mUtilImage.unbindDrawables(this);
			mUtilImage = null;
	    }
	}
	
	/**
	 * Switches the picker button between its normal and dimmed drawable and enables or disables
	 * it; the new background is a plain drawable rather than the ripple set up by initView.
	 */
	public void setColorPickerEnable(boolean isPickerEnable) {
		if (isPickerEnable) {
			mColorButtons[COLOR_ITEM_NUM_MAX + 1].setBackground(mUtilImage.setDrawableImg(mColorSpoidStringPath));
			mColorButtons[COLOR_ITEM_NUM_MAX + 1].setEnabled(true);
		} else {
			mColorButtons[COLOR_ITEM_NUM_MAX + 1].setBackground(mUtilImage.setDrawableImg(mColorSpoidDimStringPath));
			mColorButtons[COLOR_ITEM_NUM_MAX + 1].setEnabled(false);
		}
	}

	public void setMontblancColorPalette(boolean isMontblancMode) {
		
	}
}
