/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the view that shows a page, centred
 * at its zoom on the blank colour, and edits it from touch. The touch's tool (finger, pen or
 * eraser) picks the action set for it: 2 records a stroke with the pen settings, 3 erases the
 * strokes within the eraser's size, 7 selects the text box tapped. A long press goes to the
 * long-press listener in page coordinates. An object selected on the page gets a control on the
 * next update(), through the control listener. captureCurrentView draws the page alone.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

public class SpenSurfaceView extends android.view.View {

    private static final int TOOL_FINGER = 1;
    private static final int TOOL_SPEN = 2;
    private static final int TOOL_ERASER = 3;
    private static final int ACTION_STROKE = 2;
    private static final int ACTION_ERASER = 3;
    private static final int ACTION_TEXT = 7;

    private SpenPageDoc mPageDoc;
    private float mZoom = 1.0f;
    private int mBlankColor = 0xFFFFFFFF;
    private final SpenSettingPenInfo mPenInfo = new SpenSettingPenInfo();
    private final SpenSettingEraserInfo mEraserInfo = new SpenSettingEraserInfo();
    private final SpenSettingTextInfo mTextInfo = new SpenSettingTextInfo();
    private final int[] mToolTypeActions = {ACTION_STROKE, ACTION_STROKE, ACTION_STROKE, ACTION_ERASER};
    private int mAction;
    private boolean mMoved;
    private SpenControlBase mControl;
    private SpenControlListener mControlListener;
    private SpenLongPressListener mLongPressListener;
    private final GestureDetector mGestureDetector;

    public SpenSurfaceView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongPressListener != null && mPageDoc != null) {
                    MotionEvent event = MotionEvent.obtain(e);
                    event.setLocation(toPageX(e.getX()), toPageY(e.getY()));
                    mLongPressListener.onLongPressed(event);
                    event.recycle();
                }
            }
        });
    }

    public void setToolTipEnabled(boolean enabled) {
    }

    public void setDoubleTapZoomable(boolean zoomable) {
    }

    /**
     * Ignored here, as is setDoubleTapZoomable: this stub has no pinch or double-tap zoom, so the
     * zoom changes only through setZoom. In the pen SDK, the surface zooms by gesture when these
     * are on.
     */
    public void setZoomable(boolean zoomable) {
    }

    public void setBlankColor(int color) {
        mBlankColor = color;
        invalidate();
    }

    public void setLongPressListener(SpenLongPressListener listener) {
        mLongPressListener = listener;
    }

    public void setControlListener(SpenControlListener listener) {
        mControlListener = listener;
    }

    SpenControlListener controlListener() {
        return mControlListener;
    }

    public void setPageDoc(SpenPageDoc pageDoc, boolean isUpdate) {
        mPageDoc = pageDoc;
        invalidate();
    }

    /** The page is centred in the view; the centre given is not used. */
    public void setZoom(float centerX, float centerY, float ratio) {
        mZoom = ratio;
        invalidate();
    }

    float zoom() {
        return mZoom;
    }

    public SpenSettingPenInfo getPenSettingInfo() {
        SpenSettingPenInfo info = new SpenSettingPenInfo();
        info.name = mPenInfo.name;
        info.color = mPenInfo.color;
        info.size = mPenInfo.size;
        return info;
    }

    public void setPenSettingInfo(SpenSettingPenInfo info) {
        mPenInfo.name = info.name;
        mPenInfo.color = info.color;
        mPenInfo.size = info.size;
    }

    public SpenSettingEraserInfo getEraserSettingInfo() {
        SpenSettingEraserInfo info = new SpenSettingEraserInfo();
        info.size = mEraserInfo.size;
        info.type = mEraserInfo.type;
        return info;
    }

    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
        mEraserInfo.size = info.size;
        mEraserInfo.type = info.type;
    }

    public SpenSettingTextInfo getTextSettingInfo() {
        SpenSettingTextInfo info = new SpenSettingTextInfo();
        info.size = mTextInfo.size;
        info.color = mTextInfo.color;
        info.align = mTextInfo.align;
        return info;
    }

    public void setTextSettingInfo(SpenSettingTextInfo info) {
        mTextInfo.size = info.size;
        mTextInfo.color = info.color;
        mTextInfo.align = info.align;
    }

    public int getToolTypeAction(int toolType) {
        return toolType >= 0 && toolType < mToolTypeActions.length ? mToolTypeActions[toolType] : 0;
    }

    public void setToolTypeAction(int toolType, int action) {
        if (toolType >= 0 && toolType < mToolTypeActions.length) {
            mToolTypeActions[toolType] = action;
        }
    }

    public SpenControlBase getControl() {
        return mControl;
    }

    public void setControl(SpenControlBase control) {
        if (mControl != null && mControl != control) {
            mControl.detach();
        }
        mControl = control;
        if (control != null) {
            control.attach(this);
        }
    }

    /** Closes the open control, if any, and tells the control listener. */
    public void closeControl() {
        SpenControlBase control = mControl;
        if (control != null) {
            mControl = null;
            control.detach();
            if (mControlListener != null) {
                mControlListener.onClosed(control.getObjectList());
            }
        }
    }

    /** Redraws, and opens a control for the object selected on the page since the last update. */
    public void update() {
        SpenObjectBase selected = mPageDoc == null ? null : mPageDoc.pollSelectedObject();
        if (selected != null && mControlListener != null) {
            ArrayList<SpenObjectBase> objects = new ArrayList<SpenObjectBase>();
            objects.add(selected);
            ArrayList<Rect> rects = new ArrayList<Rect>();
            rects.add(new Rect());
            mControlListener.onCreated(objects, rects, new ArrayList<SpenContextMenuItemInfo>(),
                    new ArrayList<Integer>(), 0, new PointF());
        }
        if (mControl != null) {
            mControl.invalidate();
        }
        invalidate();
    }

    /**
     * includeBlank is ignored here, and the result is the page alone at the current zoom, not the
     * visible view. In the pen SDK, the capture is of the view as shown, with the blank area
     * around the page when includeBlank is true.
     */
    public Bitmap captureCurrentView(boolean includeBlank) {
        if (mPageDoc == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(mPageDoc.getWidth() * mZoom)),
                Math.max(1, Math.round(mPageDoc.getHeight() * mZoom)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(mZoom, mZoom);
        mPageDoc.draw(canvas);
        return bitmap;
    }

    public void close() {
        if (mControl != null) {
            mControl.detach();
            mControl = null;
        }
        mPageDoc = null;
    }

    private float offsetX() {
        return (getWidth() - mPageDoc.getWidth() * mZoom) / 2;
    }

    private float offsetY() {
        return (getHeight() - mPageDoc.getHeight() * mZoom) / 2;
    }

    private float toPageX(float x) {
        return (x - offsetX()) / mZoom;
    }

    private float toPageY(float y) {
        return (y - offsetY()) / mZoom;
    }

    RectF toView(RectF rect) {
        return new RectF(rect.left * mZoom + offsetX(), rect.top * mZoom + offsetY(),
                rect.right * mZoom + offsetX(), rect.bottom * mZoom + offsetY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBlankColor);
        if (mPageDoc != null && mPageDoc.isValid()) {
            canvas.save();
            canvas.translate(offsetX(), offsetY());
            canvas.scale(mZoom, mZoom);
            canvas.clipRect(0, 0, mPageDoc.getWidth(), mPageDoc.getHeight());
            mPageDoc.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPageDoc == null || !mPageDoc.isValid()) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        float x = toPageX(event.getX());
        float y = toPageY(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each tool but a stylus or eraser tip counts as a finger, so a mouse touch also
                // takes the finger's action, slot 1 of the action table.
                int tool = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS ? TOOL_SPEN
                        : event.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER ? TOOL_ERASER : TOOL_FINGER;
                // A touch beside an open control only closes it.
                mAction = mControl != null ? 0 : getToolTypeAction(tool);
                closeControl();
                mMoved = false;
                if (mAction == ACTION_STROKE) {
                    mPageDoc.startStroke(x, y, mPenInfo.color, mPenInfo.size, mPenInfo.name);
                } else if (mAction == ACTION_ERASER) {
                    mPageDoc.erase(x, y, mEraserInfo.size);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoved = true;
                for (int i = 0; i < event.getHistorySize(); i++) {
                    track(toPageX(event.getHistoricalX(i)), toPageY(event.getHistoricalY(i)));
                }
                track(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (mAction == ACTION_TEXT && !mMoved) {
                    ArrayList<SpenObjectBase> found = mPageDoc.findObjectAtPosition(2, x, y);
                    if (!found.isEmpty()) {
                        mPageDoc.selectObject(found.get(0));
                        update();
                    }
                } else {
                    track(x, y);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void track(float x, float y) {
        if (mAction == ACTION_STROKE) {
            mPageDoc.extendStroke(x, y);
        } else if (mAction == ACTION_ERASER) {
            mPageDoc.erase(x, y, mEraserInfo.size);
        }
    }
}
