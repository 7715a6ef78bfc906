/*
 * Popup spinner whose items are integer string resource ids, each shown in a row layout with one
 * TextView. The adapter is an ArrayAdapter that replaces its contents on swapItem and sets each
 * row's text from the id.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.familyshare.framework.R;

import java.util.List;

public class SimplePopupSpinner extends PopupSpinner<Integer> {
    private static final String LOG_TAG = SimplePopupSpinner.class.getSimpleName();
    private PopupAdapter<Integer> adapter;

    public SimplePopupSpinner(Context context, List<Integer> strings) {
        super(context, strings);
    }

    @Override
    protected PopupAdapter<Integer> getAdapter(Context context) {
        // Created lazily because the superclass constructor calls this method; later calls return
        // the same instance.
        if (adapter == null) {
            adapter = new SimpleAdapter(context);
        }
        return adapter;
    }

    protected int getLayoutId() {
        return R.layout.simple_spinner_item;
    }

    protected int getTextViewResourceId() {
        return R.id.textView1;
    }

    private class SimpleAdapter extends ArrayAdapter<Integer> implements PopupAdapter<Integer> {
        public SimpleAdapter(Context context) {
            // Takes the row layout and text view from the outer class's hooks, so a subclass can
            // override them to change the row.
            super(context, getLayoutId(), getTextViewResourceId());
        }

        @Override public void swapItem(List<Integer> newItems) {
            // Replaces the whole list; an empty list leaves the adapter empty.
            clear();
            addAll(newItems);
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView textView = (TextView)v.findViewById(getTextViewResourceId());
            if (textView != null) {
                // getItem returns an Integer, which unboxes to setText(int), so each item is used
                // as a string resource id. This replaces the toString text ArrayAdapter has
                // already set.
                textView.setText(getItem(position));
            }
            return v;
        }
    }
}
