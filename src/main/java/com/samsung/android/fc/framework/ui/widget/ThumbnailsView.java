/*
 * Contract for a view that takes thumbnail views, renders them into a sized bitmap and clears
 * them.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.graphics.Bitmap;
import android.view.View;

public interface ThumbnailsView {    
    boolean addThumbnails(View v);    
    Bitmap getBitmap(int width, int height);       
    void cleanupThumbnail();    
}
