/*
 * Shows a list of items in a modal drop-down anchored to a view and reports the tapped position to
 * a listener. Subclasses supply the adapter through getAdapter, which the constructor calls before
 * filling it with the items. Each show call creates a new ListPopupWindow and sizes it to its
 * widest row, capped at half the screen width. The popup and listener are kept until an item click
 * or a dismissal clears them.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import java.util.List;

public abstract class PopupSpinner<Item> implements AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {
    protected PopupAdapter<Item> adapter;

    private OnSpinnerItemSelectedListener listener;
    private ListPopupWindow activePopup;
    private ViewGroup mMeasureParent;
    /**
     * Half the display width in pixels, taken at construction; measureContentWidth never returns
     * more.
     */
    private int mPopupMaxWidth;

    public PopupSpinner(Context context, List<Item> items) {
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers and constructor body.
        adapter = getAdapter(context);
        adapter.swapItem(items);

        final Resources res = context.getResources();
        mPopupMaxWidth = res.getDisplayMetrics().widthPixels / 2;
    }

    protected abstract PopupAdapter<Item> getAdapter(Context context);

    @SuppressWarnings("unchecked")
    public Item getItem(int position) {
        return adapter != null ? (Item)adapter.getItem(position) : null;
    }

    /**
     * Keeps the listener and popup for onItemClick; calling show again replaces both.
     */
    public void show(Context context, View anchor, OnSpinnerItemSelectedListener<Item> listener){
        this.listener = listener;
        this.activePopup = createPopup(context);

        int width = measureContentWidth(context);
        setupPopupWindow(context, this.activePopup, width, anchor);
        showPopup(this.activePopup);
    }

    protected void showPopup(ListPopupWindow popup) {
        if(!popup.isShowing()){
            popup.show();
        }
    }

    protected ListPopupWindow createPopup(Context context) {
        ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAdapter(adapter);
        popup.setOnItemClickListener(this);

        return popup;
    }

    protected void setupPopupWindow(Context context, ListPopupWindow popup,  int width, View anchor) {
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOnDismissListener(this);
        popup.setAnchorView(anchor);
        popup.setModal(true);

        popup.setWidth(width);
        popup.setDropDownGravity(Gravity.LEFT | Gravity.TOP);
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    /**
     * Measures every row with an UNSPECIFIED spec and returns the widest, capped at
     * mPopupMaxWidth. On a 1080-px-wide display the cap is 540, so rows of 300 and 620 give 540
     * and the loop stops early. An empty adapter gives 0.
     */
    private int measureContentWidth(Context context) {
        int listItemWidth = 0;
        View listItem = null;
        int listItemType = 0;
        ListAdapter adapter = this.adapter;
        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A row view is reused only while the view type stays the same; a new type starts from
            // a fresh view.
            if (positionType != listItemType) {
                listItemType = positionType;
                listItem = null;
            }

            // One detached FrameLayout serves as the parent for getView, so rows can build their
            // layout params without being attached.
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(context);
            }

            listItem = adapter.getView(i, listItem, mMeasureParent);
            listItem.measure(spec, spec);

            final int itemWidth = listItem.getMeasuredWidth();

            if (itemWidth >= mPopupMaxWidth) {
                listItemWidth = mPopupMaxWidth;
                break;
            } else if (itemWidth > listItemWidth) {
                listItemWidth = itemWidth;
            }
        }

        return listItemWidth;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onSpinnerItemSelected(this, position);
        }

        // dismiss fires the popup's dismiss listener, onDismiss, which clears activePopup and
        // listener as well.
        activePopup.dismiss();
        listener = null;
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including a tap outside the modal popup, so no listener is kept
        // past the popup it was shown with.
        activePopup = null;
        listener = null;
    }

    public interface OnSpinnerItemSelectedListener<Item> {
        void onSpinnerItemSelected(PopupSpinner<Item> spinner, int position);
    }

    public interface PopupAdapter<Item> extends ListAdapter{
        void swapItem(List<Item> items);
        Item getItem(int position);
    }
}
