/*
 * A full-screen landscape drawing screen built on a pen SDK, where the user draws on one page
 * document with a pen tool, a single text box tool and an eraser tool, each with its own setting
 * panel. onCreate starts the SDK, creates the surface view and parses the launching intent into a
 * request. It then creates or loads the document, inflates the layouts and applies default tool
 * settings. Orientation or locale changes rebuild all views around the same surface and document.
 * A control listener and an input dialog edit the text box and keep its height within the screen.
 * Done saves the document, a thumbnail and a full image, then answers the caller with a JSON
 * response.
 */
package com.samsung.android.fc.doodle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.fc.doodle.common.InputMemoDialogFragment;
import com.samsung.android.fc.doodle.common.SDKUtils;
import com.samsung.android.fc.doodle.common.SLog;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.fc.doodle.request.RequestHelper;
import com.samsung.android.fc.doodle.request.RequestInfo;
import com.samsung.android.fc.doodle.response.ResponseFileGSon;
import com.samsung.android.fc.doodle.response.ResponseHelper;
import com.samsung.android.fc.doodle.view.menu.Menu;
import com.samsung.android.fc.doodle.view.setting.EraserSettingLayout;
import com.samsung.android.fc.doodle.view.setting.PenSettingLayout;
import com.samsung.android.fc.doodle.view.setting.TextSettingLayout;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenContextMenuItemInfo;
import com.samsung.android.sdk.pen.engine.SpenControlBase;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenControlTextBox;
import com.samsung.android.sdk.pen.engine.SpenLongPressListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTextMeasure;
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DoodleActivity extends Activity {

    private static final String LOG_TAG = DoodleActivity.class.getSimpleName();

    /**
     * Setting panels are created in onInflateLayout and replaced by new instances each time the
     * layout is rebuilt after a configuration change.
     */
    protected PenSettingLayout mPenSettingLayout = null;
    private TextSettingLayout mTextSettingLayout = null;
    protected EraserSettingLayout mEraserSettingLayout = null;
    /**
     * Last orientation applied; onConfigurationChanged compares against it to decide whether to
     * rebuild the views.
     */
    private int mOldOrientation = 0;
    /**
     * Locale string last applied, empty until onCreate records the current one, so the first
     * comparison after creation is meaningful.
     */
    private String mOldLocale = "";
    /**
     * Parsed launching request. When null the menu is inflated as a tile entry, and both back and
     * Done leave without saving.
     */
    protected RequestInfo mReqInfo = null;
    protected SpenSurfaceView mSpenSurfaceView = null;
    /**
     * Wraps the page document and the single text box. It stays null when creation fails, and
     * onCreate then returns before touching views.
     */
    protected DoodleDoc mDoodleDoc = null;
    protected Menu mMenu = null;
    /**
     * Rebuilt on every control creation. It is fed only by the control's touch listener, for
     * touches well inside the text box.
     */
    private GestureDetector mControlGestureDetector = null;
    /**
     * Set only by the Discard button of the back dialog; onDestroy then calls discard instead of
     * destroy on the document.
     */
    private boolean mIsDiscard = false;

    /**
     * Reused by checkOutOfScreen to read font metrics for the text box's font and size.
     */
    private final Paint mTextPaint = new Paint();

    /**
     * Maximum text length handed to each text box control through setTextLimit.
     */
    private static final int TEXT_LIMIT = 140;

    /**
     * Counts ACTION_MOVE events seen while a control is open since the last ACTION_DOWN. Zero at
     * ACTION_UP marks the gesture as a plain tap.
     */
    private int mTouchMoveCountAfterCreated = 0;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Action index captured at the first single-pointer down of a gesture, and -1 while no gesture
     * is tracked.
     */
    private int mActionIndex = INVALID_POINTER_ID;
    private int mActivePointerId = INVALID_POINTER_ID;

    /**
     * Position of the active pointer when it lifted before the others; it is put on the final
     * ACTION_UP so the surface sees a consistent end point. -1 means unset.
     */
    private float mLastTouchX = -1;
    private float mLastTouchY = -1;

    /**
     * Requires mSpenSurfaceView to exist and to have no parent. It inflates the activity layout,
     * binds the three panels to the surface, adds panels and surface to their containers, sizes
     * the surface and installs the touch filter.
     */
    protected void onInflateLayout() {
        SLog.d(LOG_TAG);
        setContentView(R.layout.activity_doodle);
        FrameLayout spenViewContainer = (FrameLayout) findViewById(R.id.spenViewContainer);
        RelativeLayout spenViewLayout = (RelativeLayout) findViewById(R.id.spenViewLayout);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
        // Inflated without attaching so that each panel can be added to the content layout
        // explicitly after it is initialized.
        mPenSettingLayout = (PenSettingLayout) inflater.inflate(R.layout.spen_setting, content, false);
        if (mPenSettingLayout == null) {
            Toast.makeText(this, "Cannot create new PenSettingView.", Toast.LENGTH_SHORT).show();
            finish();
        }
        // The pen panel callback only recolors the menu's pen swatch to the chosen color.
        mPenSettingLayout.initialize(mSpenSurfaceView, new PenSettingLayout.OnPenSettingChangedListener() {

            @Override
            public void onPenSettingChanged(SpenSettingPenInfo penInfo) {
                SLog.d(LOG_TAG);
                mMenu.mPenColor.setBackgroundColor(penInfo.color);
            }
        });

        mTextSettingLayout = (TextSettingLayout) inflater.inflate(R.layout.text_setting, content, false);
        mTextSettingLayout.initialize(mSpenSurfaceView,
                new TextSettingLayout.OnTextSettingChangedListener() {

                    // New text settings go to both the surface and the document's text box.
                    @Override
                    public void onTextSettingChanged(SpenSettingTextInfo textInfo) {
                        SLog.d(LOG_TAG);
                        mSpenSurfaceView.setTextSettingInfo(textInfo);
                        mMenu.mTextColor.setBackgroundColor(textInfo.color);
                        // The document's single text box receives the same alignment, size and
                        // color as the surface's text settings.
                        SpenObjectTextBox textBox = mDoodleDoc.getTextBox(DoodleActivity.this);
                        // A negative alignment leaves the box's current alignment unchanged.
                        if (textInfo.align >= 0)
                            textBox.setTextAlignment(textInfo.align);
                        textBox.setFontSize(textInfo.size);
                        textBox.setTextColor(textInfo.color);
                        SpenControlBase control = mSpenSurfaceView.getControl();
                        // The box is resized only while a control is open on it; without one the
                        // new style waits until it is next selected.
                        if (control != null) {
                            // When the text fits the screen, this call also sets the box's minimum
                            // height to the measured text height used just below.
                            checkOutOfScreen(textBox);
                            RectF rect = textBox.getRect();
                            Rect screenRect = Utils.getScreenRect(DoodleActivity.this);
                            // Keeps the box bottom on screen. With a screen height of 1080, top
                            // 900 and minimum height 300, the bottom would be 1200, so top moves
                            // up by 120 to 780 and bottom becomes 1080.
                            float height = rect.top + textBox.getMinHeight();
                            if (height > screenRect.height()) {
                                rect.top -= height - screenRect.height();
                            }
                            // The height is set to exactly the minimum height, so the box grows or
                            // shrinks with its text.
                            rect.bottom = rect.top + textBox.getMinHeight();
                            textBox.setRect(rect, false);
                            // Refits the control's frame to the rect just set on the object.
                            control.fit();
                        }
                    }
                });

        mEraserSettingLayout = (EraserSettingLayout) inflater.inflate(R.layout.eraser_setting, content,
                false);
        mEraserSettingLayout
                .initialize(mSpenSurfaceView, new EraserSettingLayout.OnEraserSettingClearAllListener() {

                    @Override
                    public void onEraserSettingClearAllListener() {
                        SLog.d(LOG_TAG);
                        // After clearing there is nothing to save, so Done stays disabled until a
                        // later touch lands inside the page.
                        mMenu.mTitleDoneButton.setEnabled(false);
                        closeSettingLayout();
                        // An opened document's content is not in its history, so it is cleared
                        // too.
                        if (mDoodleDoc.getPageDoc().isUndoable()
                                || (mReqInfo != null && mReqInfo.getOpenMode() == Constant.OPENMODE_EDIT)) {
                            mDoodleDoc.removeAllObject(DoodleActivity.this);
                        }
                        mSpenSurfaceView.update();
                        // Clearing always returns the user to the pen tool, and updateSettingInfo
                        // then syncs the panels and swatches.
                        mMenu.setMode(Menu.PEN);
                        updateSettingInfo();
                    }
                });

        content.addView(mPenSettingLayout);
        content.addView(mTextSettingLayout);
        content.addView(mEraserSettingLayout);
        // The panels sit in the content layout while the surface goes into its own layout.
        spenViewLayout.addView(mSpenSurfaceView);
        ViewGroup.LayoutParams layoutParams = mSpenSurfaceView.getLayoutParams();
        Rect screenRect = Utils.getScreenRect(this);
        // Only the height is forced, to the full screen height; the width keeps the value from the
        // layout.
        layoutParams.height = screenRect.height();
        mSpenSurfaceView.setLayoutParams(layoutParams);

        // Returning true swallows an event before the surface sees it; returning false lets the
        // surface draw or move the control as usual.
        mSpenSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isConsumed = false;

                int action = MotionEventCompat.getActionMasked(event);
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();

                // The page is centered on the screen. With a screen of 1920x1080 and a page of
                // 1600x1080, marginWidth is 160 and marginHeight 0, so the touch area is
                // (160,0)-(1760,1080). A down strictly inside it enables Done.
                if (action == MotionEvent.ACTION_DOWN) {
                    Rect screenRect = Utils.getScreenRect(DoodleActivity.this);
                    int width = mDoodleDoc.getPageDoc().getWidth();
                    int height = mDoodleDoc.getPageDoc().getHeight();
                    int marginWidth = 0;
                    int marginHeight = 0;
                    if (screenRect.width() > width)
                        marginWidth = (screenRect.width() - width) / 2;
                    if (screenRect.height() > height)
                        marginHeight = (screenRect.height() - height) / 2;
                    Rect rect = new Rect(marginWidth, marginHeight, marginWidth + width, marginHeight + height);
                    SLog.d("TOUCH AREA : " + rect);
                    if (!mMenu.mTitleDoneButton.isEnabled() && touchX > rect.left && touchY > rect.top && touchX < rect.right && touchY < rect.bottom)
                        mMenu.mTitleDoneButton.setEnabled(true);
                    // Any touch down on the surface hides whichever setting panel is open.
                    closeSettingLayout();
                }

                // Only the pointer that started the gesture is passed on to the pen view.
                if (Utils.isTalkBackEnabled(DoodleActivity.this)) {
                    // With TalkBack on, nothing is filtered and the multi-pointer tracking state
                    // is not updated.
                    isConsumed = false;
                } else {
                    if (action == MotionEvent.ACTION_DOWN) {
                        mTouchMoveCountAfterCreated = 0;
                        // Only a down with a single pointer and no gesture already tracked starts
                        // tracking, so a second down never replaces the first pointer.
                        if (event.getPointerCount() == 1 && mActionIndex == INVALID_POINTER_ID) {
                            mActionIndex = event.getActionIndex();
                            mActivePointerId = event.getPointerId(0);
                        }
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // The active pointer already lifted through ACTION_POINTER_UP, so the
                        // final event is moved to the position saved then.
                        if (mActivePointerId == INVALID_POINTER_ID) {
                            event.setLocation(mLastTouchX, mLastTouchY);
                        }

                        // Tracking state resets only when the last pointer leaves, ready for the
                        // next gesture.
                        if (event.getPointerCount() == 1) {
                            mActivePointerId = INVALID_POINTER_ID;
                            mActionIndex = INVALID_POINTER_ID;
                            mLastTouchX = -1;
                            mLastTouchY = -1;
                        }
                    }

                    // An event passes when no gesture is tracked, or when its action index matches
                    // the captured one and the active pointer is still down. Every other event is
                    // swallowed at the else branch.
                    if (mActionIndex < 0 || (mActionIndex == event.getActionIndex() && mActivePointerId != INVALID_POINTER_ID)) {
                        SpenControlBase control = mSpenSurfaceView.getControl();
                        // Only while a control is open does movement get counted, so a tap can be
                        // told apart from a drag on the control.
                        if (control != null && !control.isClosed()) {
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                mTouchMoveCountAfterCreated++;
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                // A tap without movement while a control is open is swallowed.
                                if (mTouchMoveCountAfterCreated == 0) {
                                    isConsumed = true;
                                }
                            }
                        }

                        // If the tracked pointer lifts while others stay down, its position is
                        // kept and tracking stops. The remaining pointers' events are then
                        // swallowed until the gesture ends.
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                            int pointerId = event.getPointerId(pointerIndex);
                            if (pointerId == mActivePointerId) {
                                mLastTouchX = event.getX(mActivePointerId);
                                mLastTouchY = event.getY(mActivePointerId);
                                mActivePointerId = INVALID_POINTER_ID;
                            }
                        }
                    } else {
                        isConsumed = true;
                    }
                }
                return isConsumed;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SLog.d(LOG_TAG);
        // An orientation change rebuilds every view around the same surface and document. The
        // surface is detached from its old parent first, because a view with a parent cannot be
        // added again.
        if (mOldOrientation != newConfig.orientation) {
            ViewGroup parentGroup = (ViewGroup) mSpenSurfaceView.getParent();
            if (parentGroup != null)
                parentGroup.removeAllViews();

            onInflateLayout();
            // A request without an entry point is treated as a tile entry, the same as in
            // onCreate.
            mMenu.inflateLayout(this, (mReqInfo == null) ? Constant.ENTRY_FROM_TILE : mReqInfo.getEntryPoint());
            // The rebuilt menu starts with Done disabled, so it is re-enabled when the page
            // already has edits.
            if (mDoodleDoc.getPageDoc().isUndoable())
                mMenu.mTitleDoneButton.setEnabled(true);
            mOldOrientation = newConfig.orientation;

            // Refits the surface and page to the new screen size, then refreshes the new panels
            // from the surface's current settings.
            SDKUtils.fitSpenSurfaceView(this, mSpenSurfaceView, mDoodleDoc);
            updateSettingInfo();
        }
        // A locale change runs the same rebuild so that strings from the new locale are inflated.
        if (!mOldLocale.equals(newConfig.locale.toString())) {
            ViewGroup parentGroup = (ViewGroup) mSpenSurfaceView.getParent();
            if (parentGroup != null)
                parentGroup.removeAllViews();

            onInflateLayout();
            mMenu.inflateLayout(this, (mReqInfo == null) ? Constant.ENTRY_FROM_TILE : mReqInfo.getEntryPoint());
            if (mDoodleDoc.getPageDoc().isUndoable())
                mMenu.mTitleDoneButton.setEnabled(true);
            mOldLocale = newConfig.locale.toString();

            SDKUtils.fitSpenSurfaceView(this, mSpenSurfaceView, mDoodleDoc);
            updateSettingInfo();
        }

        // Every configuration change, including ones that trigger no rebuild, hides the panels and
        // closes any open control.
        closeSettingLayout();
        mSpenSurfaceView.closeControl();
        super.onConfigurationChanged(newConfig);
    }

    @Override
	public void onBackPressed() {
        // With no request or no undoable edits the activity leaves directly. Otherwise a dialog
        // lets the user discard the drawing or stay.
        if (mReqInfo == null || !mDoodleDoc.getPageDoc().isUndoable()) {

            super.onBackPressed();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.doodle_edit_dialog_message);
            dialog.setPositiveButton(R.string.doodle_discard, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // onDestroy reads this flag to discard the document instead of destroying it.
                    mIsDiscard = true;
                    finish();
                }
            }).setNegativeButton(R.string.doodle_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SLog.d(LOG_TAG);

        // The menu is created once with the mode and click listeners, before anything else in
        // creation uses it.
        if (mMenu == null)
            mMenu = new Menu(mMenuOnChangedModeListener, mMenuOnClickListener);
        
        super.onCreate(savedInstanceState);

        mOldOrientation = getResources().getConfiguration().orientation;
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        Spen spenPackage = new Spen();
        try {
            spenPackage.initialize(this, 5, 1);
        } catch (SsdkUnsupportedException e) {
            // When processUnsupportedException returns true, creation stops here and no surface or
            // document is made.
            if (SDKUtils.processUnsupportedException(this, e) == true) {
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "Cannot initialize Spen.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }

        mSpenSurfaceView = new SpenSurfaceView(this);
        if (mSpenSurfaceView == null) {
            Toast.makeText(this, "Cannot create new SpenSurfaceView.", Toast.LENGTH_SHORT).show();
            finish();
        }
        mSpenSurfaceView.setToolTipEnabled(true);
        mSpenSurfaceView.setDoubleTapZoomable(false);
        mSpenSurfaceView.setZoomable(false);
        mSpenSurfaceView.setBlankColor(getResources().getColor(R.color.default_photo_bg_color));
        // A long press selects the text box only when one lies under the press point.
        mSpenSurfaceView.setLongPressListener(new SpenLongPressListener() {

            @Override
            public void onLongPressed(MotionEvent event) {
                // Lookups and updates of the text box are bracketed by prepareTextBoxLayer and
                // endTextBoxLayer throughout this activity.
                mDoodleDoc.prepareTextBoxLayer();
                // 2: look for text box objects only
                ArrayList<SpenObjectBase> objList = mDoodleDoc.getPageDoc().findObjectAtPosition(
                        2, event.getX(), event.getY());
                if (objList != null && objList.size() > 0)
                    selectTextBox();
                mDoodleDoc.endTextBoxLayer();
            }
        });

        // The request must be parsed before onCreateDoc, which reads it to choose between loading
        // and creating.
        mReqInfo = RequestHelper.parseRequest(getIntent());
        onCreateDoc();
        // A document that could not be created has already finished the activity.
        if (mDoodleDoc == null) {
            return;
        }
        onInflateLayout();

        // Locale and orientation are recorded here so that later configuration changes have a
        // baseline to compare against.
        Configuration configuration = getResources().getConfiguration();
        mOldLocale = configuration.locale.toString();
        mOldOrientation = configuration.orientation;

        mSpenSurfaceView.setPageDoc(mDoodleDoc.getPageDoc(), true);
        mSpenSurfaceView.setControlListener(mControlListener);

        // The menu is inflated after onInflateLayout, because initSettingInfo below writes to both
        // the panels and the menu swatches.
        mMenu.inflateLayout(this, (mReqInfo == null) ? Constant.ENTRY_FROM_TILE : mReqInfo.getEntryPoint());
        mMenu.setMode(Menu.PEN);
        initSettingInfo();
        // History is cleared after setup so that isUndoable, which gates the back dialog and Done,
        // starts false until the user draws.
        mDoodleDoc.getPageDoc().clearHistory();

        SDKUtils.fitSpenSurfaceView(this, mSpenSurfaceView, mDoodleDoc);

        // The tool buttons get a ripple matching the yellow, pink or sky blue page background. Any
        // other color keeps their default background.
        int resource_id = 0;
        
        if (mDoodleDoc.getPageDoc().getBackgroundColor() == Constant.DOODLE_BACKGROUND_YELLOW_COLOR)
            resource_id = R.drawable.selected_tool_menu_yellow_ripple;

        if (mDoodleDoc.getPageDoc().getBackgroundColor() == Constant.DOODLE_BACKGROUND_PINK_COLOR)
            resource_id = R.drawable.selected_tool_menu_pink_ripple;

        if (mDoodleDoc.getPageDoc().getBackgroundColor() == Constant.DOODLE_BACKGROUND_SKYBLUE_COLOR)
            resource_id = R.drawable.selected_tool_menu_blue_ripple;
        
        if (resource_id != 0) {
            mMenu.mPenBtn.setBackgroundResource(resource_id);
            mMenu.mTextObjBtn.setBackgroundResource(resource_id);
            mMenu.mEraserBtn.setBackgroundResource(resource_id);
        }
    }

    protected void onCreateDoc() {
        // The screen is forced to landscape before the document is sized from the screen rect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SLog.d(LOG_TAG);
        // OPENMODE_EDIT with a base file loads an existing document. Anything else creates a
        // screen-sized page.
        if (mReqInfo != null && mReqInfo.getOpenMode() == Constant.OPENMODE_EDIT && !mReqInfo.getBaseFile().isEmpty())
            mDoodleDoc = SDKUtils.loadDooFile(this,  mReqInfo.getBaseFile());
        else {

            try {
                Rect screenRect = Utils.getScreenRect(this);
                // A new page is sized to the screen. If creation fails, the activity finishes and
                // mDoodleDoc stays null.
                mDoodleDoc = new DoodleDoc(this, screenRect.width(), screenRect.height());
            } catch (Exception e) {
                Toast.makeText(this, "Cannot create new NoteDoc.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                finish();
                return;
            }

            // A non-empty image file in the request becomes the page background, with background
            // image mode 2.
            if (mReqInfo != null && !mReqInfo.getImgFile().isEmpty()) {
                mDoodleDoc.getPageDoc().setBackgroundImage(mReqInfo.getImgFile());
                mDoodleDoc.getPageDoc().setBackgroundImageMode(2);
            }
        }

        // In edit mode the background comes from the request string parsed as an int. If parsing
        // throws for any reason, such as non-numeric text, the default background color is used.
        if (mReqInfo != null && mReqInfo.getOpenMode() == Constant.OPENMODE_EDIT) {
            try {
                mDoodleDoc.getPageDoc().setBackgroundColor(Integer.parseInt(mReqInfo.getBackground()));
            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
                mDoodleDoc.getPageDoc().setBackgroundColor(getResources().getColor(R.color.default_bg_color));
            }
        }

        // The blank area around the page is painted in the page's own background color.
        mSpenSurfaceView.setBlankColor(mDoodleDoc.getPageDoc().getBackgroundColor());
    }

    /**
     * Copies the surface's current pen, eraser and text settings into the panels and menu
     * swatches. It then picks the menu mode from the action of tool type 1: 2 pen, 7 text, 3
     * eraser. Any other value leaves the mode unchanged.
     */
    private void updateSettingInfo() {
        SLog.d(LOG_TAG);

        SpenSettingPenInfo penInfo = mSpenSurfaceView.getPenSettingInfo();
        mPenSettingLayout.setInfo(penInfo);
        mMenu.mPenColor.setBackgroundColor(penInfo.color);

        SpenSettingEraserInfo eraserInfo = mSpenSurfaceView.getEraserSettingInfo();
        mEraserSettingLayout.setInfo(eraserInfo);

        SpenSettingTextInfo textInfo = mSpenSurfaceView.getTextSettingInfo();
        mTextSettingLayout.setInfo(textInfo);
        mMenu.mTextColor.setBackgroundColor(textInfo.color);

        int tool_type_action = mSpenSurfaceView.getToolTypeAction(1);
        if (tool_type_action == 2)
            mMenu.setMode(Menu.PEN);
        else if (tool_type_action == 7)
            mMenu.setMode(Menu.TEXT_OBJ);
        else if (tool_type_action == 3)
            mMenu.setMode(Menu.ERASER);
    }

    private void initSettingInfo() {
        SLog.d(LOG_TAG);

        SpenSettingTextInfo textInfo = new SpenSettingTextInfo();
        // Default text size is 39 dp converted to pixels on phones and 117 dp on tablets.
        if (!Utils.isTablet(this))
            textInfo.size = Utils.dpToPixel(this, 39);
        else
            textInfo.size = Utils.dpToPixel(this, 117);
        mSpenSurfaceView.setTextSettingInfo(textInfo);
        mTextSettingLayout.setInfo(textInfo);

        SpenSettingEraserInfo eraserInfo = new SpenSettingEraserInfo();
        // Eraser defaults are size 60 and type 0, set on both the surface and the panel so they
        // agree.
        eraserInfo.size = 60.0f;
        eraserInfo.type = 0;
        mSpenSurfaceView.setEraserSettingInfo(eraserInfo);
        mEraserSettingLayout.setInfo(eraserInfo);

        mMenu.mPenColor.setBackgroundColor(mSpenSurfaceView.getPenSettingInfo().color);
        mMenu.mTextColor.setBackgroundColor(mSpenSurfaceView.getTextSettingInfo().color);

        
        SpenPenManager penManager = new SpenPenManager(this);
        List<SpenPenInfo> penList = penManager.getPenInfoList();
        SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
        // The pen class is taken from the installed pen whose name equals "InkPen", ignoring case.
        // If none matches, penInfo keeps its default name.
        for (SpenPenInfo info : penList)
            if (info.name.equalsIgnoreCase("InkPen")) {
                penInfo.name = info.className;
                break;
            }
        // Default pen is opaque black, size 25.
        penInfo.color = 0xff000000;
        penInfo.size = 25.0f;
        mSpenSurfaceView.setPenSettingInfo(penInfo);
        mPenSettingLayout.setInfo(penInfo);
    }

    /**
     * Makes the text box fixed-size, rotatable and read-only. An open control is switched to
     * non-editable and redrawn; otherwise the box is given a rect if needed and selected on the
     * page.
     */
    private void selectTextBox() {
        SLog.d(LOG_TAG);
        SpenControlBase control = mSpenSurfaceView.getControl();
        SpenObjectTextBox textBox = mDoodleDoc.getTextBox(DoodleActivity.this);
        textBox.setResizeOption(0);
        textBox.setRotatable(true);
        textBox.setReadOnlyEnabled(true);

        if (control != null && !control.isClosed()) {
            mDoodleDoc.prepareTextBoxLayer();
            RectF rect = textBox.getRect();
            ((SpenControlTextBox) control).setEditable(false);
            textBox.setRect(rect, true);
            mSpenSurfaceView.update();
            mDoodleDoc.endTextBoxLayer();
        } else {
            RectF rect = textBox.getRect();
            // Equal left and right edges mean the box has never been placed, so the document's
            // default rect is used.
            if (Float.compare(rect.left, rect.right) == 0) {
                RectF newRect = mDoodleDoc.getDefaultTextBoxRect(DoodleActivity.this);
                textBox.setRect(newRect, true);
            }

            try {
                mDoodleDoc.prepareTextBoxLayer();
                mDoodleDoc.getPageDoc().selectObject(textBox);
                mSpenSurfaceView.update();
                mDoodleDoc.endTextBoxLayer();
            } catch (Exception e) {
                // Selection failures are only logged and leave the page unselected.
                Log.d("", "Exception : " + e.toString());
            }
        }
    }

    private void done() {
        SLog.d(LOG_TAG);
        // Nothing is saved without a request, and the activity then stays open.
        if (mReqInfo != null) {

            // One timestamp names all three files. For mili 123 they are doodle_123.doo,
            // doodle_thumb_123.jpg and doodle_full_123.jpg, appended directly to the output
            // directory string, so that string must end with a separator.
            long mili = Calendar.getInstance().getTimeInMillis();
            File rootDir = new File(mReqInfo.getOutputDir());
            // If the output directory neither exists nor can be created, nothing is saved and no
            // response is sent.
            if (rootDir.exists() || rootDir.mkdirs()) {
                String filePath = "doodle_" + mili + ".doo";
                SDKUtils.saveDooFile(this, mDoodleDoc, mReqInfo.getOutputDir() + filePath);

                String thumbPath = "doodle_thumb_" + mili + ".jpg";
                SDKUtils.captureSpenSurfaceView(this, mDoodleDoc, mSpenSurfaceView,
                        mReqInfo.getOutputDir() + thumbPath, 40, 512, 512);
                
                String fullImgPath = "doodle_full_" + mili + ".jpg";
                SDKUtils.captureSpenSurfaceView(this, mDoodleDoc, mSpenSurfaceView,
                        mReqInfo.getOutputDir() + fullImgPath, 100);

                // The response lists the three files by role (meta, index, image), using names
                // relative to the output directory.
                List<ResponseFileGSon> rfs = new ArrayList<ResponseFileGSon>();
                ResponseFileGSon metaRsp = ResponseHelper.getResponseFile("meta", filePath);
                rfs.add(metaRsp);
                ResponseFileGSon thumbRsp = ResponseHelper.getResponseFile("index", thumbPath);
                rfs.add(thumbRsp);
                ResponseFileGSon imgRsp = ResponseHelper.getResponseFile("image", fullImgPath);
                rfs.add(imgRsp);

                int bgColor = mDoodleDoc.getPageDoc().getBackgroundColor();
                int displayType = mDoodleDoc.getPageDoc().getBackgroundImageMode();
                String rspJson;
                // A positive display type from the request is used as is. Otherwise it is derived
                // from the background image mode: mode 0 gives 1, and any other mode gives 0.
                if (mReqInfo.getDisplayType() > 0) {
                    rspJson = ResponseHelper.toJson(
                            mReqInfo.getOutputDir(),
                            mReqInfo.getDisplayType(),
                            String.valueOf(bgColor),
                            rfs);
                } else {
                    rspJson = ResponseHelper.toJson(
                            mReqInfo.getOutputDir(),
                            (displayType == 0) ? 1 : 0,
                            String.valueOf(bgColor),
                            rfs);

                }

                // In post mode on a mobile connection (online without Wi-Fi), a full image over 20
                // MiB (20971520 bytes) needs the user to confirm a notice before the response is
                // sent.
                if (mMenu.isPostMode(this)) {
                    if (NetworkUtil.isOnline(getApplicationContext()) && !NetworkUtil.isWifiAvaliable(getApplicationContext())) {
                        ArrayList<String> fileList = new ArrayList<String>();
                        fileList.add(mReqInfo.getOutputDir() + fullImgPath);
                        if (ShareFileSystemManager.getTotalFileSize(fileList) > 20 * 1024 * 1024) {
                            // A final copy lets the dialog callback send the same JSON later.
                            final String responseJson = rspJson;
                            CustomAlertDialogBuilder.showNoticeFileSize(this, new CustomAlertDialogBuilder.OkButtonClickListener() {

                                @Override
                                public void onOkButtonClicked(DialogInterface dialog) {
                                    broadcastDone(responseJson);
                                }
                            });
                        } else {
                            broadcastDone(rspJson);
                        }
                    } else {
                        broadcastDone(rspJson);
                    }
                } else {
                    broadcastDone(rspJson);
                }
            }
        }
    }

    private void broadcastDone(String rspJson) {
        // ENTRY_FROM_TILE answers with a broadcast. Any other entry point answers with an activity
        // result. The activity finishes in both cases.
        if (mReqInfo.getEntryPoint() == Constant.ENTRY_FROM_TILE) {
            Intent i = ResponseHelper.getResponseIntent(getApplicationContext(), 1, "", rspJson);
            getApplicationContext().sendBroadcast(i);
        } else {
            Intent i = ResponseHelper.getResultIntent(getApplicationContext(), 1, "", rspJson);
            setResult(RESULT_OK, i);
        }
        finish();
    }

    /**
     * Each panel is checked for null because this can run before onInflateLayout has created them,
     * for example in onDestroy after creation ended early.
     */
    private void closeSettingLayout() {
        SLog.d(LOG_TAG);

        if (mPenSettingLayout != null)
            mPenSettingLayout.setVisibility(View.GONE);
        if (mTextSettingLayout != null)
            mTextSettingLayout.setVisibility(View.GONE);
        if (mEraserSettingLayout != null)
            mEraserSettingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        SLog.d(LOG_TAG);
        super.onDestroy();
        closeSettingLayout();

        if (mSpenSurfaceView != null) {
            // The control is closed before the surface itself is closed, and the surface is nulled
            // so later calls see it gone.
            mSpenSurfaceView.closeControl();
            mSpenSurfaceView.close();
            mSpenSurfaceView = null;
        }
        if (mDoodleDoc != null) {
            // A confirmed discard goes through discard, which can throw IOException and shows a
            // toast when it does. Every other exit destroys the document.
            if (mIsDiscard) {
                try {
                    mDoodleDoc.discard();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "DoodleDoc discard error.", Toast.LENGTH_SHORT).show();
                }
            } else {
                mDoodleDoc.destroy();
            }
            mDoodleDoc = null;
        }
        if (mMenu != null)
            mMenu = null;
    }

    /**
     * Receives the result of the text input dialog opened by setInputMode.
     */
    private final InputMemoDialogFragment.OnInputMemoListener mOnInputMemoListener = new InputMemoDialogFragment.OnInputMemoListener() {

        @Override
        public void onDone(String text, int minSize) {
            // A non-positive minSize only redraws and reselects the box, leaving its text and size
            // unchanged.
            if(minSize <= 0) {
                mDoodleDoc.prepareTextBoxLayer();
                mSpenSurfaceView.update();
                mDoodleDoc.endTextBoxLayer();
                selectTextBox();
            } else {
                SpenObjectTextBox textBox = mDoodleDoc.getTextBox(DoodleActivity.this);
                textBox.setText(text);
                // The height comes from the dialog. With a drawn rect top of 200 and minSize 150,
                // bottom becomes 350, and the minimum size becomes 50 wide by 150 high.
                RectF rect = textBox.getDrawnRect();
                rect.bottom = rect.top + minSize;
                textBox.setRect(rect, false);
                textBox.setMinSize(50.0f, minSize);
                SLog.d("minSize : " + minSize);

                mDoodleDoc.prepareTextBoxLayer();
                mSpenSurfaceView.update();
                mDoodleDoc.endTextBoxLayer();
                selectTextBox();

                // Entering text counts as an edit, so Done is enabled.
                if (!mMenu.mTitleDoneButton.isEnabled())
                    mMenu.mTitleDoneButton.setEnabled(true);
            }
        }

        @Override
        public void onTextError(int maxLine) {
            toastTextError(maxLine);
        }

        @Override
        public void onCancel() {
            // Cancelling the dialog returns the menu to the mode it had before text mode.
            mMenu.setPrev();
        }
    };

    /**
     * Turns each selection into a text box control and keeps a snapshot of the last accepted rect
     * and font size. onObjectChanged restores that snapshot when a change would push the text past
     * the screen.
     */
    private final SpenControlListener mControlListener = new SpenControlListener() {
        private RectF mOldRect = null;
        private int mOldTextSize = 0;
        @Override
        public boolean onCreated(ArrayList<SpenObjectBase> objectList,
                ArrayList<Rect> relativeRectList, ArrayList<SpenContextMenuItemInfo> menu,
                ArrayList<Integer> styleList, int pressType, PointF pressPoint) {
            SLog.d(LOG_TAG);

            // The first selected object is taken to be the text box.
            SpenObjectTextBox objectTextBox = (SpenObjectTextBox) objectList.get(0);
            SpenControlTextBox control = new SpenControlTextBox(DoodleActivity.this,mDoodleDoc.getPageDoc());
            control.setObject(objectTextBox);
            // The new control keeps the box inside the view, fits it once, and uses fixed size,
            // style 0, the text limit and no direct editing. Text is changed only through the
            // input dialog.
            objectTextBox.setOutOfViewEnabled(false);
            objectTextBox.setAutoFitOption(2);
            control.fit(true);
            objectTextBox.setRotatable(true);
            objectTextBox.setResizeOption(0);
            control.setStyle(0);
            control.setTextLimit(TEXT_LIMIT);
            control.setEditable(false);
            // The snapshot taken at creation is the fallback for the first overflowing change.
            mOldRect = objectTextBox.getRect();
            mOldTextSize = (int) objectTextBox.getFontSize();
            mMenu.setMode(Menu.TEXT_OBJ);
            mTextSettingLayout.updatePosition(mMenu.mTextObjBtn);
            mTextSettingLayout.setVisibility(View.VISIBLE);
            mSpenSurfaceView.setControl(control);
            // Only touches more than 10 px inside the drawn rect reach the gesture detector.
            // Returning false still lets the control handle every touch for moving and rotating.
            control.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    SpenObjectTextBox textBox = mDoodleDoc.getTextBox(DoodleActivity.this);
                    RectF rect = textBox.getDrawnRect();
                    if (x > rect.left + 10 && x < rect.right - 10 && y > rect.top + 10 && y < rect.bottom - 10)
                        mControlGestureDetector.onTouchEvent(event);
                    return false;
                }
            });
            // The detector is assigned before any touch can reach the listener above. A single tap
            // closes the control and opens the input dialog.
            mControlGestureDetector = new GestureDetector(DoodleActivity.this,
                    new GestureDetector.OnGestureListener() {

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            mSpenSurfaceView.closeControl();
                            setInputMode();
                            return false;
                        }

                        @Override
                        public void onShowPress(MotionEvent e) {
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
                            return false;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                float velocityY) {
                            return false;
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            return false;
                        }
                    });
            return false;
        }

        @Override
        public boolean onClosed(ArrayList<SpenObjectBase> objectList) {
            SLog.d(LOG_TAG);
            // The menu mode and panels are reset only while the page document is still valid.
            if (mDoodleDoc.getPageDoc().isValid()) {
                mMenu.setPrev();
                closeSettingLayout();
            }
            return true;
        }

        @Override
        public void onRectChanged(RectF rect, SpenObjectBase object) {
            SLog.d("Control : OnRectChanged");
        }

        @Override
        public void onRotationChanged(float angle, SpenObjectBase object) {
            SLog.d("Control : OnRotationChanged");
        }

        @Override
        public void onObjectChanged(ArrayList<SpenObjectBase> objectList) {
            SpenObjectTextBox object = (SpenObjectTextBox) objectList.get(0);
            SpenControlBase control = mSpenSurfaceView.getControl();
            SLog.d("onObjectChanged : object : " + object.getRect() + ", control : "
                    + control.getRect());

            // An overflowing change is rolled back to the snapshot. The line count of the restored
            // text is shown, and the old size is pushed back to the panel and surface so they
            // match the box.
            if (checkOutOfScreen(object)) {
                object.setFontSize(mOldTextSize);
                object.setRect(mOldRect, false);
                control.fit();

                SpenTextMeasure text = new SpenTextMeasure();
                text.setObjectText(object);
                int totalLines = text.getLineCount();
                toastTextError(totalLines);

                SpenSettingTextInfo textInfo = mSpenSurfaceView.getTextSettingInfo();
                textInfo.size = mOldTextSize;
                mTextSettingLayout.setInfo(textInfo);
                mSpenSurfaceView.setTextSettingInfo(textInfo);
            } else {
                // A box shorter than its minimum height is refitted by the control.
                if (object.getRect().height() < object.getMinHeight()) {
                    control.fit();
                }

                RectF rect = object.getRect();
                Rect screenRect = Utils.getScreenRect(DoodleActivity.this);
                // Same clamp as in the text setting callback: a box whose top plus minimum height
                // passes the screen height is moved up by the excess.
                float height = rect.top + object.getMinHeight();
                if (height > screenRect.height()) {
                    rect.top -= height - screenRect.height();
                    rect.bottom = rect.top + object.getMinHeight();
                    object.setRect(rect, false);
                }

                mDoodleDoc.prepareTextBoxLayer();
                mSpenSurfaceView.update();
                mDoodleDoc.endTextBoxLayer();

                // An accepted change becomes the new snapshot for later rollbacks.
                mOldRect = object.getRect();
                mOldTextSize = (int) object.getFontSize();
            }
        }

        @Override
        public boolean onMenuSelected(ArrayList<SpenObjectBase> objectList, int itemId) {
            return true;
        }
    };

    /**
     * Returns true when the text is taller than the screen or the height measure is negative.
     * Otherwise it sets the box's minimum size to 50 wide by the measured height. Null or empty
     * text returns false and changes nothing.
     */
    private boolean checkOutOfScreen(SpenObjectTextBox object) {
        boolean isOver = false;
        if (object.getText() != null && !object.getText().isEmpty()) {
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setTextSize(object.getFontSize());
            mTextPaint.setTypeface(Typeface.create(object.getFont(), Typeface.NORMAL));
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // One line's height is the span from the metrics' top (negative) to bottom, with each
            // truncated toward zero. Top -40.5 and bottom 10.2 give 40 + 10 = 50.
            int oneLineHeight = -(int) fontMetrics.top + (int) fontMetrics.bottom;

            Rect screenRect = Utils.getScreenRect(this);
            int editableHeight = screenRect.height();
            SpenObjectTextBox textBox = mDoodleDoc.getTextBox(DoodleActivity.this);
            // Total height is measured on the document's text box with the object's line spacing
            // and that line height, then compared with the full screen height.
            int totalHeight = Utils.getTextBoxHeight(textBox, (int) object.getTextLineSpacing(), oneLineHeight);
            if (totalHeight > editableHeight || totalHeight < 0) {
                isOver = true;
            } else {
                object.setMinSize(50.0f, totalHeight);
                SLog.d("minSize : " + totalHeight);
            }
        }
        return isOver;
    }

    private void toastTextError(int maxLine) {
        // The string resource is formatted with the given line count.
        Toast.makeText(this,
                String.format(getResources().getString(R.string.doodle_exceed_maximum_lines), maxLine),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the input dialog with the text box's current text, drawn rect, font size, typeface and
     * line spacing. The result arrives in mOnInputMemoListener.
     */
    private void setInputMode() {
        SLog.d(LOG_TAG);
        SpenObjectTextBox objectTextBox = mDoodleDoc.getTextBox(this);
        InputMemoDialogFragment inputMemoDialogFragment = InputMemoDialogFragment.newInstance(mOnInputMemoListener,
                objectTextBox, objectTextBox.getText(), objectTextBox.getDrawnRect(),
                (int)objectTextBox.getFontSize(), Typeface.create(objectTextBox.getFont(), Typeface.NORMAL),
                (int)objectTextBox.getTextLineSpacing());
        inputMemoDialogFragment.show(getFragmentManager(), "InputMemo");
    }

    protected final Menu.OnChangedModeListener mMenuOnChangedModeListener = new Menu.OnChangedModeListener() {

        @Override
        public void onChangedMode(int mode) {
            SLog.d(LOG_TAG);
            // Menu modes PEN/TEXT_OBJ/ERASER map to stroke (2), text (7) and eraser (3) actions.
            int action = 2;
            switch (mode) {
            case Menu.PEN:
                action = 2;
                break;
            case Menu.TEXT_OBJ:
                action = 7;
                break;
            case Menu.ERASER:
                action = 3;
                break;
            }

            // The same action is set for tool types 1, 2 and 3, so every input tool uses the
            // selected mode. An unknown mode keeps the stroke action 2.
            mSpenSurfaceView.setToolTypeAction(1, action);
            mSpenSurfaceView.setToolTypeAction(2, action);
            mSpenSurfaceView.setToolTypeAction(3, action);

            closeSettingLayout();
        }
    };

    protected final Menu.OnClickListener mMenuOnClickListener = new Menu.OnClickListener() {

        @Override
        public void onClickListener(View v) {
            SLog.d(LOG_TAG);
            // Tapping the active pen or eraser button toggles its panel. Tapping an inactive one
            // closes any control and switches mode.
            if (v == mMenu.mPenBtn) {
                if (mMenu.mCur == Menu.PEN) {
                    if (mPenSettingLayout.isShown())
                        closeSettingLayout();
                    else {
                        mPenSettingLayout.setVisibility(View.VISIBLE);
                        mPenSettingLayout.updatePosition(mMenu.mPenBtn);
                    }
                } else {
                    mSpenSurfaceView.closeControl();
                    mMenu.setMode(Menu.PEN);
                }
            } else if (v == mMenu.mTextObjBtn) {
                // The text button always switches to text mode and opens the input dialog at once.
                mSpenSurfaceView.closeControl();
                mMenu.setMode(Menu.TEXT_OBJ);
                setInputMode();
            } else if (v == mMenu.mEraserBtn) {
                if (mMenu.mCur == Menu.ERASER) {
                    if (mEraserSettingLayout.isShown()) {
                        closeSettingLayout();
                    } else {
                        mEraserSettingLayout.updatePosition(mMenu.mEraserBtn);
                        mEraserSettingLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSpenSurfaceView.closeControl();
                    mMenu.setMode(Menu.ERASER);
                }
            } else if (v == mMenu.mTitleCancelButton) {
                onBackPressed();
            } else if (v == mMenu.mTitleDoneButton) {
                mSpenSurfaceView.closeControl();
                // Done with no request or no edits behaves like back, which leaves without a
                // dialog in exactly that case. Otherwise the drawing is saved.
                if (mReqInfo == null || !mDoodleDoc.getPageDoc().isUndoable())
                    onBackPressed();
                else
                    done();
            }
        }
    };
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DLog.d(LOG_TAG, "onWindowFocusChanged", this
                + ". windof focus - " + hasFocus);
        // The immersive flags are applied only when supportImmersiveMode returns true.
        if (hasFocus && supportImmersiveMode()) {
            applyImmersiveMode();
        }
    }

    private void applyImmersiveMode() {
        // The sticky immersive flag hides both system bars and lets a swipe show them only
        // briefly.
        final int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }
    
    private boolean supportImmersiveMode() {
        return false;
    }
}
