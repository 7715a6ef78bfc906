/*
 * Builds a thumbnail for a MediaStore item whose id arrives as "itemId". A query on the external
 * Files table gives the item's media type and file path. Videos go to the platform video
 * thumbnailer using that path. Everything else is decoded from a file descriptor opened through
 * the Images content uri, and the path is used only to read the EXIF orientation. Failures while
 * reading EXIF or opening the descriptor are printed and end in a null result rather than an
 * exception.
 */
package com.samsung.android.fc.framework.data.thumbnail;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.ImageUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

public enum GalleryThumbnail implements ThumbnailGenerator {

    INSTANCE;

    private static final String LOG_TAG = GalleryThumbnail.class.getSimpleName();
    /**
     * Column order matters: generateThumbnail reads index 0 as the media type and index 1 as the
     * data path.
     */
    private static final String[] TYPE_PROJECTION = {
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.Files.FileColumns.DATA
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap generateThumbnail(Context context, Uri uri, int kinds) {
        Bitmap bitmap = null;
        String id = uri.getQueryParameter("itemId");
        boolean isVideo = false;
        String path = null;
        Uri mediaUri = MediaStore.Files.getContentUri("external").buildUpon()
                .appendPath(id).build();

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(mediaUri, TYPE_PROJECTION, null, null,
                    null);

            // When no row matches, isVideo stays false and path stays null, so the item is treated
            // as an image with orientation 0.
            if ((cursor != null) && cursor.moveToFirst()) {
                isVideo = (cursor.getInt(0) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                path = cursor.getString(1);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when the query or a read
            // throws.
            IOUtil.close(cursor);
        }

        // kinds -1 selects FULL_SCREEN_KIND, 512 or more selects MINI_KIND and anything else
        // MICRO_KIND. It is computed for every item but used only by the video branch.
        int MINI_KIND = MediaStore.Video.Thumbnails.MICRO_KIND;
        if (kinds == -1) {
            MINI_KIND = MediaStore.Video.Thumbnails.FULL_SCREEN_KIND;
        } else if (kinds >= 512) {
            MINI_KIND = MediaStore.Video.Thumbnails.MINI_KIND;
        }

        if (isVideo) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MINI_KIND);
        } else {
            int orientation = 0;
            if (path != null) {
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
            ParcelFileDescriptor fd = null;
            // The descriptor is opened by id against the Images table, separately from path, so
            // decoding can go ahead even when the path column was null.
            try {
                fd = context.getContentResolver().openFileDescriptor(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendPath(id).build(), "r");

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // A null descriptor skips decoding, and bitmap stays null.
                if (fd != null) {
                    BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null , options);
                    options.inSampleSize = ImageUtil.calculateInSampleSize(options, 512, 512);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
                            options);

                    bitmap = ImageUtil.getRotatedBitmap(bitmap, orientation);
                    // Returning inside the try still runs the finally block, so the descriptor is
                    // closed after the scaled bitmap is produced.
                    return ImageUtil.createScaledBitmap(bitmap, 512);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                IOUtil.close(fd);
            }
        }

        return bitmap;
    }
}
