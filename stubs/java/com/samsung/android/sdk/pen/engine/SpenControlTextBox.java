/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the control of a text box. The
 * stand-in edits no text in place (the app edits it in its own dialog), so its style, text limit
 * and editable switch change nothing.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;

import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenControlTextBox extends SpenControlBase {

    public SpenControlTextBox(Context context, SpenPageDoc pageDoc) {
        super(context, pageDoc);
    }

    public void setObject(SpenObjectTextBox textBox) {
        mObject = textBox;
    }

    public void fit(boolean regardRotation) {
        fit();
    }

    public void setStyle(int style) {
    }

    public void setTextLimit(int limit) {
    }

    public void setEditable(boolean editable) {
    }
}
