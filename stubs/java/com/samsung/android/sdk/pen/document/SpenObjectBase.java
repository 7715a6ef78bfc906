/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): an object on a page layer. Type 1
 * is a stroke, type 2 a text box; the stand-in makes no other kind (its shape, line and image
 * classes are types only). A change to an object that lies on a page marks the page's
 * history, so isUndoable() tells whether the page was edited.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class SpenObjectBase {

    SpenPageDoc mPageDoc;

    public abstract int getType();

    /** The object's rect in page coordinates; a copy. */
    public abstract RectF getRect();

    public abstract void setRect(RectF rect, boolean regardHistory);

    /** The stand-in turns no object, so every object stands upright. */
    public float getRotation() {
        return 0;
    }

    abstract boolean contains(float x, float y);

    abstract void draw(Canvas canvas);

    abstract void write(DataOutputStream out) throws IOException;

    void changed() {
        if (mPageDoc != null) {
            mPageDoc.markChanged();
        }
    }
}
