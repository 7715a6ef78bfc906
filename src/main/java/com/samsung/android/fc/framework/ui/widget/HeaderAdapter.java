/*
 * Contract for adapters that mark header positions. GridRecyclerView uses isHeader to give headers
 * a full row and getRealItemCount to choose its column count.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The header adapter of recycler view.
 */
public interface HeaderAdapter<V extends RecyclerView.ViewHolder> {
    int TYPE_HEADER =  0;
    int TYPE_ITEM = 1;
    V onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    void onBindHeaderViewHolder(V holder, int position);
    int getHeaderCount();
    int getRealItemCount();
    boolean isHeader(int position);
    boolean isHeaderSelectable();
    boolean hasHeader();
}
