/*
 * Builds and runs a sliding text-formatting toolbar for a pen canvas, inflated from a layout
 * resource, with controls for font name, font size, bold, italic, underline, text color, bullet
 * and alignment. Each control writes into a local SpenSettingTextInfo. When a canvas view is set,
 * the control also reads the canvas's current text settings, changes one field and writes them
 * back; setInfo goes the other way and redraws the controls from a given info. Dropdowns and color
 * popups open over the canvas layout, and a transparent full-size layer shown behind them swallows
 * touches until they close. Showing the toolbar is delayed and animated, and the layout-change,
 * configuration-change and visibility callbacks share rectangles, saved screen locations and
 * rotation flags to keep the toolbar and open dropdowns inside the canvas after a rotation.
 * construct must run before anything else, and close nulls nearly every field.
 */
package com.samsung.android.sdk.pen.settingui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.interpolator.QuintEaseOut;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.util.SpenFont;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Vertical toolbar view whose working state is created only by construct: the two constructors
 * that take a canvas layout call it, while the three standard view constructors leave every view,
 * helper and rectangle field null.
 */
@SuppressLint("ViewConstructor")
public class SpenSettingTextLayout extends LinearLayout {
    private static final String TAG = "SpenSettingTextLayout";
    /**
     * Public view-mode values 0 to 6 are still defined, but setViewMode ignores its argument and
     * getViewMode returns -1 whatever was passed before.
     */
    @Deprecated
    public static final int VIEW_MODE_NORMAL = 0;
    @Deprecated
    public static final int VIEW_MODE_MINIMUM = 1;
    @Deprecated
    public static final int VIEW_MODE_MINIMUM_WITHOUT_PREVIEW = 2;
    @Deprecated
    public static final int VIEW_MODE_STYLE = 3;
    @Deprecated
    public static final int VIEW_MODE_COLOR = 4;
    @Deprecated
    public static final int VIEW_MODE_PARAGRAPH = 5;
    @Deprecated
    public static final int VIEW_MODE_TITLE = 6;
    /**
     * Platform API level read once at class load; it decides between manual font-name shortening
     * (below 16) and plain text, and between flat colors and ripples (below 21).
     */
    private static int mSdkVersion = Build.VERSION.SDK_INT;
    /**
     * Lower height bound that checkPosition uses when clamping the top margin; it is static, so it
     * is shared by all instances, and initView resets both heights to 0.
     */
    private static int minHeight;
    private static int minHeightNormal;
    /**
     * Animation and delay defaults in milliseconds; construct overwrites all five from integer
     * resources, and because they are static the last constructed instance sets them for every
     * instance.
     */
    private static int SET_VISIBLE_DELAY_TIME = 700;
    private static int UPWARD_ANIMATION_DURATION = 300;
    private static int SCROLL_ANIMATION_DURATION = 300;
    private static int COVER_ANIMATION_DURATION = 50;
    private static int COVER_ANIMATION_START_DELAY = 200;
    /**
     * Display sizes with special handling: when the shorter display side is 0, 1520 or 1532, the
     * point-size conversion uses 1440 as the reference width instead.
     */
    private static final int SCREEN_WIDTH_WQHD = 1440;
    private static final int SCREEN_WIDTH_WQHD_TB = 1520;
    private static final int SCREEN_WIDTH_WQHD_TB_SPECIAL = 1532;
    /**
     * Reference width in pixels for point-size conversion, where pixel size = points *
     * mCanvasWidth / 360; it is recomputed from the display metrics before each conversion.
     */
    private int mCanvasWidth = SCREEN_WIDTH_WQHD;
    /**
     * Point-size divisor: a 1080-wide reference gives 3 pixels per point, a 1440-wide one gives 4.
     */
    private static final float SCREEN_UNIT = 360.0F;
    /**
     * Set or toggled by configuration changes while the toolbar is hidden. The next show then runs
     * rotatePosition, and a layout change runs checkPosition while it is set.
     */
    private boolean mNeedRecalculateRotate = false;
    /**
     * Stays true until the toolbar first becomes visible; before that, a configuration change
     * while hidden records nothing for repositioning.
     */
    private boolean mIsFrirstShown = true;
    private DisplayMetrics localDisplayMetrics;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout myself = this;
    /**
     * Text on the font-name button; on API levels below 16 the font dropdown's selection handler
     * may overwrite it with a shortened form that ends in "...".
     */
    private String mCurrentFontName = "Roboto";
    /**
     * Integer point size shown on the size button and passed to the size dropdown as its current
     * entry; it becomes "" when the stored pixel size rounds to zero points.
     */
    private String mCurrentFontSize = "10";
    private static final String mDefaultPath = "";
    private ViewListener mVisibilityListener = null;
    private SpenTextSpuitViewListener mSpuitVisibilityListener = null;
    /**
     * Filled by construct with 27 point sizes (8 to 20 by 1, 22 to 32 by 2, 36 to 64 by 4); a
     * dropdown position indexes straight into this list.
     */
    private ArrayList<String> mTextFontSizeList = new ArrayList<>();
    /**
     * Four align icon names; list position 0, 1, 2, 3 maps to info.align 0, 2, 1, 3 in both the
     * dropdown handler and setInfo.
     */
    private ArrayList<String> mTextAlignList = new ArrayList<>();
    /**
     * Makes onVisibilityChanged measure mLeftMargin and mTopMargin once, at the first show that is
     * not a post-rotation reposition.
     */
    private boolean mNeedCalculateMargin = true;
    /**
     * Rotation handshake: onConfigurationChanged sets mIsRotated, and the next canvas layout
     * change clears it and sets mIsRotated2, which onSizeChanged then consumes once.
     */
    private boolean mIsRotated = false;
    private boolean mIsRotated2 = false;
    /**
     * Height of the toolbar body from a dimension resource; postVisibility uses it as the slide-up
     * distance and initView uses it as the cover layer's height.
     */
    private int mTextViewHeight = 0;
    /**
     * construct replaces this with the longer display side; checkPosition uses it as the width the
     * toolbar needs to the right of its saved location.
     */
    private int MAX_LAYOUT_WIDTH = 2560;
    private RelativeLayout mBodyLayout;
    private RelativeLayout mFontTypeView;
    private RelativeLayout mFontSizeView;
    private RelativeLayout mBoldView;
    private RelativeLayout mItalicView;
    private RelativeLayout mUnderlineView;
    private RelativeLayout mTextColorView;
    private RelativeLayout mBulletView;
    private RelativeLayout mAlignView;
    private RelativeLayout mAlignBtnLayout;
    /**
     * Transparent layer covering the whole canvas layout while a dropdown or color popup is open,
     * so that a tap outside the popup goes nowhere else.
     */
    private RelativeLayout mConsumeTouchLayout;
    private ViewGroup mFontTypeSpinnerView;
    private ViewGroup mFontSizeSpinnerView;
    private ImageView mFontTypeButtonImage;
    private ImageView mFontSizeButtonImage;
    private TextView mFontTypeButton;
    private TextView mFontSizeButton;
    private ImageButton mBoldBtn;
    private ImageButton mItalicBtn;
    private ImageButton mUnderlineBtn;
    private ImageButton mTextColorBtn;
    private ImageView mTextColorBar;
    private ImageButton mBulletBtn;
    private ImageView mAlignBtn;
    private ImageView mAlignBtnImage;
    /**
     * Drawable resource names handed to mUtilImage.setDrawableImg; the four align names double as
     * the entries of mTextAlignList.
     */
    private static final String mTextSpinnerPath = "text_setting_spinner";
    private static final String mTextBoldPath = "text_setting_bold";
    private static final String mTextItalicPath = "text_setting_italic";
    private static final String mTextUnderlinePath = "text_setting_underline";
    private static final String mTextColorPath = "text_setting_textcolor";
    private static final String mTextListPath = "text_setting_list";
    private static final String mTextAlignAllPath = "text_setting_align_allcenter";
    private static final String mTextAlignCenterPath = "text_setting_align_center";
    private static final String mTextAlignRightPath = "text_setting_align_right";
    private static final String mTextAlignLeftPath = "text_setting_align_left";
    /**
     * Always one of the four align icon names; it sets the align button's icon and is passed to
     * the align dropdown as the current item.
     */
    private String mCurrentTextAlign;
    private SPenDropdownFontSize mFontSizeDropdown;
    private SPenDropdownFontName mFontNameDropdown;
    private SPenDropdownAlign mTextAlignDropdown;
    /**
     * These values match the counter of the style loop in setInfo, where 2 handles bold, 3 italic
     * and 4 underline.
     */
    private static final int TEXT_SETTING_BOLD = 2;
    private static final int TEXT_SETTING_ITALIC = 3;
    private static final int TEXT_SETTING_UNDERLINE = 4;
    private Context mTextContext;
    private SpenSettingTextInfo mSettingInfo;
    private SpenSettingViewInterface mCanvasView;
    private RelativeLayout mCanvasLayout;
    private SpenColorPickerLayout mColorPickerSetting;
    private View mColorPickerColor;
    /**
     * Canvas tool actions for tool types 2 and 1, saved just before the color picker sets both to
     * 5; every path that closes the picker writes them back.
     */
    private int mPreCanvasPenAction;
    private int mPreCanvasFingerAction;
    private View mColorPickerSettingExitButton;
    private SPenUtilImage mUtilImage;
    private SpenTextFontColorPopup mTextColorPalletDialog;
    private SpenColorGradationPopup mColorGradationPopup;
    private static final String showActionTextPath = "tw_btn_show_common_bg_mtrl";
    private SpenShowButtonBgObserver mShowBtnBgObserver;
    private SPenUtilText mUtilText;
    private static final String LAYOUT_BODY_NAME = "setting_text_body_layout_v40";
    private SpenUtilImageLoader mImageLoader;
    private SpenUtilLayout mUtilLayout;
    /**
     * Pixel margin kept free at the end of the font-name button when shortening names by hand
     * below API 16.
     */
    private static int FONT_NAME_ELLIP_SIZE_END;
    /**
     * Horizontal scroll offset the toolbar starts at when shown; postVisibility then animates the
     * scroll from here back to 0.
     */
    private static int SCROLLVIEW_VI_START_X = 0;
    private static int DROPDOWN_FONT_NAME_WIDTH = 0;
    private static int DROPDOWN_FONT_SIZE_WIDTH = 0;
    private static int DROPDOWN_ALIGN_WIDTH = 0;
    private static int DROPDOWN_HEIGHT = 0;
    private final static int SDK_VERSION = Build.VERSION.SDK_INT;
    private static int ICON_IMAGE_WIDTH;
    private static int ICON_IMAGE_HEIGHT;
    /**
     * Opens the font-size dropdown. The other two dropdowns are closed first, so at most one of
     * the three is open at a time.
     */
    private View.OnClickListener mFontSizeOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (SpenSettingTextLayout.this.mFontNameDropdown != null &&
                    SpenSettingTextLayout.this.mFontNameDropdown.isShowing()) {
                SpenSettingTextLayout.this.mFontNameDropdown.dismiss();
            }

            if (SpenSettingTextLayout.this.mTextAlignDropdown != null &&
                    SpenSettingTextLayout.this.mTextAlignDropdown.isShowing()) {
                SpenSettingTextLayout.this.mTextAlignDropdown.dismiss();
            }

            // A tap while the size dropdown is already open does nothing; otherwise a new dropdown
            // object is built on each open and replaces the field.
            if (SpenSettingTextLayout.this.mFontSizeDropdown == null ||
                    !SpenSettingTextLayout.this.mFontSizeDropdown.isShowing()) {
                // 0 is View.VISIBLE: the catch-all layer is raised over the canvas before the
                // dropdown appears.
                SpenSettingTextLayout.this.mConsumeTouchLayout.setVisibility(0);
                SpenSettingTextLayout.this.mConsumeTouchLayout.bringToFront();
                // The dropdown gets its own shallow copy of the size list, so changes to its list
                // do not touch the master list that positions are looked up in.
                ArrayList<String> fontSizeList = (ArrayList)SpenSettingTextLayout.this.mTextFontSizeList.clone();
                SpenSettingTextLayout.this.mFontSizeDropdown = new SPenDropdownFontSize(v, fontSizeList,
                        SpenSettingTextLayout.DROPDOWN_FONT_SIZE_WIDTH, SpenSettingTextLayout.DROPDOWN_HEIGHT,
                        SpenSettingTextLayout.this.mMovableRect);
                SpenSettingTextLayout.this.mFontSizeDropdown.setOnItemSelectListner(
                        new SPenDropdownFontSize.SizeDropdownSelectListner() {
                            public void onSelectItem(int position) {
                                // The reference width is the shorter display side, so portrait and
                                // landscape give the same result; with no canvas view or no
                                // metrics it falls back to 1440.
                                if (SpenSettingTextLayout.this.mCanvasView != null &&
                                        SpenSettingTextLayout.this.localDisplayMetrics != null) {
                                    if (SpenSettingTextLayout.this.localDisplayMetrics.widthPixels <
                                            SpenSettingTextLayout.this.localDisplayMetrics.heightPixels) {
                                        SpenSettingTextLayout.this.mCanvasWidth =
                                                SpenSettingTextLayout.this.localDisplayMetrics.widthPixels;
                                    } else {
                                        SpenSettingTextLayout.this.mCanvasWidth =
                                                SpenSettingTextLayout.this.localDisplayMetrics.heightPixels;
                                    }

                                    if (SpenSettingTextLayout.this.mCanvasWidth == 0 ||
                                            SpenSettingTextLayout.this.mCanvasWidth ==
                                                    SpenSettingTextLayout.SCREEN_WIDTH_WQHD_TB ||
                                            SpenSettingTextLayout.this.mCanvasWidth ==
                                                    SpenSettingTextLayout.SCREEN_WIDTH_WQHD_TB_SPECIAL) {
                                        SpenSettingTextLayout.this.mCanvasWidth = SCREEN_WIDTH_WQHD;
                                    }
                                } else {
                                    SpenSettingTextLayout.this.mCanvasWidth = SCREEN_WIDTH_WQHD;
                                }

                                // 8 is View.GONE: hide the catch-all layer once an item is picked.
                                SpenSettingTextLayout.this.mConsumeTouchLayout.setVisibility(8);
                                // Worked example: a shorter side of 1080 gives 3.0 pixels per
                                // point, so choosing "12" stores a size of 36.0; a 1520 display is
                                // treated as 1440 and gives 48.0.
                                float fontPointPixel =
                                        (float)SpenSettingTextLayout.this.mCanvasWidth / SpenSettingTextLayout.SCREEN_UNIT;
                                // Entries are all numeric strings built in construct, so the
                                // integer parse cannot fail for a valid position.
                                SpenSettingTextLayout.this.mSettingInfo.size =
                                        (float)Integer.valueOf((String)SpenSettingTextLayout.this.mTextFontSizeList.get(position))
                                                .intValue() * fontPointPixel;
                                SpenSettingTextLayout.this.mCurrentFontSize =
                                        (String)SpenSettingTextLayout.this.mTextFontSizeList.get(position);
                                Log.d(SpenSettingTextLayout.TAG,
                                        "FontSizeOnClickListener - CurrentFontSize=" + SpenSettingTextLayout.this.mCurrentFontSize);
                                SpenSettingTextLayout.this.mFontSizeButton.setText(String.format("%d",
                                        new Object[]{Integer.valueOf(
                                                Integer.parseInt(SpenSettingTextLayout.this.mCurrentFontSize))}));
                                // Only the size field of the canvas's current settings is
                                // replaced; font, style, color and alignment stay as the canvas
                                // reported them.
                                if (SpenSettingTextLayout.this.mCanvasView != null) {
                                    SpenSettingTextInfo info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                                    info.size = SpenSettingTextLayout.this.mSettingInfo.size;
                                    SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                                }

                            }
                        });
                // The dismiss listener is attached after show; it hides the catch-all layer 100 ms
                // after the dropdown closes.
                SpenSettingTextLayout.this.mFontSizeDropdown.show(SpenSettingTextLayout.this.mCanvasLayout,
                        SpenSettingTextLayout.this.mCurrentFontSize);
                SpenSettingTextLayout.this.mFontSizeDropdown.setOnDismissListener(
                        SpenSettingTextLayout.this.mOnPopupDismissListener);
            }
        }
    };
    /**
     * Opens the font-name dropdown from SpenFont's font list, after closing the size and align
     * dropdowns.
     */
    private View.OnClickListener mFontTypeOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (SpenSettingTextLayout.this.mFontSizeDropdown != null &&
                    SpenSettingTextLayout.this.mFontSizeDropdown.isShowing()) {
                SpenSettingTextLayout.this.mFontSizeDropdown.dismiss();
            }

            if (SpenSettingTextLayout.this.mTextAlignDropdown != null &&
                    SpenSettingTextLayout.this.mTextAlignDropdown.isShowing()) {
                SpenSettingTextLayout.this.mTextAlignDropdown.dismiss();
            }

            if (SpenSettingTextLayout.this.mFontNameDropdown == null ||
                    !SpenSettingTextLayout.this.mFontNameDropdown.isShowing()) {
                SpenSettingTextLayout.this.mConsumeTouchLayout.setVisibility(0);
                SpenSettingTextLayout.this.mConsumeTouchLayout.bringToFront();
                // A new dropdown is built on each open from the list returned by
                // SpenFont.getFontList.
                SpenSettingTextLayout.this.mFontNameDropdown = new SPenDropdownFontName(v, (ArrayList)com.samsung.android.sdk.pen.util.SpenFont.getFontList(),
                        SpenSettingTextLayout.DROPDOWN_FONT_NAME_WIDTH, SpenSettingTextLayout.DROPDOWN_HEIGHT,
                        SpenSettingTextLayout.this.mMovableRect);
                SpenSettingTextLayout.this.mFontNameDropdown.setOnItemSelectListner(
                        new SPenDropdownFontName.NameDropdownSelectListner() {
                            public void onSelectItem(int position) {
                                SpenSettingTextLayout.this.mConsumeTouchLayout.setVisibility(8);
                                // The chosen name is looked up again by position, and its index in
                                // the same list picks the value stored as info.font through
                                // SpenFont.getFontName.
                                SpenSettingTextLayout.this.mCurrentFontName =
                                        (String)com.samsung.android.sdk.pen.util.SpenFont.getFontList().get(position);
                                SpenSettingTextLayout.this.mSettingInfo.font = com.samsung.android.sdk.pen.util.SpenFont
                                        .getFontName(com.samsung.android.sdk.pen.util.SpenFont.getFontList()
                                                .indexOf(SpenSettingTextLayout.this.mCurrentFontName));
                                if (SpenSettingTextLayout.this.mCanvasView != null) {
                                    SpenSettingTextInfo info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                                    info.font = com.samsung.android.sdk.pen.util.SpenFont
                                            .getFontName(com.samsung.android.sdk.pen.util.SpenFont.getFontList()
                                                    .indexOf(SpenSettingTextLayout.this.mCurrentFontName));
                                    SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                                }

                                // Below API 16 the name is shortened by hand to fit the button;
                                // newer levels set the full name.
                                if (SpenSettingTextLayout.mSdkVersion < 16) {
                                    String mTempFontName = SpenSettingTextLayout.this.mCurrentFontName;
                                    Paint mPaint = new Paint();
                                    int mTextWidth = SpenSettingTextLayout.this.mUtilImage
                                            .getIntValueAppliedDensity(mPaint.measureText(mTempFontName));
                                    // Widths are measured with a default Paint and scaled by
                                    // display density before being compared to the button width
                                    // minus FONT_NAME_ELLIP_SIZE_END.
                                    if (SpenSettingTextLayout.this.mCurrentFontName != null &&
                                            mTextWidth >= SpenSettingTextLayout.this.mFontTypeButton.getWidth() -
                                                    SpenSettingTextLayout.FONT_NAME_ELLIP_SIZE_END) {
                                        // Shorten the name until it fits the button, then append an ellipsis
                                        while (mTextWidth > SpenSettingTextLayout.this.mFontTypeButton.getWidth() -
                                                SpenSettingTextLayout.FONT_NAME_ELLIP_SIZE_END) {
                                            // Each pass drops one trailing character and
                                            // remeasures it together with "...". Example: with 200
                                            // px available and "LongFontName..." at 230 px,
                                            // characters are removed until the text plus dots is
                                            // 200 px or less.
                                            mTempFontName = mTempFontName.substring(0, mTempFontName.length() - 1);
                                            mTextWidth = SpenSettingTextLayout.this.mUtilImage
                                                    .getIntValueAppliedDensity(mPaint.measureText(mTempFontName) +
                                                            mPaint.measureText("..."));
                                            // The stored current name itself becomes the shortened
                                            // text ending in "...", and that text is what the next
                                            // font dropdown receives as its current entry.
                                            SpenSettingTextLayout.this.mCurrentFontName =
                                                    mTempFontName + "...";
                                        }

                                        SpenSettingTextLayout.this.mFontTypeButton
                                                .setText(SpenSettingTextLayout.this.mCurrentFontName);
                                    } else {
                                        SpenSettingTextLayout.this.mFontTypeButton
                                                .setText(SpenSettingTextLayout.this.mCurrentFontName);
                                    }
                                } else {
                                    SpenSettingTextLayout.this.mFontTypeButton
                                            .setText(SpenSettingTextLayout.this.mCurrentFontName);
                                }

                                // The typeface is taken by dropdown position, so the button shows
                                // the name in its own font.
                                SpenSettingTextLayout.this.mFontTypeButton
                                        .setTypeface(com.samsung.android.sdk.pen.util.SpenFont.getTypeFace(position));
                            }
                        });
                SpenSettingTextLayout.this.mFontNameDropdown.show(SpenSettingTextLayout.this.mCanvasLayout,
                        SpenSettingTextLayout.this.mCurrentFontName);
                SpenSettingTextLayout.this.mFontNameDropdown.setOnDismissListener(
                        SpenSettingTextLayout.this.mOnPopupDismissListener);
            }
        }
    };
    /**
     * Toggles the tapped style button, then rebuilds the whole style value from the selected state
     * of all three buttons rather than flipping a single bit.
     */
    View.OnClickListener mTextStyleListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d(SpenSettingTextLayout.TAG, "mTextStyleListener - onClick");
            if (v.equals(SpenSettingTextLayout.this.mBoldBtn)) {
                if (SpenSettingTextLayout.this.mBoldBtn.isSelected()) {
                    SpenSettingTextLayout.this.mBoldBtn.setSelected(false);
                    SpenSettingTextLayout.this.setRippleSelected(SpenSettingTextLayout.this.mBoldBtn, false);
                } else {
                    SpenSettingTextLayout.this.mBoldBtn.setSelected(true);
                    SpenSettingTextLayout.this.setRippleSelected(SpenSettingTextLayout.this.mBoldBtn, true);
                }
            } else if (v.equals(SpenSettingTextLayout.this.mItalicBtn)) {
                if (SpenSettingTextLayout.this.mItalicBtn.isSelected()) {
                    SpenSettingTextLayout.this.mItalicBtn.setSelected(false);
                    SpenSettingTextLayout.this.setRippleSelected(SpenSettingTextLayout.this.mItalicBtn, false);
                } else {
                    SpenSettingTextLayout.this.mItalicBtn.setSelected(true);
                    SpenSettingTextLayout.this.setRippleSelected(SpenSettingTextLayout.this.mItalicBtn, true);
                }
            } else if (v.equals(SpenSettingTextLayout.this.mUnderlineBtn)) {
                if (SpenSettingTextLayout.this.mUnderlineBtn.isSelected()) {
                    SpenSettingTextLayout.this.mUnderlineBtn.setSelected(false);
                    SpenSettingTextLayout.this.setRippleSelected(SpenSettingTextLayout.this.mUnderlineBtn, false);
                } else {
                    SpenSettingTextLayout.this.mUnderlineBtn.setSelected(true);
                    SpenSettingTextLayout.this.setRippleSelected(SpenSettingTextLayout.this.mUnderlineBtn, true);
                }
            }

            // Style bits: 1 = bold, 2 = italic, 4 = underline
            char textType = 0;
            // Example: bold and underline selected, italic not, gives 1 | 4 = 5.
            if (SpenSettingTextLayout.this.mBoldBtn.isSelected()) {
                textType = (char)(textType | 1);
            }

            if (SpenSettingTextLayout.this.mItalicBtn.isSelected()) {
                textType = (char)(textType | 2);
            }

            if (SpenSettingTextLayout.this.mUnderlineBtn.isSelected()) {
                textType = (char)(textType | 4);
            }

            // The whole style value is replaced in both the local info and the canvas info, so all
            // three flags are kept in step.
            SpenSettingTextLayout.this.mSettingInfo.style = textType;
            if (SpenSettingTextLayout.this.mCanvasView != null) {
                SpenSettingTextInfo info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                info.style = textType;
                SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
            }

        }
    };
    /**
     * Opens the color palette popup; showColorPalletDialog closes the color picker first if it is
     * open.
     */
    View.OnClickListener mTextColorButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            Log.d(SpenSettingTextLayout.TAG, "mTextColorButtonListener - onClick");
            SpenSettingTextLayout.this.showColorPalletDialog();
        }
    };
    /**
     * Handles a pick from the palette: item 8 opens the gradient popup, item 9 switches the canvas
     * into the color picker, and any other item applies the color it carries.
     */
    private SpenTextFontColorPopup.ColorChangedListener mColorChangedListener =
            new SpenTextFontColorPopup.ColorChangedListener() {
                public void onColorChanged(int color, int selectedItem) {
                    if (selectedItem == 8) {
                        SpenSettingTextLayout.this.showColorGradientPopup();
                    } else if (selectedItem == 9) {
                        if (SpenSettingTextLayout.this.mCanvasView != null) {
                            // The current actions for tool types 2 and 1 are saved before both are
                            // set to 5, so that the exit, current-color and hide paths can put
                            // them back.
                            SpenSettingTextLayout.this.mPreCanvasPenAction =
                                    SpenSettingTextLayout.this.mCanvasView.getToolTypeAction(2);
                            SpenSettingTextLayout.this.mPreCanvasFingerAction =
                                    SpenSettingTextLayout.this.mCanvasView.getToolTypeAction(1);
                            SpenSettingTextLayout.this.mCanvasView.setToolTypeAction(2, 5);
                            SpenSettingTextLayout.this.mCanvasView.setToolTypeAction(1, 5);
                        }

                        if (SpenSettingTextLayout.this.mSpuitVisibilityListener != null) {
                            // 0 is View.VISIBLE: tells the owner that the picker is now showing.
                            SpenSettingTextLayout.this.mSpuitVisibilityListener.onVisibilityChanged(0);
                        }

                        SpenSettingTextLayout.this.mColorPickerSetting.show();
                    } else {
                        // A plain color updates the local info and the color bar under the button
                        // even when no canvas view is set.
                        SpenSettingTextLayout.this.mSettingInfo.color = color;
                        SpenSettingTextLayout.this.mTextColorBar.setBackgroundColor(color);
                        if (SpenSettingTextLayout.this.mCanvasView != null) {
                            SpenSettingTextInfo info =
                                    SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                            info.color = color;
                            SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                            // The picker's color is synced only inside the canvas branch, so
                            // without a canvas view the picker keeps its previous color.
                            SpenSettingTextLayout.this.mColorPickerSetting
                                    .setColorPickerColor(SpenSettingTextLayout.this.mSettingInfo.color);
                        }
                    }

                }
            };
    /**
     * Shared by all three dropdowns and the palette popup: 100 ms after any of them closes, the
     * catch-all layer is hidden (8 is View.GONE), on a Handler of the thread that handled the
     * dismiss.
     */
    protected PopupWindow.OnDismissListener mOnPopupDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (SpenSettingTextLayout.this.mConsumeTouchLayout != null) {
                        SpenSettingTextLayout.this.mConsumeTouchLayout.setVisibility(8);
                    }

                }
            }, 100L);
        }
    };
    /**
     * Applies a color chosen in the gradient popup in the same way as a plain palette color: local
     * info, color bar, canvas info and picker color.
     */
    private SpenColorGradationPopup.ColorPickerGradientChangedListener mColorGradientPopopChangedListener =
            new SpenColorGradationPopup.ColorPickerGradientChangedListener() {
                public void onColorChanged(int color) {
                    SpenSettingTextLayout.this.mSettingInfo.color = color;
                    SpenSettingTextLayout.this.mTextColorBar.setBackgroundColor(color);
                    if (SpenSettingTextLayout.this.mCanvasView != null) {
                        SpenSettingTextInfo info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                        info.color = color;
                        SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                        SpenSettingTextLayout.this.mColorPickerSetting
                                .setColorPickerColor(SpenSettingTextLayout.this.mSettingInfo.color);
                    }

                }
            };
    /**
     * Value written to bulletType when the bullet button is on; 0 means no bullet, and setInfo
     * changes the button only for these two values.
     */
    private static final int BULLET_TYPE = 8;
    View.OnClickListener mBulletButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            Log.d(SpenSettingTextLayout.TAG, "mBulletButtonListener - onClick");
            // The button state flips on every tap, with or without a canvas view.
            if (SpenSettingTextLayout.this.mBulletBtn.isSelected()) {
                SpenSettingTextLayout.this.mBulletBtn.setSelected(false);
                SpenSettingTextLayout.this.setRippleSelected(SpenSettingTextLayout.this.mBulletBtn, false);
            } else {
                SpenSettingTextLayout.this.mBulletBtn.setSelected(true);
                SpenSettingTextLayout.this.setRippleSelected(SpenSettingTextLayout.this.mBulletBtn, true);
            }

            // bulletType is written, in the canvas info and in the local info, only when a canvas
            // view is set; without one the button flips but the stored bullet type stays as it
            // was.
            if (SpenSettingTextLayout.this.mCanvasView != null) {
                SpenSettingTextInfo info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                if (SpenSettingTextLayout.this.mBulletBtn.isSelected()) {
                    info.bulletType = 8;
                } else {
                    info.bulletType = 0;
                }

                SpenSettingTextLayout.this.mSettingInfo.bulletType = info.bulletType;
                SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
            }

        }
    };
    /**
     * Opens the alignment dropdown; while the local info is in RTL mode, taps are only logged.
     */
    View.OnClickListener mTextAlignButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d(SpenSettingTextLayout.TAG, "mTextAlignButtonListener - onClick");
            if (SpenSettingTextLayout.this.mSettingInfo.isRTLmode) {
                Log.d(SpenSettingTextLayout.TAG, "mTextAlignButtonListener - RTL mode");
            } else {
                if (SpenSettingTextLayout.this.mFontSizeDropdown != null &&
                        SpenSettingTextLayout.this.mFontSizeDropdown.isShowing()) {
                    SpenSettingTextLayout.this.mFontSizeDropdown.dismiss();
                }

                if (SpenSettingTextLayout.this.mFontNameDropdown != null &&
                        SpenSettingTextLayout.this.mFontNameDropdown.isShowing()) {
                    SpenSettingTextLayout.this.mFontNameDropdown.dismiss();
                }

                if (SpenSettingTextLayout.this.mTextAlignDropdown == null ||
                        !SpenSettingTextLayout.this.mTextAlignDropdown.isShowing()) {
                    SpenSettingTextLayout.this.mConsumeTouchLayout.setVisibility(0);
                    SpenSettingTextLayout.this.mConsumeTouchLayout.bringToFront();
                    ArrayList<String> alignList = (ArrayList)SpenSettingTextLayout.this.mTextAlignList.clone();
                    // The dropdown is anchored at the align icon, not at the tapped overlay
                    // button, and gets a copy of the align list plus the current align name.
                    SpenSettingTextLayout.this.mTextAlignDropdown = new SPenDropdownAlign(
                            SpenSettingTextLayout.this.mAlignBtn, alignList, SpenSettingTextLayout.DROPDOWN_ALIGN_WIDTH,
                            SpenSettingTextLayout.DROPDOWN_HEIGHT, SpenSettingTextLayout.this.mCurrentTextAlign,
                            SpenSettingTextLayout.this.mMovableRect);
                    SpenSettingTextLayout.this.mTextAlignDropdown
                            .setOnItemSelectListner(new SPenDropdownAlign.TextDropdownSelectListner() {
                                public void onSelectItem(int position) {
                                    Log.d(SpenSettingTextLayout.TAG,
                                            "mTextAlignButtonListener - onSelectItem position=" + position);
                                    SpenSettingTextLayout.this.mConsumeTouchLayout.setVisibility(8);
                                    SpenSettingTextLayout.this.mCurrentTextAlign =
                                            (String)SpenSettingTextLayout.this.mTextAlignList.get(position);
                                    SpenSettingTextInfo info;
                                    // Maps list position to info.align: left 0, center 2, right 1,
                                    // all-center 3. The local info follows only when a canvas view
                                    // is set, because each write sits inside the canvas check.
                                    switch (position) {
                                        case 0:
                                            if (SpenSettingTextLayout.this.mCanvasView != null) {
                                                info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                                                info.align = 0;
                                                SpenSettingTextLayout.this.mSettingInfo.align = info.align;
                                                SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                                            }
                                            break;
                                        case 1:
                                            if (SpenSettingTextLayout.this.mCanvasView != null) {
                                                info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                                                info.align = 2;
                                                SpenSettingTextLayout.this.mSettingInfo.align = info.align;
                                                SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                                            }
                                            break;
                                        case 2:
                                            if (SpenSettingTextLayout.this.mCanvasView != null) {
                                                info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                                                info.align = 1;
                                                SpenSettingTextLayout.this.mSettingInfo.align = info.align;
                                                SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                                            }
                                            break;
                                        case 3:
                                            if (SpenSettingTextLayout.this.mCanvasView != null) {
                                                info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                                                info.align = 3;
                                                SpenSettingTextLayout.this.mSettingInfo.align = info.align;
                                                SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                                            }
                                    }

                                    // The align icon is redrawn from the chosen name whether or
                                    // not a canvas view is set.
                                    SpenSettingTextLayout.this.mAlignBtn.setImageDrawable(SpenSettingTextLayout.this.mUtilImage
                                            .setDrawableImg(SpenSettingTextLayout.this.mCurrentTextAlign,
                                                    SpenSettingTextLayout.ICON_IMAGE_WIDTH,
                                                    SpenSettingTextLayout.ICON_IMAGE_HEIGHT));
                                    SpenSettingTextLayout.this.mImageLoader.loadImage();
                                    SpenSettingTextLayout.this.mAlignBtn.invalidate();
                                }
                            });
                    SpenSettingTextLayout.this.mTextAlignDropdown.show(SpenSettingTextLayout.this.mCanvasLayout,
                            SpenSettingTextLayout.this.mCurrentTextAlign);
                    SpenSettingTextLayout.this.mTextAlignDropdown
                            .setOnDismissListener(SpenSettingTextLayout.this.mOnPopupDismissListener);
                }

            }
        }
    };
    /**
     * Closes the color picker from its exit button. It acts only while the picker reports 0
     * (View.VISIBLE).
     */
    private final OnClickListener mExitButtonListener = new OnClickListener() {
        public void onClick(View v) {
            if (SpenSettingTextLayout.this.mColorPickerSetting.getColorPickerSettingVisible() == 0) {
                // With a stored color of 0 the tool actions are not restored and the canvas color
                // is not rewritten; the picker is still hidden and the owner is told it is gone.
                if (SpenSettingTextLayout.this.mSettingInfo.color != 0 &&
                        SpenSettingTextLayout.this.mCanvasView != null) {
                    SpenSettingTextLayout.this.mCanvasView.setToolTypeAction(2, SpenSettingTextLayout.this.mPreCanvasPenAction);
                    SpenSettingTextLayout.this.mCanvasView.setToolTypeAction(1, SpenSettingTextLayout.this.mPreCanvasFingerAction);
                    SpenSettingTextInfo info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                    info.color = SpenSettingTextLayout.this.mSettingInfo.color;
                    SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                }

                SpenSettingTextLayout.this.mColorPickerSetting.hide();
                if (SpenSettingTextLayout.this.mSpuitVisibilityListener != null) {
                    SpenSettingTextLayout.this.mSpuitVisibilityListener.onVisibilityChanged(8);
                }
            }

        }
    };
    /**
     * Tapping the picker's current-color swatch restores the tool actions, applies the stored
     * color, hides the picker and reopens the palette popup.
     */
    private View.OnClickListener mColorPickerColorListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (SpenSettingTextLayout.this.mColorPickerSetting.getColorPickerSettingVisible() == 0) {
                if (SpenSettingTextLayout.this.mCanvasView != null) {
                    SpenSettingTextLayout.this.mCanvasView.setToolTypeAction(2, SpenSettingTextLayout.this.mPreCanvasPenAction);
                    SpenSettingTextLayout.this.mCanvasView.setToolTypeAction(1, SpenSettingTextLayout.this.mPreCanvasFingerAction);
                    SpenSettingTextInfo info = SpenSettingTextLayout.this.mCanvasView.getTextSettingInfo();
                    info.color = SpenSettingTextLayout.this.mSettingInfo.color;
                    SpenSettingTextLayout.this.mCanvasView.setTextSettingInfo(info);
                }

                if (SpenSettingTextLayout.this.mSpuitVisibilityListener != null) {
                    SpenSettingTextLayout.this.mSpuitVisibilityListener.onVisibilityChanged(8);
                }

                SpenSettingTextLayout.this.mColorPickerSetting.hide();
                SpenSettingTextLayout.this.showColorPalletDialog();
            }

        }
    };
    /**
     * Catch-all touch handler: the first touch on the layer hides it and returns true, so that
     * touch is consumed and does not reach the canvas.
     */
    private final OnTouchListener mConsumeTouchevent = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            if (SpenSettingTextLayout.this.mConsumeTouchLayout != null) {
                SpenSettingTextLayout.this.mConsumeTouchLayout.setVisibility(8);
            }

            return true;
        }
    };
    /**
     * Area the toolbar may occupy, in window coordinates of the canvas layout: left and top are
     * offset by the saved margins, while right and bottom are the canvas edges.
     */
    private Rect mMovableRect;
    /**
     * Copy of the movable area from before the last rotation; rotatePosition measures the
     * toolbar's old free space against it.
     */
    private Rect mOldMovableRect;
    /**
     * Saved screen location of the toolbar's top-left corner; rotatePosition and checkPosition
     * read it and then write back the position they computed.
     */
    private int[] mOldLocation;
    private int[] mCurrentLocation;
    private RelativeLayout mTextCoverLayout = null;
    /**
     * When true, a rotation found on a layout change or on the next show moves the toolbar through
     * rotatePosition; hiding sets it back to true.
     */
    private boolean mNeedRotateWhenSetPosition = true;
    /**
     * Offset of the toolbar from the canvas layout at the first measured show; getMovableRect adds
     * both margins to the canvas position.
     */
    private int mLeftMargin;
    private int mTopMargin;
    /**
     * Scratch copy used by onConfigurationChanged to restore mOldMovableRect when the new area
     * turns out unchanged.
     */
    private Rect mTempMovableRect;
    private final Handler mPostVisibilityHandler = new Handler();
    /**
     * Last value passed to setVisibility; the delayed runnable applies it when it fires.
     */
    private int mVisibility = 8;
    /**
     * Scroll animator from the last show; setVisibility with a hidden value and close cancel it.
     */
    private ObjectAnimator mAnimator;
    /**
     * Posted SET_VISIBLE_DELAY_TIME after a request to show, then runs the slide-in animation and
     * the actual visibility change.
     */
    private final Runnable mVisibilityRunable = new Runnable() {
        public void run() {
            SpenSettingTextLayout.this.postVisibility(SpenSettingTextLayout.this.mVisibility);
        }
    };
    /**
     * Listens to the canvas layout, not to this view, so left, top, right and bottom are the
     * canvas bounds. It refreshes the movable area and repositions or resizes the toolbar after
     * rotations and canvas size changes.
     */
    View.OnLayoutChangeListener mLayoutChangeListener = new OnLayoutChangeListener() {
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                // After close the canvas layout is null and the listener does nothing.
                if(SpenSettingTextLayout.this.mCanvasLayout == null) {
                    return;
                }

                // The movable area is refreshed even while hidden, so a later show measures
                // against the current canvas.
                SpenSettingTextLayout.this.mMovableRect.set(SpenSettingTextLayout.this.getMovableRect());
                // While hidden (8 is View.GONE), a pending rotation is only turned into the
                // mIsRotated2 flag; positioning waits for the next show.
                if(SpenSettingTextLayout.this.getVisibility() == 8) {
                    if(SpenSettingTextLayout.this.mIsRotated) {
                        SpenSettingTextLayout.this.mIsRotated = false;
                        SpenSettingTextLayout.this.mIsRotated2 = true;
                    }

                    return;
                }

                if(!SpenSettingTextLayout.this.mIsRotated && SpenSettingTextLayout.this.mIsRotated2) {
                    SpenSettingTextLayout.this.mIsRotated2 = false;
                }

                int[] location = new int[2];
                SpenSettingTextLayout.this.getLocationOnScreen(location);
                // Tracks the last on-screen position seen during a layout change; nothing else in
                // the shown code reads mCurrentLocation.
                if(SpenSettingTextLayout.this.mCurrentLocation[0] != location[0] || SpenSettingTextLayout.this.mCurrentLocation[1] != location[1]) {
                    SpenSettingTextLayout.this.mCurrentLocation[0] = location[0];
                    SpenSettingTextLayout.this.mCurrentLocation[1] = location[1];
                }

                // A rotation is being handled: the toolbar is moved proportionally, the flags hand
                // over to onSizeChanged, and the new area becomes the base for the next rotation.
                if(SpenSettingTextLayout.this.mIsRotated) {
                    Log.d("SpenSettingTextLayout", "mNeedRotateWhenSetPosition: " + SpenSettingTextLayout.this.mNeedRotateWhenSetPosition);
                    if(SpenSettingTextLayout.this.mNeedRotateWhenSetPosition) {
                        SpenSettingTextLayout.this.rotatePosition();
                    }

                    SpenSettingTextLayout.this.mIsRotated = false;
                    SpenSettingTextLayout.this.mIsRotated2 = true;
                    SpenSettingTextLayout.this.mOldMovableRect.set(SpenSettingTextLayout.this.getMovableRect());
                } else {
                    // Without a rotation, a change in the canvas bounds stretches the toolbar to
                    // the canvas width, with height set to -2 (WRAP_CONTENT).
                    if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        MarginLayoutParams mTotalLayoutParams = (MarginLayoutParams)SpenSettingTextLayout.this.getLayoutParams();
                        mTotalLayoutParams.width = right - left;
                        mTotalLayoutParams.height = -2;
                        SpenSettingTextLayout.this.setLayoutParams(mTotalLayoutParams);
                        Log.d("SpenSettingTextLayout", "onLayoutChange - update layout, width=" + mTotalLayoutParams.width);
                    }

                    if(SpenSettingTextLayout.this.mNeedRecalculateRotate) {
                        SpenSettingTextLayout.this.checkPosition();
                    }
                }

                // The layout request is posted, so it runs after the current layout pass instead
                // of inside it.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        SpenSettingTextLayout.this.requestLayout();
                    }
                });
                // Any open dropdown is repositioned against the refreshed movable area.
                SpenSettingTextLayout.this.updatePopup();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    };

    private static final float mScale = 1.0F;

    /**
     * These three constructors skip construct, so an instance built this way has no toolbar views,
     * helpers or rectangles.
     */
    public SpenSettingTextLayout(Context context) {
        super(context);
    }

    public SpenSettingTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpenSettingTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Main constructor: customImagePath is passed to the image helper, and fontName is passed to
     * the SpenFont constructor in construct.
     */
    public SpenSettingTextLayout(Context context, String customImagePath, HashMap<String, String> fontName, RelativeLayout canvasLayout) {
        super(context);
        Log.d("SpenSettingTextLayout", "SpenSettingTextLayout 1");
        this.construct(context, customImagePath, fontName, canvasLayout);
    }

    /**
     * The ratio argument is ignored; this builds exactly the same toolbar as the four-argument
     * constructor.
     */
    @Deprecated
    public SpenSettingTextLayout(Context context, String customImagePath, HashMap<String, String> fontName, RelativeLayout canvasLayout, float ratio) {
        super(context);
        Log.d("SpenSettingTextLayout", "SpenSettingTextLayout 2");
        this.construct(context, customImagePath, fontName, canvasLayout);
    }

    /**
     * On a configuration change, the old movable area and the toolbar location are captured before
     * the new layout, and mIsRotated is set so the next canvas layout change repositions.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.d("SpenSettingTextLayout", "onConfig text " + this.getVisibility());

        try {
            Log.i("SpenSettingTextLayout", "old  = " + this.mOldMovableRect.left + ", " + this.mOldMovableRect.top + ", " + this.mOldMovableRect.right + ", " + this.mOldMovableRect.bottom);
            // The previous snapshot is kept so it can be put back if the area has not changed.
            this.mTempMovableRect.set(this.mOldMovableRect.left, this.mOldMovableRect.top, this.mOldMovableRect.right, this.mOldMovableRect.bottom);
            if(this.getVisibility() == VISIBLE) {
                this.mOldMovableRect.set(this.getMovableRect());
                // The snapshot moves to the current area only if it differs from the last area
                // seen in a layout change; otherwise the earlier snapshot is restored, so a change
                // that leaves the canvas as it was does not lose the pre-rotation base.
                if(this.mOldMovableRect.left != this.mMovableRect.left || this.mOldMovableRect.top != this.mMovableRect.top || this.mOldMovableRect.right != this.mMovableRect.right || this.mOldMovableRect.bottom != this.mMovableRect.bottom) {
                    this.getLocationOnScreen(this.mOldLocation);
                } else {
                    this.mOldMovableRect.set(this.mTempMovableRect.left, this.mTempMovableRect.top, this.mTempMovableRect.right, this.mTempMovableRect.bottom);
                    Log.d("SpenSettingTextLayout", "Resote old moveable rect ");
                }

                this.updatePopup();
            } else if(!this.mIsFrirstShown) {
                // Toggled rather than set, so two configuration changes while hidden, for example
                // rotating away and back, cancel out and no reposition runs at the next show.
                this.mNeedRecalculateRotate = this.mNeedRecalculateRotate?false:true;
                this.mOldMovableRect.set(this.getMovableRect());
                if(this.mOldMovableRect.left != this.mMovableRect.left || this.mOldMovableRect.top != this.mMovableRect.top || this.mOldMovableRect.right != this.mMovableRect.right || this.mOldMovableRect.bottom != this.mMovableRect.bottom) {
                    this.getLocationOnScreen(this.mOldLocation);
                } else {
                    this.mOldMovableRect.set(this.mTempMovableRect.left, this.mTempMovableRect.top, this.mTempMovableRect.right, this.mTempMovableRect.bottom);
                    Log.d("SpenSettingTextLayout", "Resote old moveable rect ");
                }
            }

            // Set even while hidden; the layout-change listener turns it into mIsRotated2 when the
            // toolbar is gone.
            this.mIsRotated = true;
            if(this.mColorPickerSetting != null) {
                this.mColorPickerSetting.setRotation();
            }

            super.onConfigurationChanged(newConfig);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the color palette popup, closing the color picker first and restoring the canvas tool
     * actions if the picker is showing.
     */
    private void showColorPalletDialog() {
        if(this.mColorPickerSetting.getColorPickerSettingVisible() == 0) {
            this.mColorPickerSetting.hide();
            if(this.mCanvasView != null) {
                this.mCanvasView.setToolTypeAction(2, this.mPreCanvasPenAction);
                this.mCanvasView.setToolTypeAction(1, this.mPreCanvasFingerAction);
            }

            if(this.mSpuitVisibilityListener != null) {
                this.mSpuitVisibilityListener.onVisibilityChanged(8);
            }
        }

        // A new popup is built on each call, so it starts from the current stored color and
        // carries the palette listener.
        if(this.mSettingInfo != null) {
            this.mTextColorPalletDialog = new SpenTextFontColorPopup(this.mTextContext, this.mTextColorBtn, this.mSettingInfo.color);
            this.mTextColorPalletDialog.setColorChangeListener(this.mColorChangedListener);
        }

        this.mConsumeTouchLayout.setVisibility(0);
        this.mConsumeTouchLayout.bringToFront();
        this.mTextColorPalletDialog.setOnDismissListener(this.mOnPopupDismissListener);
        this.mTextColorPalletDialog.show(this.mCanvasLayout);
    }

    /**
     * At most one gradient popup is open at a time: a new one is built only when none exists or
     * the last one has closed.
     */
    private void showColorGradientPopup() {
        if(this.mSettingInfo != null && (this.mColorGradationPopup == null || !this.mColorGradationPopup.isShowing())) {
            this.mColorGradationPopup = new SpenColorGradationPopup(this.mCanvasLayout.getContext(), this.mSettingInfo.color);
            this.mColorGradationPopup.setColorPickerGradientChangeListener(this.mColorGradientPopopChangedListener);
            this.mColorGradationPopup.show(this.mCanvasLayout);
        }

    }

    /**
     * One-time setup. It creates the helpers, reads sizes and timings from resources, builds the
     * size and align lists, inflates the views and then allocates the position arrays. Nothing
     * happens when context is null.
     */
    public void construct(Context context, String customImagePath, HashMap<String, String> fontName, RelativeLayout rootLayout) {
        Log.d("SpenSettingTextLayout", "construct");
        if(context != null) {
            this.mTextContext = context;
            this.mUtilImage = new SPenUtilImage(context, customImagePath, 1.0F);
            this.mShowBtnBgObserver = new SpenShowButtonBgObserver(context, this.mUtilImage);
            this.mUtilText = new SPenUtilText(context);
            this.mImageLoader = new SpenUtilImageLoader(this.mUtilImage);
            this.mUtilLayout = new SpenUtilLayout(context);
            this.mCanvasLayout = rootLayout;
            // The layout listener is attached to the canvas layout here and removed in close.
            this.mCanvasLayout.addOnLayoutChangeListener(this.mLayoutChangeListener);
            this.mTextViewHeight = this.mUtilLayout.getDimensionPixelSize("text_body_layout_height");
            // Dropdown sizes, icon sizes and the scroll start come from dimension and integer
            // resources, converted to pixels by the layout helper; they are static, so all
            // instances share the last values read.
            SCROLLVIEW_VI_START_X = this.mUtilLayout.getDimensionPixelSize("text_scrollview_vi_start_x");
            DROPDOWN_FONT_NAME_WIDTH = this.mUtilLayout.getDimensionPixelSize("text_dropdown_font_name_width");
            DROPDOWN_FONT_SIZE_WIDTH = this.mUtilLayout.getDimensionPixelSize("text_dropdown_font_size_width");
            DROPDOWN_ALIGN_WIDTH = this.mUtilLayout.getDimensionPixelSize("text_dropdown_align_width");
            DROPDOWN_HEIGHT = this.mUtilLayout.getDimensionPixelSize("text_dropdown_height");
            FONT_NAME_ELLIP_SIZE_END = this.mUtilLayout.getDimensionPixelSize("text_dropdown_font_name_end_size");
            ICON_IMAGE_WIDTH = this.mUtilLayout.getInteger("text_icon_image_width");
            ICON_IMAGE_HEIGHT = this.mUtilLayout.getInteger("text_icon_image_height");
            SET_VISIBLE_DELAY_TIME = this.mUtilLayout.getInteger("text_visible_delay_time");
            UPWARD_ANIMATION_DURATION = this.mUtilLayout.getInteger("text_upward_animation_duration");
            SCROLL_ANIMATION_DURATION = this.mUtilLayout.getInteger("text_scroll_animation_duration");
            COVER_ANIMATION_DURATION = this.mUtilLayout.getInteger("text_cover_animation_duration");
            COVER_ANIMATION_START_DELAY = this.mUtilLayout.getInteger("text_cover_animation_start_delay");
            // SpenFont is built here before any of its static lookups are used in this class; the
            // instance itself is not stored.
            new SpenFont(context, fontName);

            int mTextSize;
            // Builds the 27 size strings: 8 to 20 step 1 (13 values), 22 to 32 step 2 (6 values),
            // 36 to 64 step 4 (8 values).
            for(mTextSize = 8; mTextSize < 21; ++mTextSize) {
                this.mTextFontSizeList.add(Integer.toString(mTextSize));
            }

            for(mTextSize = 22; mTextSize < 33; mTextSize += 2) {
                this.mTextFontSizeList.add(Integer.toString(mTextSize));
            }

            for(mTextSize = 36; mTextSize < 65; mTextSize += 4) {
                this.mTextFontSizeList.add(Integer.toString(mTextSize));
            }

            // Order matters: the align dropdown handler and setInfo map list positions to align
            // values by index.
            this.mTextAlignList.add("text_setting_align_left");
            this.mTextAlignList.add("text_setting_align_center");
            this.mTextAlignList.add("text_setting_align_right");
            this.mTextAlignList.add("text_setting_align_allcenter");
            this.mCurrentTextAlign = "text_setting_align_left";
            this.localDisplayMetrics = context.getResources().getDisplayMetrics();
            // The longer display side, for example 1920 on a 1080x1920 screen.
            this.MAX_LAYOUT_WIDTH = Math.max(this.localDisplayMetrics.widthPixels, this.localDisplayMetrics.heightPixels);
            // initView needs mCanvasLayout and the helpers set above; the rectangles and location
            // arrays are created afterwards, so nothing called from initView may touch them.
            this.initView();
            this.mMovableRect = new Rect();
            this.mOldMovableRect = new Rect();
            this.mOldLocation = new int[2];
            this.mCurrentLocation = new int[2];
            this.mTempMovableRect = new Rect();
        }
    }

    /**
     * Sets the toolbar to vertical orientation (1) with a left-to-right layout direction (0) on
     * API 17 and up, then adds the inflated body.
     */
    @TargetApi(17)
    private void totalLayout() {
        this.setOrientation(1);
        if(mSdkVersion >= 17) {
            this.setLayoutDirection(0);
        }

        this.bodyLayout();
        this.addView(this.mBodyLayout);
    }

    /**
     * Finds every control by fixed child index in the inflated body: scroll view at 0, inside it a
     * row whose children 0 to 7 are font name, font size, bold, italic, underline, color, bullet
     * and align. Reordering the layout resource breaks these casts.
     */
    private void bodyLayout() {
         mBodyLayout = (RelativeLayout)this.mUtilLayout.getLayout( LAYOUT_BODY_NAME);
        this.mHorizontalScrollView = (HorizontalScrollView)this.mBodyLayout.getChildAt(0);
        this.mHorizontalScrollView.setHorizontalScrollBarEnabled(true);
        LinearLayout layout = (LinearLayout)this.mHorizontalScrollView.getChildAt(0);
        // Each spinner-like item holds a text or icon at 0, a dropdown arrow at 1, and a
        // transparent button at 2 that receives the click.
        this.mFontTypeView =  (RelativeLayout)layout.getChildAt(0);
        this.mFontTypeSpinnerView = (RelativeLayout) this.mFontTypeView.getChildAt(0);
        this.mFontTypeButton =  (TextView)this.mFontTypeSpinnerView.getChildAt(0);
        this.mFontTypeButtonImage = (ImageView)  this.mFontTypeSpinnerView.getChildAt(1);
        this.mFontTypeButtonImage.setImageDrawable(this.mUtilImage.setDrawableImg(mTextSpinnerPath));
        this.mFontTypeButton.setText(this.mCurrentFontName);
        final ImageButton fontTypeButton = (ImageButton)this.mFontTypeSpinnerView.getChildAt(2);
        fontTypeButton.setContentDescription(this.mUtilText.setString("string_font_type"));
        fontTypeButton.setOnClickListener(this.mFontTypeOnClickListener);
        // Below API 21 the click overlay gets a transparent background instead of the platform
        // default.
        if(SDK_VERSION < 21) {
            fontTypeButton.setBackgroundColor(0);
        }

        this.mFontSizeView = (RelativeLayout)layout.getChildAt(1);
        this.mFontSizeSpinnerView = (RelativeLayout)this.mFontSizeView.getChildAt(0);
        this.mFontSizeButton = (TextView)this.mFontSizeSpinnerView.getChildAt(0);
        this.mFontSizeButtonImage = (ImageView)this.mFontSizeSpinnerView.getChildAt(1);
        this.mFontSizeButtonImage.setImageDrawable(this.mUtilImage.setDrawableImg(mTextSpinnerPath));
        // The initial text is "10" run through %d.
        this.mFontSizeButton.setText(String.format("%d", new Object[]{Integer.valueOf(Integer.parseInt(this.mCurrentFontSize))}));
        final ImageButton fontSizeButton = (ImageButton)this.mFontSizeSpinnerView.getChildAt(2);
        fontSizeButton.setContentDescription(this.mUtilText.setString("string_font_size"));
        fontSizeButton.setOnClickListener(this.mFontSizeOnClickListener);
        if(SDK_VERSION < 21) {
            fontSizeButton.setBackgroundColor(0);
        }

        this.mBoldView = (RelativeLayout)layout.getChildAt(2);
        this.mBoldBtn = (ImageButton)this.mBoldView.getChildAt(0);
        this.mBoldBtn.setContentDescription(this.mUtilText.setString("string_bold"));
        this.mBoldBtn.setImageDrawable(this.mUtilImage.setDrawableImg(mTextBoldPath, ICON_IMAGE_WIDTH, ICON_IMAGE_HEIGHT));
        this.mBoldBtn.setSelected(false);
        this.mBoldBtn.setOnClickListener(this.mTextStyleListener);
        this.mItalicView = (RelativeLayout)layout.getChildAt(3);
        this.mItalicBtn = (ImageButton)this.mItalicView.getChildAt(0);
        this.mItalicBtn.setContentDescription(this.mUtilText.setString("string_italic"));
        this.mItalicBtn.setImageDrawable(this.mUtilImage.setDrawableImg(mTextItalicPath, ICON_IMAGE_WIDTH, ICON_IMAGE_HEIGHT));
        this.mItalicBtn.setSelected(false);
        this.mItalicBtn.setOnClickListener(this.mTextStyleListener);
        this.mUnderlineView = (RelativeLayout)layout.getChildAt(4);
        this.mUnderlineBtn = (ImageButton)this.mUnderlineView.getChildAt(0);
        this.mUnderlineBtn.setContentDescription(this.mUtilText.setString("string_underline"));
        this.mUnderlineBtn.setImageDrawable(this.mUtilImage.setDrawableImg(mTextUnderlinePath, ICON_IMAGE_WIDTH, ICON_IMAGE_HEIGHT));
        this.mUnderlineBtn.setSelected(false);
        this.mUnderlineBtn.setOnClickListener(this.mTextStyleListener);
        this.mTextColorView = (RelativeLayout)layout.getChildAt(5);
        this.mTextColorBtn = (ImageButton)this.mTextColorView.getChildAt(0);
        this.mTextColorBtn.setContentDescription(this.mUtilText.setString("string_font_color"));
        this.mTextColorBtn.setImageDrawable(this.mUtilImage.setDrawableImg(mTextColorPath, ICON_IMAGE_WIDTH, ICON_IMAGE_HEIGHT));
        this.mTextColorBtn.setOnClickListener(this.mTextColorButtonListener);
        // The bar under the color icon is filled with the current text color by the color handlers
        // and by setInfo.
        RelativeLayout textColorView = (RelativeLayout)this.mTextColorView.getChildAt(1);
        this.mTextColorBar = (ImageView)textColorView.getChildAt(0);
        this.mBulletView = (RelativeLayout)layout.getChildAt(6);
        this.mBulletBtn = (ImageButton)this.mBulletView.getChildAt(0);
        this.mBulletBtn.setContentDescription(this.mUtilText.setString("string_bullet"));
        this.mBulletBtn.setImageDrawable(this.mUtilImage.setDrawableImg(mTextListPath, ICON_IMAGE_WIDTH, ICON_IMAGE_HEIGHT));
        this.mBulletBtn.setSelected(false);
        this.mBulletBtn.setOnClickListener(this.mBulletButtonListener);
        this.mAlignView = (RelativeLayout)layout.getChildAt(7);
        this.mAlignBtnLayout = (RelativeLayout)this.mAlignView.getChildAt(0);
        this.mAlignBtn = (ImageView)this.mAlignBtnLayout.getChildAt(0);
        this.mAlignBtn.setImageDrawable(this.mUtilImage.setDrawableImg(mTextAlignLeftPath, ICON_IMAGE_WIDTH, ICON_IMAGE_HEIGHT));
        this.mAlignBtnImage = (ImageView)this.mAlignBtnLayout.getChildAt(1);
        this.mAlignBtnImage.setImageDrawable(this.mUtilImage.setDrawableImg(mTextSpinnerPath));
        // The align dropdown opens from this overlay button, while the icon at child 0 is what
        // changes with the selection.
        final ImageButton imgButton =(ImageButton)this.mAlignBtnLayout.getChildAt(2);
        imgButton.setContentDescription(this.mUtilText.setString("string_alignment"));
        imgButton.setOnClickListener(this.mTextAlignButtonListener);
        if(SDK_VERSION < 21) {
            imgButton.setBackgroundColor(0);
        }

        // From API 20 up, both font buttons get a button background managed by the show-button
        // observer, which is closed in close.
        if(SDK_VERSION > 19) {
            this.mShowBtnBgObserver.addButtonBackground(fontTypeButton, showActionTextPath, -16777216, Color.argb(31, 0, 0, 0), 0);
            this.mShowBtnBgObserver.addButtonBackground(fontSizeButton, showActionTextPath, -16777216, Color.argb(31, 0, 0, 0), 0);
        }

        // Every icon button starts in the unselected look; setInfo later selects the ones that
        // match the info.
        this.setRippleSelected(this.mBoldBtn, false);
        this.setRippleSelected(this.mItalicBtn, false);
        this.setRippleSelected(this.mUnderlineBtn, false);
        this.setRippleSelected(this.mTextColorBtn, false);
        this.setRippleSelected(this.mBulletBtn, false);
        this.setRippleSelected(imgButton, false);
    }

    /**
     * Draws the selected or unselected look of a toolbar button: flat colors below API 21,
     * otherwise a RippleDrawable with a black ripple at alpha 31 of 255.
     */
    private void setRippleSelected(View view,  boolean enabled) {
        if(SDK_VERSION < 21) {
            if(enabled) {
                view.setBackgroundColor(Color.argb(255, 225, 225, 229));
            } else {
                view.setBackgroundColor(0);
            }
        } else if(enabled) {
            // Selected: a light gray fill as the ripple's content layer, so the button stays
            // shaded.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.argb(255, 225, 225, 229));
            view.setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(31, 0, 0, 0)), drawable, null));
        } else {
            // Unselected: no content and an empty ShapeDrawable as the mask, so only the ripple
            // shows while pressed.
            view.setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(31, 0, 0, 0)), null, new ShapeDrawable()));
        }

    }

    /**
     * Tears down the toolbar: dropdowns, popups, drawables, child views, listeners and helpers are
     * released and their fields set to null.
     */
    public void close() {
        Log.d("SpenSettingTextLayout", "close");
        // mUtilImage is cleared at the end, so a second call finds it null and does nothing.
        if(this.mUtilImage != null) {
            // The selection listener is cleared before dismissing, so a dismiss cannot deliver a
            // selection into a half-closed layout.
            if(this.mFontSizeDropdown != null) {
                this.mFontSizeDropdown.setOnItemSelectListner((SPenDropdownFontSize.SizeDropdownSelectListner)null);
                this.mFontSizeDropdown.dismiss();
                this.mFontSizeDropdown = null;
            }

            if(this.mFontNameDropdown != null) {
                this.mFontNameDropdown.setOnItemSelectListner((SPenDropdownFontName.NameDropdownSelectListner)null);
                this.mFontNameDropdown.dismiss();
                this.mFontNameDropdown = null;
            }

            if(this.mTextAlignDropdown != null) {
                this.mTextAlignDropdown.setOnItemSelectListner((SPenDropdownAlign.TextDropdownSelectListner)null);
                this.mTextAlignDropdown.dismiss();
                this.mTextAlignDropdown = null;
            }

            // unbindDrawables on the root runs before the individual views and again at the end,
            // after the child fields have been nulled.
            this.mUtilImage.unbindDrawables(this);
            this.mUtilImage.unbindDrawables(this.mFontTypeSpinnerView);
            this.mFontTypeSpinnerView = null;
            this.mUtilImage.unbindDrawables(this.mFontSizeSpinnerView);
            this.mFontSizeSpinnerView = null;
            this.mUtilImage.unbindDrawables(this.mFontTypeButtonImage);
            this.mFontTypeButtonImage = null;
            this.mUtilImage.unbindDrawables(this.mFontSizeButtonImage);
            this.mFontSizeButtonImage = null;
            this.mUtilImage.unbindDrawables(this.mBoldBtn);
            this.mBoldBtn = null;
            this.mUtilImage.unbindDrawables(this.mItalicBtn);
            this.mItalicBtn = null;
            this.mUtilImage.unbindDrawables(this.mUnderlineBtn);
            this.mUnderlineBtn = null;
            this.mUtilImage.unbindDrawables(this.mTextColorBtn);
            this.mTextColorBtn = null;
            this.mTextColorBar = null;
            this.mUtilImage.unbindDrawables(this.mBulletBtn);
            this.mBulletBtn = null;
            this.mUtilImage.unbindDrawables(this.mAlignBtn);
            this.mAlignBtn = null;
            this.mUtilImage.unbindDrawables(this.mAlignBtnImage);
            this.mAlignBtnImage = null;
            this.mUtilImage.unbindDrawables(this.mFontSizeButton);
            this.mFontSizeButton = null;
            this.mUtilImage.unbindDrawables(this.mFontTypeButton);
            this.mFontTypeButton = null;
            this.mUtilImage.unbindDrawables(this.mColorPickerColor);
            this.mColorPickerColor = null;
            this.mUtilImage.unbindDrawables(this.mColorPickerSettingExitButton);
            this.mColorPickerSettingExitButton = null;
            this.mUtilImage.unbindDrawables(this.mBodyLayout);
            this.mBodyLayout = null;
            // The color picker has its own close and is released before the popups and listeners.
            if(this.mColorPickerSetting != null) {
                this.mColorPickerSetting.close();
                this.mColorPickerSetting = null;
            }

            this.mFontTypeView = null;
            this.mFontSizeView = null;
            this.mBoldView = null;
            this.mItalicView = null;
            this.mUnderlineView = null;
            this.mTextColorView = null;
            this.mBulletView = null;
            this.mAlignView = null;
            this.mAlignBtnLayout = null;
            this.mCanvasView = null;
            this.mTextContext = null;
            this.mSettingInfo = null;
            if(this.mTextFontSizeList != null) {
                this.mTextFontSizeList.clear();
                this.mTextFontSizeList = null;
            }

            if(this.mTextAlignList != null) {
                this.mTextAlignList.clear();
                this.mTextAlignList = null;
            }

            if(this.mTextColorPalletDialog != null) {
                if(this.mTextColorPalletDialog.isShowing()) {
                    this.mTextColorPalletDialog.dismiss();
                }

                this.mTextColorPalletDialog = null;
            }

            // Listener fields are nulled after the popups that hold them have been dismissed or
            // closed.
            this.mColorChangedListener = null;
            if(this.mColorGradationPopup != null) {
                this.mColorGradationPopup.close();
                this.mColorGradationPopup = null;
            }

            this.mVisibilityListener = null;
            this.mFontSizeOnClickListener = null;
            this.mFontTypeOnClickListener = null;
            this.mTextStyleListener = null;
            this.mBulletButtonListener = null;
            this.mTextAlignButtonListener = null;
            this.mTextColorButtonListener = null;
            this.mOnPopupDismissListener = null;
            this.mColorGradientPopopChangedListener = null;
            this.mColorPickerColorListener = null;
            // The catch-all layer lives in the canvas layout, so it is removed from there together
            // with the layout listener.
            if(this.mCanvasLayout != null) {
                this.mCanvasLayout.removeOnLayoutChangeListener(this.mLayoutChangeListener);
                this.mCanvasLayout.removeView(this.mConsumeTouchLayout);
            }
            this.mCanvasLayout = null;
            this.mImageLoader.close();
            this.mImageLoader = null;
            if(this.mShowBtnBgObserver != null) {
                this.mShowBtnBgObserver.close();
                this.mShowBtnBgObserver = null;
            }

            this.mTextCoverLayout = null;
            this.mMovableRect = null;
            this.mOldMovableRect = null;
            this.mOldLocation = null;
            this.mCurrentLocation = null;
            this.mTempMovableRect = null;
            this.mConsumeTouchLayout = null;
            this.mUtilText = null;
            this.mUtilLayout = null;
            // This is the last use of the image helper before it is released.
            this.mUtilImage.unbindDrawables(this);
            this.mUtilImage = null;
            if(this.mAnimator != null) {
                this.mAnimator.cancel();
                this.mAnimator = null;
            }

            // Any running property animation on this view is cancelled before the self-reference
            // is dropped.
            if(this.myself != null) {
                this.myself.animate().cancel();
                this.myself = null;
            }

        }
    }

    /**
     * Accepts an indicator type and does nothing.
     */
    @Deprecated
    public void setIndicatorPosition( int indicatorType) {
    }

    /**
     * Inflates the toolbar, adds the hidden catch-all layer to the canvas layout, optionally adds
     * a cover layer beside the toolbar, creates the local info and the color picker, and starts
     * hidden.
     */
    private void initView() {
        minHeight = minHeightNormal = 0;
        this.totalLayout();
        // A full-size (-1, MATCH_PARENT) transparent layer added to the canvas layout, starting
        // gone (8).
        this.mConsumeTouchLayout = new RelativeLayout(this.mTextContext);
        RelativeLayout.LayoutParams mConsumeParans = new RelativeLayout.LayoutParams(-1, -1);
        this.mConsumeTouchLayout.setLayoutParams(mConsumeParans);
        this.mConsumeTouchLayout.setBackgroundColor(0);
        this.mCanvasLayout.addView(this.mConsumeTouchLayout);
        this.mConsumeTouchLayout.setOnTouchListener(this.mConsumeTouchevent);
        this.mConsumeTouchLayout.setVisibility(8);
        // The cover layer is created only if this view already has a parent when initView runs.
        ViewGroup mViewGroup = (ViewGroup)this.getParent();
        if(mViewGroup != null) {
            this.mTextCoverLayout = new RelativeLayout(this.mTextContext);
            RelativeLayout.LayoutParams mTextBgParams = new RelativeLayout.LayoutParams(-1, this.mTextViewHeight);
            // Rule 12 is ALIGN_PARENT_BOTTOM and -1 is opaque white: a white strip as tall as the
            // toolbar body at the bottom of the parent.
            mTextBgParams.addRule(12);
            this.mTextCoverLayout.setLayoutParams(mTextBgParams);
            this.mTextCoverLayout.setBackgroundColor(-1);
            mViewGroup.addView(this.mTextCoverLayout);
            this.mTextCoverLayout.setVisibility(8);
        }

        // Starts from a fresh SpenSettingTextInfo; setInfo later copies values into this same
        // object instead of replacing it.
        this.mSettingInfo = new SpenSettingTextInfo();
        this.ColorPickerSettinginit();
        // This runs through the overridden setVisibility, which needs mImageLoader and the color
        // picker to exist.
        this.setVisibility(8);
    }

    /**
     * Creates the color picker on the canvas layout and attaches this class's handlers to its exit
     * button and current-color swatch.
     */
    private void ColorPickerSettinginit() {
        this.mColorPickerSetting = new SpenColorPickerLayout(this.mTextContext, this.mCanvasLayout, 0, 0);
        this.mColorPickerSettingExitButton = this.mColorPickerSetting.mColorPickerdExitBtn;
        this.mColorPickerSettingExitButton.setOnClickListener(this.mExitButtonListener);
        this.mColorPickerColor = this.mColorPickerSetting.mColorPickerCurrentColor;
        this.mColorPickerColor.setOnClickListener(this.mColorPickerColorListener);
    }

    @Deprecated
    public void setColorPickerEnable(boolean enable) {
    }

    /**
     * Coordinates are logged and ignored; the toolbar is placed by its layout and margins.
     */
    @Deprecated
    public void setPosition( int x,  int y) {
        Log.d("SpenSettingTextLayout", "setPosition x=" + x + ", y=" + y + " - ignore");
    }

    /**
     * Forwards to the color picker; nothing happens after close or before construct.
     */
    public void setColorPickerPosition( int x,  int y) {
        if(this.mColorPickerSetting != null) {
            this.mColorPickerSetting.movePosition(x, y);
        }

    }

    /**
     * Always -1, whatever mode was passed to setViewMode.
     */
    @Deprecated
    public int getViewMode() {
        return -1;
    }

    @Deprecated
    public void setViewMode( int mode) {
    }

    /**
     * Moves the toolbar after a rotation so that it keeps the same share of free space on each
     * side. The old screen location and size give the free space in the old area, and that share
     * is applied to the new area.
     */
    private void rotatePosition() {
        Log.v("SpenSettingTextLayout", "==== SettingText ====");
        Log.i("SpenSettingTextLayout", "old  = " + this.mOldMovableRect.left + ", " + this.mOldMovableRect.top + ", " + this.mOldMovableRect.right + ", " + this.mOldMovableRect.bottom);
        Log.e("SpenSettingTextLayout", "new  = " + this.mMovableRect.left + ", " + this.mMovableRect.top + ", " + this.mMovableRect.right + ", " + this.mMovableRect.bottom);
        // Toolbar rectangle at its saved location, using its current width and height.
        Rect r = new Rect();
        r.left = this.mOldLocation[0];
        r.top = this.mOldLocation[1];
        r.right = r.left + this.getWidth();
        r.bottom = r.top + this.getHeight();
        Log.d("SpenSettingTextLayout", "view = " + r.left + ", " + r.top + ", " + r.right + ", " + r.bottom);
        // Free space on each side inside the old movable area.
        float left = (float)(r.left - this.mOldMovableRect.left);
        float right = (float)(this.mOldMovableRect.right - r.right);
        float top = (float)(r.top - this.mOldMovableRect.top);
        float bottom = (float)(this.mOldMovableRect.bottom - r.bottom);
        // Example: old area (0,0,1080,1920) with an 800x220 toolbar at (140,1700) gives left 140,
        // right 140, top 1700, bottom 0, so hRatio 0.5 and vRatio 1.0. If both sides are 0, the
        // float ratio is NaN, neither clamp matches, and Math.round later yields 0.
        float hRatio = left / (left + right);
        float vRatio = top / (top + bottom);
        Log.w("SpenSettingTextLayout", "left :" + left + ", right :" + right);
        Log.w("SpenSettingTextLayout", "top :" + top + ", bottom :" + bottom);
        Log.v("SpenSettingTextLayout", "hRatio = " + hRatio + ", vRatio = " + vRatio);
        // Ratios above 0.99 snap to 1, so a toolbar almost against the right or bottom edge lands
        // exactly on it.
        if(hRatio > 0.99F) {
            hRatio = 1.0F;
        } else if(hRatio < 0.0F) {
            hRatio = 0.0F;
        }

        if(vRatio > 0.99F) {
            vRatio = 1.0F;
        } else if(vRatio < 0.0F) {
            vRatio = 0.0F;
        }

        MarginLayoutParams params = (MarginLayoutParams)this.getLayoutParams();
        // Continuing the example with a new area of 1920x1080: leftMargin = round((1920 - 800) *
        // 0.5) = 560 and topMargin = round((1080 - 220) * 1.0) = 860. A toolbar as wide or tall as
        // the area gets margin 0.
        if(r.width() < this.mMovableRect.width()) {
            params.leftMargin = Math.round((float)(this.mMovableRect.width() - r.width()) * hRatio);
        } else {
            params.leftMargin = 0;
        }

        if(r.height() < this.mMovableRect.height()) {
            params.topMargin = Math.round((float)(this.mMovableRect.height() - r.height()) * vRatio);
        } else {
            params.topMargin = 0;
        }

        // The computed position is saved as the new location, in the same coordinates as the
        // movable area, for the next rotation or check.
        this.mOldLocation[0] = params.leftMargin + this.mMovableRect.left;
        this.mOldLocation[1] = params.topMargin + this.mMovableRect.top;
        Log.e("SpenSettingTextLayout", "lMargin = " + params.leftMargin + ", tMargin = " + params.topMargin);
        // The toolbar is stretched to the canvas width after being repositioned.
        params.width = this.mCanvasLayout.getWidth();
        this.setLayoutParams(params);
    }

    /**
     * Pulls the toolbar back into the movable area based on its saved location: margins reset to 0
     * when the location lies left of or above the area, and shrink when too little room remains
     * right of or below it.
     */
    private void checkPosition() {
        int[] location = new int[2];
        int minWidth = this.MAX_LAYOUT_WIDTH;
        location[0] = this.mOldLocation[0];
        location[1] = this.mOldLocation[1];
        MarginLayoutParams params = (MarginLayoutParams)this.getLayoutParams();
        if(location[0] < this.mMovableRect.left) {
            params.leftMargin = 0;
        }

        if(location[1] < this.mMovableRect.top) {
            params.topMargin = 0;
        }

        // minWidth is the longer display side. Example: area width 1080 with minWidth 1920 gives
        // 1080 - 1920 - 2 = -842, which clamps to 0.
        if(this.mMovableRect.right - location[0] < minWidth) {
            params.leftMargin = this.mMovableRect.width() - minWidth - 2;
            if(params.leftMargin < 0) {
                params.leftMargin = 0;
            }
        }

        // With minHeight at 0, this fires only when the saved top lies below the area's bottom,
        // and then sets topMargin to the full area height.
        if(this.mMovableRect.bottom - location[1] < minHeight) {
            params.topMargin = this.mMovableRect.height() - minHeight;
            if(params.topMargin < 0) {
                params.topMargin = 0;
            }
        }

        this.mOldLocation[0] = params.leftMargin + this.mMovableRect.left;
        this.mOldLocation[1] = params.topMargin + this.mMovableRect.top;
        this.setLayoutParams(params);
    }

    /**
     * On show, the position is corrected (after a rotation, or when the toolbar sticks out of the
     * canvas) and the margins are measured the first time. On hide, flags are reset and the
     * dropdowns closed. The owner's listener hears about this view's own changes only.
     */
    protected void onVisibilityChanged(View changedView, int visibility) {
        try {
            // The owner is notified before any repositioning.
            if(changedView == this && this.mVisibilityListener != null) {
                this.mVisibilityListener.onVisibilityChanged(visibility);
            }

            if(changedView == this && visibility == VISIBLE) {
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                if(this.mIsFrirstShown) {
                    this.mIsFrirstShown = false;
                }

                // A rotation happened while hidden: the toolbar is moved proportionally and the
                // new area becomes the base for the next rotation.
                if(this.mNeedRecalculateRotate) {
                    this.mMovableRect.set(this.getMovableRect());
                    if(this.mNeedRotateWhenSetPosition) {
                        this.rotatePosition();
                        this.mOldMovableRect.set(this.getMovableRect());
                    }

                    this.mNeedRecalculateRotate = false;
                } else {
                    // Margins are measured once, from the first normal show, as the offset from
                    // the canvas layout's screen position; the root location read here is not used
                    // further.
                    if(this.mNeedCalculateMargin) {
                        int[] parentLocation = new int[2];
                        this.mCanvasLayout.getLocationOnScreen(parentLocation);
                        this.mLeftMargin = location[0] - parentLocation[0];
                        this.mTopMargin = location[1] - parentLocation[1];
                        int[] rootLocation = new int[2];
                        this.getRootView().getLocationOnScreen(rootLocation);
                        this.mNeedCalculateMargin = false;
                    }

                    this.mMovableRect.set(this.getMovableRect());
                    // The toolbar's screen rectangle is compared with the movable area, and
                    // checkPosition runs only if it is not fully inside.
                    if(!this.mMovableRect.contains(new Rect(location[0], location[1], location[0] + this.getWidth(), location[1] + this.getHeight()))) {
                        this.checkPosition();
                    }
                }
            } else {
                // Any other visibility change, including changes of an ancestor, resets the
                // rotation flags and closes the dropdowns.
                this.mNeedRotateWhenSetPosition = true;
                this.mNeedRecalculateRotate = false;
                if(this.mFontSizeDropdown != null) {
                    this.mFontSizeDropdown.dismiss();
                }

                if(this.mFontNameDropdown != null) {
                    this.mFontNameDropdown.dismiss();
                }

                if(this.mTextAlignDropdown != null) {
                    this.mTextAlignDropdown.dismiss();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The parent's handler runs even when a NullPointerException was caught above.
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Returns the live local info object, not a copy; the toolbar handlers keep changing it.
     */
    public SpenSettingTextInfo getInfo() {
        return this.mSettingInfo;
    }

    /**
     * Copies every field of the given info into the local info and, when a canvas view is set,
     * into the canvas's settings. It then redraws every control to match. A null argument is
     * ignored.
     */
    public void setInfo(SpenSettingTextInfo settingInfo) {
        if(settingInfo != null) {
            Log.i("SpenSettingTextLayout", "setInfo font=" + settingInfo.font);
            Log.i("SpenSettingTextLayout", "setInfo size=" + settingInfo.size);
            Log.i("SpenSettingTextLayout", "setInfo style=" + settingInfo.style);
            Log.i("SpenSettingTextLayout", "setInfo color=" + settingInfo.color);
            Log.i("SpenSettingTextLayout", "setInfo bgColor=" + settingInfo.bgColor);
            Log.i("SpenSettingTextLayout", "setInfo align=" + settingInfo.align);
            Log.i("SpenSettingTextLayout", "setInfo lineSpacing=" + settingInfo.lineSpacing);
            Log.i("SpenSettingTextLayout", "setInfo lineSpacingType=" + settingInfo.lineSpacingType);
            Log.i("SpenSettingTextLayout", "setInfo bulletType=" + settingInfo.bulletType);
            Log.i("SpenSettingTextLayout", "setInfo lineIndent=" + settingInfo.lineIndent);
            Log.i("SpenSettingTextLayout", "setInfo direction=" + settingInfo.direction);
            Log.i("SpenSettingTextLayout", "setInfo isRTLmode=" + settingInfo.isRTLmode);
            // Fields are copied one by one into the existing object, so callers holding the result
            // of getInfo see the new values.
            this.mSettingInfo.font = settingInfo.font;
            this.mSettingInfo.align = settingInfo.align;
            this.mSettingInfo.color = settingInfo.color;
            this.mSettingInfo.bgColor = settingInfo.bgColor;
            this.mSettingInfo.size = settingInfo.size;
            this.mSettingInfo.style = settingInfo.style;
            this.mSettingInfo.lineIndent = settingInfo.lineIndent;
            this.mSettingInfo.lineSpacing = settingInfo.lineSpacing;
            this.mSettingInfo.lineSpacingType = settingInfo.lineSpacingType;
            this.mSettingInfo.direction = settingInfo.direction;
            this.mSettingInfo.bulletType = settingInfo.bulletType;
            this.mSettingInfo.isRTLmode = settingInfo.isRTLmode;
            // The canvas's own info object is updated field by field and then written back in one
            // call.
            if(this.mCanvasView != null) {
                SpenSettingTextInfo info = this.mCanvasView.getTextSettingInfo();
                info.font = settingInfo.font;
                info.align = settingInfo.align;
                info.color = settingInfo.color;
                info.bgColor = settingInfo.bgColor;
                info.size = settingInfo.size;
                info.style = settingInfo.style;
                info.lineIndent = settingInfo.lineIndent;
                info.lineSpacing = settingInfo.lineSpacing;
                info.lineSpacingType = settingInfo.lineSpacingType;
                info.direction = settingInfo.direction;
                info.bulletType = settingInfo.bulletType;
                info.isRTLmode = settingInfo.isRTLmode;
                this.mCanvasView.setTextSettingInfo(info);
            }

            // The picker color follows the new color even without a canvas view.
            this.mColorPickerSetting.setColorPickerColor(this.mSettingInfo.color);
            // Same reference-width rule as the size dropdown: shorter display side, with 0, 1520
            // and 1532 replaced by 1440.
            if(this.mCanvasView != null && this.localDisplayMetrics != null) {
                if(this.localDisplayMetrics.widthPixels < this.localDisplayMetrics.heightPixels) {
                    this.mCanvasWidth = this.localDisplayMetrics.widthPixels;
                } else {
                    this.mCanvasWidth = this.localDisplayMetrics.heightPixels;
                }

                if(this.mCanvasWidth == 0 || this.mCanvasWidth == SCREEN_WIDTH_WQHD_TB || this.mCanvasWidth == SCREEN_WIDTH_WQHD_TB_SPECIAL) {
                    this.mCanvasWidth = SCREEN_WIDTH_WQHD;
                }
            } else {
                this.mCanvasWidth = SCREEN_WIDTH_WQHD;
            }

            this.mCurrentFontName = SpenFont.getFontName(this.mSettingInfo.font);
            // Manual shortening runs only below API 16 and only once the button has been measured
            // (width above 0); a null name then shows empty text.
            if(mSdkVersion < 16 && this.mFontTypeButton.getWidth() > 0) {
                String mTempFontName = this.mCurrentFontName;
                Paint mPaint = new Paint();
                if(this.mCurrentFontName != null) {
                    int mTextWidth = this.mUtilImage.getIntValueAppliedDensity(mPaint.measureText(mTempFontName));
                    if(mTextWidth >= this.mFontTypeButton.getWidth() - FONT_NAME_ELLIP_SIZE_END) {
                        while(mTextWidth > this.mFontTypeButton.getWidth() - FONT_NAME_ELLIP_SIZE_END) {
                            mTempFontName = mTempFontName.substring(0, mTempFontName.length() - 1);
                            mTextWidth = this.mUtilImage.getIntValueAppliedDensity(mPaint.measureText(mTempFontName) + mPaint.measureText("..."));
                        }

                        this.mFontTypeButton.setText(mTempFontName + "...");
                    } else {
                        this.mFontTypeButton.setText(this.mCurrentFontName);
                    }
                } else {
                    this.mFontTypeButton.setText("");
                }
            } else {
                this.mFontTypeButton.setText(this.mCurrentFontName);
            }

            this.mFontTypeButton.setTypeface(SpenFont.getTypeFace(this.mSettingInfo.font));
            // Converts pixels back to points. Example at 4 pixels per point: size 51 gives 12.75
            // and shows "12", because rounding x - 0.5 floors x. Size 1 gives 0.25, which rounds
            // to 0, so the text is empty. Size 2 gives 0.5, which passes the check and shows "0".
            if(Math.round(this.mSettingInfo.size / ((float)this.mCanvasWidth / 360.0F)) <= 0) {
                this.mCurrentFontSize = "";
                this.mFontSizeButton.setText(this.mCurrentFontSize);
            } else {
                this.mCurrentFontSize = String.valueOf(Math.round(this.mSettingInfo.size / ((float)this.mCanvasWidth / 360.0F) - 0.5F));
                this.mFontSizeButton.setText(String.format("%d", new Object[]{Integer.valueOf(Integer.parseInt(this.mCurrentFontSize))}));
            }

            Log.d("SpenSettingTextLayout", "setInfo - CurrentFontSize=" + this.mCurrentFontSize);
            // The align icon follows info.align through the reverse of the dropdown mapping (0
            // left, 2 center, 1 right, 3 all-center); any other value keeps the current icon.
            if(this.mAlignBtn != null) {
                if(this.mSettingInfo.align == 0) {
                    this.mCurrentTextAlign = (String)this.mTextAlignList.get(0);
                } else if(this.mSettingInfo.align == 2) {
                    this.mCurrentTextAlign = (String)this.mTextAlignList.get(1);
                } else if(this.mSettingInfo.align == 1) {
                    this.mCurrentTextAlign = (String)this.mTextAlignList.get(2);
                } else if(this.mSettingInfo.align == 3) {
                    this.mCurrentTextAlign = (String)this.mTextAlignList.get(3);
                }

                this.mAlignBtn.setImageDrawable(this.mUtilImage.setDrawableImg(this.mCurrentTextAlign, ICON_IMAGE_WIDTH, ICON_IMAGE_HEIGHT));
                this.mImageLoader.loadImage();
                this.mAlignBtn.invalidate();
                // In RTL mode the align control gets a translucent dark background, matching the
                // align button's refusal to open.
                if(settingInfo.isRTLmode) {
                    this.mAlignBtnLayout.setBackgroundColor(Color.argb(31, 0, 0, 0));
                } else {
                    this.mAlignBtnLayout.setBackgroundColor(0);
                }
            }

            this.mTextColorBar.setBackgroundColor(settingInfo.color);
            // bulletType 0 clears the button and 8 selects it; any other value leaves the button
            // as it was.
            if(this.mBulletBtn != null) {
                if(this.mSettingInfo.bulletType == 0) {
                    this.mBulletBtn.setSelected(false);
                    this.setRippleSelected(this.mBulletBtn, false);
                } else if(this.mSettingInfo.bulletType == 8) {
                    this.mBulletBtn.setSelected(true);
                    this.setRippleSelected(this.mBulletBtn, true);
                }
            }

            // The counter runs 2, 3, 4, matching the bold, italic and underline constants; each
            // button mirrors one bit of style (1, 2, 4).
            for(int mStyleButton = 2; mStyleButton <= 4; ++mStyleButton) {
                switch(mStyleButton) {
                    case 2:
                        if((this.mSettingInfo.style & 1) == 1) {
                            this.mBoldBtn.setSelected(true);
                            this.setRippleSelected(this.mBoldBtn, true);
                        } else {
                            this.mBoldBtn.setSelected(false);
                            this.setRippleSelected(this.mBoldBtn, false);
                        }
                        break;
                    case 3:
                        if((this.mSettingInfo.style & 2) == 2) {
                            this.mItalicBtn.setSelected(true);
                            this.setRippleSelected(this.mItalicBtn, true);
                        } else {
                            this.mItalicBtn.setSelected(false);
                            this.setRippleSelected(this.mItalicBtn, false);
                        }
                        break;
                    case 4:
                        if((this.mSettingInfo.style & 4) == 4) {
                            this.mUnderlineBtn.setSelected(true);
                            this.setRippleSelected(this.mUnderlineBtn, true);
                        } else {
                            this.mUnderlineBtn.setSelected(false);
                            this.setRippleSelected(this.mUnderlineBtn, false);
                        }
                }
            }
        }

    }

    @Deprecated
    public void setActionListener(SpenSettingTextLayout.ActionListener actionListener) {
    }

    /**
     * A null listener is ignored, so a registered listener cannot be removed through this setter.
     */
    public void setVisibilityChangedListener(SpenSettingTextLayout.ViewListener listener) {
        if(listener != null) {
            this.mVisibilityListener = listener;
        }

    }

    public void setTextSpuitVisibilityChangedListener(SpenSettingTextLayout.SpenTextSpuitViewListener listener) {
        if(listener != null) {
            this.mSpuitVisibilityListener = listener;
        }

    }

    /**
     * A null view is ignored; close is what sets the canvas view back to null.
     */
    public void setCanvasView(SpenSettingViewInterface viewInterface) {
        if(viewInterface != null) {
            this.mCanvasView = viewInterface;
        }

    }

    /**
     * Both scroll hooks take their arguments and do nothing.
     */
    protected void scroll(float scrollYPosition) {
    }

    protected void onScroll( MotionEvent motionEvent) {
    }

    /**
     * Showing is deferred: VISIBLE only schedules the delayed slide-in, and the real super call
     * happens later in postVisibility. Any other value cancels a pending show and hides at once.
     */
    public void setVisibility( int visibility) {
        Log.d("SpenSettingTextLayout", "setVisibility=" + visibility);

        try {
            // Recorded first so the delayed runnable applies the latest request.
            this.mVisibility = visibility;
            boolean mIsInit = true;
            // While the image loader has not loaded yet, a show loads the images, stretches the
            // toolbar to the canvas width and redraws the font name and size from the local info.
            if(visibility == VISIBLE && !this.mImageLoader.mLoaded) {
                this.mImageLoader.loadImage();
                this.getLayoutParams().width = this.mCanvasLayout.getWidth();
                if(mIsInit) {
                    if(this.mCanvasView != null && this.localDisplayMetrics != null) {
                        if(this.localDisplayMetrics.widthPixels < this.localDisplayMetrics.heightPixels) {
                            this.mCanvasWidth = this.localDisplayMetrics.widthPixels;
                        } else {
                            this.mCanvasWidth = this.localDisplayMetrics.heightPixels;
                        }

                        if(this.mCanvasWidth == 0 || this.mCanvasWidth == SCREEN_WIDTH_WQHD_TB || this.mCanvasWidth == SCREEN_WIDTH_WQHD_TB_SPECIAL) {
                            Log.i("SpenSettingTextLayout", "canvas size: " + this.mCanvasWidth);
                            this.mCanvasWidth = SCREEN_WIDTH_WQHD;
                        }
                    } else {
                        this.mCanvasWidth = SCREEN_WIDTH_WQHD;
                    }

                    this.mCurrentFontName = SpenFont.getFontName(this.mSettingInfo.font);
                    this.mFontTypeButton.setText(this.mCurrentFontName);
                    this.mFontTypeButton.setTypeface(SpenFont.getTypeFace(this.mSettingInfo.font));
                    // Same pixel-to-point conversion as setInfo, so the same rounding rules apply.
                    if(Math.round(this.mSettingInfo.size / ((float)this.mCanvasWidth / 360.0F)) <= 0) {
                        this.mCurrentFontSize = "";
                        this.mFontSizeButton.setText(this.mCurrentFontSize);
                    } else {
                        this.mCurrentFontSize = String.valueOf(Math.round(this.mSettingInfo.size / ((float)this.mCanvasWidth / 360.0F) - 0.5F));
                        this.mFontSizeButton.setText(String.format("%d", new Object[]{Integer.valueOf(Integer.parseInt(this.mCurrentFontSize))}));
                    }
                }
            }

            // The rest runs only when the color picker and its spuit view exist; otherwise this
            // method changes nothing further and the view keeps its old visibility.
            if(this.mColorPickerSetting != null && this.mColorPickerSetting.mSpuitSettings != null) {
                // Any visibility request closes an open color picker and restores the canvas tool
                // actions.
                if(this.mColorPickerSetting.mSpuitSettings.isShown()) {
                    this.mColorPickerSetting.hide();
                    if(this.mCanvasView != null) {
                        this.mCanvasView.setToolTypeAction(2, this.mPreCanvasPenAction);
                        this.mCanvasView.setToolTypeAction(1, this.mPreCanvasFingerAction);
                    }

                    if(this.mSpuitVisibilityListener != null) {
                        this.mSpuitVisibilityListener.onVisibilityChanged(8);
                    }
                }

                // The palette popup is closed only on GONE; a request for INVISIBLE leaves it
                // open.
                if(visibility == GONE && this.mTextColorPalletDialog != null && this.mTextColorPalletDialog.isShowing()) {
                    this.mTextColorPalletDialog.dismiss();
                }

                if(this.mTextCoverLayout != null) {
                    this.mTextCoverLayout.setVisibility(visibility);
                    if(visibility == VISIBLE) {
                        this.mTextCoverLayout.setVisibility(visibility);
                        this.mTextCoverLayout.setAlpha(0.0F);
                        this.mTextCoverLayout.bringToFront();
                        // The cover is raised with alpha 0 and stays invisible until the start
                        // delay ends, then fades from 0.9 to 1.
                        ObjectAnimator mCoverAnimator = ObjectAnimator.ofFloat(this.mTextCoverLayout, "alpha", new float[]{0.9F, 1.0F});
                        mCoverAnimator.setDuration((long)COVER_ANIMATION_DURATION);
                        mCoverAnimator.setStartDelay((long)COVER_ANIMATION_START_DELAY);
                        mCoverAnimator.start();
                    }
                }

                // A new show request replaces any pending one, so repeated calls restart the
                // delay.
                if(visibility == VISIBLE) {
                    if(this.mPostVisibilityHandler != null && this.mVisibilityRunable != null) {
                        this.mPostVisibilityHandler.removeCallbacks(this.mVisibilityRunable);
                        this.mPostVisibilityHandler.postDelayed(this.mVisibilityRunable, (long)SET_VISIBLE_DELAY_TIME);
                    }
                } else {
                    if(this.mPostVisibilityHandler != null && this.mVisibilityRunable != null) {
                        this.mPostVisibilityHandler.removeCallbacks(this.mVisibilityRunable);
                    }

                    if(this.mConsumeTouchLayout != null) {
                        this.mConsumeTouchLayout.setVisibility(8);
                    }

                    if(this.mAnimator != null) {
                        this.mAnimator.cancel();
                    }

                    // Hiding also cancels a running slide-in on this view, so a half-finished
                    // animation does not continue after the view is gone.
                    super.animate().cancel();
                    super.setVisibility(visibility);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after the show delay: the toolbar is pushed down by its own height and slid back up,
     * then its row scrolls from the start offset back to 0 once the slide has ended.
     */
    private void postVisibility( int visibility) {
        // The starting offset is set before the view becomes visible at the end of this method, so
        // the first visible frame is already lowered.
        super.setTranslationY((float)this.mTextViewHeight);
        if(this.mHorizontalScrollView != null && this.mUtilImage != null) {
            this.mHorizontalScrollView.scrollTo(SCROLLVIEW_VI_START_X, 0);
            Animator mTranslateAnim = ObjectAnimator.ofFloat(this, "translationY", new float[]{(float)this.mTextViewHeight, 0.0F});
            mTranslateAnim.setDuration((long)UPWARD_ANIMATION_DURATION);
            // While the toolbar rises, the cover layer shrinks vertically to nothing; it is hidden
            // when the slide ends or is cancelled.
            mTranslateAnim.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart( Animator animation) {
                    if(SpenSettingTextLayout.this.mTextCoverLayout != null) {
                        Animation mTextBgAnim = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F);
                        mTextBgAnim.setDuration((long)SpenSettingTextLayout.UPWARD_ANIMATION_DURATION);
                        SpenSettingTextLayout.this.mTextCoverLayout.setPivotX((float)(SpenSettingTextLayout.this.mTextCoverLayout.getWidth() / 2));
                        SpenSettingTextLayout.this.mTextCoverLayout.setPivotY(0.0F);
                        SpenSettingTextLayout.this.mTextCoverLayout.startAnimation(mTextBgAnim);
                    }

                }

                public void onAnimationRepeat( Animator animation) {
                }

                public void onAnimationEnd( Animator animation) {
                    if(SpenSettingTextLayout.this.mTextCoverLayout != null) {
                        SpenSettingTextLayout.this.mTextCoverLayout.setVisibility(8);
                    }

                }

                public void onAnimationCancel( Animator animation) {
                    if(SpenSettingTextLayout.this.mTextCoverLayout != null) {
                        SpenSettingTextLayout.this.mTextCoverLayout.setVisibility(8);
                    }

                }
            });
            // The scroll animator is kept in a field so that hiding and close can cancel it.
            this.mAnimator = ObjectAnimator.ofInt(this.mHorizontalScrollView, "scrollX", new int[]{SCROLLVIEW_VI_START_X, 0});

            // Uses QuintEaseOut when the platform provides that class, and falls back to a linear
            // interpolator when it throws NoClassDefFoundError.
            try {
                QuintEaseOut mQuintEaseOut80 = new QuintEaseOut();
                mQuintEaseOut80.getInterpolation(0.8F);
                this.mAnimator.setInterpolator(mQuintEaseOut80);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                linearInterpolator.getInterpolation(0.8F);
                this.mAnimator.setInterpolator(linearInterpolator);
            }

            this.mAnimator.setDuration((long)SCROLL_ANIMATION_DURATION);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            // The scroll starts only after the slide has finished.
            mAnimatorSet.play(this.mAnimator).after(mTranslateAnim);
            mAnimatorSet.start();
        }

        // The view is made visible at once, with the animations already started; when the scroll
        // view or image helper is missing, this is the only step taken.
        super.setVisibility(visibility);
    }

    /**
     * Whenever the window's visibility changes and the spuit view is showing, the color picker is
     * closed and the canvas tool actions restored.
     */
    protected void onWindowVisibilityChanged( int visibility) {
        try {
            if(this.mColorPickerSetting == null || this.mColorPickerSetting.mSpuitSettings == null) {
                return;
            }

            if(this.mColorPickerSetting.mSpuitSettings.isShown()) {
                this.mColorPickerSetting.hide();
                if(this.mCanvasView != null) {
                    this.mCanvasView.setToolTypeAction(2, this.mPreCanvasPenAction);
                    this.mCanvasView.setToolTypeAction(1, this.mPreCanvasFingerAction);
                }

                if(this.mSpuitVisibilityListener != null) {
                    this.mSpuitVisibilityListener.onVisibilityChanged(8);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Adjusts only while visible; when hidden, the parent's onSizeChanged is not called at all.
     */
    protected void onSizeChanged( int w,  int h,  int oldw,  int oldh) {
        try {
            if(this.getVisibility() == VISIBLE) {
                // Right after a rotation, the call is repeated with the height replaced by the
                // movable area's height. With the flag now cleared, that call takes the other
                // branch and reaches the parent's onSizeChanged.
                if(this.mIsRotated2) {
                    this.mIsRotated2 = false;
                    this.onSizeChanged(w, this.mMovableRect.height(), oldw, oldh);
                    this.requestLayout();
                } else {
                    // Otherwise a layout request is posted for after the current pass, and the
                    // parent is told the real size.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        public void run() {
                            SpenSettingTextLayout.this.requestLayout();
                        }
                    });
                    super.onSizeChanged(w, h, oldw, oldh);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves every open dropdown to fit the current movable area.
     */
    private void updatePopup() {
        if(this.mFontNameDropdown != null && this.mFontNameDropdown.isShowing()) {
            this.mFontNameDropdown.update(this.mMovableRect, true);
        }

        if(this.mFontSizeDropdown != null && this.mFontSizeDropdown.isShowing()) {
            this.mFontSizeDropdown.update(this.mMovableRect, true);
        }

        if(this.mTextAlignDropdown != null && this.mTextAlignDropdown.isShowing()) {
            // The align item is the last child of the row, so the row is scrolled fully right (66
            // is FOCUS_RIGHT) in a posted run before the align dropdown is updated, and both
            // fields are checked again since close may have run in between.
            this.mHorizontalScrollView.post(new Runnable() {
                public void run() {
                    if(SpenSettingTextLayout.this.mHorizontalScrollView != null) {
                        SpenSettingTextLayout.this.mHorizontalScrollView.fullScroll(66);
                        if(SpenSettingTextLayout.this.mTextAlignDropdown != null && SpenSettingTextLayout.this.mTextAlignDropdown.isShowing()) {
                            SpenSettingTextLayout.this.mTextAlignDropdown.update(SpenSettingTextLayout.this.mMovableRect, true);
                        }

                    }
                }
            });
        }

    }

    /**
     * Builds the movable area from the canvas layout's position in its window plus the saved
     * margins. Example: canvas at (0,200) sized 1080x1600 with margins (0,300) gives
     * (0,500,1080,1800).
     */
    private Rect getMovableRect() {
        int[] location = new int[2];
        Rect r = new Rect();
        this.mCanvasLayout.getLocationInWindow(location);
        r.left = location[0] + this.mLeftMargin;
        r.top = location[1] + this.mTopMargin;
        r.right = location[0] + this.mCanvasLayout.getWidth();
        r.bottom = location[1] + this.mCanvasLayout.getHeight();
        return r;
    }

    /**
     * Callbacks for resize and move; the only setter for them ignores its argument, so they are
     * never called.
     */
    @Deprecated
    public interface ActionListener {
        @Deprecated
        void onResized();

        @Deprecated
        void onMoved();
    }

    /**
     * Told 0 (VISIBLE) when the color picker opens from the palette, and 8 (GONE) whenever this
     * class closes it.
     */
    public interface SpenTextSpuitViewListener {
        void onVisibilityChanged(int visibility);
    }

    /**
     * Receives this view's own visibility changes from onVisibilityChanged; ancestor changes are
     * not forwarded.
     */
    public interface ViewListener {
        void onVisibilityChanged(int visibility);
    }
}
