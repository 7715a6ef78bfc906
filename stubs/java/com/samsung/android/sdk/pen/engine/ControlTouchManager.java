/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the touch zones of a control and
 * the mapping between page ("absolute") and view ("relative") coordinates,
 * relative = (absolute - pan) * zoom + the frame's top left. A zone with a point is hit within its
 * size of that point; a zone without one anywhere in the control's rect grown by its size.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

public class ControlTouchManager {

    private final PointF mPan = new PointF();
    private float mZoom = 1.0f;
    private final RectF mFrame = new RectF();
    private ArrayList<TouchZone> mZones = new ArrayList<TouchZone>();
    private ArrayList<TouchZone> mNewZones = new ArrayList<TouchZone>();

    public static class TouchZone {

        private final int mType;
        private final float mSize;
        private final PointF mPoint;
        private final int mIndex;

        public TouchZone(int type, float size, PointF point, int controlPointIndex) {
            mType = type;
            mSize = size;
            mPoint = point == null ? null : new PointF(point.x, point.y);
            mIndex = controlPointIndex;
        }

        public TouchZone(int type, float size) {
            this(type, size, null, -1);
        }

        public int getType() {
            return mType;
        }

        public int getControlPointIndex() {
            return mIndex;
        }
    }

    /** The zones carry their own points, so the stand-in keeps no object. */
    public void setObject(SpenObjectBase object) {
    }

    public void setCoordinateInfo(PointF pan, float zoomRatio, RectF frameRect) {
        mPan.set(pan);
        mZoom = zoomRatio;
        mFrame.set(frameRect);
    }

    /** Adds a zone to the list that the next updateTouchZoneList() puts in force; its id back. */
    public int add(TouchZone zone) {
        mNewZones.add(zone);
        return mNewZones.size() - 1;
    }

    public void updateTouchZoneList() {
        mZones = mNewZones;
        mNewZones = new ArrayList<TouchZone>();
    }

    /** The zone at a view point, the zones with a point first, or null; rect is the control's. */
    TouchZone getTouchZone(PointF point, RectF rect) {
        for (TouchZone zone : mZones) {
            if (zone.mPoint != null) {
                PointF at = getRelativeCoordinate(zone.mPoint);
                if (Math.hypot(at.x - point.x, at.y - point.y) <= zone.mSize) {
                    return zone;
                }
            }
        }
        for (TouchZone zone : mZones) {
            RectF grown = new RectF(rect);
            grown.inset(-zone.mSize, -zone.mSize);
            if (zone.mPoint == null && grown.contains(point.x, point.y)) {
                return zone;
            }
        }
        return null;
    }

    /** A square of the given size in the view, centred on a page point. */
    public RectF getControlRect(float size, PointF point) {
        PointF at = getRelativeCoordinate(point);
        return new RectF(at.x - size / 2, at.y - size / 2, at.x + size / 2, at.y + size / 2);
    }

    PointF getRelativeCoordinate(PointF point) {
        return new PointF((point.x - mPan.x) * mZoom + mFrame.left, (point.y - mPan.y) * mZoom + mFrame.top);
    }

    public PointF getAbsoluteCoordinate(PointF point) {
        return new PointF((point.x - mFrame.left) / mZoom + mPan.x, (point.y - mFrame.top) / mZoom + mPan.y);
    }

    public RectF getRelativeRect(RectF rect) {
        PointF topLeft = getRelativeCoordinate(new PointF(rect.left, rect.top));
        PointF bottomRight = getRelativeCoordinate(new PointF(rect.right, rect.bottom));
        return new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
    }

    public RectF getAbsoluteRect(RectF rect) {
        PointF topLeft = getAbsoluteCoordinate(new PointF(rect.left, rect.top));
        PointF bottomRight = getAbsoluteCoordinate(new PointF(rect.right, rect.bottom));
        return new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
    }
}
