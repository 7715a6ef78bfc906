/*
 * A frame that inflates a two-row layout and spreads up to four thumbnail views over the rows in
 * the order top, bottom, bottom, top. Once that layout is in place, direct addView calls throw, so
 * thumbnails can only be placed through addThumbnails. getBitmap measures and lays the view out at
 * a requested size and draws it into a new bitmap.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.utils.DLog;

public class SplitThumbnailsView extends FrameLayout implements ThumbnailsView {
    private final static String LOG_TAG = SplitThumbnailsView.class.getSimpleName();

    /**
     * Becomes true after the inflated rows are added; from then on it makes addView reject
     * callers.
     */
    private boolean mInitialized = false;
    private LinearLayout mGroupTop;    
    private LinearLayout mGroupBottom;

    /**
     * Chooses the next slot and is increased only when a thumbnail is placed.
     */
    private int mThumbnailCount = 0;

    public SplitThumbnailsView (Context context) {
        this(context, null);
    }

    public SplitThumbnailsView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitThumbnailsView (Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SplitThumbnailsView (Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        initialize();
    }

    private final void initialize() {        
        View v = inflate(getContext(), R.layout.group_thumbnail, null);
        mGroupTop = (LinearLayout) v.findViewById(R.id.group_1);
        mGroupBottom = (LinearLayout) v.findViewById(R.id.group_2);
        // Runs while mInitialized is still false, so the override lets the row layout through; the
        // -1 sizes mean match parent.
        addView(v, -1, -1);
        mInitialized = true;
    }

    @Override
    public boolean addThumbnails(View thumbnail) {
        boolean r = true;
        // Equal weight, so thumbnails in the same row share its width evenly.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1, 1.0f);
        // After four adds, the top row holds the 1st and 4th thumbnails and the bottom row the 2nd
        // and 3rd; a fifth returns false and the count stays 4.
        switch (mThumbnailCount) {
            case 0:
                mGroupTop.addView(thumbnail, lp);
                break;
            case 1:
                // The bottom row is made visible when its first thumbnail, the second overall,
                // arrives.
                mGroupBottom.setVisibility(VISIBLE);
                mGroupBottom.addView(thumbnail, lp);
                break;
            case 2:
                mGroupBottom.addView(thumbnail, lp);
                break;
            case 3:
                mGroupTop.addView(thumbnail, lp);
                break;
            default:
                DLog.e(LOG_TAG, "addThumbnails", "this view does not support add view more than 4 items");
                r = false;
                break;
        }
        if (r) {
            mThumbnailCount++;
            DLog.i(LOG_TAG, "addThumbnails", "count - " + mThumbnailCount);
        }
        
        return r;
    }

    @Override
    public void cleanupThumbnail() {
        // Removes every child of the frame, including the inflated row layout.
        removeAllViews();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads lead here, so every direct add after initialization
        // throws.
        if (mInitialized) {
            throw new IllegalArgumentException("This view does not support addView. use addThumbnails()");
        }
        super.addView(child, index, params);
    }

    @Override
    public Bitmap getBitmap(int width, int height) {
        Rect bounds = new Rect();
        bounds.set(0, 0, width, height);        
        // ARGB_8888 uses 4 bytes per pixel, so 200 x 100 needs 80,000 bytes.
        Bitmap bmpThumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas (bmpThumbnail);
        int widthSpec = MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.EXACTLY);
        // Measuring and laying out at the exact size also changes this view's own layout, not only
        // the drawing.
        measure(widthSpec, heightSpec);
        layout (0, 0, bounds.width(), bounds.height());        
        c.save();
        // bounds starts at 0,0, so this translate leaves the drawing where it is.
        c.translate(bounds.left, bounds.top);
        draw(c);
        c.restore();        
        return bmpThumbnail;
    }
}
