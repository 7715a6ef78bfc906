/*
 * A settings row with a SeekBar between minus and plus buttons, and a value label that follows the
 * thumb. It is built entirely in code for one of several setting types, chosen by an integer
 * passed to the constructor. The constructor builds the views and wires the listeners; the type
 * then fixes the range, the label format and the label offset, and setPenInfo later maps a pen
 * size or pen alpha into progress. Every progress change, whether from dragging, D-pad keys,
 * single taps or the 20 ms auto-repeat started by a long press, runs through one SeekBar listener.
 * That listener rewrites and moves the label, updates the button states and forwards the change to
 * an optional SPenSeekBarChangeListner. The auto-increment, auto-decrement and enabled flags are
 * shared by these handlers, and close() drops the child views, after which the view is not meant
 * to be used.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SPenSeekBarView extends RelativeLayout {
    /**
     * Read once per instance; the layout, drawable and tint code branches on it around API 16, 17
     * and 21 (LOLLIPOP).
     */
    private final int mSdkVersion = Build.VERSION.SDK_INT;
    /**
     * ARGB tints for the plus and minus icons; DIM is the NORMAL grey with 0x66 alpha, applied
     * whenever a button is disabled at a limit or the whole bar is disabled.
     */
    private static final int BUTTON_COLOR_DIM   = 0x66888888;
    /**
     * Height in dip of the row that holds the label, the buttons and the bar.
     */
    protected static final int SEEKBAR_LAYOUT_HEIGHT = 63;
    private static final int BUTTON_COLOR_NORMAL= 0xff888888;
    /**
     * SEEKBAR_COLOR is the thumb and fill tint for the eraser type and for a bar that has just
     * been enabled; SEEKBAR_COLOR_DIM replaces it while the bar is disabled.
     */
    private static final int SEEKBAR_COLOR      = 0xff00a0ce;
    private static final int SEEKBAR_COLOR_DIM  = 0xffc9c9c9;

    /**
     * When the measured label is wider than CHECK_WIDTH, it is shifted left by DELTA_POSITION_X;
     * both values are scaled by density before use.
     */
    private static final int PROGRESS_BAR_TEXT_DELTA_POSITION_X =  7; // dip
    private static final int PROGRESS_BAR_TEXT_CHECK_WIDTH      = 55; // dip

    /**
     * Setting kinds passed as nSeekbarType. Size, alpha, remover and eraser are zero or negative
     * and get the narrow 30 dip label; the other kinds are positive and get an 85 dip label with a
     * caption before the number, because seekbarLayout tests mSeekbarType > 0.
     */
    protected static final int SPEN_SEEKBAR_TYPE_SIZE = -1;
    protected static final int SPEN_SEEKBAR_TYPE_ALPHA = 0;
    protected static final int SPEN_SEEKBAR_TYPE_CURSIVE = 2;
    protected static final int SPEN_SEEKBAR_TYPE_SUSTENANCE = 3;
    protected static final int SPEN_SEEKBAR_TYPE_DUMMY = 4;
    protected static final int SPEN_SEEKBAR_TYPE_REMOVER = -3;
    protected static final int SPEN_SEEKBAR_TYPE_ERASER = -4;
    protected static final int SPEN_SEEKBAR_TYPE_MODULATION = 6;

    /**
     * setPenInfo converts a pen size on a canvas mCanvasSize pixels wide to this scale as size *
     * 360 / canvasSize.
     */
    private static final float SCREEN_UNIT      = 360.0f;
    /**
     * Compared with mPenName: the first name skips the alpha reapply on touch-down, and the second
     * hides the bottom divider of the alpha bar.
     */
    private static final String HIGHLIGHT_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Marker";
    private static final String MAGIC_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.MagicPen";

    /**
     * Maxima per type. Progress 0..99 is shown as 1..100 for alpha and eraser, remover shows
     * 1..10, and the other positive kinds show the raw progress.
     */
    private static final int PEN_ALPHA_MAX = 99;
    private static final int ERASER_PROGRESS_MAX = 99;
    private static final int REMOVER_PROGRESS_MAX = 9;
    private static final int BEAUTIFY_ADVANCE_CURSIVE_MAX_VALUE = 12;
    private static final int BEAUTIFY_ADVANCE_SUSTENANCE_MAX_VALUE = 16;
    private static final int BEAUTIFY_ADVANCE_DUMMY_MAX_VALUE = 20;
    private static final int BEAUTIFY_ADVANCE_MODULATION_MAX_VALUE = 100;

    /**
     * Prefix for drawable names. The static paths below are built when the class loads, so a later
     * change to this field reaches only the instance path fields, which are built at each
     * construction.
     */
    protected static String mDefaultPath = "";
    private static final String plusBgPath        = mDefaultPath + "snote_popup_progress_btn_plus_normal";
    private static final String plusBgPressPath   = mDefaultPath + "snote_popup_progress_btn_plus_press";
    private static final String plusBgFocusPath   = mDefaultPath + "snote_popup_progress_btn_plus_focus";
    private static final String plusBgDimPath     = mDefaultPath + "snote_popup_progress_btn_plus_dim";
    private static final String minusBgPath       = mDefaultPath + "snote_popup_progress_btn_minus_normal";
    private static final String minusBgPressPath  = mDefaultPath + "snote_popup_progress_btn_minus_press";
    private static final String minusBgFocusPath  = mDefaultPath + "snote_popup_progress_btn_minus_focus";
    private static final String minusBgDimPath    = mDefaultPath + "snote_popup_progress_btn_minus_dim";

    /**
     * Bottom divider line; initView sets its visibility per type and setPenInfo sets it per pen.
     */
    private RelativeLayout mDividerLineLayout1;
    protected SPenUtilText        mStringUtil;
    private SPenSeekBarChangeListner mSPenSeekBarChangeListner;
    /**
     * One of the SPEN_SEEKBAR_TYPE_* values, fixed at construction and passed back on every
     * listener callback.
     */
    private int                 mSeekbarType = 0;
    /**
     * Last progress seen by the change listener.
     */
    protected int                   mCurrentProgress = 0;

    private ImageView           mPlusButtonImage;
    private Button              mPlusButton;
    private ImageView           mMinusButtonImage;
    private Button              mMinusButton;
    protected SeekBar             mSeekBar;
    private TextView            mPenSeekbarTextView;
    /**
     * Set by a long press on minus or plus. Cleared on release, cancel, a touch leaving the
     * button, Enter key-up, or a limit reached in setEnableSeekbar. RptUpdater keeps stepping
     * while either flag is true.
     */
    private boolean             mAutoDecrement = false;
    private boolean             mAutoIncrement = false;

    protected Context             mContext;
    /**
     * Track height in dip forced onto the SeekBar in penSeekbar: 6 for the alpha type, 3
     * otherwise.
     */
    private int                 mSeekbarHeight = 3;

    /**
     * Runs RptUpdater on the thread that created the view, once every REP_DELAY (20) ms.
     */
    private final Handler       repeatUpdateHandler = new Handler();
    private static final int    REP_DELAY           = 20;

    /**
     * The tinted thumb layer and the fill shape of the progress layer; setColor recolors both.
     */
    private InsetDrawable       thumbColorDrawable;
    private GradientDrawable    mSeekBarColor;

    /**
     * Size range and canvas width, replaced by setPenInfo; the size label reads mMinPensize even
     * before that call.
     */
    private float               mMaxPensize         = 1.0f;
    private float               mMinPensize         = 10.0f;
    private int                 mCanvasSize         = 1440;
    private String              mPenName            = "";
    /**
     * Track background alpha, 0..255, reapplied on touch-down for the alpha bar and recomputed
     * from progress on every change.
     */
    private int                 mPenAlpha           = 100;
    /**
     * Offset added to the thumb center to place the label; read from a layout integer in initView,
     * with per-type overrides.
     */
    private int                 mSeekbar_Offset     = 76;

    private SpenUtilLayout      mSpenUtilLayout;
    /**
     * False while setEnableSeekbar(false) is in effect; it stops the change listener from
     * re-enabling the buttons.
     */
    private boolean             isSeekbarEnable     = true;
    private SPenUtilImage       mUtilImage;
    /**
     * Track background loaded from progressBgPath; setAlpha changes only its alpha.
     */
    private Drawable            bgDrawable;

    /**
     * Central handler for progress changes. The button, key and repeat handlers only move the
     * SeekBar and rely on this listener for the label, the button states and the outer callbacks.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            // Replays the current progress with fromUser false. Unless an auto-repeat is running,
            // the outer listener therefore gets onUpdate(true) with the value where the drag
            // ended.
            mSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
            if(mSPenSeekBarChangeListner != null)
                mSPenSeekBarChangeListner.onStopTrackingTouch(seekbar, mSeekbarType);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
            if(mSPenSeekBarChangeListner != null)
                mSPenSeekBarChangeListner.onStartTrackingTouch(seekbar, mSeekbarType);
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            mCurrentProgress = progress;
            // Label text by type. The positive kinds show a caption plus the raw progress, and
            // eraser and remover show progress + 1. Size shows round(min size * 10) + progress, so
            // min 0.5 and progress 20 give 25. Alpha shows progress + 1 with a percent sign, so 49
            // gives 50%.
            if(mSeekbarType != SPEN_SEEKBAR_TYPE_ALPHA && mSeekbarType != SPEN_SEEKBAR_TYPE_SIZE) {
                if(mSeekbarType == SPEN_SEEKBAR_TYPE_CURSIVE)
                    mPenSeekbarTextView.setText(mStringUtil.setString("string_cursive") + " " + progress);
                else if(mSeekbarType == SPEN_SEEKBAR_TYPE_SUSTENANCE)
                    mPenSeekbarTextView.setText(mStringUtil.setString("string_sustenance") + " " + progress);
                else if(mSeekbarType == SPEN_SEEKBAR_TYPE_DUMMY)
                    mPenSeekbarTextView.setText(mStringUtil.setString("string_dummy") + " " + progress);
                else if(mSeekbarType == SPEN_SEEKBAR_TYPE_MODULATION)
                    mPenSeekbarTextView.setText(mStringUtil.setString("string_modulation") + " " + progress);
                else if(mSeekbarType == SPEN_SEEKBAR_TYPE_ERASER)
                    mPenSeekbarTextView.setText(String.format("%d", progress + 1));
                else if(mSeekbarType == SPEN_SEEKBAR_TYPE_REMOVER)
                    mPenSeekbarTextView.setText(String.format("%d", progress + 1));
            }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
                mPenSeekbarTextView.setText(String.format("%d", Math.round(mMinPensize * 10.0f) + progress));
            }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
                mPenSeekbarTextView.setText(String.format("%d", progress+1) + "%");
            }
            // Width is measured with a new default Paint, not the label's own paint, then scaled
            // by density; above 55 dip the label is moved 7 dip to the left.
            int nTextWidth = 0;
            int deltaX = 0;
            Paint mPintext = new Paint();
            nTextWidth = mUtilImage.getIntValueAppliedDensity(mPintext.measureText(mPenSeekbarTextView.getText().toString()));

            if(nTextWidth > mUtilImage.getIntValueAppliedDensity(PROGRESS_BAR_TEXT_CHECK_WIDTH))
                deltaX = mUtilImage.getIntValueAppliedDensity(PROGRESS_BAR_TEXT_DELTA_POSITION_X);

            // The label text plus a trailing NUL character becomes the SeekBar's content
            // description.
            mSeekBar.setContentDescription(mPenSeekbarTextView.getText().toString()+'\0');
            // Label x is the thumb center plus the offset minus the shift, and y is a fixed 10
            // dip; this runs after setText so the measured width matches the new text.
            mPenSeekbarTextView.setX(getThumbCentralX() + mSeekbar_Offset - deltaX);
            mPenSeekbarTextView.setY(mUtilImage.getIntValueAppliedDensity(10));

            // onUpdate gets false while the value is moving (a drag or an auto-repeat) and true
            // for a settled change, such as setProgress or the replay in onStopTrackingTouch.
            if(null != mSPenSeekBarChangeListner) {
                mSPenSeekBarChangeListner.onProgressChanged(seekbar, progress, fromUser, mSeekbarType);
                if(fromUser || mAutoDecrement || mAutoIncrement)
                    mSPenSeekBarChangeListner.onUpdate(false, mSeekBar.getProgress());
                else
                    mSPenSeekBarChangeListner.onUpdate(true, mSeekBar.getProgress());
            }

            // Maps progress 0..99 to alpha 0..255: 99 gives 255 and 50 gives round(128.79) = 129.
            // This runs for every type, but only the alpha bar's touch handler reads it.
            mPenAlpha = Math.round(progress * 255f / PEN_ALPHA_MAX);
            // At the maximum the plus button is disabled and dimmed. During auto-increment only
            // the icon fades to 0.45 and the button stays enabled, so its touch and key listeners
            // still see the release that ends the repeat.
            if(mSeekBar.getProgress() == mSeekBar.getMax()) {
                mPlusButtonImage.setSelected(false);
                mPlusButton.setSelected(false);
                if(!mAutoIncrement) {
                    mPlusButton.setEnabled(false);
                    setButtonColorState(mPlusButtonImage, BUTTON_COLOR_DIM);
                }else {
                    mPlusButtonImage.setAlpha(0.45f);
                }
            }else if(isSeekbarEnable){
                mPlusButtonImage.setAlpha(1f);
                mPlusButton.setEnabled(true);
                setButtonColorState(mPlusButtonImage, BUTTON_COLOR_NORMAL);
            }

            // Same rule as for the plus button, mirrored for the minimum of 0.
            if(mSeekBar.getProgress() == 0) {
                mMinusButtonImage.setSelected(false);
                mMinusButton.setSelected(false);
                if(!mAutoDecrement) {
                    mMinusButton.setEnabled(false);
                    setButtonColorState(mMinusButtonImage, BUTTON_COLOR_DIM);
                }else {
                    mMinusButtonImage.setAlpha(0.45f);
                }
            }else if(isSeekbarEnable) {
                mMinusButtonImage.setAlpha(1f);
                mMinusButton.setEnabled(true);
                setButtonColorState(mMinusButtonImage, BUTTON_COLOR_NORMAL);
            }
        }
    };

    /**
     * Single step; the SeekBar clamps the result to 0..max and the change listener does the rest.
     */
    private final View.OnClickListener mPlusButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSeekBar.incrementProgressBy(1);
        }
    };

    private final View.OnClickListener mMinusButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mSeekBar.incrementProgressBy(-1);
        }
    };

    /**
     * Starts auto-increment by showing the button as pressed and posting the first RptUpdater,
     * which reposts itself every 20 ms until mAutoIncrement is cleared. Returning false leaves the
     * long press unconsumed.
     */
    private final OnLongClickListener mPlusButtonLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            mAutoIncrement = true;
            mPlusButtonImage.setSelected(true);
            mPlusButton.setSelected(true);
            // Posted rather than run directly, so the first repeated step happens on a later pass
            // of the message loop.
            repeatUpdateHandler.post(new RptUpdater());
            return false;
        }
    };

    /**
     * Mirror of the plus long press, for auto-decrement.
     */
    private final OnLongClickListener mMinusButtonLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            mAutoDecrement = true;
            mMinusButtonImage.setSelected(true);
            mMinusButton.setSelected(true);
            repeatUpdateHandler.post(new RptUpdater());
            return false;
        }
    };

    /**
     * Ends auto-increment on release, cancel, or a touch point outside the button's bounds, then
     * sends the settled value with onUpdate(true). If the repeat reached the maximum, the button
     * the change listener kept enabled is now disabled and dimmed. Returns false so the Button's
     * own touch handling still runs.
     */
    private final OnTouchListener mPlusButtonOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            
            int eventAction = event.getAction();
            if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL
                    || event.getX() < 0 || event.getY() < 0
                    || event.getX() > mPlusButton.getWidth() || event.getY() > mPlusButton.getHeight()) {
                if (mAutoIncrement) {
                    mPlusButtonImage.setSelected(false);
                    mPlusButton.setSelected(false);
                    mAutoIncrement = false;
                    if (mSPenSeekBarChangeListner != null)
                        mSPenSeekBarChangeListner.onUpdate(true, mSeekBar.getProgress());
                    if (mSeekBar.getProgress() == mSeekBar.getMax()) {
                        mPlusButtonImage.setAlpha(1f);
                        mPlusButton.setEnabled(false);
                        setButtonColorState(mPlusButtonImage, BUTTON_COLOR_DIM);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Mirror of the plus touch listener, for auto-decrement and the minimum.
     */
    private final OnTouchListener mMinusButtonOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int eventAction = event.getAction();
            if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL
                    || event.getX() < 0 || event.getY() < 0
                    || event.getX() > mMinusButton.getWidth() || event.getY() > mMinusButton.getHeight()) {
                if (mAutoDecrement) {
                    mMinusButtonImage.setSelected(false);
                    mMinusButton.setSelected(false);
                    mAutoDecrement = false;
                    if (mSPenSeekBarChangeListner != null)
                        mSPenSeekBarChangeListner.onUpdate(true, mSeekBar.getProgress());
                    if (mSeekBar.getProgress() == 0) {
                        mMinusButtonImage.setAlpha(1f);
                        mMinusButton.setEnabled(false);
                        setButtonColorState(mMinusButtonImage, BUTTON_COLOR_DIM);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Keyboard counterpart of the touch listener: Enter key-up ends an auto-increment that is
     * still running, with the same final callback and limit handling. Returns false, so the key
     * still reaches the Button.
     */
    private final OnKeyListener mPlusButtonOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mAutoIncrement) {
                            mPlusButtonImage.setSelected(false);
                            mPlusButton.setSelected(false);
                            mAutoIncrement = false;
                            if (mSPenSeekBarChangeListner != null)
                                mSPenSeekBarChangeListner.onUpdate(true, mSeekBar.getProgress());
                            if (mSeekBar.getProgress() == mSeekBar.getMax()) {
                                mPlusButtonImage.setAlpha(1f);
                                mPlusButton.setEnabled(false);
                                setButtonColorState(mPlusButtonImage, BUTTON_COLOR_DIM);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Mirror of the plus key listener, for auto-decrement and the minimum.
     */
    private final OnKeyListener mMinusButtonOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mAutoDecrement) {
                            mMinusButtonImage.setSelected(false);
                            mMinusButton.setSelected(false);
                            mAutoDecrement = false;
                            if (mSPenSeekBarChangeListner != null)
                                mSPenSeekBarChangeListner.onUpdate(true, mSeekBar.getProgress());
                            if (mSeekBar.getProgress() == 0) {
                                mMinusButtonImage.setAlpha(1f);
                                mMinusButton.setEnabled(false);
                                setButtonColorState(mMinusButtonImage, BUTTON_COLOR_DIM);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * D-pad left and right step the bar by one on key-down while it has focus. Other actions of
     * these keys are consumed without a step. At a limit the break skips isConsumed, so left at
     * progress 0 or right at the maximum returns false and the key is left unhandled.
     */
    private final View.OnKeyListener mSeekbarKeyListner = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean isConsumed = false;
            switch (keyCode) {
                // Handling D-Pad
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(mSeekBar.isFocused() && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if(mSeekBar.getProgress() == 0)
                            break;
                        mSeekBar.incrementProgressBy(-1);
                    }
                    isConsumed = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(mSeekBar.isFocused() && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if(mSeekBar.getProgress() == mSeekBar.getMax())
                            break;
                        mSeekBar.incrementProgressBy(1);
                    }
                    isConsumed = true;
                    break;
                default:
                    break;
            }
            return isConsumed;
        }
    };

    /**
     * Each run makes one step and posts a fresh instance 20 ms later, about 50 steps per second,
     * so 0 to 99 takes roughly two seconds. When neither flag is set the chain simply stops. At a
     * limit the SeekBar clamps, so steps keep being posted with no change until release. Increment
     * wins if both flags are set.
     */
    class RptUpdater implements Runnable {
        public void run() {
            try{
                if( mSeekBar != null && mAutoIncrement ){
                    mSeekBar.incrementProgressBy(1);
                    repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
                } else if( mSeekBar != null && mAutoDecrement ){
                    mSeekBar.incrementProgressBy(-1);
                    repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
                }
            }catch(NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Instance drawable names, built from mDefaultPath at construction; the second constructor
     * replaces progressBgPath before initView reads it.
     */
    private String progressBgPath      = mDefaultPath + "pen_seekbar_bg_shape";
    private final String thumbBgLinePath     = mDefaultPath + "snote_popup_progress_handler_line";
    private final String thumbBgPath   = mDefaultPath + "snote_popup_progress_handler";
    private final String plusCtrlPath = mDefaultPath + "snote_popup_progress_btn_plus_mtrl";
    private final String minusCtrlPath =mDefaultPath + "snote_popup_progress_btn_minus_mtrl";

    /**
     * Creates the helpers that scale dip values by displayScale and load strings and layout
     * integers, stores the type, then builds the view.
     */
    public SPenSeekBarView(final Context context, float displayScale, SpenUtilImageLoader spenUtilImageLoader, int nSeekbarType) {
        super(context);
        mContext = context;
        mUtilImage = new SPenUtilImage(mContext, "", displayScale);
        mStringUtil = new SPenUtilText(mContext);
        mSpenUtilLayout = new SpenUtilLayout(context);
        mSeekbarType = nSeekbarType;
        initView();
    }

    /**
     * Same as the first constructor, but with a caller-chosen track background name, assigned
     * before initView so that penSeekbar loads it.
     */
    public SPenSeekBarView(final Context context, float displayScale, SpenUtilImageLoader spenUtilImageLoader, int nSeekbarType, String progressBgPath) {
        super(context);
        mContext = context;
        mUtilImage = new SPenUtilImage(mContext, "", displayScale);
        mStringUtil = new SPenUtilText(mContext);
        mSpenUtilLayout = new SpenUtilLayout(context);
        mSeekbarType = nSeekbarType;
        this.progressBgPath = progressBgPath;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void initView() {
        // Order matters here. The default offset is read first and some types override it after.
        // seekbarLayout must run before the listeners are attached and before the divider is
        // touched below.
        mSeekbar_Offset = mSpenUtilLayout.getInteger("common_seekbar_text_offset");
        seekbarLayout();
        setSeekbarListener();
        // Range per type. The size type keeps the SeekBar default here; its maximum comes from the
        // pen size range in setPenInfo.
        if(mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
            mSeekBar.setMax(PEN_ALPHA_MAX);
        }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_CURSIVE) {
            mSeekBar.setMax(BEAUTIFY_ADVANCE_CURSIVE_MAX_VALUE);
            mSeekbar_Offset = mSpenUtilLayout.getInteger("common_seekbar_text_cursive_offset");
        }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_SUSTENANCE) {
            mSeekBar.setMax(BEAUTIFY_ADVANCE_SUSTENANCE_MAX_VALUE);
            mSeekbar_Offset = mSpenUtilLayout.getInteger("common_seekbar_text_sustance_offset");
        }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_DUMMY) {
            mSeekBar.setMax(BEAUTIFY_ADVANCE_DUMMY_MAX_VALUE);
            mSeekbar_Offset = mSpenUtilLayout.getInteger("common_seekbar_text_dummy_offset");
        }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_MODULATION) {
            mSeekBar.setMax(BEAUTIFY_ADVANCE_MODULATION_MAX_VALUE);
            mSeekbar_Offset = mSpenUtilLayout.getInteger("common_seekbar_text_modulation_offset");
        }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_REMOVER) {
            mSeekBar.setMax(REMOVER_PROGRESS_MAX);
            mDividerLineLayout1.setVisibility(View.GONE);
        }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_ERASER) {
            mSeekBar.setMax(ERASER_PROGRESS_MAX);
            setColor(SEEKBAR_COLOR);
            mDividerLineLayout1.setVisibility(View.GONE);
        }
        // On API 17+ an RTL configuration mirrors this layout, and the start/end rules used in
        // seekbarLayout then swap the two buttons.
        final Configuration config = getResources().getConfiguration();
        if(mSdkVersion >= 17 && config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Only the size and alpha types react here; other types just store the values. setProgress
     * fires the change listener only when the value differs, which updates the label and sends
     * onUpdate(true).
     */
    public void setPenInfo(SpenSettingPenInfo mInfo, float mMaxPenSize, float mMinPenSize, int areaSize) {
        mMaxPensize = mMaxPenSize;
        mMinPensize = mMinPenSize;
        mCanvasSize = areaSize;
        mPenName = mInfo.name;
        int penAlpha = 0;
        float pensize = mInfo.size;
        // Size range and position are in tenths. For min 0.5 and max 72 the max is 715. A pen size
        // of 40 on a 1440 canvas gives 40 * 360 / 1440 = 10, so progress = round((10 - 0.5) * 10)
        // = 95. The tint is the pen color made opaque.
        if(mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
            mSeekBar.setMax(Math.round((mMaxPensize-mMinPensize)*10));
            int progress = Math.round(((pensize*SCREEN_UNIT/mCanvasSize)-mMinPensize)*10);
            mSeekBar.setProgress(progress);
            setColor((0xFF000000 | (mInfo.color & 0x00FFFFFF)));
        }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
            penAlpha = ((mInfo.color>>24)&0xFF);
            mPenAlpha = penAlpha;
            mSeekBar.setProgress(Math.round(penAlpha/255f*PEN_ALPHA_MAX));
            setColor(mInfo.color);
            setAlpha(penAlpha);
            if(MAGIC_PEN_NAME.equals(mPenName))
                mDividerLineLayout1.setVisibility(View.GONE);
            else
                mDividerLineLayout1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overload taking 0..255 that sets only the track background's alpha, not the view's own float
     * alpha.
     */
    protected void setAlpha(int alpha) {
        bgDrawable.setAlpha(alpha);
    }

    /**
     * Goes through the SeekBar, which clamps out-of-range values and runs the change listener when
     * the value changes.
     */
    public void setProgress(int progress) {
       mSeekBar.setProgress(progress);
    }

    /**
     * SRC_ATOP tints only the pixels the thumb's color layer already draws; the solid fill of the
     * clipped progress layer takes the same color.
     */
    protected void setColor(int color) {
        thumbColorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mSeekBarColor.setColor(color);
    }

    /**
     * Replaces the label text directly; the next progress change overwrites it.
     */
    protected void setText(String strvalue) {
        mPenSeekbarTextView.setText(strvalue);
    }


    /**
     * Enabling resets the tint to SEEKBAR_COLOR rather than to any pen color, shows and
     * repositions the label, and sets each button from the current progress.
     */
    protected void setEnableSeekbar(boolean enable) {
        if(enable) {
            setColor(SEEKBAR_COLOR);
            mSeekBar.setEnabled(true);
            mPenSeekbarTextView.setVisibility(View.VISIBLE);

            int nTextWidth = 0;
            int deltaX = 0;

            Paint mPintext = new Paint();
            nTextWidth = mUtilImage.getIntValueAppliedDensity(mPintext.measureText(mPenSeekbarTextView.getText().toString()));

            if(nTextWidth > mUtilImage.getIntValueAppliedDensity(PROGRESS_BAR_TEXT_CHECK_WIDTH))
                deltaX = mUtilImage.getIntValueAppliedDensity(PROGRESS_BAR_TEXT_DELTA_POSITION_X);

            mPenSeekbarTextView.setX(getThumbCentralX() + mSeekbar_Offset - deltaX);
            mPenSeekbarTextView.setY(mUtilImage.getIntValueAppliedDensity(10));

            // At a limit the auto-repeat flag is cleared as well, so a running RptUpdater stops on
            // its next turn.
            if(mSeekBar.getProgress() == mSeekBar.getMax()) {
                mPlusButton.setSelected(false);
                mPlusButtonImage.setSelected(false);
                mPlusButton.setEnabled(false);
                setButtonColorState(mPlusButtonImage, BUTTON_COLOR_DIM);
                if(mAutoIncrement)
                    mAutoIncrement = false;
            }
            else {
                mPlusButton.setEnabled(true);
                setButtonColorState(mPlusButtonImage, BUTTON_COLOR_NORMAL);
            }

            if(mSeekBar.getProgress() == 0) {
                mMinusButtonImage.setSelected(false);
                mMinusButton.setSelected(false);
                mMinusButton.setEnabled(false);
                setButtonColorState(mMinusButtonImage, BUTTON_COLOR_DIM);
                if(mAutoDecrement)
                    mAutoDecrement = false;
            }
            else {
                mMinusButton.setEnabled(true);
                setButtonColorState(mMinusButtonImage, BUTTON_COLOR_NORMAL);
            }
        }else {
            // Disabling dims the bar and both buttons and hides the label. isSeekbarEnable is
            // stored last, and from then on the change listener will not re-enable the buttons.
            setColor(SEEKBAR_COLOR_DIM);
            mSeekBar.setEnabled(false);
            mPlusButton.setEnabled(false);
            setButtonColorState(mPlusButtonImage, BUTTON_COLOR_DIM);
            mMinusButton.setEnabled(false);
            setButtonColorState(mMinusButtonImage, BUTTON_COLOR_DIM);
            mPenSeekbarTextView.setVisibility(View.GONE);
        }
        isSeekbarEnable = enable;
    }

    /**
     * Attaches the handlers defined above; it needs the views created by seekbarLayout.
     */
    private void setSeekbarListener() {
        if(mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
            mSeekBar.setOnKeyListener(mSeekbarKeyListner);
        }
        if(mPlusButton != null) {
            mPlusButton.setOnClickListener(mPlusButtonClickListener);
            mPlusButton.setOnLongClickListener(mPlusButtonLongClickListener);
            mPlusButton.setOnTouchListener(mPlusButtonOnTouchListener);
            mPlusButton.setOnKeyListener(mPlusButtonOnKeyListener);
        }
        if(mMinusButton != null) {
            mMinusButton.setOnClickListener(mMinusButtonClickListener);
            mMinusButton.setOnLongClickListener(mMinusButtonLongClickListener);
            mMinusButton.setOnTouchListener(mMinusButtonOnTouchListener);
            mMinusButton.setOnKeyListener(mMinusButtonOnKeyListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void seekbarLayout() {
        // Builds a 63 dip row holding the label, a 32 dip minus box at the start, a 32 dip plus
        // box at the end and the SeekBar; the divider lines are added directly to this view.
        RelativeLayout sizeDisplayLayout;
        sizeDisplayLayout = new RelativeLayout(mContext);
        android.widget.RelativeLayout.LayoutParams sizeDisplayLayoutParam = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, mUtilImage.getIntValueAppliedDensity(SEEKBAR_LAYOUT_HEIGHT));
        sizeDisplayLayout.setLayoutParams(sizeDisplayLayoutParam);
        sizeDisplayLayout.setBackgroundColor(0x00000000);

        // Each button box stacks an 18 dip icon and a transparent 32 dip Button. The Button is
        // added second, so it lies on top and receives the touches and focus.
        RelativeLayout mPlusButtonLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mPlusButtonLayoutParam = new RelativeLayout.LayoutParams(mUtilImage.getIntValueAppliedDensity(32), mUtilImage.getIntValueAppliedDensity(32));
        mPlusButtonLayoutParam.alignWithParent = true;
        mPlusButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mPlusButtonLayoutParam.topMargin = mUtilImage.getIntValueAppliedDensity(18);
        // Start/end rules and margins exist from API 17; older versions fall back to right and
        // left, which do not mirror for RTL.
        if(mSdkVersion > 16) {
            mPlusButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            mPlusButtonLayoutParam.setMarginEnd(mUtilImage.getIntValueAppliedDensity(7));
        }else {
            mPlusButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mPlusButtonLayoutParam.rightMargin = mUtilImage.getIntValueAppliedDensity(7);
        }
        mPlusButtonLayout.setLayoutParams(mPlusButtonLayoutParam);

        mPlusButtonImage = new ImageView(mContext);
        RelativeLayout.LayoutParams mPlusImageParam = new RelativeLayout.LayoutParams(mUtilImage.getIntValueAppliedDensity(18), mUtilImage.getIntValueAppliedDensity(18));
        mPlusImageParam.alignWithParent = true;
        mPlusImageParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mPlusImageParam.topMargin = mUtilImage.getIntValueAppliedDensity(7);
        if(mSdkVersion > 16) {
            mPlusImageParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            mPlusImageParam.setMarginEnd(mUtilImage.getIntValueAppliedDensity(7));
        }else {
            mPlusImageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mPlusImageParam.rightMargin = mUtilImage.getIntValueAppliedDensity(7);
        }
        mPlusButtonImage.setLayoutParams(mPlusImageParam);

        mPlusButton = new Button(mContext);
        RelativeLayout.LayoutParams plusButtonParam = new RelativeLayout.LayoutParams(mUtilImage.getIntValueAppliedDensity(32), mUtilImage.getIntValueAppliedDensity(32));
        mPlusButton.setLayoutParams(plusButtonParam);
        mPlusButton.setContentDescription(mStringUtil.setString("string_plus"));
        ShapeDrawable buttonShape = new ShapeDrawable(new OvalShape());
        // Three drawable schemes. Below API 16 and for 16..20, a state drawable built from the
        // four plus images goes on the icon's background. From API 21 a single icon is tinted by
        // setButtonColorState under an oval ripple.
        if(mSdkVersion < 16) {
            mPlusButtonImage.setBackgroundDrawable(mUtilImage.setDrawableDimImg(plusBgPath, plusBgPressPath, plusBgFocusPath, plusBgDimPath, 18, 18));
            mPlusButton.setBackgroundColor(Color.TRANSPARENT);
        } else if (mSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            mPlusButtonImage.setImageDrawable(mUtilImage.setDrawableImg(plusCtrlPath, 18, 18));
            // The same oval ShapeDrawable is the ripple mask for both buttons.
            mPlusButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), null, buttonShape));
            setButtonColorState(mPlusButtonImage, BUTTON_COLOR_NORMAL);
        }else {
            mPlusButtonImage.setBackground(mUtilImage.setDrawableDimImg(plusBgPath, plusBgPressPath, plusBgFocusPath, plusBgDimPath, 18, 18));
            mPlusButton.setBackgroundColor(Color.TRANSPARENT);
        }
        mPlusButtonLayout.addView(mPlusButtonImage);
        mPlusButtonLayout.addView(mPlusButton);

        RelativeLayout mMinusButtonLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mMinusButtonLayoutParam = new RelativeLayout.LayoutParams(mUtilImage.getIntValueAppliedDensity(32), mUtilImage.getIntValueAppliedDensity(32));
        mMinusButtonLayoutParam.alignWithParent = true;
        mMinusButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMinusButtonLayoutParam.topMargin = mUtilImage.getIntValueAppliedDensity(18);
        if(mSdkVersion > 16) {
            mMinusButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            mMinusButtonLayoutParam.setMarginStart(mUtilImage.getIntValueAppliedDensity(7));
        }else {
            mMinusButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mMinusButtonLayoutParam.leftMargin = mUtilImage.getIntValueAppliedDensity(7);
        }
        mMinusButtonLayout.setLayoutParams(mMinusButtonLayoutParam);

        mMinusButtonImage = new ImageView(mContext);
        RelativeLayout.LayoutParams mMinusImageParam = new RelativeLayout.LayoutParams(mUtilImage.getIntValueAppliedDensity(18), mUtilImage.getIntValueAppliedDensity(18));
        mMinusImageParam.alignWithParent = true;
        mMinusImageParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMinusImageParam.topMargin = mUtilImage.getIntValueAppliedDensity(7);
        if(mSdkVersion > 16) {
            mMinusImageParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            mMinusImageParam.setMarginStart(mUtilImage.getIntValueAppliedDensity(7));
        }else {
            mMinusImageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mMinusImageParam.leftMargin = mUtilImage.getIntValueAppliedDensity(7);
        }
        mMinusButtonImage.setLayoutParams(mMinusImageParam);

        mMinusButton = new Button(mContext);
        RelativeLayout.LayoutParams mMinusImageParam1 = new RelativeLayout.LayoutParams(mUtilImage.getIntValueAppliedDensity(32), mUtilImage.getIntValueAppliedDensity(32));
        mMinusButton.setLayoutParams(mMinusImageParam1);
        mMinusButton.setContentDescription(mStringUtil.setString("string_minus"));
        if(mSdkVersion < 16) {
            mMinusButtonImage.setBackgroundDrawable(mUtilImage.setDrawableDimImg(minusBgPath, minusBgPressPath, minusBgFocusPath, minusBgDimPath, 18, 18));
            mMinusButton.setBackgroundColor(Color.TRANSPARENT);
        } else if (mSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            mMinusButtonImage.setImageDrawable(mUtilImage.setDrawableImg(minusCtrlPath, 18, 18));
            mMinusButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), null, buttonShape));
            setButtonColorState(mMinusButtonImage, BUTTON_COLOR_NORMAL);
        }else {
            mMinusButtonImage.setBackground(mUtilImage.setDrawableDimImg(minusBgPath, minusBgPressPath, minusBgFocusPath, minusBgDimPath, 18, 18));
            mMinusButton.setBackgroundColor(Color.TRANSPARENT);
        }
        mMinusButtonLayout.addView(mMinusButtonImage);
        mMinusButtonLayout.addView(mMinusButton);

        // Fill shape shared with penSeekbar and recolored by setColor; it must exist before
        // penSeekbar is called.
        mSeekBarColor = new GradientDrawable();

        mSeekBar = penSeekbar(mSeekBarColor);

        mPenSeekbarTextView = new TextView(mContext);
        mPenSeekbarTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        mPenSeekbarTextView.setTextColor(Color.rgb(86, 87, 91));
        mPenSeekbarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mUtilImage.getIntValueAppliedDensity(12));
        RelativeLayout.LayoutParams penSizeTextParam;
        // Positive types get an 85 dip label, wide enough for a caption and a number; the others
        // get 30 x 12 dip. Only the size type also gets a top divider.
        if(mSeekbarType > 0) {
            mPenSeekbarTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            penSizeTextParam = new RelativeLayout.LayoutParams(mUtilImage.getIntValueAppliedDensity(85), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }else {
            mPenSeekbarTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            penSizeTextParam = new RelativeLayout.LayoutParams(mUtilImage.getIntValueAppliedDensity(30), mUtilImage.getIntValueAppliedDensity(12));
            if(mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
                RelativeLayout mDividerLineLayout;
                mDividerLineLayout = new RelativeLayout(mContext);
                // Divider height and margins are raw pixels, not scaled by density.
                RelativeLayout.LayoutParams divider2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
                divider2Params.setMargins(8, 0, 8, 0);
                mDividerLineLayout.setBackgroundColor(0xffc7c7c7);
                divider2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mDividerLineLayout.setLayoutParams(divider2Params);
                addView(mDividerLineLayout);
            }
        }

        // The bottom divider is created for every type; initView and setPenInfo may hide it
        // afterwards.
        mDividerLineLayout1 = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams divider1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        divider1Params.setMargins(8, 0, 8, 0);
        divider1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mDividerLineLayout1.setBackgroundColor(0xffc7c7c7);
        mDividerLineLayout1.setLayoutParams(divider1Params);
        addView(mDividerLineLayout1);

        penSizeTextParam.addRule(RelativeLayout.ALIGN_BASELINE);
        mPenSeekbarTextView.setIncludeFontPadding(false);
        mPenSeekbarTextView.setLayoutParams(penSizeTextParam);
        // Child order sets drawing order, so the buttons and the SeekBar draw over the label.
        sizeDisplayLayout.addView(mPenSeekbarTextView);
        sizeDisplayLayout.addView(mPlusButtonLayout);
        sizeDisplayLayout.addView(mMinusButtonLayout);
        sizeDisplayLayout.addView(mSeekBar);
        addView(sizeDisplayLayout);
    }

    /**
     * Builds the 234 x 18 dip SeekBar, placed 32 dip from the left so it starts past the minus
     * box, with a two-layer thumb and a two-layer track.
     */
    private SeekBar penSeekbar(GradientDrawable mPenSeekbarColor) {
        final SeekBar seekBar;
        seekBar = new SeekBar(mContext);
        RelativeLayout.LayoutParams seekbarParam = new RelativeLayout.LayoutParams(mUtilImage.getIntValueAppliedDensity(234), mUtilImage.getIntValueAppliedDensity(18));
        seekbarParam.setMargins(mUtilImage.getIntValueAppliedDensity(32), mUtilImage.getIntValueAppliedDensity(25), 0, 0);
        seekbarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        seekbarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        seekbarParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        seekBar.setMinimumHeight(mUtilImage.getIntValueAppliedDensity(18));
        seekBar.setLayoutParams(seekbarParam);
        seekBar.setPadding(mUtilImage.getIntValueAppliedDensity(8), mUtilImage.getIntValueAppliedDensity(0.5f), mUtilImage.getIntValueAppliedDensity(8), mUtilImage.getIntValueAppliedDensity(-0.5f));

        // The thumb is a tinted color layer under an untinted line layer, each inset 2 dip;
        // setColor recolors only the first layer.
        thumbColorDrawable = new InsetDrawable(mUtilImage.setDrawableImg(thumbBgPath), mUtilImage.getIntValueAppliedDensity(2), mUtilImage.getIntValueAppliedDensity(2),
                mUtilImage.getIntValueAppliedDensity(2), mUtilImage.getIntValueAppliedDensity(2));
        Drawable zeroColorDrawable = new InsetDrawable(mUtilImage.setDrawableImg(thumbBgLinePath), mUtilImage.getIntValueAppliedDensity(2), mUtilImage.getIntValueAppliedDensity(2),
                mUtilImage.getIntValueAppliedDensity(2), mUtilImage.getIntValueAppliedDensity(2));

        LayerDrawable mThumbDrawable = new LayerDrawable(new Drawable[] {thumbColorDrawable, zeroColorDrawable});
        seekBar.setThumb(mThumbDrawable);
        seekBar.setThumbOffset(mUtilImage.getIntValueAppliedDensity(2.5f));

        // The fill starts transparent with a 1 px stroke. The ClipDrawable around it reveals it
        // from the left in proportion to the level that the SeekBar sets from progress.
        mPenSeekbarColor.setColor(Color.TRANSPARENT);
        mPenSeekbarColor.setStroke(1, Color.parseColor("#b4bcc0"));
        ClipDrawable clipDrawable;
        clipDrawable = new ClipDrawable(mPenSeekbarColor, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // The alpha type loads its track image at 218 x 6 and uses a 6 dip track; other types use
        // the image at its own size and a 3 dip track.
        if(mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
            final int PEN_ALPHA_SEEKBAR_WIDTH = 218;
            final int PEN_ALPHA_SEEKBAR_HEIGHT = 6;
            bgDrawable = mUtilImage.setDrawableImg(progressBgPath, PEN_ALPHA_SEEKBAR_WIDTH, PEN_ALPHA_SEEKBAR_HEIGHT);
            mSeekbarHeight = PEN_ALPHA_SEEKBAR_HEIGHT;
        }else {
            mSeekbarHeight = 3;
            bgDrawable = mUtilImage.setDrawableImg(progressBgPath);
        }
        InsetDrawable bgInsetDrawable = new InsetDrawable(bgDrawable, 0, 0, 0, 0);

        // Writes ProgressBar's private min and max height fields by reflection to force the track
        // height. If a field is missing or cannot be set, the stack trace is printed and the
        // SeekBar keeps its default height.
        try {
            Field field = ProgressBar.class.getDeclaredField("mMinHeight");
            field.setAccessible(true);
            Field field1 = ProgressBar.class.getDeclaredField("mMaxHeight");
            field1.setAccessible(true);
            try {
                field.setInt(seekBar, mUtilImage.getIntValueAppliedDensity(mSeekbarHeight));
                field1.setInt(seekBar, mUtilImage.getIntValueAppliedDensity(mSeekbarHeight));
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
        LayerDrawable mProgressDrawable = new LayerDrawable(new Drawable[] {bgInsetDrawable, clipDrawable});
        seekBar.setProgressDrawable(mProgressDrawable);
        // From API 21, setSplitTrack(false), called by reflection, draws the track continuously
        // under the thumb instead of with a gap. A ripple with neither content nor mask is drawn
        // unbounded on touch.
        if (mSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Method method = AbsSeekBar.class.getMethod("setSplitTrack", boolean.class);
                try {
                    method.invoke(seekBar, false);
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (InvocationTargetException e1) {
                    e1.printStackTrace();
                }
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }
            seekBar.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(64, 0, 0, 0)), null, null));
        }
        // Touch-down returns true, so the SeekBar's own onTouchEvent never gets the down event;
        // later events return false and reach it. For the alpha type with any pen other than the
        // highlighter name, touch-down reapplies mPenAlpha to the track background.
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        seekBar.setSelected(true);
                        if(!mPenName.equals(HIGHLIGHT_PEN_NAME) && mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
                            setAlpha(mPenAlpha);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        seekBar.setSelected(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        seekBar.setSelected(false);
                        break;
                }
                return false;
            }
        });
        return seekBar;

    }

    /**
     * Half the thumb offset (integer division) plus the center of the thumb's current bounds, or 0
     * once close has cleared the SeekBar; the bounds are only meaningful after layout.
     */
    private int getThumbCentralX(){
        return (mSeekBar != null) ? (int)(mSeekBar.getThumbOffset() / 2 + mSeekBar.getThumb().getBounds().exactCenterX()) : 0;
    }

    /**
     * When this view becomes visible, the label x is recomputed in a post so that it runs after
     * layout has placed the thumb. The runnable rechecks the fields because close may run before
     * it does, and it updates only x.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        try {
            if (visibility == View.VISIBLE && mPenSeekbarTextView!= null && mSeekBar != null)
                mPenSeekbarTextView.post(new Runnable() {

                    @Override
                    public void run() {

                        if(mUtilImage != null && mPenSeekbarTextView != null) {
                            int nTextWidth = 0;
                            int deltaX = 0;

                            Paint mPintext = new Paint();
                            nTextWidth = mUtilImage.getIntValueAppliedDensity(mPintext.measureText(mPenSeekbarTextView.getText().toString()));

                            if(nTextWidth > mUtilImage.getIntValueAppliedDensity(PROGRESS_BAR_TEXT_CHECK_WIDTH))
                                deltaX = mUtilImage.getIntValueAppliedDensity(PROGRESS_BAR_TEXT_DELTA_POSITION_X);

                            mPenSeekbarTextView.setX(getThumbCentralX() + mSeekbar_Offset - deltaX);
                        }
                    }
                });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Optional; every handler checks for null before calling it.
     */
    protected void setSPenSeekBarChangeListener(SPenSeekBarChangeListner mListener) {
        mSPenSeekBarChangeListner = mListener;
    }

    /**
     * Tinting applies only on API 21+, where the icons are single images; older versions rely on
     * their state drawables.
     */
    private void setButtonColorState(ImageView v, int color) {
        if (mSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            v.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Unbinds drawables and drops the child views and helpers. It is guarded by mUtilImage, so a
     * second call does nothing. Most handlers and methods dereference these fields without checks,
     * so the view is not to be used after this call.
     */
    protected void close() {
        if(mUtilImage != null) {
            mUtilImage.unbindDrawables(mPenSeekbarTextView);
            mPenSeekbarTextView = null;
            mUtilImage.unbindDrawables(mMinusButtonImage);
            mMinusButtonImage = null;
            mUtilImage.unbindDrawables(mMinusButton);
            mMinusButton = null;
            mUtilImage.unbindDrawables(mPlusButtonImage);
            mPlusButtonImage = null;
            mUtilImage.unbindDrawables(mPlusButton);
            mPlusButton = null;
            mUtilImage.unbindDrawables(mSeekBar);
            mSeekBar = null;
            mSeekBarColor = null;
            mStringUtil = null;
            mSpenUtilLayout = null;
            mUtilImage = null;
        }
    }

    /**
     * Callbacks to the owner of the bar; each carries the bar's type so that one implementation
     * can tell several bars apart.
     */
    protected interface SPenSeekBarChangeListner {

        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser, int nSeekbarType);

        public void onStartTrackingTouch(SeekBar seekbar, int nSeekbarType);

        public void onStopTrackingTouch(SeekBar seekbar, int nSeekbarType);

        /**
         * changed is true for a settled value, meaning a programmatic change, the end of a drag or
         * the end of an auto-repeat, and false while dragging or repeating.
         */
        public void onUpdate(boolean changed, int value);
    };
}
