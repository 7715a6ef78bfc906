package com.samsung.android.fc.framework.data.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileNotFoundException;

public interface ThumbnailGenerator {

    /**
     * Creates the thumbnail for the item described by the uri.
     *
     * @param context context.
     * @param uri for retrieving the thumbnail.
     * @param kinds for identifying the size of the thumbnail.
     * @return a bitmap object.
     * @throws FileNotFoundException if the source of the thumbnail can not be found.
     */
    Bitmap generateThumbnail(Context context, Uri uri, int kinds)
            throws FileNotFoundException;
}
