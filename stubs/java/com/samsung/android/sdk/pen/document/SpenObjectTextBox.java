/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): a text box, its text laid out in
 * its rect with its size, colour, alignment (0 left, 1 right, 2 center) and font. With an
 * auto-fit option set, its drawn height follows the text (at least its minimum height).
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SpenObjectTextBox extends SpenObjectBase {

    private String mText = "";
    private float mFontSize = 36.0f;
    private String mFont;
    private int mTextColor = 0xFF000000;
    private int mAlignment;
    private final RectF mRect = new RectF();
    private float mMinWidth;
    private float mMinHeight;
    private int mAutoFitOption;

    public SpenObjectTextBox() {
    }

    @Override
    public int getType() {
        return 2;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        changed();
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setFontSize(float size) {
        mFontSize = size;
        changed();
    }

    public String getFont() {
        return mFont;
    }

    /**
     * This stub always returns 0, whatever the box holds, unlike the SDK, which returns the box's
     * line-spacing setting.
     */
    public float getTextLineSpacing() {
        return 0;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        changed();
    }

    public void setTextAlignment(int alignment) {
        mAlignment = alignment;
        changed();
    }

    /** A copy: changing it changes nothing until setRect. */
    public RectF getRect() {
        return new RectF(mRect);
    }

    /**
     * This stub ignores regardHistory and marks the page changed on every call, unlike the SDK,
     * where false keeps the change out of undo history.
     */
    public void setRect(RectF rect, boolean regardHistory) {
        mRect.set(rect);
        changed();
    }

    public RectF getDrawnRect() {
        RectF rect = getRect();
        if (mAutoFitOption != 0) {
            rect.bottom = rect.top + Math.max(mMinHeight, layout().getHeight());
        }
        return rect;
    }

    public void setMinSize(float width, float height) {
        mMinWidth = width;
        mMinHeight = height;
    }

    public float getMinHeight() {
        return mMinHeight;
    }

    public void setAutoFitOption(int option) {
        mAutoFitOption = option;
    }

    /**
     * This setter and the three below ignore their argument in this stub, so the read-only,
     * resize, rotation and out-of-view settings do nothing here, unlike the SDK, where each
     * changes how the box may be edited.
     */
    public void setReadOnlyEnabled(boolean enabled) {
    }

    public void setResizeOption(int option) {
    }

    public void setRotatable(boolean rotatable) {
    }

    public void setOutOfViewEnabled(boolean enabled) {
    }

    private StaticLayout layout() {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(mFontSize);
        paint.setColor(mTextColor);
        paint.setTypeface(Typeface.create(mFont, Typeface.NORMAL));
        Layout.Alignment alignment = mAlignment == 1 ? Layout.Alignment.ALIGN_OPPOSITE
                : mAlignment == 2 ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
        int width = Math.max(1, (int) Math.max(mRect.width(), mMinWidth));
        return new StaticLayout(mText, paint, width, alignment, 1.0f, getTextLineSpacing(), false);
    }

    @Override
    boolean contains(float x, float y) {
        return getDrawnRect().contains(x, y);
    }

    @Override
    void draw(Canvas canvas) {
        RectF rect = getDrawnRect();
        canvas.save();
        canvas.translate(rect.left, rect.top);
        layout().draw(canvas);
        canvas.restore();
    }

    @Override
    void write(DataOutputStream out) throws IOException {
        out.writeUTF(mText);
        out.writeFloat(mFontSize);
        out.writeInt(mTextColor);
        out.writeInt(mAlignment);
        out.writeFloat(mRect.left);
        out.writeFloat(mRect.top);
        out.writeFloat(mRect.right);
        out.writeFloat(mRect.bottom);
        out.writeFloat(mMinWidth);
        out.writeFloat(mMinHeight);
        out.writeInt(mAutoFitOption);
    }

    static SpenObjectTextBox read(DataInputStream in) throws IOException {
        SpenObjectTextBox box = new SpenObjectTextBox();
        box.mText = in.readUTF();
        box.mFontSize = in.readFloat();
        box.mTextColor = in.readInt();
        box.mAlignment = in.readInt();
        box.mRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        box.mMinWidth = in.readFloat();
        box.mMinHeight = in.readFloat();
        box.mAutoFitOption = in.readInt();
        return box;
    }
}
