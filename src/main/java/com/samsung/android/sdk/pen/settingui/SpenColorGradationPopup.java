/*
 * A full-screen translucent dialog lets the user choose a color from a round hue/saturation wheel
 * image, set its brightness on a seekbar whose gradient runs from black to the chosen color at
 * full brightness, or tap one of up to seven recent colors kept in SharedPreferences. The
 * constructor reads sizes into static fields, then initView builds the view tree from an inflated
 * layout by child index, setListener wires the wheel and Done button, and setColorForGradient
 * places the pointer for the start color. Wheel touches, seekbar moves and recent-color taps all
 * write mCurrentColor and the shared mHsv array and repaint the "new" swatch. Done hands
 * mCurrentColor to the listener, moves it to the front of the recent list and tears everything
 * down with close(). show(View) hooks the anchor's layout changes so a rotation rebuilds the tree
 * while keeping the color and focus.
 */
package com.samsung.android.sdk.pen.settingui;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

class SpenColorGradationPopup extends Dialog {
    private static final String colorPickerBg = "snote_popup_bg";
    private static final String thumbColorSeekbar = "color_picker_point_circle_2";
    private static final String colorPickerRoundPath = "color_picker_round_2";
    private static final String pointCircle = "color_picker_point";
    private static final String colorPickerPreviewBg = "color_picker_preview_bg";
    private static final String colorFocusStringPath = "snote_popup_color_picker_focused";
    private static final String showActionTextPath = "tw_btn_show_action_text_mtrl";
    /**
     * Fill for recent-color slots whose stored value is 0, meaning the slot was never used.
     */
    private static final int DEFAULT_COLOR = 0xFFE6E6E6;
    /**
     * Serves both as the suffix of the preferences file name and as the key of a space-separated
     * string of RECENT_COLOR_BUTTON_MAX integers.
     */
    private static final String RECENT_COLORS = "RECENT_COLORS";
    /**
     * Loading, saving and the palette all handle exactly this many slots, and the palette reads
     * that many buttons at children 1 onward of the recent-color layout.
     */
    private static int RECENT_COLOR_BUTTON_MAX = 7;
    private static String TAG = "SpenColorGradationPopup";

    /**
     * These statics are assigned from resources in every constructor, so all instances share the
     * values of the last one built.
     */
    private static int THUMB_SEEK_SIZE;
    private static int SEEKBAR_OFFSET;
    private static int TRACK_SEEK_HEIHT;
    private static int CONTENT_POINT_SIZE;
    private static int PORTRAIT_WHEEL_SIZE;
    private static int PORTRAIT_WHEEL_SIZE_DP;
    private static int PORTRAIT_POINT_SIZE;
    private static int COLOR_FOCUS_WHEEL_THICKNESS;
    private static int DONE_BUTTON_PADDING;
    private static int SCROLL_VIEW_MARGIN_TOP;

    private final SharedPreferences mSharedPreferences;
    protected ArgbEvaluator mArgbEvaluator;

    private Context mColorGradationContext;
    private SPenUtilImage mUtilImage;
    private SpenShowButtonBgObserver mSpenSettingObserver;
    private SpenUtilLayout mUtilLayout;
    private SPenUtilText mUtilText;

    private GradientDrawable progressDrawable;
    private ViewGroup totalLayout;
    private RelativeLayout pickerRound;
    private TextView doneTextView;
    private TextView mCurrentColorTextView;
    private TextView mNewColorTextView;
    private RelativeLayout mParentlayout;
    private View pickerPoint;
    private View pickedColorView;
    private Bitmap pickerBitmap;
    private SeekBar mColorSeekBar;
    private View mColorFocusedCursor;
    private RelativeLayout mRecentColorLayout;
    private ImageView[] mColorButtons;
    private int mCurrenLayoutDirection = 0;
    /**
     * Always opaque: the constructor ORs in full alpha, and every later value comes from
     * Color.HSVToColor, from the wheel bitmap, or from the recent table of earlier saved values.
     */
    private int mCurrentColor = 0xFFFFFFFF;
    /**
     * Recent colors with index 0 the newest and 0 marking an empty slot; null when nothing has
     * been saved yet, which hides the recent section.
     */
    private int mColorTableSet[];
    /**
     * The two gradient stops of the seekbar track: [0] stays black and [1] is replaced by the
     * picked hue and saturation at full brightness.
     */
    private int mColors[];
    private ColorPickerGradientChangedListener mColorPickerGradientChangedListener;

    private final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * The farthest the pointer's center may go from the wheel center, so the pointer stays inside
     * the wheel; e.g. a 300 px wheel and 20 px point give mRadius 150 and an orbit of 140.
     */
    private final int ORBITAL_RADIUS;
    /**
     * Kept as passed in for the "current" swatch, without the forced alpha that mCurrentColor
     * gets.
     */
    private final int mOldColor;
    private final int mRadius;
    private int mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * True only when show(View) actually hid the keyboard; dismiss() uses it to bring the keyboard
     * back.
     */
    private boolean mIsSoftInputShow = false;
    private View mAnchorView;

    public interface ColorPickerGradientChangedListener {
        public void onColorChanged(int color);
    }

    /**
     * Order matters: the statics must be read before mRadius and ORBITAL_RADIUS are derived,
     * initView must create mParentlayout, pickerRound and doneTextView before they are set as
     * content and wired, and setColorForGradient needs the seekbar, gradient and bitmap from
     * initView.
     */
    public SpenColorGradationPopup(final Context context, int color) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mColorGradationContext = context;
        mSharedPreferences = context.getSharedPreferences(context.getPackageName()
                + RECENT_COLORS, Context.MODE_PRIVATE);
        mUtilImage = new SPenUtilImage(context, "", 1.0f);
        mUtilText = new SPenUtilText(context);
        mUtilLayout = new SpenUtilLayout(context);
        // Forces full alpha, e.g. 0x00FF0000 becomes 0xFFFF0000.
        mCurrentColor = (0xFF000000 | color);
        mSpenSettingObserver = new SpenShowButtonBgObserver(context, mUtilImage);
        mOldColor = color;
        mCurrentOrientation = mColorGradationContext.getResources().getConfiguration().orientation;

        THUMB_SEEK_SIZE = mUtilLayout.getInteger("color_picker_popup_seekbar_thumb_size");
        SEEKBAR_OFFSET = mUtilLayout.getDimensionPixelSize("color_picker_popup_seekbar_offset");
        TRACK_SEEK_HEIHT = mUtilLayout.getDimensionPixelSize("color_picker_popup_seekbar_track_height");
        CONTENT_POINT_SIZE = mUtilLayout.getDimensionPixelSize("color_picker_popup_content_point_size");
        PORTRAIT_WHEEL_SIZE = mUtilLayout.getDimensionPixelSize("color_picker_popup_wheel_size");
        PORTRAIT_WHEEL_SIZE_DP = mUtilLayout.getInteger("color_picker_popup_wheel_size");
        PORTRAIT_POINT_SIZE = mUtilLayout.getDimensionPixelSize("color_picker_popup_point_size_v41");
        COLOR_FOCUS_WHEEL_THICKNESS = mUtilLayout.getDimensionPixelSize("color_picker_popup_color_focus_wheel_thickness");
        DONE_BUTTON_PADDING = mUtilLayout.getDimensionPixelSize("common_done_button_padding");
        SCROLL_VIEW_MARGIN_TOP = mUtilLayout.getDimensionPixelSize("color_picker_popup_scroll_view_margin_top");

        // The wheel center is (mRadius, mRadius) in pickerRound coordinates; the touch handler and
        // setColorForGradient both read the wheel bitmap with these same coordinates.
        mRadius = PORTRAIT_WHEEL_SIZE / 2;
        ORBITAL_RADIUS = mRadius - (CONTENT_POINT_SIZE / 2);
        initView();
        setContentView(mParentlayout);
        setListener();
        setColorForGradient(color);
    }

    @SuppressLint("InlinedApi")
    public void show(View view) {
        InputMethodManager imm = (InputMethodManager) mColorGradationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mIsSoftInputShow = imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        show();
        if (mAnchorView != null) {
            mAnchorView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        view.removeOnLayoutChangeListener(mLayoutChangeListener);
        view.addOnLayoutChangeListener(mLayoutChangeListener);
        mAnchorView = view;
    }

    /**
     * Splits the color into mHsv, sets seekbar progress to value×255 (value 0.5 gives 127) and
     * makes the gradient end the same hue and saturation at full value. setProgress fires
     * onProgressChanged when the progress changes, which rebuilds mCurrentColor from mHsv with the
     * rounded value. It then looks up the wheel position of the color in the wheel bitmap.
     */
    private void setColorForGradient(int color) {
        Color.colorToHSV(color, mHsv);
        mColorSeekBar.setProgress((int) (mHsv[2] * 255));
        int colorIgnoreV = Color.HSVToColor(new float[]{mHsv[0],mHsv[1],1});
        mColors[1] = colorIgnoreV;
        progressDrawable.setColors(mColors);
        mColorSeekBar.setProgressDrawable(progressDrawable);

        float hue = mHsv[0];
        Log.i(TAG, "hue: " + hue);

        // Fallback position at 1 degree on the orbit, used when there is no bitmap; 0 degrees
        // points left of center and 90 degrees points up.
        int x = (int) (mRadius - (ORBITAL_RADIUS * Math.cos(1 * Math.PI / 180)));
        int y = (int) (mRadius - (ORBITAL_RADIUS * Math.sin(1 * Math.PI / 180)));
        /*
         * Find the wheel position of the given color: walk the outer orbit until
         * the hue is passed, then walk inward along that angle until the
         * saturation is passed.
         */
        if (pickerBitmap != null) {
            float[] temp_hsv = new float[3];
            float h;

            // Covers one full turn from 305 to 664.5 degrees in half-degree steps and stops at the
            // first orbit pixel whose hue is greater than the target; if none is, h ends at 665,
            // the same direction as 305.
            for (h = 305; h < 665; h += 0.5) {
                x = (int) (mRadius - (ORBITAL_RADIUS * Math.cos(h * Math.PI / 180)));
                y = (int) (mRadius - (ORBITAL_RADIUS * Math.sin(h * Math.PI / 180)));
                Color.colorToHSV(pickerBitmap.getPixel(x, y), temp_hsv);
                if (temp_hsv[0] > hue) {
                    break;
                }
            }

            // Walks outward from the center along that angle until a pixel's saturation is greater
            // than the target; saturation 0 stops at the first colored pixel near the center, and
            // a miss leaves the point at radius ORBITAL_RADIUS - 1.
            for (int r = 1; r < ORBITAL_RADIUS; r++) {
                x = (int) (mRadius - (r * Math.cos(h * Math.PI / 180)));
                y = (int) (mRadius - (r * Math.sin(h * Math.PI / 180)));
                Color.colorToHSV(pickerBitmap.getPixel(x, y), temp_hsv);
                if (temp_hsv[1] > mHsv[1]) {
                    break;
                }
            }
        }

        // Margins are offset by half the point size so the pointer's center lands on (x, y); the
        // pointer container is forced LTR, so the start margin acts as a left margin.
        FrameLayout.LayoutParams pickerPointParams = (FrameLayout.LayoutParams) pickerPoint
                .getLayoutParams();
        if (SDK_VERSION > 16) {
            pickerPointParams.setMarginStart(x - PORTRAIT_POINT_SIZE / 2);
        } else {
            pickerPointParams.leftMargin = x - PORTRAIT_POINT_SIZE / 2;
        }
        pickerPointParams.topMargin = y - PORTRAIT_POINT_SIZE / 2;
        pickerPoint.setLayoutParams(pickerPointParams);
    }

    private void setListener() {
        if (pickerRound != null) {
            pickerRound.setOnTouchListener(mPickerRoundOnTouchListener);
        }
        if (doneTextView != null) {
            doneTextView.setOnClickListener(mDoneButtonClickListener);
        }
    }

    /**
     * Builds the whole tree: the inflated container goes into a horizontal and then a vertical
     * scroll view inside a dimmed RelativeLayout. totalLayout's children are read by index: 0
     * title, 1 preview, 2 wheel, 3 seekbar, 4 recent colors. The layout-change listener calls it
     * again on rotation, which replaces every view field and the wheel bitmap.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        BitmapDrawable mColorRoundDrawable = (BitmapDrawable) mUtilImage.setDrawableImg(colorPickerRoundPath, PORTRAIT_WHEEL_SIZE_DP, PORTRAIT_WHEEL_SIZE_DP);
        // Colors are sampled from this bitmap by getPixel at view coordinates, so its pixel size
        // has to cover the wheel's view area.
        pickerBitmap = mColorRoundDrawable.getBitmap();

        ViewGroup totalLayoutContainer = (ViewGroup) mUtilLayout.getLayout("setting_color_picker_layout_v41");

        totalLayout = (ViewGroup) totalLayoutContainer.getChildAt(0);
        totalLayout.setBackground(mUtilImage.setDrawableImg(colorPickerBg));
        // Takes the container out of accessibility; before API 16 a no-break-space description is
        // used to keep it quiet.
        if (SDK_VERSION >= 16) {
            totalLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            totalLayout.setContentDescription("\u00a0");
        }

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mColorGradationContext);
        horizontalScrollView.addView(totalLayoutContainer);

        ScrollView scrollView = new ScrollView(mColorGradationContext);
        scrollView.addView(horizontalScrollView);

        RelativeLayout.LayoutParams scrollViewLayoutParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Landscape centers the scroll view; portrait pins it below a top margin and centers it
        // horizontally.
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            scrollViewLayoutParams.setMargins(0,SCROLL_VIEW_MARGIN_TOP,0,0);
            scrollViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        scrollViewLayoutParams.alignWithParent = true;
        scrollView.setLayoutParams(scrollViewLayoutParams);

        mParentlayout = new RelativeLayout(mColorGradationContext);
        mParentlayout.setBackgroundColor(Color.argb(76, 0, 0, 0));

        mParentlayout.addView(scrollView);

        RelativeLayout titleLayout = (RelativeLayout) totalLayout.getChildAt(0);

        TextView titleTextView = (TextView) titleLayout.getChildAt(0);
        titleTextView.setText(mUtilText.setString("string_color_picker_tts"));
        // Takes the last path segment of the flip-font path; for one of a fixed set of names or an
        // empty name the title gets a fixed system font file, otherwise the default typeface. The
        // method may be absent on some devices, so NoSuchMethodError is caught along with
        // exceptions, and a failure leaves the title's typeface unchanged.
        try {
            String selectedFont = Typeface.getFontPathFlipFont(mColorGradationContext, 1);
            String[] temp = selectedFont.split("/");
            if (temp != null) {
                if ((temp.length - 1) > 0) {
                    selectedFont = temp[temp.length - 1];
                }
            }
            if ("monotype".equalsIgnoreCase(selectedFont) || "default".equalsIgnoreCase(selectedFont) || "".equals(selectedFont)) {
                titleTextView.setTypeface(Typeface.createFromFile("/system/fonts/SECRobotoLight-Bold.ttf"));
            } else {
                titleTextView.setTypeface(Typeface.DEFAULT);
            }
        }catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        doneTextView = (TextView) titleLayout.getChildAt(1);
        doneTextView.setFocusable(true);
        doneTextView.setText(mUtilText.setString("string_done").toUpperCase());
        doneTextView.setContentDescription(mUtilText.setString("string_done")
                + " " + mUtilText.setString("string_button"));

        // The button background is added only from API 21.
        if (SDK_VERSION >= 21) {
            mSpenSettingObserver.addButtonBackground(doneTextView, showActionTextPath, Color.BLACK,
                    Color.argb(61, 0, 0, 0), DONE_BUTTON_PADDING);
        }

        // Current color and picked color
        RelativeLayout previewContainer = (RelativeLayout) totalLayout.getChildAt(1);
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            previewContainer.setBackground(mUtilImage.setDrawableImg(colorPickerPreviewBg));
        } else {
            previewContainer.setBackgroundColor(0xFFF0F0F0);
        }
        LinearLayout previewLayout = (LinearLayout) previewContainer.getChildAt(0);

        mCurrentColorTextView = (TextView) previewContainer.getChildAt(1);
        mCurrentColorTextView.setText(mUtilText.setString("string_color_current"));
        mNewColorTextView = (TextView) previewContainer.getChildAt(2);
        mNewColorTextView.setText(mUtilText.setString("string_color_new"));

        // Left swatch shows the color passed in, right swatch the color being edited.
        View currentColorView = previewLayout.getChildAt(0);
        currentColorView.setBackgroundColor(mOldColor);
        pickedColorView = previewLayout.getChildAt(1);
        pickedColorView.setBackgroundColor(mCurrentColor);

        // Skeleton UI Color PickerRound
        RelativeLayout roundLayout = (RelativeLayout) totalLayout.getChildAt(2);
        pickerRound = (RelativeLayout) roundLayout.getChildAt(0);
        pickerRound.setSoundEffectsEnabled(true);

        pickerRound.setBackground(mUtilImage.setDrawableImg(colorPickerRoundPath,
                PORTRAIT_WHEEL_SIZE_DP, PORTRAIT_WHEEL_SIZE_DP));
        pickerRound.setContentDescription(mUtilText.setString("string_select_color")
                + " " + mUtilText.setString("string_color_tap_to_apply"));

        // Skeleton UI Color pointer
        FrameLayout pickerPointContainer = (FrameLayout) pickerRound.getChildAt(0);  // Pointer for Picker_Round
        // Forced LTR so pointer margins are measured from the left, matching the x values from
        // touches and the bitmap search.
        if (SDK_VERSION >= 17) {
            pickerPointContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        pickerPoint = pickerPointContainer.getChildAt(0);
        pickerPoint.setBackground(mUtilImage.setDrawableImg(pointCircle));

        initColorSeekBar();
        initColorPalette();
    }

    /**
     * The track starts as black to white; wheel touches and setColorForGradient replace the white
     * end. The touch listener consumes ACTION_DOWN so it never reaches the SeekBar's own handling,
     * while later events of the gesture pass through.
     */
    private void initColorSeekBar() {
        ViewGroup mColorSeekBarContainer = (ViewGroup) totalLayout.getChildAt(3);
        mColorSeekBar = (SeekBar) mColorSeekBarContainer.getChildAt(0);
        mColors = new int[]{0xFF000000, 0xFFFFFFFF};

        mArgbEvaluator = new ArgbEvaluator();
        progressDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mColors);

        progressDrawable.setCornerRadius(TRACK_SEEK_HEIHT);
        progressDrawable.setStroke(1, ColorStateList.valueOf(0xFF8D8D8D));

        mColorSeekBar.setBackground(null);
        mColorSeekBar.setProgressDrawable(progressDrawable);
        mColorSeekBar.setThumb(mUtilImage.setDrawableImg(thumbColorSeekbar, THUMB_SEEK_SIZE, THUMB_SEEK_SIZE));
        mColorSeekBar.setThumbOffset(SEEKBAR_OFFSET);
        mColorSeekBar.setOnSeekBarChangeListener(mOnColorSeekBarChangeListener);
        mColorSeekBar.setOnTouchListener(mColorSeekBarOnTouchListener);
    }

    /**
     * Pulls a point beyond the orbit back onto it by scaling its offset from the center to
     * ORBITAL_RADIUS; with center 150 and orbit 140, (300, 150) at distance 150 becomes (290,
     * 150), and points inside are returned unchanged.
     */
    private PointF pickerPointOrbital(PointF point) {
        PointF result;
        if (distanceCenter(point) > ORBITAL_RADIUS) {
            float pointX = mRadius + ORBITAL_RADIUS * (point.x - mRadius) / distanceCenter(point);
            float pointY = mRadius + ORBITAL_RADIUS * (point.y - mRadius) / distanceCenter(point);
            result = new PointF(pointX, pointY);
        } else {
            result = point;
        }
        return result;
    }

    /**
     * Fills the recent-color row from saved colors, or hides it and leaves mColorButtons null when
     * nothing is saved. The focus ring is a View as large as a button plus the ring thickness on
     * each side (40 px and 3 px give 46 px); it is added last, after the buttons read at children
     * 1 to 7.
     */
    private void initColorPalette() {
        mColorTableSet = loadRecentColors();

        mRecentColorLayout = (RelativeLayout) totalLayout.getChildAt(4);
        mColorFocusedCursor = new View(mColorGradationContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                mRecentColorLayout.getChildAt(1).getLayoutParams().width + COLOR_FOCUS_WHEEL_THICKNESS * 2,
                mRecentColorLayout.getChildAt(1).getLayoutParams().height + COLOR_FOCUS_WHEEL_THICKNESS * 2);

        mColorFocusedCursor.setLayoutParams(layoutParams);
        mColorFocusedCursor.setBackground(mUtilImage.setDrawableImg(colorFocusStringPath));
        mColorFocusedCursor.setVisibility(View.GONE);
        mRecentColorLayout.addView(mColorFocusedCursor);

        ((TextView) mRecentColorLayout.getChildAt(0)).setText(mUtilText.setString("string_recent_color"));
        if (SDK_VERSION >= 16) {
            ((TextView) mRecentColorLayout.getChildAt(0)).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            ((TextView) mRecentColorLayout.getChildAt(0)).setContentDescription("\u00a0");
        }
        if (mColorTableSet != null) {
            mRecentColorLayout.setVisibility(View.VISIBLE);

            mColorButtons = new ImageView[RECENT_COLOR_BUTTON_MAX];
            for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
                ImageView imageView = (ImageView) mRecentColorLayout.getChildAt(i + 1);

                GradientDrawable mGradient;
                // From API 20 each circle is wrapped in a RippleDrawable, and its layer 0 is the
                // GradientDrawable that gets tinted.
                if (SDK_VERSION > 19) {
                    imageView.setBackground(
                            new RippleDrawable(mUtilImage.getColorStateList(Color.argb(61, 0, 0, 0)),
                                    mUtilImage.setDrawableImg("color_circle_shape"), null));

                    mGradient = (GradientDrawable) (((RippleDrawable) imageView
                            .getBackground()).getDrawable(0));
                } else {
                    imageView.setBackground(mUtilImage.setDrawableImg("color_circle_shape"));
                    mGradient = (GradientDrawable) (imageView.getBackground());
                }

                // A saved color becomes a clickable, focusable button; a 0 slot turns grey,
                // disabled, not focusable and hidden from accessibility.
                if (mColorTableSet[i] != 0) {
                    mGradient.setColor(mColorTableSet[i]);
                    imageView.setOnClickListener(mColorClickListener);
                    imageView.setFocusable(true);
                    imageView.setOnFocusChangeListener(mColorFocusChangeListener);
                    imageView.setContentDescription(mUtilText.setString("string_color")
                            + " " + mUtilText.setString("string_color_tap_to_apply"));
                } else {
                    mGradient.setColor(DEFAULT_COLOR);
                    imageView.setEnabled(false);
                    imageView.setFocusable(false);
                    if (SDK_VERSION >= 16) {
                        imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    } else {
                        imageView.setContentDescription("\u00a0");
                    }
                }
                mColorButtons[i] = imageView;
            }
        } else {
            mRecentColorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the recent-color button that has focus, or -1 when none has focus or
     * the row has no buttons.
     */
    private int getFocusedRecentColorIndex() {
        int i;
        for (i = 0; mColorButtons != null && i < mColorButtons.length; i++) {
            ImageView button = mColorButtons[i];
            if (button != null && button.hasFocus()) {
                return i;
            }
        }
        i = -1;
        return i;
    }

    /**
     * Shared HSV working values: wheel touches and setColorForGradient write hue and saturation,
     * the seekbar writes the value, and onProgressChanged builds the color from it.
     */
    private final float[] mHsv = new float[3];

    private final View.OnTouchListener mColorSeekBarOnTouchListener = new View.OnTouchListener() {
        // Returning true only for ACTION_DOWN consumes that one event and passes the rest on.
        public boolean onTouch(View view, MotionEvent event) {
            return (event.getAction() == MotionEvent.ACTION_DOWN);
        }
    };

    private final SeekBar.OnSeekBarChangeListener mOnColorSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
            float[] hsv = new float[3];

            Color.colorToHSV(mCurrentColor, hsv);
            hsv[2] = progress / 255.f;

            mHsv[2] = progress / 255.f;
            if (hsv[2] == 0) {
                mCurrentColor = Color.HSVToColor(hsv);
            } else {
                mCurrentColor = Color.HSVToColor(mHsv);
            }

            pickedColorView.setBackgroundColor(mCurrentColor);
            pickedColorView.invalidate();
        }
    };

    private final View.OnFocusChangeListener mColorFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (mColorFocusedCursor != null) {
                if (b) {
                    RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    RelativeLayout.LayoutParams mColorFocusedCursorParams
                            = (RelativeLayout.LayoutParams) mColorFocusedCursor.getLayoutParams();
                    mColorFocusedCursorParams.topMargin = mLayoutParams.topMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                    if (SDK_VERSION >= 17 && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        mCurrenLayoutDirection = View.LAYOUT_DIRECTION_RTL;
                        mColorFocusedCursorParams.rightMargin = mLayoutParams.rightMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                        mColorFocusedCursorParams.leftMargin = 0;
                    } else if (mCurrenLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        mColorFocusedCursorParams.rightMargin = mLayoutParams.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                        mColorFocusedCursorParams.leftMargin = 0;
                    } else {
                        mColorFocusedCursorParams.leftMargin = mLayoutParams.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                        mColorFocusedCursorParams.rightMargin = 0;
                    }
                    mColorFocusedCursor.setLayoutParams(mColorFocusedCursorParams);
                    mColorFocusedCursor.setVisibility(View.VISIBLE);
                } else {
                    mColorFocusedCursor.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Not final, because close() sets it to null.
     */
    private View.OnClickListener mColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Matches the clicked view against the buttons, then loads that slot's color, moves
            // the pointer and seekbar to it and repaints the swatch.
            for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
                if (view.equals(mColorButtons[i])) {
                    mCurrentColor = mColorTableSet[i];
                    setColorForGradient(mCurrentColor);
                    pickedColorView.setBackgroundColor(mCurrentColor);
                    break;
                }
            }
        }
    };

    private final View.OnTouchListener mPickerRoundOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            PointF point = new PointF(event.getX(), event.getY());
            float distance = distanceCenter(point);
            if (event.getAction() == MotionEvent.ACTION_DOWN && distance > mRadius) {
                return false;
            }

            boolean isTouched = true;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mColorSeekBar.setProgress(0xff);
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE){
                if(v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            point = pickerPointOrbital(point);
            FrameLayout.LayoutParams pickerPointParams = (FrameLayout.LayoutParams) pickerPoint.getLayoutParams();
            if (SDK_VERSION > 16) {
                pickerPointParams.setMarginStart((int) (point.x - PORTRAIT_POINT_SIZE / 2));
            } else {
                pickerPointParams.leftMargin = (int) (point.x - PORTRAIT_POINT_SIZE / 2);
            }
            pickerPointParams.topMargin = (int) (point.y - PORTRAIT_POINT_SIZE / 2);

            pickerPoint.setLayoutParams(pickerPointParams);

            int color = pickerBitmap.getPixel((int) (point.x), (int) (point.y));
            if (progressDrawable != null) {
                Color.colorToHSV(color, mHsv);
                mHsv[2] = 1.0f;
                color = Color.HSVToColor(mHsv);
                mColors[1] = color;
                progressDrawable.setColors(mColors);
                mColorSeekBar.setProgressDrawable(progressDrawable);
                pickedColorView.setBackgroundColor(color);
                pickedColorView.invalidate();
                mCurrentColor = color;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN && isTouched) {
                pickerRound.playSoundEffect(SoundEffectConstants.CLICK);
            }
            return isTouched;
        }
    };

    /**
     * The listener gets the color before it is saved to the recent list. dismiss() already calls
     * close(), so the extra close() call returns at once because mUtilImage is null by then.
     */
    private final View.OnClickListener mDoneButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mColorPickerGradientChangedListener != null) {
                mColorPickerGradientChangedListener.onColorChanged(mCurrentColor);
            }
            saveRecentColors();

            dismiss();
            close();
        }
    };

    /**
     * Runs on every layout change of the anchor but acts only when the orientation differs from
     * the recorded one. It then rebuilds the tree for the new orientation, re-wires it, puts the
     * pointer on mCurrentColor and gives focus back to Done or to the same recent button. Focus is
     * read before removeAllViews because the old views are thrown away.
     */
    private final View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mColorGradationContext != null) {
                final int mOrientation = mColorGradationContext.getResources().getConfiguration().orientation;
                if (mOrientation != mCurrentOrientation) {
                    mCurrentOrientation = mOrientation;
                    if (mParentlayout != null) {
                        boolean isTextFocus = doneTextView.isFocused();
                        final int colorBtnFocused = getFocusedRecentColorIndex();
                        mParentlayout.removeAllViews();
                        initView();
                        setContentView(mParentlayout);
                        setListener();
                        setColorForGradient(mCurrentColor);
                        if (isTextFocus) {
                            doneTextView.requestFocus();
                        }
                        if (!isTextFocus && colorBtnFocused != -1) {
                            mColorButtons[colorBtnFocused].requestFocus();
                        }
                    }
                }
            }
        }
    };

    /**
     * Euclidean distance of the point from the wheel center (mRadius, mRadius).
     */
    private float distanceCenter(PointF point) {
        return (float) Math.sqrt((Math.pow(point.x - mRadius, 2)) + (Math.pow(point.y - mRadius, 2)));
    }

    /**
     * Guarded by mUtilImage, so only the first call does any work; later calls return at once. It
     * unhooks the anchor, drops the context, closes the observer, recycles the wheel bitmap,
     * clears listener references and unbinds and nulls the views, so nothing that reads these
     * fields can run afterward.
     */
    protected void close() {
        Log.d(TAG, "Color gradient picker close!");
        if (mUtilImage != null) {
            if (mAnchorView != null) {
                mAnchorView.removeOnLayoutChangeListener(mLayoutChangeListener);
                mAnchorView = null;
            }
            mColorGradationContext = null;
            if (mSpenSettingObserver != null) {
                mSpenSettingObserver.close();
                mSpenSettingObserver = null;
            }

            if (pickerBitmap != null) {
                pickerBitmap.recycle();
                pickerBitmap = null;
            }
            if (mColorPickerGradientChangedListener != null) {
                mColorPickerGradientChangedListener = null;
            }
            if (mColorClickListener != null) {
                mColorClickListener = null;
            }

            mUtilImage.unbindDrawables(pickedColorView);
            pickedColorView = null;

            mUtilImage.unbindDrawables(pickerPoint);
            pickerPoint = null;

            if (mColorButtons != null) {
                for (int i = 0; i < mColorButtons.length; i++) {
                    mUtilImage.unbindDrawables(mColorButtons[i]);
                    mColorButtons[i] = null;
                }
            }

            mUtilImage.unbindDrawables(doneTextView);
            doneTextView = null;

            mUtilImage.unbindDrawables(mRecentColorLayout);
            mRecentColorLayout = null;

            mUtilImage.unbindDrawables(pickerRound);
            pickerRound = null;

            mUtilImage.unbindDrawables(totalLayout);
            totalLayout = null;

            mUtilImage.unbindDrawables(mParentlayout);
            mParentlayout = null;
            mUtilLayout = null;
            mUtilText = null;
            mUtilImage = null;
        }
    }

    public void setColorPickerGradientChangeListener(ColorPickerGradientChangedListener mListener) {
        mColorPickerGradientChangedListener = mListener;
    }

    /**
     * Moves the current color to the front. The scan checks slots 0 to 5; a match at k shifts
     * slots 0..k-1 right over it, and a miss leaves the index at 6, so the last slot drops off.
     * [A,B,C,D,E,F,G] with C gives [C,A,B,D,E,F,G], and with a new X gives [X,A,B,C,D,E,F].
     * Without a table it starts from zeros, giving [X,0,0,0,0,0,0].
     */
    private void saveRecentColors() {
        if (mColorTableSet != null) {
            int duplicateIndex = 0;
            for (; duplicateIndex < RECENT_COLOR_BUTTON_MAX - 1; duplicateIndex++) {
                if (mCurrentColor == mColorTableSet[duplicateIndex])
                    break; // If the color is already in the list
            }

            for (int i = duplicateIndex; i > 0; i--) {
                mColorTableSet[i] = mColorTableSet[i - 1];
            }
        } else {
            mColorTableSet = new int[RECENT_COLOR_BUTTON_MAX];
            Arrays.fill(mColorTableSet, 0);
        }

        mColorTableSet[0] = mCurrentColor;

        // Stored as decimal integers each followed by a space; commit() writes before returning.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
            buffer.append(mColorTableSet[i]).append(" ");
        }
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(RECENT_COLORS, buffer.toString());
        editor.commit();
    }

    /**
     * Returns null when the key is missing, which hides the recent row. split drops the trailing
     * empty token, and a stored string with fewer than seven tokens or a non-integer token makes
     * this method throw.
     */
    private int[] loadRecentColors() {
        int[] colors = null;
        if (mSharedPreferences.contains(RECENT_COLORS)) {
            String savedString = mSharedPreferences.getString(RECENT_COLORS, "");
            String token[] = savedString.split(" ");
            colors = new int[RECENT_COLOR_BUTTON_MAX];
            for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
                colors[i] = Integer.parseInt(token[i]);
            }
        }
        return colors;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mIsSoftInputShow) {
            try {
                InputMethodManager imm = (InputMethodManager) mColorGradationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInputUnchecked(0, null);
                mIsSoftInputShow = false;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
        close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }
}
