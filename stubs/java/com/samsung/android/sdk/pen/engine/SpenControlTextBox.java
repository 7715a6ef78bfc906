/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the control of a text box. Its rect
 * is the box as drawn, and fit() sizes the box to its text. The stand-in edits no text in place
 * (the app edits it in its own dialog), so its text limit and editable switch change nothing.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenControlTextBox extends SpenControlBase {

    public SpenControlTextBox(Context context, SpenPageDoc pageDoc) {
        super(context, pageDoc);
    }

    public void setObject(SpenObjectTextBox textBox) {
        setObjectBase(textBox);
    }

    /** The box's rect as drawn (at least its minimum height), in page coordinates. */
    @Override
    public RectF getRect() {
        return getObjectBase() == null ? new RectF() : ((SpenObjectTextBox) getObjectBase()).getDrawnRect();
    }

    /** Sizes the box's rect to its text (at least its minimum height). */
    @Override
    public void fit() {
        if (getObjectBase() != null) {
            getObjectBase().setRect(getRect(), false);
        }
        super.fit();
    }

    public void fit(boolean regardRotation) {
        fit();
    }

    public void setTextLimit(int limit) {
    }

    public void setEditable(boolean editable) {
    }
}
