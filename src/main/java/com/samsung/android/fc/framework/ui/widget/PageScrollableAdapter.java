/*
 * Callbacks an adapter receives, along with the page container, when the pager's scroll state
 * changes or a page is selected.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.view.ViewGroup;

public interface PageScrollableAdapter {
    void onPageScrollStateChanged(int position, int state, ViewGroup container);
    void onPageSelected(int position, ViewGroup container);
}
