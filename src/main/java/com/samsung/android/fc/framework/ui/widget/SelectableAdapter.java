/*
 * Contract for a RecyclerView adapter with a selection mode. It covers single, toggled and
 * select-all selection, selection queries and the selected ids. A callback is told when select-all
 * mode turns on or off.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.support.v7.widget.RecyclerView;

public interface SelectableAdapter<V extends RecyclerView.ViewHolder> {
    void setSelectMode(boolean selectMode);
    boolean isSelectMode();
    void selectItem(int position, boolean animate);
    void selectItem(int position, boolean selected, boolean notify);
    void toggleItem(int position, boolean animation);
    void toggleItem(int position, V holder, boolean animation);
    void selectAll();
    void toggleSelectAll();
    boolean isSelected(int position);
    boolean isSelectedAll();
    int getCheckedItemCount();
    int[] getSelectedIds();
    void deselectAll();
    void setCallback(SelectableCallback callback);

    interface SelectableCallback {
        void onSelectAllModeChanged(boolean selectAll);
    }
}
