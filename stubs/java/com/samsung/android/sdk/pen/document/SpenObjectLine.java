/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): a line from a begin connector to an
 * end connector (index 0 and 1) through its control points; each end may be connected to a
 * shape's magnetic point. The stand-in makes no lines, so this is a type with the members that
 * the engine's line control calls; its properties and their path are worked out here.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public abstract class SpenObjectLine extends SpenObjectShapeBase {

    /** A copy of the line's points. */
    public abstract Properties getProperties();

    public abstract int getControlPointCount();

    /** The position of connector index (0 begin, 1 end); the stand-in has one coordinate space. */
    public abstract PointF getConnectorPosition(int index, int coordinateType);

    public abstract PointF getControlPoint(int index, int coordinateType);

    public abstract void setConnectorPosition(int index, PointF position);

    public abstract void moveControlPoint(int index, PointF position);

    /** The shape connector index is connected to, or null. */
    public abstract SpenObjectShapeBase getConnectedObject(int index);

    public abstract void connect(int index, SpenObjectShapeBase object, int magneticIndex);

    public abstract void disconnect(int index);

    /** The line through the begin point, the control points and the end point. */
    public static SpenPath makePath(Properties properties) {
        SpenPath path = new SpenPath();
        ArrayList<PointF> points = properties.points();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.mPath.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.mPath.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        return path;
    }

    /** The points of a line, changed apart from the line itself (a control's preview of a drag). */
    public static class Properties {

        private final PointF mBegin = new PointF();
        private final PointF mEnd = new PointF();
        private final ArrayList<PointF> mControlPoints = new ArrayList<PointF>();

        Properties(PointF begin, PointF end, ArrayList<PointF> controlPoints) {
            mBegin.set(begin);
            mEnd.set(end);
            for (PointF point : controlPoints) {
                mControlPoints.add(new PointF(point.x, point.y));
            }
        }

        /** The shape's rect and rotation are not used: the stand-in ends the line at the point. */
        public void setBeginConnector(PointF point, RectF objectRect, float objectRotation) {
            mBegin.set(point);
        }

        public void setEndConnector(PointF point, RectF objectRect, float objectRotation) {
            mEnd.set(point);
        }

        public void setControlPoint(int index, PointF point) {
            if (index >= 0 && index < mControlPoints.size()) {
                mControlPoints.get(index).set(point);
            }
        }

        /** Moves and scales every point from the points' bounds into rect. */
        public void setRect(RectF rect) {
            ArrayList<PointF> points = points();
            RectF old = new RectF(mBegin.x, mBegin.y, mBegin.x, mBegin.y);
            for (PointF point : points) {
                old.union(point.x, point.y);
            }
            float sx = old.width() == 0 ? 1 : rect.width() / old.width();
            float sy = old.height() == 0 ? 1 : rect.height() / old.height();
            for (PointF point : points) {
                point.set(rect.left + (point.x - old.left) * sx, rect.top + (point.y - old.top) * sy);
            }
        }

        ArrayList<PointF> points() {
            ArrayList<PointF> points = new ArrayList<PointF>();
            points.add(mBegin);
            points.addAll(mControlPoints);
            points.add(mEnd);
            return points;
        }
    }
}
