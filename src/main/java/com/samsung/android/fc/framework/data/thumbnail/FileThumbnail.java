/*
 * Builds a thumbnail bitmap for a local file whose path arrives in the uri's "uri" query
 * parameter. Images are decoded in two passes at a reduced sample size, rotated by their EXIF
 * orientation and scaled against 512. Anything whose MIME type does not start with image/ goes to
 * the platform video thumbnailer, at a size picked from kinds. The single enum constant makes the
 * generator a stateless singleton.
 */
package com.samsung.android.fc.framework.data.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.ImageUtil;
import com.samsung.android.fc.framework.utils.MediaUtil;

import java.io.IOException;

public enum FileThumbnail implements ThumbnailGenerator {

    INSTANCE;

    private static final String LOG_TAG = FileThumbnail.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap generateThumbnail(Context context, Uri uri, int kinds) {
        Bitmap bitmap = null;
        // The value returned by getQueryParameter is passed through Uri.decode once more before it
        // is used as a file path.
        String path = Uri.decode(uri.getQueryParameter("uri"));
        DLog.d(LOG_TAG, "generateThumbnail", "path - " + path);

        // 0 stays in effect when the file is not an image or reading EXIF fails, so the rotation
        // step then receives 0.
        int orientation = 0;
        String dataType = MediaUtil.getMimeType(path);

        if (dataType.startsWith("image/") && path != null) {
            try {
                ExifInterface exif = new ExifInterface(path);
                boolean hasThumbnail = exif.hasThumbnail();
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                DLog.d(LOG_TAG, "generateThumbnail", "has thumbnail - " + hasThumbnail
                        + ", orientation - " + orientation + ", path - " + path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (dataType.startsWith("image/")) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills in the width and height, so the sample size can be
            // chosen before any pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = ImageUtil.calculateInSampleSize(options, 512, 512);
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(path, options);
            bitmap = ImageUtil.getRotatedBitmap(bitmap, orientation);

            bitmap = ImageUtil.createScaledBitmap(bitmap, 512);
        } else {
            // kinds -1 selects FULL_SCREEN_KIND, 512 or more selects MINI_KIND and anything else
            // MICRO_KIND; for example, kinds 256 gives MICRO_KIND.
            int MINI_KIND = MediaStore.Video.Thumbnails.MICRO_KIND;
            if (kinds == -1) {
                MINI_KIND = MediaStore.Video.Thumbnails.FULL_SCREEN_KIND;
            } else if (kinds >= 512) {
                MINI_KIND = MediaStore.Video.Thumbnails.MINI_KIND;
            }

            bitmap = ThumbnailUtils.createVideoThumbnail(path, MINI_KIND);
        }
        return bitmap;
    }
}
