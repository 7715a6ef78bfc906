package com.samsung.android.fc.framework.ui.widget;

/**
 * Told which face scale type suits the image loaded from uri.
 */
public interface IFaceScaleTypeListener {
    void onScaleTypeSet(FaceCropImageView.FaceScaleType scaleType, String uri);
}
