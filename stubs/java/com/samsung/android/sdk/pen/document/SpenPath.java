/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): a path in page coordinates.
 */
package com.samsung.android.sdk.pen.document;

import android.graphics.Path;

public class SpenPath {

    final Path mPath = new Path();

    public SpenPath() {
    }

    public Path copyToAndroidPath() {
        return new Path(mPath);
    }
}
