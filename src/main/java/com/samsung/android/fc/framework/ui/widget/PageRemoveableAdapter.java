/*
 * Contract for an adapter that removes the page at a position and returns an int result.
 */
package com.samsung.android.fc.framework.ui.widget;

public interface PageRemoveableAdapter {
    int removeItem(int position);
}
