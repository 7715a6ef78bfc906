/*
 * Contract for a component that exposes an integer progress value to read and set.
 */
package com.samsung.android.fc.framework.ui.widget;

public interface Progressable {
    int getProgress();
    void setProgress(int progress);
}
