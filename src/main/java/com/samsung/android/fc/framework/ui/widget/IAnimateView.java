package com.samsung.android.fc.framework.ui.widget;

/**
 * Interface of animate view.
 */
public interface IAnimateView {
    /**
     * Set visibility.
     * @param visibility The visibility.
     */
    void setVisibility(int visibility);

    /**
     * Get the visibility.
     * @return The visibility.
     */
    int getVisibility();

    /**
     * Run animation.
     */
    void startAnimation();

    /**
     * Stop animation.
     */
    void stopAnimation();
}
