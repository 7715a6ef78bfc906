/*
 * Provides the on-canvas editing control for one line object: it registers touch zones for the two
 * connector ends, the line body and each control point, draws handle icons over them, and turns
 * drags into edits. A drag only starts once the finger moves 20 units away from the touch-down
 * point. While the drag lasts, handleTouchMoveEvent edits the working mLineProperties, which
 * drawPath renders as a preview, and a dragged end snaps to the nearest magnetic connection point
 * of a shape within 70 units. handleTouchUpEvent then writes the result into the line object and
 * calls onObjectChanged, which re-fits the control. fit re-runs registerTouchZone whenever the
 * control point count has changed.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectLine;
import com.samsung.android.sdk.pen.document.SpenObjectShapeBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenControlLine extends SpenControlBase {
    private static final String TAG = "SpenControlLine";
    /**
     * Distance used as the search radius for a shape near a dragged end and as the cutoff for
     * snapping to a magnetic point, both in absolute coordinates; it is also the snap-back
     * distance, in touch coordinates, when a connected line's body is dragged.
     */
    protected static final int OBJECT_CONNECTION_THRESHOLD = 70;
    private final Context mContext;

    /**
     * Working line properties that drag moves edit and drawPath renders. setObject, fit and
     * onSizeChanged reload them from the object, so each drag starts from the committed line.
     */
    private SpenObjectLine.Properties mLineProperties = null;
    /**
     * Rect the line takes after a body drag; touch up applies it to the object unless the drag
     * snapped back.
     */
    private RectF mRectLineForMove = null;
    /**
     * Shape found under a dragged end during moves; while set, its connection points are drawn,
     * and touch up clears it.
     */
    private SpenObjectBase mObjBaseFound = null;
    /**
     * Touch-down position in touch coordinates. Every move delta is measured from it, so offsets
     * add up from the down event rather than from the previous move.
     */
    private PointF mInitialDownPoint;
    /**
     * Set while a connected line's body is dragged less than the threshold from its start; touch
     * up then leaves the rect and the connections unchanged.
     */
    private boolean mBackToInitialPoint = false;
    /**
     * Turns true once a drag leaves the 20-unit dead zone and stays true until touch up, which
     * uses it to choose between editing the line and showing the context menu; it also turns on
     * the preview path.
     */
    private boolean mTrivialMovingEn = false;
    /**
     * Control point count as of the last registerTouchZone; fit compares it with the object's
     * current count.
     */
    private int mControlPointCount;
    /**
     * Touch zone size in pixels: 7dp, or 12dp in wide menu mode, so at a density of 2.0 it is 14
     * or 24 px.
     */
    private float mControlPointZoneSize;

    private Drawable mBorderPointDrawable;
    private Drawable mConnectionLinePointDrawable;
    private Drawable mControlLinePointDrawable;
    private Drawable mShapeConnectionPointDrawable;

    /**
     * Tinted icons pre-rendered with a shadow; these bitmaps, not the drawables, are what gets
     * painted, and close recycles them.
     */
    private Bitmap mBorderPointShadowBitmap = null;
    private Bitmap mConnectionLinePointShadowBitmap = null;
    private Bitmap mControlLinePointShadowBitmap = null;
    private Bitmap mShapeConnectionPointShadowBitmap = null;

    private static final String DEFAULT_LINE_CONNECTED_POINT = "selection_handler";
    private static final String DEFAULT_LINE_DISCONNECTED_POINT = "selection_handler";

    private static final String DEFAULT_CONNECT_POINT = "shape_point_connect";
    private static final String DEFAULT_EDIT_POINT = "shape_point_edit";

    /**
     * Ids returned by the touch manager, in this order: begin end, end end, body move, then each
     * control point.
     */
    private int mTouchZoneIdList[];
    private int mTouchZoneIdListSize;

    public SpenControlLine(Context context, SpenPageDoc pageDoc) {
        super(context, pageDoc);
        mContext = context;
        initialize();
    }

    /**
     * A null line leaves the current object and the cached properties and rect as they were.
     */
    public void setObject(SpenObjectLine objectLine) {
        if (objectLine != null) {
            setObjectBase(objectLine);
            setMinResizeRect(new RectF(0, 0, 0, 0));
            mLineProperties = ((SpenObjectLine) objectLine).getProperties();
            mRectLineForMove = ((SpenObjectLine) objectLine).getRect();
        }
    }

    public SpenObjectLine getObject() {
        return (SpenObjectLine) getObjectBase();
    }

    @Override
    public void close() {
        // Each bitmap is nulled after recycle, so a later close skips it.
        if (mBorderPointShadowBitmap != null) {
            mBorderPointShadowBitmap.recycle();
            mBorderPointShadowBitmap = null;
        }
        if (mConnectionLinePointShadowBitmap != null) {
            mConnectionLinePointShadowBitmap.recycle();
            mConnectionLinePointShadowBitmap = null;
        }
        if (mControlLinePointShadowBitmap != null) {
            mControlLinePointShadowBitmap.recycle();
            mControlLinePointShadowBitmap = null;
        }
        if (mShapeConnectionPointShadowBitmap != null) {
            mShapeConnectionPointShadowBitmap.recycle();
            mShapeConnectionPointShadowBitmap = null;
        }
        super.close();
    }

    @Override
    protected void registerTouchZone() {
        SpenObjectLine objectLine = getObject();
        resetCoordinateInfo();
        getTouchManager().setObject(objectLine);
        getTouchManager().setCoordinateInfo(getCoodinateInfo().pan, getCoodinateInfo().zoomRatio,
                getCoodinateInfo().frameRect);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // Make touch zone list
        mControlPointZoneSize = 7F;
        if (SpenContextMenu.getType() == SpenContextMenu.TYPE_WIDE) {
            mControlPointZoneSize = 12F;
        }
        // Converts the dp value into pixels for the current display.
        mControlPointZoneSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mControlPointZoneSize, dm);

        int nConnectionPTCount = 2;
        int nTouchZoneForMoveCount = 1;

        mControlPointCount = objectLine.getControlPointCount();
        // A line with 3 control points, for example, gets 2 + 3 + 1 = 6 zones.
        mTouchZoneIdListSize = nConnectionPTCount + mControlPointCount +  nTouchZoneForMoveCount;

        int nTouchZoneIndex = 0;
        mTouchZoneIdList = new int[mTouchZoneIdListSize];

        // Both ends are read before any zone is added; the last argument of each end zone, 0 or 1,
        // comes back as the control point index that picks begin or end in the move and up
        // handlers.
        PointF ptBegin = objectLine.getConnectorPosition(0, 0);
        PointF ptEnd= objectLine.getConnectorPosition(1, 0);

        // touch zone types: 13 = connection point, 14 = line move, 12 = control point
        ControlTouchManager.TouchZone touchZoneLineStartPoint =
                new ControlTouchManager
                        .TouchZone(13, mControlPointZoneSize, ptBegin, 0);
        mTouchZoneIdList[nTouchZoneIndex++] = getTouchManager().add(touchZoneLineStartPoint);

        ControlTouchManager.TouchZone touchZoneLineEndPoint =
                new ControlTouchManager
                        .TouchZone(13, mControlPointZoneSize, ptEnd, 1);
        mTouchZoneIdList[nTouchZoneIndex++] = getTouchManager().add(touchZoneLineEndPoint);

        // The body-move zone takes no point and no index.
        ControlTouchManager.TouchZone touchZoneLineMove =
                new ControlTouchManager.TouchZone(14, mControlPointZoneSize);
        mTouchZoneIdList[nTouchZoneIndex++] = getTouchManager().add(touchZoneLineMove);

        for (int i = 0; i < mControlPointCount; i++) {
            PointF controlPT = objectLine.getControlPoint(i, 0);
            ControlTouchManager.TouchZone touchZoneControlPoint =
                    new ControlTouchManager
                            .TouchZone(12, mControlPointZoneSize, controlPT, i);
            // For control point zones the index is the control point's own index, which
            // setControlPoint and moveControlPoint receive.
            mTouchZoneIdList[nTouchZoneIndex++] = getTouchManager().add(touchZoneControlPoint);
        }

        // Runs once, after every zone has been added.
        getTouchManager().updateTouchZoneList();
    }

    @Override
    public void fit() {
        SpenObjectLine object = getObject();

        // Zones are sized by the control point count, so the whole list is rebuilt only when that
        // count has changed.
        int nNewPTCount = object.getControlPointCount();
        if (mControlPointCount != nNewPTCount) {
            registerTouchZone();
        }

        // Reloads the working state so the next drag starts from the committed line.
        mLineProperties = object.getProperties();
        mRectLineForMove = object.getRect();

        super.fit();
    }

    @Override
    protected void onObjectChanged() {
        // Reports the line's rect first, then re-fits the control to it.
        onRectChanged(getObject().getRect(), getObjectBase());
        fit();
    }

    private void initialize() {
        // The icon pixel sizes match the iconSize values used to place the icons when drawing:
        // larger in wide menu mode.
        if (SpenContextMenu.getType() == SpenContextMenu.TYPE_WIDE) {
            mShapeConnectionPointDrawable = resizeImage(DEFAULT_CONNECT_POINT, 27, 27);
            mConnectionLinePointDrawable = resizeImage(DEFAULT_LINE_CONNECTED_POINT, 21, 21);
            mBorderPointDrawable = resizeImage(DEFAULT_LINE_DISCONNECTED_POINT, 21, 21);
            mControlLinePointDrawable = resizeImage(DEFAULT_EDIT_POINT, 20, 20);
        } else {
            mShapeConnectionPointDrawable = resizeImage(DEFAULT_CONNECT_POINT, 18, 18);
            mConnectionLinePointDrawable = resizeImage(DEFAULT_LINE_CONNECTED_POINT, 14, 14);
            mBorderPointDrawable = resizeImage(DEFAULT_LINE_DISCONNECTED_POINT, 14, 14);
            mControlLinePointDrawable = resizeImage(DEFAULT_EDIT_POINT, 13, 13);
        }

        // The tint is applied before addShadow so that it is baked into the shadow bitmap that
        // gets drawn; if resizeImage gave no drawable, no bitmap is made.
        if (mShapeConnectionPointDrawable != null) {
            mShapeConnectionPointDrawable.setColorFilter(getControlPaint().getPaint(17).getColor(), PorterDuff.Mode.MULTIPLY);
            mShapeConnectionPointShadowBitmap = addShadow(mShapeConnectionPointDrawable, mShapeConnectionPointDrawable.getIntrinsicHeight(), mShapeConnectionPointDrawable.getIntrinsicWidth(), Color.BLACK, 3, 1.0f, 3f);
        }

        if (mConnectionLinePointDrawable != null) {
            mConnectionLinePointDrawable.setColorFilter(getControlPaint().getPaint(17).getColor(), PorterDuff.Mode.MULTIPLY);
            mConnectionLinePointShadowBitmap = addShadow(mConnectionLinePointDrawable, mConnectionLinePointDrawable.getIntrinsicHeight(), mConnectionLinePointDrawable.getIntrinsicWidth(), Color.BLACK, 3, 1.0f, 3f);
        }

        if (mBorderPointDrawable != null) {
            mBorderPointDrawable.setColorFilter(getControlPaint().getPaint(9).getColor(), PorterDuff.Mode.MULTIPLY);
            mBorderPointShadowBitmap = addShadow(mBorderPointDrawable, mBorderPointDrawable.getIntrinsicHeight(), mBorderPointDrawable.getIntrinsicWidth(), Color.BLACK, 3, 1.0f, 3f);
        }

        if (mControlLinePointDrawable != null) {
            mControlLinePointDrawable.setColorFilter(getControlPaint().getPaint(16).getColor(), PorterDuff.Mode.MULTIPLY);
            mControlLinePointShadowBitmap = addShadow(mControlLinePointDrawable, mControlLinePointDrawable.getIntrinsicHeight(), mControlLinePointDrawable.getIntrinsicWidth(), Color.BLACK, 3, 1.0f, 3f);
        }
    }

    protected void drawFoundObjectShape(Canvas canvas) {
        if (mObjBaseFound != null) {
            SpenObjectShapeBase objShapeBase = (SpenObjectShapeBase)mObjBaseFound;

            // Same sizes as the connect icon in initialize.
            int iconSize = 18;  // default is 18
            if (SpenContextMenu.getType() == SpenContextMenu.TYPE_WIDE) {
                iconSize = 27;
            }

            int w = mShapeConnectionPointDrawable.getIntrinsicWidth();
            int h = mShapeConnectionPointDrawable.getIntrinsicHeight();
            int centerX, centerY;

            // Half sizes are rounded, so a 27-pixel icon gives a half of 14 and bounds 28 pixels
            // wide, centred on the point.
            int halfX = Math.round(w / 2.0F);
            int halfY = Math.round(h / 2.0F);
            Rect bounds = new Rect();

            int nConnectionPoint = objShapeBase.getMagneticConnectionPointCount();

            for (int i = 0; i < nConnectionPoint; i++) {
                // Each magnetic point goes through the touch manager's control rect, whose centre
                // gives the point's screen position.
                centerX = Math.round(getTouchManager().getControlRect(iconSize, objShapeBase.getMagneticConnectionPoint(i)).centerX());
                centerY = Math.round(getTouchManager().getControlRect(iconSize, objShapeBase.getMagneticConnectionPoint(i)).centerY());
                bounds.set(centerX - halfX, centerY - halfY, centerX + halfX, centerY + halfY);

                mShapeConnectionPointDrawable.setBounds(
                        new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom));

                // The shadow bitmap holds the tinted icon and is drawn with its top-left corner at
                // the bounds.
                canvas.drawBitmap(mShapeConnectionPointShadowBitmap, bounds.left, bounds.top, null);
            }
        }
    }

    @Override
    protected void onDrawBorder(Canvas canvas, RectF rect, SpenObjectBase objectBase) {
        SpenObjectLine objectLine = (SpenObjectLine) objectBase;

        int iconSize = 14;
        if (SpenContextMenu.getType() == SpenContextMenu.TYPE_WIDE) {
            iconSize = 21;
        }

        // The size is zero until registerTouchZone has built the zone list, and nothing is drawn
        // before then.
        if (mTouchZoneIdListSize > 0) {
            RectF rectControlBegin = getTouchManager().getControlRect(iconSize, objectLine.getConnectorPosition(0, 0));
            // Both ends are sized by the border drawable, whether or not they are connected.
            int w = mBorderPointDrawable.getIntrinsicWidth();
            int h = mBorderPointDrawable.getIntrinsicHeight();
            int centerX, centerY;

            int halfX = Math.round(w / 2.0F);
            int halfY = Math.round(h / 2.0F);
            centerX = Math.round(rectControlBegin.centerX());
            centerY = Math.round(rectControlBegin.centerY());

            Rect bounds = new Rect();
            bounds.set(centerX - halfX, centerY - halfY, centerX + halfX, centerY + halfY);

            mBorderPointDrawable.setBounds(
                    new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom));

            // An end attached to a shape gets the connected icon; a free end gets the border icon.
            if (objectLine.getConnectedObject(0) != null) {
                canvas.drawBitmap(mConnectionLinePointShadowBitmap, bounds.left, bounds.top, null);
            } else {
                canvas.drawBitmap(mBorderPointShadowBitmap, bounds.left, bounds.top, null);
            }

            RectF rectControlEnd = getTouchManager().getControlRect(iconSize, objectLine.getConnectorPosition(1, 0));
            centerX = Math.round(rectControlEnd.centerX());
            centerY = Math.round(rectControlEnd.centerY());

            bounds.set(centerX - halfX, centerY - halfY, centerX + halfX, centerY + halfY);
            mBorderPointDrawable.setBounds(
                    new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom));

            if (objectLine.getConnectedObject(1) != null) {
                canvas.drawBitmap(mConnectionLinePointShadowBitmap, bounds.left, bounds.top, null);
            } else {
                canvas.drawBitmap(mBorderPointShadowBitmap, bounds.left, bounds.top, null);
            }

            // Control point icons use their own drawable's size.
            w = mControlLinePointDrawable.getIntrinsicWidth();
            h = mControlLinePointDrawable.getIntrinsicHeight();
            halfX = Math.round(w / 2.0F);
            halfY = Math.round(h / 2.0F);

            for (int i = 0; i < mControlPointCount; i++) {
                RectF rectControl = getTouchManager().getControlRect(iconSize, objectLine.getControlPoint(i, 0));
                centerX = Math.round(rectControl.centerX());
                centerY = Math.round(rectControl.centerY());
                bounds.set(centerX - halfX, centerY - halfY, centerX + halfX, centerY + halfY);
                mControlLinePointDrawable.setBounds(
                        new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom));
                canvas.drawBitmap(mControlLinePointShadowBitmap, bounds.left, bounds.top, null);
            }

            // Pops one canvas save level before the drag preview and the shape points are drawn.
            canvas.restore();

            // The preview is drawn only during an active drag.
            if (mTrivialMovingEn) {
                drawPath(canvas);
            }

            if (mObjBaseFound != null) {
                drawFoundObjectShape(canvas);
            }
        }
    }

    private void drawPath(Canvas canvas) {
        // Built from the working properties, so the path shows the uncommitted drag state.
        Path androidPath = SpenObjectLine.makePath(mLineProperties).copyToAndroidPath();
        CoordinateInfo coordinateInfo = getCoodinateInfo();

        canvas.save();
        // Scales and then shifts so that a page point p lands at (p - pan) * zoom + frame offset;
        // with zoom 2, pan.x 100 and frame left 10, x = 150 maps to 110.
        canvas.scale(coordinateInfo.zoomRatio, coordinateInfo.zoomRatio);
        canvas.translate(
                coordinateInfo.frameRect.left / coordinateInfo.zoomRatio - coordinateInfo.pan.x,
                coordinateInfo.frameRect.top / coordinateInfo.zoomRatio - coordinateInfo.pan.y);
        canvas.drawPath(androidPath, getControlPaint().getPaint(0));
        canvas.restore();

        // Leaves one save level open, matching the restore that onDrawBorder makes before calling
        // this.
        canvas.save();
    }

    @Override
    protected void handleTouchDownEvent(ControlTouchManager.TouchZone touchZone, PointF point) {
        // A touch outside every zone closes the control.
        if (touchZone == null || touchZone.getType() == -1) {
            close();
        } else if (touchZone.getType() == 13
                || touchZone.getType() == 12
                || touchZone.getType() == 14) {
            // save the coordinate of initial touch point.
            mInitialDownPoint = point;
        }
    }

    @Override
    protected void handleTouchMoveEvent(ControlTouchManager.TouchZone touchZone, PointF point) {
        if (touchZone == null || touchZone.getType() == -1) {
            return;
        }

        // Needs mInitialDownPoint, which a touch-down on one of the zones stores.
        float changeX = point.x - mInitialDownPoint.x;
        float changeY = point.y - mInitialDownPoint.y;
        // A move of (15, 15) from touch-down is ignored, while (25, 0) starts the drag.
        if (Math.abs(changeX) < 20f
                && Math.abs(changeY) < 20f
                && !mTrivialMovingEn) {
            return;
        }

        mTrivialMovingEn = true;

        // calculate the dragging point
        int controlIndex = touchZone.getControlPointIndex();
        PointF ptAbs = getTouchManager().getAbsoluteCoordinate(point);

        SpenObjectLine objectLine = getObject();
        if (touchZone.getType() == 13) {
            //check whether there is an object within range of the dragging point
            SpenObjectBase objBase = null;
            if (ptAbs != null) {
                // Only the shape found here can be snapped to, and the cast below assumes the
                // result is a shape.
                objBase = getPageDoc().findTopObjectAtPosition(OBJECT_CONNECTION_THRESHOLD, ptAbs.x, ptAbs.y,
                        (float) OBJECT_CONNECTION_THRESHOLD);
            }

            if (objBase != null) {
                //touched shape
                SpenObjectShapeBase objShapeBase = (SpenObjectShapeBase) objBase;

                int nConnectionPointCount = objShapeBase.getMagneticConnectionPointCount();
                if (nConnectionPointCount > 0) {
                    //check the distance between dragging point and connection point of touched object.
                    int nDistance = 999999;
                    PointF ptShortest = null;

                    for (int i = 0; i < nConnectionPointCount; i++) {
                        PointF ptMagnetic = objShapeBase.getMagneticConnectionPoint(i);
                        // The distance is truncated to an int: offsets of 30 and 40 give 50, which
                        // is below 70, so the end snaps to that point.
                        int nTemp = (int) Math.sqrt(Math.pow((Math.abs(ptMagnetic.x - ptAbs.x)), 2) + Math.pow((Math.abs(ptMagnetic.y - ptAbs.y)), 2));
                        if (nTemp < nDistance) {
                            nDistance = nTemp;
                            ptShortest = ptMagnetic;
                        }
                    }

                    //alignment to the nearest connection point
                    if (nDistance < OBJECT_CONNECTION_THRESHOLD) {
                        if (controlIndex == 0) {
                            mLineProperties.setBeginConnector(ptShortest, objShapeBase.getRect(),
                                    objShapeBase.getRotation());
                        } else if (controlIndex == 1) {
                            mLineProperties.setEndConnector(ptShortest, objShapeBase.getRect(),
                                    objShapeBase.getRotation());
                        }
                    } else {
                        if (controlIndex == 0) {
                            mLineProperties.setBeginConnector(ptAbs, null, 0.0f);
                        } else if (controlIndex == 1) {
                            mLineProperties.setEndConnector(ptAbs, null, 0.0f);
                        }
                    }
                }
                // Kept even when no magnetic point is close enough, so the shape's connection
                // points stay drawn while the end hovers near it.
                mObjBaseFound = objBase;
            } else {
                if (controlIndex == 0) {
                    mLineProperties.setBeginConnector(ptAbs, null, 0.0f);
                } else if (controlIndex == 1) {
                    mLineProperties.setEndConnector(ptAbs, null, 0.0f);
                }

                mObjBaseFound = null;
            }
        } else if (touchZone.getType() == 12) {
            if (ptAbs != null) {
                // A control point follows the finger directly, with no snapping.
                mLineProperties.setControlPoint(controlIndex, ptAbs);
            }
        } else if (touchZone.getType() == 14) {
            boolean bConnectedState = false;

            // Only a line attached at one end or both can snap back.
            if (objectLine.getConnectedObject(0) != null
                    || objectLine.getConnectedObject(1) != null) {
                bConnectedState = true;
            }

            if (bConnectedState) {
                // distance between the initial touch point and the current point
                int nDistance = (int) Math.sqrt(Math.pow((Math
                        .abs(mInitialDownPoint.x - point.x)), 2)
                        + Math.pow((Math.abs(mInitialDownPoint.y - point.y)), 2));

                if (nDistance < OBJECT_CONNECTION_THRESHOLD) {
                    mBackToInitialPoint = true;
                    // Snapping back resets the preview to the stored rect.
                    RectF rectNew = objectLine.getRect();
                    mRectLineForMove = rectNew;
                    mLineProperties.setRect(mRectLineForMove);
                } else {
                    mBackToInitialPoint = false;
                    RectF rectNew = objectLine.getRect();
                    // The stored rect is shifted in touch coordinates by the total delta since
                    // touch-down and then converted back to absolute coordinates.
                    RectF rectNewRelative = getTouchManager().getRelativeRect(rectNew);
                    rectNewRelative.set(rectNewRelative.left + changeX,
                            rectNewRelative.top + changeY,
                            rectNewRelative.right + changeX,
                            rectNewRelative.bottom + changeY);
                    RectF rectNewAbs = getTouchManager().getAbsoluteRect(rectNewRelative);
                    mRectLineForMove = rectNewAbs;

                    mLineProperties.setRect(mRectLineForMove);
                }
            } else {
                mBackToInitialPoint = false;
                RectF rectNew = objectLine.getRect();
                RectF rectNewRelative = getTouchManager().getRelativeRect(rectNew);
                rectNewRelative.set(rectNewRelative.left + changeX,
                        rectNewRelative.top + changeY,
                        rectNewRelative.right + changeX,
                        rectNewRelative.bottom + changeY);
                RectF rectNewAbs = getTouchManager().getAbsoluteRect(rectNewRelative);
                mRectLineForMove = rectNewAbs;
                mLineProperties.setRect(mRectLineForMove);
            }
        }

        // Redraws so the handles and the preview reflect the new working state.
        invalidate();
    }

    @Override
    protected void handleTouchUpEvent(ControlTouchManager.TouchZone touchZone, PointF point) {
        if (touchZone == null || touchZone.getType() == -1) {
            return;
        }

        // A tap with no drag shows the context menu unless the style is 3. The flag is reset here
        // so the next gesture starts inside the dead zone again.
        if (!mTrivialMovingEn) {
            if (getStyle() != 3) {
                showControlContextMenu();
            }

            return;
        } else {
            mTrivialMovingEn = false;
        }

        // calculate the absolute position of dragging point.
        int controlIndex = touchZone.getControlPointIndex();
        PointF pointAbs = getTouchManager().getAbsoluteCoordinate(point);

        // Falls back to the origin when no absolute point is available.
        if (pointAbs == null) {
            pointAbs = new PointF(0.0f, 0.0f);
        }

        SpenObjectLine objectLine = getObject();
        if (touchZone.getType() == 13) {
            //check to connect
            if (mObjBaseFound != null) {
                SpenObjectShapeBase objShapeBase = (SpenObjectShapeBase) mObjBaseFound;

                int nConnectionPoint = objShapeBase.getMagneticConnectionPointCount();
                if (nConnectionPoint > 0) {
                    int nDistance = 999999;
                    int magneticIndex = -1;
                    for (int i = 0; i < nConnectionPoint; i++) {
                        PointF pt = objShapeBase.getMagneticConnectionPoint(i);
                        int nTemp = (int) Math.sqrt(Math.pow((Math.abs(pt.x - pointAbs.x)), 2) + Math.pow((Math.abs(pt.y - pointAbs.y)), 2));
                        if (nTemp < nDistance) {
                            nDistance = nTemp;
                            magneticIndex = i;
                        }
                    }
                    //alignment to the nearest connection point
                    if (nDistance < OBJECT_CONNECTION_THRESHOLD) {
                        objectLine.connect(controlIndex, (SpenObjectShapeBase) mObjBaseFound, magneticIndex);
                    } else {
                        objectLine.setConnectorPosition(controlIndex, pointAbs);
                    }
                }
                mObjBaseFound = null;
            } else {
                objectLine.setConnectorPosition(controlIndex, pointAbs);
            }
        } else if (touchZone.getType() == 12) {
            // Commits the control point at the release position.
            objectLine.moveControlPoint(controlIndex, pointAbs);
        } else if (touchZone.getType() == 14) {
            // A body move commits the preview rect and then detaches both ends; a snapped-back
            // drag commits nothing.
            if (!mBackToInitialPoint) {
                objectLine.setRect(mRectLineForMove, false);
                Log.d(TAG, "TOUCH_ZONE_LINE_MOVE case, objectLine newRect = " + mRectLineForMove);
                objectLine.disconnect(0);
                objectLine.disconnect(1);
            }
        }

        // Refreshes the rect and the touch zones from the edited object.
        onObjectChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reloads the working state after a size change so later previews start from the stored
        // line.
        mLineProperties = getObject().getProperties();
        mRectLineForMove = getObject().getRect();
    }
}
