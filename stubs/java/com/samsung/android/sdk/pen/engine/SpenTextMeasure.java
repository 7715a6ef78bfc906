/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): measures a text box's text as it
 * is laid out at the box's width and font size.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

public class SpenTextMeasure {

    private SpenObjectTextBox mTextBox;

    public SpenTextMeasure() {
    }

    public void setObjectText(SpenObjectTextBox textBox) {
        mTextBox = textBox;
    }

    /** The wrapped lines of the text; empty text counts as one line. */
    public int getLineCount() {
        String text = mTextBox == null ? null : mTextBox.getText();
        if (text == null || text.isEmpty()) {
            return 1;
        }
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(mTextBox.getFontSize());
        paint.setTypeface(Typeface.create(mTextBox.getFont(), Typeface.NORMAL));
        int width = Math.max(1, (int) mTextBox.getRect().width());
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                mTextBox.getTextLineSpacing(), false).getLineCount();
    }
}
