/*
 * Holds a text paragraph's alignment as one of four int constants, 0 to 3, over a start and end
 * position kept by the base class. Both the three-argument constructor and setAlignment reject
 * values outside 0..3 through SpenError before storing them.
 */
package com.samsung.android.sdk.pen.document.textspan;

import com.samsung.android.sdk.pen.util.SpenError;

public final class SpenAlignmentParagraph extends SpenTextParagraphBase {
    public static final int ALIGN_BOTH   = 3;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_LEFT   = 0;
    public static final int ALIGN_RIGHT  = 1;
    /**
     * Stays ALIGN_LEFT when the no-argument constructor is used.
     */
    private int mAlign = ALIGN_LEFT;

    public SpenAlignmentParagraph() {
        super(3);
    }

    public SpenAlignmentParagraph(int startPosition, int endPosition, int align) {
        super(3, startPosition, endPosition);
        if (align < 0 || align > 3) {
            SpenError.ThrowUncheckedException(3);
        }
        this.mAlign = align;
    }

    public void setAlignment(int align) {
        if(align < 0 || align > 3) {
            SpenError.ThrowUncheckedException(3);
        }
        this.mAlign = align;
    }

    public int getAlignment() {
        return this.mAlign;
    }
}
