/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the control that the surface shows
 * over a selected object. It is a view laid over the surface in the surface's parent, so view
 * coordinates inside it are the surface's. When it is put on the surface it registers its touch
 * zones (by default one zone, the object's rect); a touch that starts in a zone goes to the touch
 * handlers, the others fall through to the surface. By default it draws a frame around the object
 * and moves the object with a drag: onRectChanged while it moves, onObjectChanged when it is let
 * go. It has no context menu, dims nothing and draws no shadows; the images it is asked for are
 * plain round handles of the size asked.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

public class SpenControlBase extends android.view.View {

    private static final int COLOR = 0xFF3E91FF;
    /** The zone that moves the object. */
    private static final int TOUCH_ZONE_MOVE = 14;

    private final SpenPageDoc mPageDoc;
    private SpenObjectBase mObject;
    private SpenSurfaceView mSurface;
    private boolean mClosed;
    private boolean mMoved;
    private float mLastX;
    private float mLastY;
    private int mStyle;
    private int mTouchState = -1;
    private ControlTouchManager.TouchZone mTouchZone;
    private final ControlTouchManager mTouchManager = new ControlTouchManager();
    private final CoordinateInfo mCoordinateInfo = new CoordinateInfo();
    private final ControlPaint mControlPaint = new ControlPaint();

    /** Page to view: view = (page - pan) * zoomRatio + the frame's top left. */
    protected static class CoordinateInfo {
        public final PointF pan = new PointF();
        public float zoomRatio = 1.0f;
        public final RectF frameRect = new RectF();
    }

    /** The control's paints by index, each in the control's colour. */
    protected static class ControlPaint {
        private final SparseArray<Paint> mPaints = new SparseArray<Paint>();

        public Paint getPaint(int index) {
            Paint paint = mPaints.get(index);
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(COLOR);
                mPaints.put(index, paint);
            }
            return paint;
        }
    }

    public SpenControlBase(Context context, SpenPageDoc pageDoc) {
        super(context);
        mPageDoc = pageDoc;
    }

    public boolean isClosed() {
        return mClosed;
    }

    /** The object's rect, in page coordinates. */
    public RectF getRect() {
        return mObject == null ? new RectF() : mObject.getRect();
    }

    public void fit() {
        invalidate();
    }

    /** Closes the control: through the surface when it is the surface's control. */
    public void close() {
        if (mSurface != null && mSurface.getControl() == this) {
            mSurface.closeControl();
        } else {
            detach();
        }
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public int getStyle() {
        return mStyle;
    }

    protected void setObjectBase(SpenObjectBase object) {
        mObject = object;
    }

    protected SpenObjectBase getObjectBase() {
        return mObject;
    }

    protected SpenPageDoc getPageDoc() {
        return mPageDoc;
    }

    /** The stand-in's controls only move objects, so no smallest size applies. */
    protected void setMinResizeRect(RectF rect) {
    }

    protected boolean isDimEnabled() {
        return false;
    }

    /** The type of the zone being touched, or -1. */
    protected int getTouchState() {
        return mTouchState;
    }

    protected ControlTouchManager getTouchManager() {
        return mTouchManager;
    }

    protected CoordinateInfo getCoodinateInfo() {
        return mCoordinateInfo;
    }

    /** Takes the surface's zoom and the page's place in the view; the stand-in does not pan. */
    protected void resetCoordinateInfo() {
        mCoordinateInfo.pan.set(0, 0);
        mCoordinateInfo.zoomRatio = mSurface == null ? 1.0f : mSurface.zoom();
        mCoordinateInfo.frameRect.set(mSurface == null || mPageDoc == null ? new RectF()
                : mSurface.toView(new RectF(0, 0, mPageDoc.getWidth(), mPageDoc.getHeight())));
    }

    protected ControlPaint getControlPaint() {
        return mControlPaint;
    }

    /** The engine's image of that name at width x height dp: here a plain round handle. */
    protected Drawable resizeImage(String name, int width, int height) {
        ShapeDrawable handle = new ShapeDrawable(new OvalShape());
        handle.getPaint().setColor(COLOR);
        handle.setIntrinsicWidth(dp(width));
        handle.setIntrinsicHeight(dp(height));
        return handle;
    }

    /** The drawable drawn into a bitmap of that size; the stand-in draws no shadow. */
    protected Bitmap addShadow(Drawable drawable, int height, int width, int shadowColor, int shadowSize,
            float shadowOffset, float shadowBlur) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected void showControlContextMenu() {
    }

    /** One zone, the object's rect, that moves the object. */
    protected void registerTouchZone() {
        resetCoordinateInfo();
        mTouchManager.setObject(mObject);
        mTouchManager.setCoordinateInfo(mCoordinateInfo.pan, mCoordinateInfo.zoomRatio, mCoordinateInfo.frameRect);
        mTouchManager.add(new ControlTouchManager.TouchZone(TOUCH_ZONE_MOVE, 0));
        mTouchManager.updateTouchZoneList();
    }

    protected void UpdateObjectRect(RectF rect, boolean lockAspectRatio) {
        mObject.setRect(rect, false);
    }

    protected void onRectChanged(RectF rect, SpenObjectBase object) {
        SpenControlListener listener = mSurface == null ? null : mSurface.controlListener();
        if (listener != null) {
            listener.onRectChanged(rect, object);
        }
    }

    protected void onObjectChanged() {
        SpenControlListener listener = mSurface == null ? null : mSurface.controlListener();
        if (listener != null) {
            listener.onObjectChanged(getObjectList());
        }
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
        if (mObject != null) {
            registerTouchZone();
        }
    }

    void detach() {
        mClosed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** Draws the frame around the object; rect is the object's rect in the view. */
    protected void onDrawBorder(Canvas canvas, RectF rect, SpenObjectBase object) {
        canvas.drawRect(rect, mControlPaint.getPaint(0));
    }

    /** Draws a stroke wider, in the control's colour, under or over the frame. */
    protected void drawHighlightStroke(Canvas canvas, SpenObjectStroke stroke) {
        if (mSurface == null || stroke == null) {
            return;
        }
        resetCoordinateInfo();
        canvas.save();
        canvas.translate(mCoordinateInfo.frameRect.left, mCoordinateInfo.frameRect.top);
        canvas.scale(mCoordinateInfo.zoomRatio, mCoordinateInfo.zoomRatio);
        stroke.draw(canvas, 0x803E91FF, stroke.getPenSize() + 8 / mCoordinateInfo.zoomRatio);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSurface != null && mObject != null) {
            int count = canvas.save();
            onDrawBorder(canvas, mSurface.toView(getRect()), mObject);
            canvas.restoreToCount(count);
        }
    }

    protected void handleTouchDownEvent(ControlTouchManager.TouchZone touchZone, PointF point) {
        mMoved = false;
    }

    protected void handleTouchMoveEvent(ControlTouchManager.TouchZone touchZone, PointF point) {
        float dx = (point.x - mLastX) / mSurface.zoom();
        float dy = (point.y - mLastY) / mSurface.zoom();
        if (dx != 0 || dy != 0) {
            RectF rect = mObject.getRect();
            rect.offset(dx, dy);
            UpdateObjectRect(rect, false);
            mMoved = true;
            mSurface.invalidate();
            invalidate();
            onRectChanged(rect, mObject);
        }
    }

    protected void handleTouchUpEvent(ControlTouchManager.TouchZone touchZone, PointF point) {
        if (mMoved) {
            onObjectChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClosed || mSurface == null || mObject == null) {
            return false;
        }
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchZone = mTouchManager.getTouchZone(point, mSurface.toView(getRect()));
                if (mTouchZone == null) {
                    return false;
                }
                mTouchState = mTouchZone.getType();
                handleTouchDownEvent(mTouchZone, point);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMoveEvent(mTouchZone, point);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUpEvent(mTouchZone, point);
                mTouchState = -1;
                break;
            default:
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
