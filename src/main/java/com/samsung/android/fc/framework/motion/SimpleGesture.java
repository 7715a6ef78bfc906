/*
 * Turns raw touches into three callbacks: confirmed single tap, flick up and flick down. The
 * caller forwards each MotionEvent to touchEvent. The wrapped GestureDetector then calls the
 * anonymous listener, which filters flings by distance and reports to OnSimpleGestureListener.
 * After release the detector keeps working, but every callback is skipped because the listener is
 * null.
 */
package com.samsung.android.fc.framework.motion;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.samsung.android.fc.framework.utils.DLog;

public class SimpleGesture implements Gesture {
    private static final String LOG_TAG = SimpleGesture.class.getSimpleName();

    private GestureDetector mGesture;
    private OnSimpleGestureListener mListener;
    /**
     * Minimum vertical travel, in MotionEvent coordinates, between the down and up events.
     * Velocity is logged but not used to decide.
     */
    private static final int THRESHOLD_FLICK_DOWN_UP = 500;
    /**
     * Horizontal drift must stay under this for a fling to count as vertical.
     */
    private static final int THRESHOLD_FLICK_X = 100;
    // Simple Gesture Detector
    private GestureDetector.SimpleOnGestureListener mSimpleGesture =
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    DLog.d(LOG_TAG, "onSingleTapConfirmed", "");
                    if (mListener != null) {
                        mListener.onSingleTap();
                    }

                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    DLog.d(LOG_TAG, "onSingleTapUp", "");
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
                    DLog.i(LOG_TAG, "onFling", "e1.y - " + e1.getY() + ", e2.y - " + e2.getY()
                            + ", vel.x - " + velocityX + ", vel.y - " + velocityY);
                    // Example: down at y=100 and up at y=700 gives 600 > 500, which is a flick
                    // down if x drift is under 100. A travel of exactly 500 either way fires
                    // nothing.
                    if (e2.getY() - e1.getY() > SimpleGesture.THRESHOLD_FLICK_DOWN_UP) {
                        // This is flick down
                        if (isVerticalFlick(e1, e2)) {
                            DLog.i(LOG_TAG, "onFling", "direction down");
                            if (mListener != null) {
                                mListener.onFlickDown();
                            }
                        }
                    } else if (e1.getY() - e2.getY() > SimpleGesture.THRESHOLD_FLICK_DOWN_UP) {
                        // This is flick up
                        if (isVerticalFlick(e1, e2)) {
                            DLog.i(LOG_TAG, "onFling", "direction up");
                            if (mListener != null) {
                                mListener.onFlickUp();
                            }
                        }
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            };

    public SimpleGesture(Context context, OnSimpleGestureListener listener) {
        // The listener field initializer runs before this constructor body, so mSimpleGesture is
        // already set here.
        mGesture = new GestureDetector(context, mSimpleGesture);
        mListener = listener;
    }

    @Override
    public void touchEvent(MotionEvent event) {
        mGesture.onTouchEvent(event);
    }

    @Override
    public void release() {
        // Only the listener is cleared. The detector and later touchEvent calls still work but
        // report nothing.
        mListener = null;
    }

    public interface OnSimpleGestureListener {
        void onSingleTap();

        void onFlickUp();

        void onFlickDown();
    }

    private boolean isVerticalFlick(MotionEvent e1, MotionEvent e2) {
        boolean vertical = false;
        // Strict comparison, so a drift of exactly 100 is rejected.
        if (Math.abs(e2.getX() - e1.getX()) < SimpleGesture.THRESHOLD_FLICK_X) {
            DLog.i(LOG_TAG, "checkSwping", "not swiping");
            vertical = true;
        }
        return vertical;
    }
}
