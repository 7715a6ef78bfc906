/*
 * Draws right and bottom shadow drawables, each one space wide, beside every visible child of a
 * RecyclerView after the children are drawn. It skips the header when the adapter is an
 * InboxDataAdapter. The space is given in dp and converted to pixels. The drawables come from
 * getRightShadow and getBottomShadow, which subclasses can override per layout position.
 */
package com.samsung.android.fc.vma.ui.inbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ShadowItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private Context mContext;

    private Drawable mRightShadow;
    private Drawable mBottomShadow;

    private boolean hasHeader = false;

    public ShadowItemDecoration(Context context, int space, int rightShadow, int bottomShadow, boolean hasHeader) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, context.getResources().getDisplayMetrics());
        mContext = context;
        mSpace = px;
        this.hasHeader = hasHeader;
        mRightShadow = ContextCompat.getDrawable(context, rightShadow);
        mBottomShadow = ContextCompat.getDrawable(context, bottomShadow);
    }

    /**
     * This constructor sets no drawables, so the drawing methods need getRightShadow and
     * getBottomShadow to be overridden to return non-null ones.
     */
    public ShadowItemDecoration(Context context, int space, boolean hasHeader) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, context.getResources().getDisplayMetrics());
        mContext = context;
        mSpace = px;
        this.hasHeader = hasHeader;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }

        // Right shadows are drawn before bottom shadows, so a bottom shadow is painted over the
        // corner square where the two overlap.
        drawRightShadow(c, parent);
        drawBottomShadow(c, parent);
    }

    protected Drawable getRightShadow(final int position) {
        return mRightShadow;
    }

    protected Drawable getBottomShadow(final int position) {
        return mBottomShadow;
    }

    private void drawRightShadow(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The layout position is used both for the header test and to pick the drawable.
            int realPos = parent.getChildLayoutPosition(child);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter instanceof InboxDataAdapter && ((InboxDataAdapter) adapter).isHeader(realPos)) {
                continue;
            }

            // Right strip: mSpace wide from the child's right edge, reaching mSpace below its
            // bottom. Example: 4 dp at density 3.0 is 12 px, so a child with right 300, top 0 and
            // bottom 400 gets bounds (300, 0, 312, 412).
            final int top = child.getTop();
            final int bottom = child.getBottom() + mSpace;
            final int left;
            final int right;

            left = child.getRight();
            right = left + mSpace;
            getRightShadow(realPos).setBounds(left, top, right, bottom);

            getRightShadow(realPos).draw(canvas);
        }
    }

    private void drawBottomShadow(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int realPos = parent.getChildLayoutPosition(child);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter instanceof InboxDataAdapter && ((InboxDataAdapter) adapter).isHeader(realPos)) {
                continue;
            }

            final int top;
            final int bottom;
            final int left;
            final int right;

            // Bottom strip: mSpace tall below the child, reaching mSpace past its right edge; the
            // same child with left 0 gets bounds (0, 400, 312, 412).
            top = child.getBottom();
            bottom = top + mSpace;
            left = child.getLeft();
            right = child.getRight() + mSpace;

            getBottomShadow(realPos).setBounds(left, top, right, bottom);

            getBottomShadow(realPos).draw(canvas);
        }
    }
}
