/*
 * A grid RecyclerView whose layout manager is a lazily built GridLayoutManager in which header
 * positions of a HeaderAdapter span a full row. XML attributes numColumn and space set the span
 * count and a spacing decoration during construction. The window width read from an Activity's
 * display feeds adjustAutoFitColumn. That method widens the grid to the first larger candidate in
 * COLUMNS that splits the width evenly once the adapter holds more than 12 real items.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Display;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.utils.DLog;

/**
 * This is a grid recycler view.
 */
public class GridRecyclerView extends AbsRecyclerListView {

    private static final String LOG_TAG = GridRecyclerView.class.getSimpleName();
    /**
     * Initial span count, the lower bound for findNextColumn, and the count restored for 12 or
     * fewer items.
     */
    protected static final int DEFAULT_SPAN = 4;

    protected GridLayoutManager mLayoutManager;
    private ItemDecoration mSpaceDecoration;
    private int mWindowWidth;
    /**
     * Tried in ascending order, so the smallest qualifying count wins.
     */
    private static final int[] COLUMNS = {4, 6, 8, 10};

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Created lazily because setNumColumns reaches here from initialize while the constructor
        // is still running.
        if (mLayoutManager == null) {
            mLayoutManager = new GridLayoutManager(getContext(), DEFAULT_SPAN);
            mLayoutManager.setSmoothScrollbarEnabled(true);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int size = 1;
                    // A header takes every span of the current count, giving it its own row; other
                    // adapters give each cell 1 span.
                    if (getAdapter() instanceof HeaderAdapter && ((HeaderAdapter) getAdapter()).isHeader(position)) {
                        size = mLayoutManager.getSpanCount();
                    }
                    DLog.d(LOG_TAG, "getSpanSize", "size - " + size);

                    return size;
                }
            });
            setHasFixedSize(true);
        }

        return mLayoutManager;
    }

    public GridRecyclerView(Context context) {
        this(context, null);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }

    private final void initialize(Context context, AttributeSet attrs, int defStyle) {
        // Only attributes present in XML are visited, so without numColumn the span stays
        // DEFAULT_SPAN and without space no decoration is added.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridRecyclerView);
        final int COUNT = a.getIndexCount();
        for (int i = 0; i < COUNT; i++) {
            final int attr = a.getIndex(i);
            if (attr == R.styleable.GridRecyclerView_numColumn) {
                int numCol = a.getInteger(attr, DEFAULT_SPAN);
                setNumColumns(numCol);
            } else if (attr == R.styleable.GridRecyclerView_space) {
                int space = a.getDimensionPixelSize(attr, 0);
                setSpace(space);
            }
        }
        a.recycle();
        // mWindowWidth stays 0 for non-Activity contexts. findNextColumn then gets 0 for every
        // candidate, which passes its test, so it picks 6.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            mWindowWidth = display.getWidth();
            DLog.i(LOG_TAG, "initialize", "width - " + mWindowWidth);
        }
    }

    public void setSpace(int space) {
        // Zero or negative spacing is ignored; a positive value replaces the previous decoration
        // rather than adding another.
        if (space > 0) {
            DLog.d(LOG_TAG, "setSpace", "space - " + space);
            if (mSpaceDecoration != null) {
                removeItemDecoration(mSpaceDecoration);
            }
            mSpaceDecoration = new SpaceItemDecoration(getContext(), space);
            addItemDecoration(mSpaceDecoration);
        }
    }

    public void setNumColumns(int numColumns) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(numColumns);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).setSpanCount(numColumns);
        }
    }

    /**
     * Returns 0 when the layout manager is neither grid type.
     */
    public int getNumColumns() {
        int numColumns = 0;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            numColumns = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            numColumns = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return numColumns;
    }

    public void adjustAutoFitColumn() {
        if (!(getAdapter() instanceof HeaderAdapter)) {
            return;
        }
        // Headers are excluded from the count: 13 real items widen the grid, 12 return it to 4.
        int count = ((HeaderAdapter) getAdapter()).getRealItemCount();
        if (count > 12) {
            setNumColumns(findNextColumn(DEFAULT_SPAN));
        } else {
            setNumColumns(DEFAULT_SPAN);
        }
    }

    /**
     * Returns current unchanged when no larger candidate passes.
     */
    private int findNextColumn(int current) {
        int next = current;
        for (int col : COLUMNS) {
            if (current < col) {
                // Pick the first column count that divides the window width to two decimal places.
                double thumb = (1.0 * mWindowWidth) / col;
                // Truncating to hundredths: 1080/6 = 180.0 gives 18000, a multiple of 100, so 6.
                // For 1000 px, 1000/6 gives 16666 and fails, while 1000/8 = 125.0 gives 12500, so
                // 8.
                thumb = (double) ((int) (thumb * 100));
                if (thumb % 100 == 0) {
                    DLog.i(LOG_TAG, "findNextColumn", "found! " + col);
                    next = col;
                    break;
                }
            }
        }
        return next;
    }
}
