/*
 * Shows a PopupWindow that opens upward from an anchor view. The constructor loads the background,
 * elevation and vertical offset from resources, registers a layout listener on the anchor and,
 * through onCreate, installs an outside-touch dismiss interceptor. Content must be set with
 * setContentView before show. Otherwise show throws. show sets touch and focus, then update clamps
 * the size and position and either shows the window or moves it. While the window is showing, each
 * relayout of the anchor re-runs update with the stored rectangle. close detaches the listener and
 * drops references, after which the null-guarded methods do nothing.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SPenDropdownView {
    /**
     * This flag is static and shared by every instance. update sets it false around its window
     * calls and restores it to true afterwards.
     */
    protected static boolean isAutoScroll = true;
    protected static int mSdkVersion = Build.VERSION.SDK_INT;

    /**
     * This field is static, so each new instance overwrites the value for all instances. It is
     * applied as elevation only on SDK 21 and above.
     */
    private static int DROPDOWN_ELEVATION_VALUE = 0;
    /**
     * This pixel offset is added to the anchor's y. It fixes the popup's bottom edge and also caps
     * its height.
     */
    private final int DROPDOWN_POSITION_Y;
    protected View anchor;
    protected Context mContext;
    protected Rect mMoveableRect = null;
    protected SPenUtilImage mUtilImage;
    protected SpenUtilLayout mUtilLayout;
    private Drawable background;
    private final View.OnLayoutChangeListener mLayoutChangeListener;
    protected PopupWindow window;
    private View root;
    private int windowHeight;
    private int windowWidth;


    public SPenDropdownView(View anchor, int width, int height, Rect moveableRect) {
        this.windowWidth = 0;
        this.windowHeight = 0;
        this.mLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The guard keeps anchor layouts that happen before show, or after dismissal, from
                // popping the window up. The true argument moves the window instead of showing it.
                if (SPenDropdownView.this.isShowing()) {
                    SPenDropdownView.this.update(SPenDropdownView.this.mMoveableRect, true);
                }
            }
        };
        this.anchor = anchor;
        this.mContext = this.anchor.getContext();
        this.anchor.addOnLayoutChangeListener(this.mLayoutChangeListener);
        this.mUtilImage = new SPenUtilImage(this.mContext, "", 1.0f);
        this.mUtilLayout = new SpenUtilLayout(this.mContext);
        this.windowWidth = width;
        this.windowHeight = height;
        this.mMoveableRect = moveableRect;
        DROPDOWN_ELEVATION_VALUE = this.mUtilLayout.getDimensionPixelSize("text_dropdown_window_elevation_value");
        this.window = new PopupWindow(anchor.getContext());
        if (mSdkVersion >= 21) {
            setBackgroundDrawable(this.mUtilImage.setDrawableImg("dropdown_list_background"));
            this.window.setElevation((float) DROPDOWN_ELEVATION_VALUE);
        } else {
            setBackgroundDrawable(this.mUtilImage.setDrawableImg("tw_menu_dropdown_panel_holo_light"));
        }
        this.DROPDOWN_POSITION_Y = this.mUtilLayout.getDimensionPixelSize("text_dropdown_position_y");
        // onCreate runs last so that subclass overrides find the window already built.
        onCreate();
    }

    protected void onCreate() {
        this.window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches outside the popup dismiss it and are consumed. Returning false lets
                // every other event reach the content.
                if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                SPenDropdownView.this.dismiss();
                return true;
            }
        });
    }

    protected void show(View parent) {
        if (this.window != null) {
            // root is set only by setContentView, so calling show first fails here.
            if (this.root == null) {
                throw new IllegalStateException("illegalStateException preShow");
            }
            if (this.background != null) {
                this.window.setBackgroundDrawable(this.background);
            }
            this.window.setTouchable(true);
            // A nonzero accessory keyboard state makes the popup focusable and hides the soft
            // keyboard. Otherwise focus is turned off from SDK 19 on.
            if (isAccessoryKeyboardState() != 0) {
                this.window.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (mSdkVersion >= 19) {
                this.window.setFocusable(false);
            } else {
                this.window.setFocusable(true);
            }
            this.window.setOutsideTouchable(true);
            this.window.setContentView(this.root);
            update(this.mMoveableRect, false);
        }
    }

    /**
     * The method is looked up by reflection on the InputMethodManager's runtime class. If the
     * method is missing or the call fails, the result is 0, which show treats as no accessory
     * keyboard.
     */
    private int isAccessoryKeyboardState() {
        InputMethodManager imm = (InputMethodManager) this.anchor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Class c = imm.getClass();
        try {
            Method mtd = c.getMethod("isAccessoryKeyboardState", new Class[0]);
            try {
                return ((Integer) mtd.invoke(imm, new Object[0])).intValue();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return 0;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return 0;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return 0;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The view is kept so that show can check it and close can unbind its drawables.
     */
    protected void setContentView(View root) {
        this.root = root;
        if (this.window != null) {
            this.window.setContentView(root);
        }
    }

    /**
     * The drawable is only stored here. It reaches the window when show runs.
     */
    protected void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (this.window != null) {
            this.window.setOnDismissListener(listener);
        }
    }

    public void dismiss() {
        if (this.window != null) {
            this.window.dismiss();
        }
    }

    public boolean isShowing() {
        if (this.window != null) {
            return this.window.isShowing();
        }
        return false;
    }

    /**
     * moveableRect must be non-null. The height is capped by the available height and then by
     * anchorY plus the offset, and the width is capped by the rectangle's width. For example, with
     * windowHeight 600, an anchor at (900, 400) and an offset of 20, the height becomes 420, so y
     * = 400 - 420 + 20 = 0. The bottom edge therefore sits at anchorY plus the offset.
     */
    public void update(Rect moveableRect, boolean isUpdate) {
        if (this.mContext != null && this.mUtilImage != null) {
            this.mMoveableRect = moveableRect;
            int tempHeight = this.windowHeight;
            if (tempHeight > this.window.getMaxAvailableHeight(this.anchor)) {
                tempHeight = this.window.getMaxAvailableHeight(this.anchor);
            } else {
                tempHeight = this.windowHeight;
            }
            int tempWidth = this.windowWidth;
            if (tempWidth > moveableRect.width()) {
                tempWidth = moveableRect.width();
            }
            isAutoScroll = false;
            int[] anchorLocation = new int[2];
            this.anchor.getLocationInWindow(anchorLocation);
            if (tempHeight > anchorLocation[1] + this.DROPDOWN_POSITION_Y) {
                tempHeight = anchorLocation[1] + this.DROPDOWN_POSITION_Y;
            }
            int tempX = anchorLocation[0];
            // The shift uses the unclamped windowWidth. For example, with windowWidth 500 and a
            // rectangle 1200 wide, an anchor x of 900 becomes 700.
            if (this.windowWidth + tempX > this.mMoveableRect.width()) {
                tempX = this.mMoveableRect.width() - this.windowWidth;
            }
            if (isUpdate) {
                this.window.update(tempX, (anchorLocation[1] - tempHeight) + this.DROPDOWN_POSITION_Y, tempWidth, tempHeight);
            } else {
                // The first show uses the same clamped width, height, x and y as window.update.
                this.window.setWidth(tempWidth);
                this.window.setHeight(tempHeight);
                // Gravity 0 makes x and y plain offsets from the top-left of the anchor's window,
                // which matches the coordinates from getLocationInWindow.
                this.window.showAtLocation(this.anchor, 0, tempX, (anchorLocation[1] - tempHeight) + this.DROPDOWN_POSITION_Y);
            }
            isAutoScroll = true;
        }
    }

    /**
     * The instance is not reusable after this call. root is kept so that its drawables can be
     * unbound after the other references are cleared.
     */
    protected void close() {
        if (this.anchor != null) {
            this.anchor.removeOnLayoutChangeListener(this.mLayoutChangeListener);
        }
        this.anchor = null;
        this.mMoveableRect = null;
        this.window = null;
        this.mContext = null;
        this.mUtilLayout = null;
        this.background = null;
        if (this.mUtilImage != null) {
            this.mUtilImage.unbindDrawables(this.root);
        }
        this.mUtilImage = null;
    }
}
