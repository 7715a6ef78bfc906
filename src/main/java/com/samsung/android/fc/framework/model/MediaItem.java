/*
 * Read-only contract for media items: id, size, source paths, video and expiry checks.
 */
package com.samsung.android.fc.framework.model;

public interface MediaItem {

    int getWidth();
    int getHeight();
    String getItemId();
    String getThumbnails();
    String getImage();
    String getDataPath();
    boolean isVideo();
    boolean isExpired();

}
