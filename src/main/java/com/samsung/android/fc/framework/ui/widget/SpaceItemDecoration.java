package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps space pixels between neighbouring items: half of it on each side of every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHalfSpace;

    public SpaceItemDecoration(Context context, int space) {
        mHalfSpace = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfSpace, mHalfSpace, mHalfSpace, mHalfSpace);
    }
}
