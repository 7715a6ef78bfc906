/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the base of shapes and lines, with
 * the points that a line's end may snap to. The stand-in makes no shapes or lines, so this is a
 * type with the members that the engine's controls call.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;

public abstract class SpenObjectShapeBase extends SpenObjectBase {

    public abstract int getMagneticConnectionPointCount();

    /** The index-th point that a line's end may snap to, in page coordinates. */
    public abstract PointF getMagneticConnectionPoint(int index);
}
