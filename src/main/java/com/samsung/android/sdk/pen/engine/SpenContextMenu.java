/*
 * Builds a horizontal strip of icon-and-label buttons with thin dividers between them, held in a
 * HorizontalScrollView inside a non-focusable PopupWindow that is placed over a parent view. The
 * constructor calls refresh, which first calls initDefaultSettings to turn the static device type
 * and display metrics into pixel sizes and a width cap, then builds the row through getItemView
 * and sizes the window. setRect stores a location, and show places the popup there, with its size
 * taken from the built window. show(int) also starts a Timer that later hides the menu on the
 * handler's thread, and touch moves restart that timer. A click on an enabled button reports the
 * button's item id to the ContextMenuListener.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.util.SpenError;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Context menu provides the list of actions that can be performed for Spen Object.
 */
@SuppressLint("NewApi")
public class SpenContextMenu {
    private static final String TAG = "SpenContextMenu";
    /**
     * Picks the background API below 16 and enables the ripple background above 19.
     */
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * In dp, turned into pixels in initDefaultSettings.
     */
    protected static final int DEFAULT_SEPERATOR_WIDTH = 1;

    private final Context mContext;
    private View mParent = null;
    private PopupWindow mPopupWindow = null;
    private HorizontalScrollView mHorizontalScrollView = null;
    private Resources mResourceSDK = null;
    /**
     * Pending auto-hide timer, replaced by updateTimer and cancelled by hide.
     */
    private Timer mTimer = null;
    /**
     * Created on the thread that builds the menu, and the Timer task posts hide through it so the
     * popup is not dismissed from the Timer's own thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Last delay passed to show(int), reused when touch moves restart the timer.
     */
    private int mDelayTime = 0;

    /**
     * Pixel width cap for the strip, set in initDefaultSettings from the item width, the separator
     * width and the item count that fits the screen.
     */
    private int mMaxPopupWindowWidth = 0;
    private int mItemWidth = 0;
    /**
     * Item count at the last refresh; the row holds 2 * count - 1 children.
     */
    private int mItemSize = 0;
    private int mIconSize = 0;
    private int mItemLeftRightPadding = 0;
    private int mItemTopPadding = 0;
    private int mItemDrawablePadding = 0;
    private int mTextSize = 0;
    private int mTextColor = 0;
    private int mPopupWindowWidth = 0;
    private int mPopupWindowHeight = 0;
    /**
     * Extra pixels added to the width when it is capped at mMaxPopupWindowWidth.
     */
    private int mPopupWindowScrollDelta = 0;
    private int mSeperatorWidth = 0;
    private Drawable mSeparatorDrawable = null;
    /**
     * Set by show(int) and cleared by show(), so touch moves only restart the timer while a
     * delayed show is active.
     */
    private boolean mIsDelay = false;
    /**
     * Set when the shorter screen side is 1600 px at density 2, and read only for the wide type,
     * where it selects the 74 dp height.
     */
    private boolean mIsViennaModel = false;

    /**
     * Target placement; show keeps only its left and top and recomputes right and bottom from the
     * popup size.
     */
    private Rect mRect = null;
    /**
     * Placement at the last show, compared against mRect so an unchanged position is not shown
     * again.
     */
    private Rect mPrevRect = null;

    /**
     * The caller's list itself, not a copy, and setItemEnabled changes the enable flag of its
     * entries.
     */
    ArrayList<SpenContextMenuItemInfo> mItemList = null;
    private ContextMenuListener mSelectListener = null;


    private AccessibilityManager mAccessibilityManager;

    protected static final String POPUP_WINDOW_BG = "copypaste_quick_popup_bg_mtrl";
    protected static final String POPUP_WINDOW_DV = "copypaste_quick_popup_divider_mtrl";
    /**
     * Touch moves restart the timer only when the delay is strictly greater than this many ms.
     */
    private static final int DEFAULT_MINIMUM_DELAY = 1000;
    /**
     * Negative dp gap between the top icon and the label, turned into pixels like the other sizes.
     */
    private static final int DEFAULT_ITEM_DRAWABLE_PADDING = -5;
    private static final int DEFAULT_TEXT_SIZE = 12;
    private static final int DEFAULT_TEXT_SIZE_TAB_A = 14;
    private static final int DEFAULT_TEXT_SIZE_N1 = 15;
    private static final int DEFAULT_ITEM_WIDTH_N1 = 96;
    private static final int DEFAULT_ITEM_WIDTH_TAB_A = 88;
    private static final int DEFAULT_ITEM_WIDTH = 72;
    private static final int DEFAULT_ICON_SIZE_N1 = 38;
    private static final int DEFAULT_ICON_SIZE_TAB_A = 36;
    private static final int DEFAULT_ICON_SIZE = 30;
    private static final int POPUP_WINDOW_HEIGHT_N1 = 72;
    private static final int POPUP_WINDOW_HEIGHT_TAB_A = 70;
    private static final int POPUP_WINDOW_HEIGHT = 58;
    private static final int POPUP_WINDOW_HEIGH_VIENNA  = 74;

    private static final int POPUP_WINDOW_SCROLL_DELTA_N1 = 19;
    private static final int POPUP_WINDOW_SCROLL_DELTA_TAB_A = 17;
    private static final int POPUP_WINDOW_SCROLL_DELTA = 14;

    /**
     * Specifies device type.
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Specifies wide device type.
     */
    public static final int TYPE_WIDE = 1;
    /**
     * Static, so setType affects every instance, but only when initDefaultSettings next runs,
     * which happens in the constructor.
     */
    private static int mType = TYPE_DEFAULT;

    public static int getType() {
        return mType;
    }

    public static void setType(int type) {
        mType = type;
    }

    /**
     * Defines the interface for ContextMenu to receive event when an item is selected.
     */
    public interface ContextMenuListener {
        public void onSelected(int id);
    }

    /**
     * Rewrites right and bottom from mRect.left/top and the computed size, so any width or height
     * given through setRect is overridden, and pushes that size to the popup if one exists.
     */
    private void updateContextMenuLocation() {
        if (null == mItemList || null == mContext) {
            return;
        } else {
            mRect.right = mRect.left + mPopupWindowWidth;
            mRect.bottom = mRect.top + mPopupWindowHeight;

            if (null != mPopupWindow) {
                mPopupWindow.setWidth(mRect.width());
                mPopupWindow.setHeight(mRect.height());
            }
        }
    }

    /**
     * Must run before show, because it creates the popup and, through initDefaultSettings, new
     * zero rects, so a location set earlier with setRect is lost. With 3 items the loop adds 5
     * children (item, separator, item, separator, item); with 0 items the bound is -1 and the row
     * stays empty.
     */
    protected void refresh() {
        initDefaultSettings();

        mItemSize = mItemList.size();

        LinearLayout contextMenuLayout = new LinearLayout(mContext);

        contextMenuLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams param = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);

        for (int i = 0; i < mItemSize * 2 - 1; i++) {
            contextMenuLayout.addView(
                    getItemView(i),
                    param);
        }

        // Both specs are UNSPECIFIED with size 0, so the row reports its natural width.
        contextMenuLayout.measure(0, 0);
        mPopupWindowWidth = contextMenuLayout.getMeasuredWidth();
        // Over the cap the width becomes cap plus scroll delta; at density 2 in portrait with the
        // default type that is 5*144 + 4*2 + 28 = 756 px, and the scroll view lets the user reach
        // the remaining items.
        if (mPopupWindowWidth > mMaxPopupWindowWidth) {
            mPopupWindowWidth = mMaxPopupWindowWidth;
            mPopupWindowWidth += mPopupWindowScrollDelta;
        }
        LayoutParams contextMenuParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        contextMenuLayout.setLayoutParams(contextMenuParams);

        mHorizontalScrollView = new HorizontalScrollView(mContext);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        // Buttons cannot take focus, in line with the non-focusable popup set below.
        mHorizontalScrollView.setDescendantFocusability(HorizontalScrollView.FOCUS_BLOCK_DESCENDANTS);
        mHorizontalScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS);

        mHorizontalScrollView.addView(
                contextMenuLayout,
                layoutParam);

        Drawable backgroundDrawable = null;
        if (mResourceSDK != null) {
            backgroundDrawable = mResourceSDK.getDrawable(mResourceSDK.getIdentifier(POPUP_WINDOW_BG,
                    "drawable", Spen.getSpenPackageName()));
        }
        // The background's padding is added to the width so the row keeps its measured space
        // inside it.
        if (backgroundDrawable != null) {
            Rect paddingRect = new Rect();
            backgroundDrawable.getPadding(paddingRect);
            mPopupWindowWidth += (paddingRect.left + paddingRect.right);
        }

        // mRect is still (0,0,0,0) from initDefaultSettings here, so its width and height become
        // the popup size.
        mRect.right = mPopupWindowWidth;
        mRect.bottom = mPopupWindowHeight;

        mPopupWindow = new PopupWindow(
                mHorizontalScrollView,
                mRect.width(),
                mRect.height());
        mPopupWindow.setAnimationStyle(-1);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        if (backgroundDrawable != null) {
            mPopupWindow.setBackgroundDrawable(backgroundDrawable);
        }
        // While a delayed show is active and its delay exceeds 1000 ms, each move inside the popup
        // restarts the timer with the full delay, so a user scrolling the strip keeps it open.
        // Returning false lets the event still reach the scroll view and buttons.
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        if (mIsDelay == true) {
                            if (mDelayTime > DEFAULT_MINIMUM_DELAY) {
                                updateTimer(mDelayTime);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shared by all enabled buttons; each button's view id is its item id, so the listener
     * receives the item id.
     */
    private final OnClickListener mOnItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SpenContextMenu.this.mSelectListener != null) {
                SpenContextMenu.this.mSelectListener.onSelected(v.getId());
            }
        }
    };

    /**
     * Creates context menu instance.
     * @param context The context
     * @param parent The parent view
     * @param items The list of context menu items {@link SpenContextMenuItemInfo}
     * @param listener The listener notified when an item is selected
     */
    public SpenContextMenu(Context context, View parent, ArrayList<SpenContextMenuItemInfo> items,
              ContextMenuListener listener) {
        // A null list is passed to SpenError.ThrowUncheckedException before any field is set.
        if (null == items) {
            SpenError.ThrowUncheckedException(7,
                    " The list of menu items must be not null");
        }

        mContext = context;
        // With a null context nothing is built, so show does nothing and isShowing returns false.
        if (mContext != null) {
            mParent = parent;
            mItemList = items;
            mSelectListener = listener;
            refresh();
        }
    }

    /**
     * Closes the context menu.
     * @return true when context menu is closed successfully.
     */
    public boolean close() {
        // Returns true whether or not the menu was showing.
        hide();
        return true;
    }

    /**
     * Returns the live rect, so edits by the caller change where the next show places the menu.
     */
    public Rect getRect() {
        return mRect;
    }

    /**
     * Sets the location of the context menu.
     * @param rect The Rect instance which defines the location of the context menu
     */
    public void setRect(Rect rect) {
        Log.d(TAG, "setRect = " + rect);
        // Copies the values; only left and top matter, since show recomputes right and bottom.
        mRect.set(rect);
    }

    /**
     * Sets the state of a menu item.
     * @param id The button ID
     * @param enable true to enable, false to disable
     */
    public void setItemEnabled(int id, boolean enable) {
        // Every entry with a matching id is changed, then the row is rebuilt inside the existing
        // scroll view so the button states take effect. The popup width is not measured again, and
        // the scroll view must exist, meaning refresh has run.
        if (mItemList != null) {
            for (SpenContextMenuItemInfo contextMenuItemInfo : mItemList) {
                if (contextMenuItemInfo.id == id) {
                    contextMenuItemInfo.enable = enable;
                }
            }
            mHorizontalScrollView.removeAllViews();
            LinearLayout contextMenuLayout = new LinearLayout(mContext);

            contextMenuLayout.setOrientation(LinearLayout.HORIZONTAL);

            LayoutParams param = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);

            int itemNumber = mItemList.size() * 2 - 1;
            for (int i = 0; i < itemNumber; i++) {
                contextMenuLayout.addView(
                        getItemView(i),
                        param);
            }
            mHorizontalScrollView.addView(contextMenuLayout);
        }
    }

    /**
     * Gets the state of a menu item.
     * @param id The button ID
     * @return true if it is enabled, false if it is disable
     */
    public boolean getItemEnabled(int id) {
        // The first entry with the id wins; an unknown id or a null list gives false.
        boolean itemEnable = false;
        if (mItemList != null) {
            for (SpenContextMenuItemInfo contextMenuItemInfo : mItemList) {
                if (contextMenuItemInfo.id == id) {
                    itemEnable = contextMenuItemInfo.enable;
                    break;
                }
            }
        }
        return itemEnable;
    }

    /**
     * Shows the context menu.
     */
    public void show(){
        // Needs a parent view and the popup and rects built by refresh; otherwise it returns
        // quietly.
        if (null == mParent ||
            null == mPopupWindow ||
            null == mRect ||
            null == mPrevRect) {
            return;
        }

        updateContextMenuLocation();

        // An unchanged placement while showing is left alone instead of being dismissed and shown
        // again.
        if (isShowing()
        && (mPrevRect.top == mRect.top)
        && (mPrevRect.left == mRect.left)
        && (mPrevRect.right == mRect.right)
        && (mPrevRect.bottom == mRect.bottom)) {
            return;
        }

        // hide also cancels any pending auto-hide timer, so moving the menu drops an earlier
        // delay.
        if (isShowing()) {
            hide();
        }

        Log.d(TAG, "ContextMenu is shown : " + mRect);
        mPrevRect.set(mRect.left, mRect.top, mRect.right, mRect.bottom);
        // A plain show turns off delay mode; show(int) turns it on again after this returns.
        mIsDelay = false;

        // If the popup fits left of the parent's right edge it opens at mRect.left. Otherwise it
        // is shifted so its right edge meets the parent's right, clamped at 0: parent right 1080,
        // width 756, left 500 gives 1256 > 1080, so left becomes 324.
        if (mParent.getRight() > mRect.left + mPopupWindow.getWidth()) {
            mPopupWindow.setWindowLayoutType(WindowManager.LayoutParams.LAST_SUB_WINDOW);
            mPopupWindow.update(
                    mRect.left,
                    mRect.top,
                    mPopupWindow.getWidth(),
                    mPopupWindow.getHeight( )
            );
            mPopupWindow.showAtLocation(
                    mParent,
                    Gravity.NO_GRAVITY,
                    mRect.left,
                    mRect.top);
        } else {
            int left = mParent.getRight() - mPopupWindow.getWidth();
            if (left < 0) {
                left = 0;
            }

            mPopupWindow.setWindowLayoutType(WindowManager.LayoutParams.LAST_SUB_WINDOW);
            mPopupWindow.update(
                    mRect.left,
                    mRect.top,
                    mPopupWindow.getWidth(),
                    mPopupWindow.getHeight( )
            );

            mPopupWindow.showAtLocation(
                    mParent,
                    Gravity.NO_GRAVITY,
                    left,
                    mRect.top);
        }
    }

    /**
     * Returns whether the context menu is showing or not.
     * @return true if context menu is showing
     */
    public boolean isShowing() {
        // False until refresh has built the popup.
        if(mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * Only one hide can be pending: the old timer is cancelled and a new Timer is made, since a
     * cancelled Timer cannot schedule again.
     */
    private void updateTimer ( int delay ) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            }
        }, delay);
    }

    /**
     * Shows the context menu.
     * @param delay The delay time in ms after which the context menu get removed
     */
    public void show(int delay) {
        // The timer is started even when show returned early; hide then does nothing because
        // nothing is showing.
        show();
        Log.d(TAG, "ContextMenu will be hidden after the delay time");
        mDelayTime = delay;
        mIsDelay = true;

        updateTimer(delay);
    }

    /**
     * Hide the context menu.
     */
    public void hide() {
        // The timer is cancelled only when the popup was showing.
        if (isShowing()) {
            Log.d(TAG, "ContextMenu is hidden");
            mPopupWindow.dismiss();
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
    }

    /**
     * Each call makes new rects and recomputes all sizes. For the Vienna check, a 1600 x 2560
     * screen at density 2 has a shorter side of 1600 and matches.
     */
    private void initDefaultSettings() {
        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);

        mIsViennaModel =false;
        int canvasWidth = (dm.widthPixels < dm.heightPixels) ? dm.widthPixels : dm.heightPixels;

        if (canvasWidth == 1600 && dm.density == 2) {
            mIsViennaModel = true;
        }

        mRect = new Rect(0, 0, 0, 0);
        mPrevRect = new Rect(0, 0, 0, 0);

        PackageManager manager = mContext.getPackageManager();
        try {
            // Background and divider drawables come from the Spen package's resources; on failure
            // mResourceSDK is null, the popup gets no background and separators use a plain gray.
            mResourceSDK = manager.getResourcesForApplication(Spen.getSpenPackageName());
            if (mResourceSDK == null) {
                Log.e(TAG, "getResourcesForApplication method returns null.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "mResourceSDK is null. (NameNotFoundException)");
            mResourceSDK = null;
        }

        // Non-wide type uses the larger set at density 1 and the default set at other densities;
        // the wide type uses its own set, with height 74 dp on the Vienna case and 72 dp
        // otherwise.
        if (mType != TYPE_WIDE) {
            if (dm.density == 1) {
                mPopupWindowHeight      = POPUP_WINDOW_HEIGHT_TAB_A;
                mPopupWindowScrollDelta = POPUP_WINDOW_SCROLL_DELTA_TAB_A;
                mTextSize               = DEFAULT_TEXT_SIZE_TAB_A;
                mItemLeftRightPadding   = 5;
                mItemTopPadding         = 3;
                mItemDrawablePadding    = DEFAULT_ITEM_DRAWABLE_PADDING;
                mItemWidth              = DEFAULT_ITEM_WIDTH_TAB_A;
                mIconSize               = DEFAULT_ICON_SIZE_TAB_A;
            } else {
                mPopupWindowHeight      = POPUP_WINDOW_HEIGHT;
                mPopupWindowScrollDelta = POPUP_WINDOW_SCROLL_DELTA;
                mTextSize               = DEFAULT_TEXT_SIZE;
                mItemLeftRightPadding   = 4;
                mItemTopPadding         = 2;
                mItemDrawablePadding    = DEFAULT_ITEM_DRAWABLE_PADDING;
                mItemWidth              = DEFAULT_ITEM_WIDTH;
                mIconSize               = DEFAULT_ICON_SIZE;
            }
        } else {
            if(mIsViennaModel != true){
                mPopupWindowHeight      = POPUP_WINDOW_HEIGHT_N1;
            }
            else{
                mPopupWindowHeight      = POPUP_WINDOW_HEIGH_VIENNA;
            }
            mTextSize               = DEFAULT_TEXT_SIZE_N1;
            mPopupWindowScrollDelta = POPUP_WINDOW_SCROLL_DELTA_N1;
            mItemLeftRightPadding   = 6;
            mItemTopPadding         = 3;
            mItemDrawablePadding    = DEFAULT_ITEM_DRAWABLE_PADDING;
            mItemWidth              = DEFAULT_ITEM_WIDTH_N1;
            mIconSize               = DEFAULT_ICON_SIZE_N1;
        }

        // Every size is converted from dp to pixels and truncated by the int cast; at density 2 a
        // 58 dp height becomes 116 px.
        mPopupWindowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mPopupWindowHeight, dm);
        mPopupWindowScrollDelta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mPopupWindowScrollDelta, dm);
        mSeperatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SEPERATOR_WIDTH, dm);
        mItemLeftRightPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                mItemLeftRightPadding,
                dm);
        mItemTopPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                mItemTopPadding,
                dm);
        mItemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mItemWidth, dm);
        mIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIconSize, dm);

        mItemDrawablePadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                mItemDrawablePadding,
                mContext.getResources().getDisplayMetrics());

        // Up to 8 buttons fit the cap in landscape and 5 in portrait.
        int maxItemNum = 8;

        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxItemNum = 5;
        }

        // Default type at density 2 in portrait: 5 * 144 + 4 * 2 = 728 px.
        mMaxPopupWindowWidth = mItemWidth * maxItemNum + mSeperatorWidth * (maxItemNum - 1);

        Rect viewRect = new Rect();

        if (mParent != null) {
            mParent.getWindowVisibleDisplayFrame(viewRect);
        }

        // Drop items until the popup fits into the visible frame
        if (viewRect.width() > 0) {
            // 2 dp on each side, 8 px at density 2.
            int popupWindowSidePadding = (int) (2 * TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2,
                    dm));
            // With a visible width of 700 px, 728 + 28 + 8 = 764 is too wide, so 4 items give 582,
            // and 582 + 36 = 618 fits. The break stops the loop at one item (144 px), so a very
            // narrow frame cannot drive the count below one.
            while (viewRect.width() < mMaxPopupWindowWidth + mPopupWindowScrollDelta + popupWindowSidePadding) {
                maxItemNum--;
                mMaxPopupWindowWidth = mItemWidth * maxItemNum + mSeperatorWidth * (maxItemNum - 1);
                if (mMaxPopupWindowWidth <= mItemWidth) {
                    break;
                }
            }
        }

        // Fixed dark gray label color for every button.
        mTextColor = Color.parseColor("#2d2d2d");

        mSeparatorDrawable = null;
        if (mResourceSDK != null) {
            mSeparatorDrawable = mResourceSDK.getDrawable(mResourceSDK.getIdentifier(POPUP_WINDOW_DV,
                    "drawable", Spen.getSpenPackageName()));
        }
    }

    /**
     * Returns null when there is no context. Position 4 becomes item 2 and position 3 a separator.
     */
    private View getItemView(int position) {
        RelativeLayout itemLayout = null;

        if (mContext == null) {
            Log.e(TAG, "mContext is NULL at position = " + position);
         } else {
            itemLayout = new RelativeLayout(mContext);

            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

            itemLayout.setLayoutParams(layoutParam);

            // Odd positions hold separators, even positions hold menu items
            if ((position + 1) % 2 == 0) {
                ImageView separator = new ImageView(mContext);

                RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(
                        mSeperatorWidth,
                        mPopupWindowHeight);
                separatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
                separator.setLayoutParams(separatorParams);
                if (mSeparatorDrawable != null) {
                    if (SDK_VERSION < 16) {
                        separator.setBackgroundDrawable(mSeparatorDrawable);
                    } else {
                        separator.setBackground(mSeparatorDrawable);
                    }
                } else {

                    // Gray fallback when the divider drawable is missing.
                    separator.setBackgroundColor(0xFFCECECE);
                }

                itemLayout.addView(separator);
            } else {
                int index = position / 2;

                TextView item = new TextView(mContext);

                // Disabled buttons are not clickable or focusable and get no click listener below,
                // so they never reach onSelected.
                item.setClickable(mItemList.get(index).enable);
                item.setFocusable(mItemList.get(index).enable);
                item.setLongClickable(mItemList.get(index).enable);
                item.setEnabled(mItemList.get(index).enable);
                // This view id is the value later passed to onSelected.
                item.setId(mItemList.get(index).id);
                item.setWidth(mItemWidth);

                // The pressed state is added before the empty state set, because StateListDrawable
                // uses the first match and the empty set matches every state.
                StateListDrawable background = new StateListDrawable();

                Drawable backgroundPressed = mItemList.get(index).drawableBackgroundPressed;
                if (backgroundPressed != null) {
                    background.addState(
                            new int[]{android.R.attr.state_pressed},
                            backgroundPressed);
                }
                Drawable backgroundNormal = mItemList.get(index).drawableBackgroundNormal;
                if (backgroundNormal != null) {
                    background.addState(
                            new int[]{ },
                            backgroundNormal);
                }

                // Above API 19 with no normal background, a ripple is used: translucent dark when
                // pressed, transparent otherwise, with a white mask that keeps it inside the
                // button. Otherwise the state list is used, even if it is empty.
                if (SDK_VERSION > 19 && backgroundNormal == null) {
                    ColorStateList csl = new ColorStateList(
                            new int[][]{
                                new int[] { android.R.attr.state_pressed},
                                new int[] { }},
                            new int[] { Color.parseColor("#29000000"),
                                        Color.TRANSPARENT}
                            );
                    Drawable mask = new ColorDrawable(Color.WHITE);
                    item.setBackground(new RippleDrawable(csl, null, mask));
                } else {
                    if (SDK_VERSION < 16) {
                        item.setBackgroundDrawable(background);
                    } else {
                        item.setBackground(background);
                    }
                }

                item.setTextColor(mTextColor);
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
                item.setSelected(true);

                String str = mItemList.get(index).name;
                if (str != null) {
                    item.setSingleLine(true);
                    item.setText(str);
                    item.setEllipsize(TextUtils.TruncateAt.END);
                }

                // Disabled buttons are drawn at 30% opacity and use the disabled icon.
                if (mItemList.get(index).enable == false) {
                    item.setAlpha(0.3f);
                }

                Drawable iconDrawable = null;
                if (mItemList.get(index).enable == false) {
                    iconDrawable = mItemList.get(index).drawableDisableItem;
                } else {
                    iconDrawable = mItemList.get(index).drawableNormalItem;
                }

                if (iconDrawable != null) {
                    // Icons are scaled to a square of mIconSize pixels and drawn above the label.
                    iconDrawable.setBounds(new Rect(0, 0, mIconSize, mIconSize));
                    item.setCompoundDrawables(
                            null,
                            iconDrawable,
                            null,
                            null);
                    item.setCompoundDrawablePadding(mItemDrawablePadding);
                }

                item.setPadding(
                        mItemLeftRightPadding,
                        mItemTopPadding,
                        mItemLeftRightPadding,
                        0);
                item.setGravity(Gravity.CENTER);

                // Checked only when the button is built, so turning accessibility on later has no
                // effect until refresh or setItemEnabled rebuilds the row.
                if (mAccessibilityManager != null && mAccessibilityManager.isEnabled()) {
                    item.setContentDescription(mItemList.get(index).name);
                } else {
                    item.setContentDescription(null);
                }

                if (mItemList.get(index).enable) {
                    item.setOnClickListener(mOnItemClickListener);
                }
                RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                        mItemWidth,
                        LayoutParams.MATCH_PARENT);

                item.setLayoutParams(itemParams);

                itemLayout.addView(item);
            }
        }

        return itemLayout;
    }

    /**
     * Needs the popup built by refresh.
     */
    protected float getPopupHeight() {
        return mPopupWindow.getHeight();
    }

    protected PopupWindow getPopupMenu() {
        return (mPopupWindow != null) ? mPopupWindow : null;
    }
}
