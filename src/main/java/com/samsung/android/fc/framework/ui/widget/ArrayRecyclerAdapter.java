/*
 * Adapter that keeps its own copy of a list of items behind a number of header rows and tracks
 * checked rows for select mode. Adapter positions count headers first, so getItem subtracts
 * getHeaderCount before indexing the list. Checked state is kept in a SparseBooleanArray keyed by
 * adapter position; it is reset when select mode changes, and SelectableCallback is told whenever
 * the all-selected state flips. Click listeners, set by AbsRecyclerListView in this code, are
 * attached to item views at bind time, and subclasses create and bind the holders.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayRecyclerAdapter<Item, V extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<V> implements SelectableAdapter<V>, HeaderAdapter<V> {

    /**
     * Own copy of the items; the constructor copies the given list, so later changes to that list
     * are not seen.
     */
    private List<Item> mList;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;

    /**
     * Adapter positions of checked rows; unchecking deletes the key, so only true entries exist
     * and the size equals the checked count.
     */
    private SparseBooleanArray mCheckedList;
    private boolean mSelectMode;
    private boolean mIsSelectedAll;
    private SelectableCallback mCallback;

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    public ArrayRecyclerAdapter(List<Item> list) {
        mList = new ArrayList<Item>();
        mCheckedList = new SparseBooleanArray();

        mSelectMode = false;
        mIsSelectedAll = false;
        mCallback = null;

        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public boolean isHeaderSelectable() {
        return false;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(View.OnLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @Override
    public V onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return isHeader(viewType) ? onCreateHeaderViewHolder(viewGroup, viewType)
                : onCreateItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(V viewHolder, int position) {
        // Header rows get no click listeners; item views receive them on every bind, so listeners
        // set later take effect once rows are rebound.
        if (isHeader(position)) {
            onBindHeaderViewHolder(viewHolder, position);
        } else {
            if (itemClickListener != null) {
                viewHolder.itemView.setOnClickListener(itemClickListener);
            }

            if (itemLongClickListener != null) {
                viewHolder.itemView.setOnLongClickListener(itemLongClickListener);
            }

            onBindItemViewHolder(viewHolder, position);
        }
    }

    /**
     * Create item viewholder
     * @param viewGroup
     * @param position
     * @return V instance of viewholder
     */
    public abstract V onCreateItemViewHolder(ViewGroup viewGroup, int position);

    /**
     * Bind item viewholder with data
     * @param viewHolder
     * @param position
     */
    public abstract void onBindItemViewHolder(V viewHolder, int position);

    /**
     * Swap whole items in the array list
     * @param list to be applied
     */
    public void swapArray(List<Item> list) {
        if (list != null && list.size() != getRealItemCount()) {
            DLog.i(getLogTag(), "swapArray", "list size - " + list.size());
        }

        // With a null list clear notifies; otherwise addAll notifies. Checked positions are
        // kept.
        clear(list == null);
        if (list != null) {
            addAll(list);
        }
    }

    protected void addAll(List<Item> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(Item item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(Item item) {
        removeItem(item, true);
    }

    public void removeItems(List<Item> list) {
        mList.removeAll(list);
        notifyDataSetChanged();
    }

    public void removeItem(Item item, boolean update) {
        // List.remove drops only the first element equal to item.
        mList.remove(item);
        if (update) {
            notifyDataSetChanged();
        }
    }

    /**
     * Remove item at position
     * @param position
     * @param update true if it needs to notify to update
     */
    public void removeItem(int position, boolean update) {
        Item item = getItem(position);
        // The item is looked up by position but removed by equality, so with duplicates the first
        // equal item goes; notifyItemRemoved lets the view animate the single row.
        removeItem(item, false);
        if (update) {
            notifyItemRemoved(position);
        }
    }

    /**
     * Remove items at positions
     * @param positions
     */
    public void removeItem(int positions[]) {
        // notify at when all of item is removed
        List<Item> itemList = new ArrayList<Item>();
        // Items are collected before anything is removed so positions do not shift while being
        // read; removeAll then drops every element equal to any collected one, with a single
        // notify.
        for (int pos : positions) {
            Item item = getItem(pos);
            itemList.add(item);
        }

        if (itemList.size() > 0) {
            removeItems(itemList);
        }
    }

    protected void clear(boolean update) {
        mList.clear();
        if (update) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getRealItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemCount() {
        int size = getRealItemCount();
        size += getHeaderCount();

        return size;
    }

    public Item getItem(int position) {
        int sub = position - getHeaderCount();
        // Positions inside the header range map to index 0. Example: with 1 header, position 3
        // reads list index 2 and position 0 reads index 0.
        if (sub <= 0) {
            sub = 0;
        }
        return mList.get(sub);
    }

    @Override
    public void setCallback(SelectableCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean isSelectMode() {
        return mSelectMode;
    }

    @Override
    public void setSelectMode(boolean mode) {
        DLog.i(getLogTag(), "setSelectMode",
                "select mode - " + mode + ", prev - " + mSelectMode);

        // Checks are cleared only on an actual mode change; setting the same mode keeps them but
        // still rebinds all rows.
        if (mSelectMode != mode) {
            // reset select list
            mCheckedList.clear();
        }

        mSelectMode = mode;

        // to update visibility
        notifyDataSetChanged();
    }

    @Override
    public void toggleSelectAll() {
        if (isSelectedAll()) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    @Override
    public boolean isSelectedAll() {
        // Compares the checked count with the item count, headers excluded; an empty list with
        // nothing checked counts as all selected, so toggleSelectAll then calls deselectAll.
        return getRealItemCount() == getCheckedItemCount();
    }

    @Override
    public void selectAll() {
        // Loops over all adapter positions, headers included; selectItem skips headers, and
        // passing update false defers the single notify until after the loop.
        for (int i = 0; i < getItemCount(); ++i) {
            selectItem(i, true, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void deselectAll() {
        for (int i = 0; i < getItemCount(); ++i) {
            selectItem(i, false, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void toggleItem(int position, boolean update) {
        selectItem(position, !isSelected(position), update);
    }

    @Override
    public void toggleItem(int position, V holder, boolean update) {
        selectItem(position, !isSelected(position), update);

        // Rebinding the given holder right away refreshes that row even when update is false.
        onBindViewHolder(holder, position);
    }

    @Override
    public boolean isSelected(int position) {
        return mCheckedList.get(position);
    }

    @Override
    public void selectItem(int position, boolean selected) {
        selectItem(position, selected, true);
    }

    @Override
    public void selectItem(int position, boolean selected, boolean update) {
        // The all-selected state is sampled before and after the change so the callback fires only
        // when it flips. Example: with 3 items and 2 checked, selecting the third turns it from
        // false to true and calls onSelectAllModeChanged(true).
        boolean before = isSelectedAll();
        // headers are never marked as selected
        if (selected == false) {
            mCheckedList.delete(position);
        } else if (isHeader(position) == false) {
            mCheckedList.put(position, true);
        }
        boolean after = isSelectedAll();

        if (before != after && mCallback != null) {
            mCallback.onSelectAllModeChanged(isSelectedAll());
        }

        if (update) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCheckedItemCount() {
        return mCheckedList.size();
    }

    @Override
    public int[] getSelectedIds() {
        int[] idset = new int[mCheckedList.size()];
        // keyAt walks keys in ascending order, so the result is sorted adapter positions, header
        // offset included.
        for (int i = 0; i < idset.length; ++i) {
            idset[i] = mCheckedList.keyAt(i);
        }
        return idset;
    }
}
