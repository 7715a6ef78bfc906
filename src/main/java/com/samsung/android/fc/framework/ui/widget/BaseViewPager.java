/*
 * Turns horizontal scroll events from pointer devices into delayed left or right callbacks for
 * subclasses, on top of normal ViewPager behaviour. onGenericMotionEvent queues a message holding
 * the horizontal axis value, and mHandler handles it 400 ms later by calling onRightScroll for
 * positive values or onLeftScroll for negative ones. Any event that is not a pointer scroll goes
 * to ViewPager.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.samsung.android.fc.framework.utils.DLog;

public class BaseViewPager extends ViewPager {

    private static final String LOG_TAG = BaseViewPager.class.getSimpleName();

    private static final int MSG_SCROLL_HANDLE = 1;
    private static final int DELAY_HANDLING = 400;

    public BaseViewPager(Context context) {
        this(context, null);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        boolean result = false;

        if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL :
                    float hScroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                    Message msg = Message.obtain();
                    msg.what = MSG_SCROLL_HANDLE;
                    // The cast truncates toward zero, so an axis value strictly between -1 and 1
                    // becomes 0 and later fires neither callback.
                    msg.arg1 = (int) hScroll;

                    mHandler.sendMessageDelayed(msg, DELAY_HANDLING);

                    if (DLog.getDebugMode()) {
                        DLog.d(LOG_TAG, "onGenericMotionEvent", "event - " + event.getAction() + ", hscroll - " + hScroll);
                    }

                    result = true;

                    break;
            }
        }

        // Only events not handled as a pointer scroll reach ViewPager's own handling.
        if (result == false) {
            result = super.onGenericMotionEvent(event);
        }

        return result;
    }

    /**
     * An empty hook for subclasses, called from mHandler for a positive horizontal scroll.
     */
    protected void onRightScroll() {

    }

    protected void onLeftScroll() {
        
    }


    /**
     * Created with the default Handler constructor, so messages run on the looper of the thread
     * that constructed this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SCROLL_HANDLE :
                    // Drops the scroll messages still queued, so a burst of events inside the 400
                    // ms delay yields one callback, taken from the earliest event.
                    removeMessages(MSG_SCROLL_HANDLE);
                    
                    int hScroll = msg.arg1;
                    if (hScroll > 0) {
                        onRightScroll();
                    } else if (hScroll < 0) {
                        onLeftScroll();
                    }

                    break;
            }
        }
    };

}
