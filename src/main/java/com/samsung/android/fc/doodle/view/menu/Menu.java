/*
 * Drives a drawing tool bar with three mode buttons (pen, text object, eraser) and cancel and done
 * title buttons, all bound to views looked up in an activity. inflateLayout must run before
 * setMode or setPrev, because selection touches the button fields that only inflation assigns.
 * setMode records the current and previous mode, highlights the matching button and then reports
 * the mode to the mode listener, while setPrev replays the stored previous mode. Clicks on the
 * mode and title buttons go to the one OnClickListener, which must tell them apart by view.
 */
package com.samsung.android.fc.doodle.view.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.fc.doodle.Constant;
import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.doodle.common.SLog;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

public class Menu implements View.OnClickListener {
    private static final String LOG_TAG = Menu.class.getSimpleName();

    /**
     * Consecutive values 0, 1 and 2, matched one to one by the switch in setMode.
     */
    public static final int PEN = 0;
    public static final int TEXT_OBJ = PEN + 1;
    public static final int ERASER = TEXT_OBJ + 1;

    public ImageView mPenBtn;
    public ImageView mPenColor;

    protected FrameLayout mTextBtnLayout;

    public ImageView mTextObjBtn;
    public ImageView mTextColor;
    public ImageView mEraserBtn;
    public Button mTitleCancelButton;
    public Button mTitleDoneButton;
    protected LinearLayout mToolMenu;

    /**
     * Both start at -1, meaning no mode has been chosen yet.
     */
    private int mPrev = -1;
    public int mCur = -1;

    private OnChangedModeListener mOnChangeModeListener = null;
    private OnClickListener mOnClickListener = null;

    public interface OnChangedModeListener {
        void onChangedMode(int mode);
    }

    public interface OnClickListener {
        void onClickListener(View v);
    }

    public Menu(OnChangedModeListener onChangedModeListener,
                OnClickListener onClickListener) {
        mOnChangeModeListener = onChangedModeListener;
        mOnClickListener = onClickListener;
    }

    /**
     * mPrev moves only when the mode changes: PEN then ERASER gives mPrev PEN and mCur ERASER, and
     * a second ERASER call leaves both as they are. A value outside 0 to 2, such as -1, is still
     * stored and still sent to the listener, but no button's selection changes.
     */
    public void setMode(int mode) {
        SLog.d(LOG_TAG);
        if (mCur != mode) {
            mPrev = mCur;
            mCur = mode;
        }
        switch (mode) {
            case PEN:
                select(mPenBtn);
                break;
            case TEXT_OBJ:
                select(mTextObjBtn);
                break;
            case ERASER:
                select(mEraserBtn);
                break;
        }
        if (mOnChangeModeListener != null) {
            mOnChangeModeListener.onChangedMode(mode);
        }
    }

    /**
     * Two calls in a row swap between the last two modes: with mPrev PEN and mCur ERASER, this
     * sets PEN and makes mPrev ERASER. If only one mode was ever set, mPrev is -1 and that value
     * is what gets applied.
     */
    public void setPrev() {
        SLog.d(LOG_TAG);
        setMode(mPrev);
    }

    /**
     * Protected hook run by inflateLayout; each button that gets a listener here must exist in the
     * activity layout, or the following setOnClickListener call throws. The two color views are
     * bound without listeners.
     */
    protected void onInflateLayout(Activity activity, int from) {
        SLog.d(LOG_TAG);
        mToolMenu = ((LinearLayout) activity.findViewById(R.id.tool_menu));
        mPenBtn = ((ImageView) activity.findViewById(R.id.penBtn));
        mPenBtn.setOnClickListener(this);

        mPenColor = ((ImageView) activity.findViewById(R.id.penColor));

        mTextBtnLayout = ((FrameLayout) activity.findViewById(R.id.textBtnLayout));

        mTextObjBtn = ((ImageView) activity.findViewById(R.id.textObjBtn));
        mTextObjBtn.setOnClickListener(this);

        // A view's screen position is only valid after layout, so the first global layout stores
        // it as an int[2] x,y tag on the button, and the listener then removes itself so later
        // layouts do not overwrite it.
        mTextObjBtn.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] loc = new int[2];
                        mTextObjBtn.getLocationOnScreen(loc);
                        mTextObjBtn.setTag(loc);
                        mTextObjBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );

        mTextColor = ((ImageView) activity.findViewById(R.id.textColor));
        mEraserBtn = ((ImageView) activity.findViewById(R.id.eraserBtn));
        mEraserBtn.setOnClickListener(this);
        mTitleCancelButton = ((Button) activity.findViewById(R.id.title_delete_button));
        mTitleCancelButton.setOnClickListener(this);
        mTitleCancelButton.setEnabled(true);
        mTitleCancelButton.setAllCaps(true);
        mTitleDoneButton = ((Button) activity.findViewById(R.id.title_done_button));
        mTitleDoneButton.setAllCaps(true);
        // When from is ENTRY_FROM_PHOTO the label is always doodle_done. Otherwise it is
        // inbox_post only for a paired group with at least two members.
        if (from == Constant.ENTRY_FROM_PHOTO) {
            mTitleDoneButton.setText(activity.getString(R.string.doodle_done));
        } else if (GroupManager.getInstance(activity.getApplicationContext()).isPaired()
                && GroupManager.getInstance(activity.getApplicationContext()).getGroupMemberCount() >= 2) {
            mTitleDoneButton.setText(activity.getString(R.string.inbox_post));
        } else {
            mTitleDoneButton.setText(activity.getString(R.string.doodle_save));
        }
        mTitleDoneButton.setOnClickListener(this);
        mTitleDoneButton.setFocusable(false);
    }

    /**
     * True only while the done label equals the inbox_post string, which onInflateLayout sets for
     * a paired group; it needs inflation first because mTitleDoneButton is null before.
     */
    public boolean isPostMode(Activity activity) {
        return mTitleDoneButton.getText().equals(activity.getString(R.string.inbox_post));
    }

    /**
     * Shows the text tool layout after the hook runs, so a subclass can override this method and
     * hide it again after calling super.
     */
    public void inflateLayout(Activity activity, int from) {
        SLog.d(LOG_TAG);
        onInflateLayout(activity, from);
        mTextBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears all three before selecting one, so at most one tool button stays highlighted.
     */
    private void select(View v) {
        SLog.d(LOG_TAG);
        mPenBtn.setSelected(false);
        mTextObjBtn.setSelected(false);
        mEraserBtn.setSelected(false);
        v.setSelected(true);
    }

    /**
     * The mode buttons and both title buttons all register this object, so every one of their
     * clicks reaches this method.
     */
    @Override
    public void onClick(View v) {
        SLog.d(LOG_TAG);
        if (mOnClickListener != null) {
            mOnClickListener.onClickListener(v);
        }
    }
}
