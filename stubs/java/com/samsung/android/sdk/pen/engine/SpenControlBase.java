/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the control that the surface shows
 * over a selected object. It is a view laid over the surface in the surface's parent, so view
 * coordinates inside it are the surface's; it draws a frame around the object, takes the touches
 * that start inside the object (the others fall through to the surface) and moves the object
 * with a drag: onRectChanged while it moves, onObjectChanged when it is let go.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

public class SpenControlBase extends android.view.View {

    SpenObjectTextBox mObject;
    private SpenSurfaceView mSurface;
    private boolean mClosed;
    private boolean mMoved;
    private float mLastX;
    private float mLastY;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpenControlBase(Context context, SpenPageDoc pageDoc) {
        super(context);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(0xFF3E91FF);
    }

    public boolean isClosed() {
        return mClosed;
    }

    /** The object's rect as drawn, in page coordinates. */
    public RectF getRect() {
        return mObject == null ? new RectF() : mObject.getDrawnRect();
    }

    /** Sizes the object's rect to its text (at least its minimum height). */
    public void fit() {
        if (mObject != null) {
            mObject.setRect(mObject.getDrawnRect(), false);
        }
        invalidate();
    }

    ArrayList<SpenObjectBase> getObjectList() {
        ArrayList<SpenObjectBase> list = new ArrayList<SpenObjectBase>();
        if (mObject != null) {
            list.add(mObject);
        }
        return list;
    }

    void attach(SpenSurfaceView surface) {
        mSurface = surface;
        if (surface.getParent() instanceof ViewGroup && getParent() == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    surface.getWidth() > 0 ? surface.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                    surface.getHeight() > 0 ? surface.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT);
            setTranslationX(surface.getLeft());
            setTranslationY(surface.getTop());
            ((ViewGroup) surface.getParent()).addView(this, params);
        }
    }

    void detach() {
        mClosed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSurface != null && mObject != null) {
            canvas.drawRect(mSurface.toView(getRect()), mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClosed || mSurface == null || mObject == null) {
            return false;
        }
        SpenControlListener listener = mSurface.controlListener();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mSurface.toView(getRect()).contains(event.getX(), event.getY())) {
                    return false;
                }
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - mLastX) / mSurface.zoom();
                float dy = (event.getY() - mLastY) / mSurface.zoom();
                if (dx != 0 || dy != 0) {
                    RectF rect = mObject.getRect();
                    rect.offset(dx, dy);
                    mObject.setRect(rect, false);
                    mMoved = true;
                    mSurface.invalidate();
                    invalidate();
                    if (listener != null) {
                        listener.onRectChanged(rect, mObject);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved && listener != null) {
                    listener.onObjectChanged(getObjectList());
                }
                break;
            default:
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
