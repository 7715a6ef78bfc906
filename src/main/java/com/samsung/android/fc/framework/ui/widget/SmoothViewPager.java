/*
 * A ViewPager that animates page changes at a chosen speed and removes pages after an animated
 * move away from them. setSmoothMode uses reflection to write either a fixed-duration scroller or
 * the pager's own scroller into ViewPager's private mScroller field. removeItem records the
 * pending position, turns smooth mode on and scrolls to a neighbour. A page listener, added on
 * attach and removed on detach, then turns smooth mode off when scrolling goes idle, asks the
 * adapter to remove the page, rebinds the adapter and selects the position it returns. Touch
 * events reach an optional listener before the pager handles them.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.samsung.android.fc.framework.utils.DLog;

import java.lang.reflect.Field;

public class SmoothViewPager extends BaseViewPager {
    private final static String LOG_TAG = SmoothViewPager.class.getSimpleName();

    /**
     * Duration in ms that setSmoothMode falls back to when it is given a negative duration.
     */
    private static final int DEFAULT_DURATION = 700;

    /**
     * SmootScroller reads this on every startScroll in place of the duration ViewPager passes in;
     * only setSmoothMode changes it.
     */
    private int mDuration = DEFAULT_DURATION;

    /**
     * The scroller ViewPager built for itself, read once at construction so smooth mode can be
     * undone; it stays null if the field lookup throws.
     */
    private Scroller mOriginalScroller;
    private Scroller mNewScroller;
    private OnPageChangeListener mPageListener;
    /**
     * Page waiting to be removed once scrolling goes idle; -1 means no removal is pending.
     */
    private int mRemoveItemPos = -1;
    /**
     * Last position reported by onPageSelected, used as the base for the one-page steps in
     * onLeftScroll and onRightScroll.
     */
    private int mPosition = 0;

    private View.OnTouchListener mTouchListener;

    public SmoothViewPager(Context context) {
        this(context, null);
    }

    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        setupScroller();
    }    

    private final void initialize() {
        setPageTransformer(true, new ZoomOutPageTransformer());        
    }

    public void setOnInterceptTouchEvent(View.OnTouchListener l) {
        mTouchListener = l;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean r = false;
        try {
            // The listener sees each event before the pager does, and its return value is ignored.
            if (mTouchListener != null) {
                mTouchListener.onTouch(this, ev);
            }
            r = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } 
        return r;
    }

    /**
     * Runs after the super constructor, so ViewPager's mScroller field already holds the pager's
     * own scroller when it is read.
     */
    private final void setupScroller() {
        Field originalScroller;
        mNewScroller = new SmootScroller(getContext());
        try {
            originalScroller = ViewPager.class.getDeclaredField("mScroller");
            originalScroller.setAccessible(true);
            mOriginalScroller = (Scroller) originalScroller.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DLog.d(LOG_TAG, "setupScroller", "original - " + mOriginalScroller);        
    }    
    
    /**
     * The page is usually not removed here. The pager scrolls to the next page, or to the previous one
     * when pos is the last, over 500 ms. The removal runs in the idle-state callback, which is
     * called directly when that page is already the current one.
     */
    public void removeItem(int pos) {  
        PagerAdapter adapter = getAdapter(); 
        if (adapter != null) {
            mRemoveItemPos = pos;
            // The move away from the doomed page uses the custom scroller at 500 ms; the idle
            // handler switches back to the original scroller.
            setSmoothMode(true, 500);            
            DLog.d(LOG_TAG, "removeItem", "pos - " + pos);     
            // The target page is the next one, or the previous one for the last page, clamped at
            // 0: with 5 pages, pos 4 targets 3, and with 1 page, pos 0 targets max(-1, 0) = 0.
            if (Math.max(pos < (adapter.getCount()-1) ? pos+1 : pos-1, 0) == getCurrentItem() && mPageListener != null) {
                // No scroll and so no idle event follows, so the removal runs now.
                mPageListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            } else if (pos < (adapter.getCount()-1)) {
                setCurrentItem(pos+1, true);
            } else {
                setCurrentItem(pos-1, true);
            }            
        }
    }    

    /**
     * Only stored here; it is written into the pager the next time setSmoothMode(true, ...) runs.
     */
    public void setScroller(Scroller s) {
        mNewScroller = s;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        DLog.i(LOG_TAG, "setCurrentItem", "pos - " + item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        DLog.i(LOG_TAG, "setCurrentItem", "pos - " + item + ", smooth - " + smoothScroll);        
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPageListener != null) {
            // The listener instance is kept, and onAttachedToWindow adds the same object back on
            // the next attach.
            removeOnPageChangeListener(mPageListener);
        }        
    }

    @Override
    protected void onRightScroll() {
        super.onRightScroll();
        PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            int pos = mPosition + 1;
            int max = adapter.getCount();
            // Clamps to the last index: with 3 pages and mPosition 2, pos 3 becomes 2.
            if (pos >= (max - 1)) {
                pos = (max - 1);
            } 
            setCurrentItem(pos);
        }
    }    

    @Override
    protected void onLeftScroll() {
        super.onLeftScroll();
        int pos = mPosition - 1;
        // Clamps at the first page; no adapter check is needed for this lower bound.
        if (pos < 0) {
            pos = 0;
        }
        setCurrentItem(pos);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created once and reused, so detach and reattach cycles add the same listener rather than
        // new ones.
        if (mPageListener == null) {
            mPageListener = new OnPageChangeListener() {
                
                @Override
                public void onPageSelected(int position) {
                    DLog.d(LOG_TAG, "onPageSelected", "pos - " + position + ", remove pos - " + mRemoveItemPos);
                    mPosition = position;     
                    if (getAdapter() instanceof PageScrollableAdapter) {
                        ((PageScrollableAdapter)getAdapter()).onPageSelected(position, SmoothViewPager.this);
                    }
                }
    
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    
                }
    
                @Override
                public void onPageScrollStateChanged(int state) {
                    // The adapter hears every state change before the pager runs its own idle
                    // handling.
                    if (getAdapter() instanceof PageScrollableAdapter) {
                        ((PageScrollableAdapter)getAdapter()).onPageScrollStateChanged(state, getCurrentItem(), SmoothViewPager.this);
                    }
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // Any idle state restores the original scroller, so setSmoothMode(true,
                        // ...) only lasts until the current scroll ends.
                        setSmoothMode(false, 0);
                        // If the adapter is not a PageRemoveableAdapter, nothing is removed, but
                        // the adapter is still rebound and page 0 is selected.
                        int pos = 0;
                        if (mRemoveItemPos >= 0) {
                            DLog.d(LOG_TAG, "onPageScrollStateChanged", "remove pos - " + mRemoveItemPos);
                            if (getAdapter() instanceof PageRemoveableAdapter) {
                                pos = ((PageRemoveableAdapter)getAdapter()).removeItem(mRemoveItemPos);                                
                            }                            
                            // Setting the same adapter again makes the pager rebuild its pages
                            // from the changed data.
                            setAdapter(getAdapter());
                            // Keeps the selection in range after the removal: if the adapter
                            // returns 4 and 4 pages remain, page 3 is selected.
                            if (pos >= getAdapter().getCount()) {
                                pos = getAdapter().getCount()-1;
                            }
                            DLog.d(LOG_TAG, "", "");
                            setCurrentItem(pos);
                            // Cleared only after the reselection, so the idle state above handles
                            // this removal once.
                            mRemoveItemPos = -1;
                        } 
                    }
                }
            };
        }
        addOnPageChangeListener(mPageListener);
    }

    public void setSmoothMode(boolean on, int duration) {
        Field originalScroller;
        try {
            // A negative duration selects 700 ms; 0 and positive values are used as given.
            if (duration < 0) {
                mDuration = DEFAULT_DURATION;
            } else {
                mDuration = duration;
            }
            originalScroller = ViewPager.class.getDeclaredField("mScroller");
            originalScroller.setAccessible(true);
            // true installs mNewScroller, and false puts back the scroller captured in
            // setupScroller.
            originalScroller.set(this, on ? mNewScroller : mOriginalScroller);
            DLog.d(LOG_TAG, "changeScroller", "smooth - " + on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decelerating scroller that always runs for the outer mDuration, so a setSmoothMode call
     * changes the length of the next scroll.
     */
    public class SmootScroller extends Scroller {

        public SmootScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure failures are logged and ignored instead of propagated.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reports false, so code that checks for edit mode behaves as it does at run time.
     */
    public boolean isInEditMode() {
        return false;
    }
}
