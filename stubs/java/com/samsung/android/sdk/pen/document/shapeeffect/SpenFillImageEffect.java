/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): a shape's fill with an image. It
 * keeps a copy of the image, so the caller may recycle its own.
 */
package com.samsung.android.sdk.pen.document.shapeeffect;

import android.graphics.Bitmap;

public class SpenFillImageEffect {

    private Bitmap mImage;

    public SpenFillImageEffect() {
    }

    public void setImage(Bitmap image) {
        mImage = image == null ? null : image.copy(image.getConfig(), false);
    }
}
