/*
 * Holds a bitmap together with the FaceCropImageView scale type meant for it, so both can be
 * passed as one value; the constructor sets both fields and nothing changes them afterwards.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.graphics.Bitmap;

public class BitmapAndScale {

    private Bitmap mBitmap;
    private FaceCropImageView.FaceScaleType mScaleType;

    public BitmapAndScale(Bitmap bitmap, FaceCropImageView.FaceScaleType scaleType) {
        mBitmap = bitmap;
        mScaleType = scaleType;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public FaceCropImageView.FaceScaleType getScaleType() {
        return mScaleType;
    }

}
