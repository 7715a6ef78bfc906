/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): a shape, its outline and its fill.
 * The stand-in makes no shapes, so this is a type with the members that the engine's shape frame
 * calls.
 */
package com.samsung.android.sdk.pen.document;

import com.samsung.android.sdk.pen.document.shapeeffect.SpenFillImageEffect;

public abstract class SpenObjectShape extends SpenObjectShapeBase {

    /** Sets the given path to the shape's outline, in page coordinates. */
    public abstract void getPath(SpenPath path);

    public abstract void setFillEffect(SpenFillImageEffect effect);
}
