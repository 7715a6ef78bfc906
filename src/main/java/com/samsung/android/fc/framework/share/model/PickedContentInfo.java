/*
 * Mutable holder filled through its setters; nothing is checked or derived, so the strings stay
 * null and width and height stay 0 until set.
 */
package com.samsung.android.fc.framework.share.model;

/**
 * One item picked for sharing: its share header, the URIs to show and send, and its size.
 */
public class PickedContentInfo {
    /**
     * Held by reference: changes made to the object that getContentShareInfoGSon returns show
     * through this info.
     */
    private ContentShareInfoGSon contentShareInfoGSon;
    /**
     * Separate from the header's own thumbnailUri and videoUri; setting one here does not update
     * the header.
     */
    private String thumbnailUri;
    private String videoUri;
    private String pictureUri;
    private int width;
    private int height;

    public ContentShareInfoGSon getContentShareInfoGSon() {
        return contentShareInfoGSon;
    }

    public void setContentShareInfoGSon(ContentShareInfoGSon contentShareInfoGSon) {
        this.contentShareInfoGSon = contentShareInfoGSon;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getPictureUri() {
        return pictureUri;
    }

    public void setPictureUri(String pictureUri) {
        this.pictureUri = pictureUri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
