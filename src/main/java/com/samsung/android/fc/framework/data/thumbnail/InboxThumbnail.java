/*
 * Builds a thumbnail for an inbox entry that InboxDAO looks up by "itemId". Type 4 entries go to
 * the platform video thumbnailer using their data path. Other types decode the image named by the
 * item's image uri in two passes, then rotate it and scale it against 512. Only type 1 entries
 * read an EXIF orientation, taken from the data path. A missing item yields null, while a missing
 * data path or image path throws FileNotFoundException to the caller.
 */
package com.samsung.android.fc.framework.data.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.ImageUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

public enum InboxThumbnail implements ThumbnailGenerator {

    INSTANCE;

    private static final String LOG_TAG = InboxThumbnail.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap generateThumbnail(Context context, Uri uri, int kinds)
            throws FileNotFoundException {
        Bitmap bitmap;
        String id = uri.getQueryParameter("itemId");
        InboxItem item = InboxDAO.getInstance().getItem(id);
        // An unknown id is logged and returns null; the provider's loadThumbnailFile then turns
        // that null into a FileNotFoundException.
        if (item == null) {
            DLog.e(LOG_TAG, "getInboxThumbnail", "item is null. id - " + id);
            bitmap = null;
        } else {
            // The data path is required for every type, including types whose pixels come from the
            // image uri.
            if (item.getDataPath() == null) {
                throw new FileNotFoundException("data path is null");
            } else {
                String imagePath = IOUtil.getAbsoluteFilePathFromUri(item.getImage());
                // type 4: media item, thumbnail is taken from the data file itself
                if (item.getType() == 4) {
                    imagePath = item.getDataPath();
                }

                // This can only fire for types other than 4, because type 4 has already taken the
                // data path that was checked above.
                if (imagePath == null) {
                    throw new FileNotFoundException("image path is null");
                }

                int orientation = 0;
                // type 1: photo item, orientation is read from its EXIF data
                if (item.getType() == 1) {
                    try {
                        // For type 1 the orientation is read from the data path, while the pixels
                        // are decoded from imagePath.
                        ExifInterface exif = new ExifInterface(item.getDataPath());
                        boolean hasThumbnail = exif.hasThumbnail();
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                        DLog.d(LOG_TAG, "loadThumbnail", "has thumbnail - " + hasThumbnail
                                + ", orientation - " + orientation + ", path - " + item.getDataPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                DLog.d(LOG_TAG, "getInboxThumbnail", "path - " + imagePath);

                if (item.getType() == 4) {
                    // kinds -1 selects FULL_SCREEN_KIND, 512 or more selects MINI_KIND and
                    // anything else MICRO_KIND; the default kinds of 512 from the provider gives
                    // MINI_KIND.
                    int MINI_KIND = MediaStore.Video.Thumbnails.MICRO_KIND;
                    if (kinds == -1) {
                        MINI_KIND = MediaStore.Video.Thumbnails.FULL_SCREEN_KIND;
                    } else if (kinds >= 512) {
                        MINI_KIND = MediaStore.Video.Thumbnails.MINI_KIND;
                    }
                    bitmap = ThumbnailUtils.createVideoThumbnail(imagePath, MINI_KIND);
                } else {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    options.inSampleSize = ImageUtil.calculateInSampleSize(options, 512, 512);
                    options.inJustDecodeBounds = false;

                    // The second decode uses the sample size chosen from the bounds pass. Its
                    // result goes straight into rotation and then scaling against 512.
                    bitmap = ImageUtil.getRotatedBitmap(
                            BitmapFactory.decodeFile(imagePath, options), orientation);
                    return ImageUtil.createScaledBitmap(bitmap, 512);
                }
            }
        }

        return bitmap;
    }
}
