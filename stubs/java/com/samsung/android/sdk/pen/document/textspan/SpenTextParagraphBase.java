/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the base of a text box's paragraph
 * spans, a kind of span over the characters from a start to an end position.
 */
package com.samsung.android.sdk.pen.document.textspan;

public abstract class SpenTextParagraphBase {

    private final int mType;
    private int mStartPosition;
    private int mEndPosition;

    protected SpenTextParagraphBase(int type) {
        mType = type;
    }

    protected SpenTextParagraphBase(int type, int startPosition, int endPosition) {
        mType = type;
        mStartPosition = startPosition;
        mEndPosition = endPosition;
    }
}
