/*
 * Adds spacing around inbox grid cells: every child gets the space below it, and every child
 * except the portrait header also gets it on the left, right and top.
 */
package com.samsung.android.fc.vma.ui.inbox;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class InboxItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private Context mContext = null;
    
    private boolean hasHeader = false;

    public InboxItemDecoration(Context context, int space, boolean hasHeader) {
        // The space is given in dp and converted to truncated pixels; for example, 4 dp at density
        // 2.0 gives 8 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, context.getResources().getDisplayMetrics());
        mContext = context;
        mSpace = px;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mSpace;
        // The header test reads the device orientation from the context, not the adapter's
        // orientation.
        if (!this.hasHeader || parent.getChildPosition(view) != 0 || mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.top = mSpace;
        }
    }
}
