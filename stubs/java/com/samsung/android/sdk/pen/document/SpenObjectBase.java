/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): an object on a page layer. Type 1
 * is a stroke, type 2 a text box. A change to an object that lies on a page marks the page's
 * history, so isUndoable() tells whether the page was edited.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class SpenObjectBase {

    SpenPageDoc mPageDoc;

    public abstract int getType();

    abstract boolean contains(float x, float y);

    abstract void draw(Canvas canvas);

    abstract void write(DataOutputStream out) throws IOException;

    void changed() {
        if (mPageDoc != null) {
            mPageDoc.markChanged();
        }
    }
}
