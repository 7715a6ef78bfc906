/*
 * Maps the uri's "thumbnailType" query parameter to one of the generator singletons: "2" gives the
 * gallery, "1" the inbox and "4" the file generator. An absent parameter counts as "1". Any other
 * value yields null, which the provider's loadThumbnailFile turns into a FileNotFoundException.
 */
package com.samsung.android.fc.framework.data.thumbnail;

import android.net.Uri;

import com.samsung.android.fc.framework.utils.DLog;

public class ThumbnailGeneratorFactory {

    private static final String LOG_TAG = ThumbnailGeneratorFactory.class.getSimpleName();

    /**
     * Creates different types of thumbnail generators.
     *
     * @param uri to create a generator.
     * @return a thumbnail generator.
     */
    public static ThumbnailGenerator createGenerator(Uri uri) {
        String type = uri.getQueryParameter("thumbnailType");
        if (type == null) {
            type = "1";
        }

        DLog.d(LOG_TAG, "createGenerator", "type - " + type);
        if ("2".equals(type)) {
            return GalleryThumbnail.INSTANCE;
        } else if ("1".equals(type)) {
            return InboxThumbnail.INSTANCE;
        } else if ("4".equals(type)) {
            return FileThumbnail.INSTANCE;
        }
        return null;
    }
}
