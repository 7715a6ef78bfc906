package com.samsung.android.fc.framework.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.fc.framework.ui.widget.BitmapAndScale;
import com.samsung.android.fc.framework.ui.widget.FaceCropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap and image file helpers.
 */
public final class ImageUtil {
    private static final String LOG_TAG = ImageUtil.class.getSimpleName();
    private static final int MAX_FACES = 5;

    private ImageUtil() {
    }

    /**
     * Decodes the bounds only: outWidth and outHeight, -1 when the file is missing or no image.
     */
    public static BitmapFactory.Options getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * The largest power of two that keeps both sides at least as large as the requested ones.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Turns the bitmap upright for its EXIF orientation (6: 90, 3: 180, 8: 270 degrees). Other
     * orientations and a null bitmap come back as given.
     */
    public static Bitmap getRotatedBitmap(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that its longer side is at most maxSize.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * Writes the bitmap as PNG for a .png path, JPEG otherwise, creating the parent folders.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            DLog.e(LOG_TAG, "saveBitmapToFile", "failed : " + e.getMessage());
            return false;
        } finally {
            IOUtil.close(out);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config config) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The local file path of a file URI, a bare path, or a content URI that names its file (the
     * media DATA column); null when there is no local file.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            DLog.e(LOG_TAG, "getRealPath", "no local path for " + uri + " : " + e.getMessage());
        } finally {
            IOUtil.close(cursor);
        }
        return null;
    }

    /**
     * A blurred copy: three box blur passes of the radius (clamped to 1..25) each way.
     */
    public static Bitmap makeBlur(Context context, Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int r = Math.max(1, Math.min(25, Math.round(radius)));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, width, height, r, 1, width);
            boxBlur(temp, pixels, height, width, r, width, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with its r neighbours on either side along lines of the given length;
     * step is the offset between pixels of a line, lineStep between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
                out[base + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
    }

    /**
     * Picks how a tile of the given ratio (height / width) shows the bitmap. An image whose covered
     * part would be less than half of it is shown whole (FIT_CENTER), unless forceFitScreen is set.
     * Otherwise the bitmap is cropped to the tile's ratio around the faces found in it (around its
     * middle when there are none) and scaled to viewWidth times scale, to cover the tile
     * (FIT_SCREEN). Null for no bitmap.
     */
    public static BitmapAndScale detectFaceScaleType(Bitmap bitmap, float viewRatio, float scale, int viewWidth,
                                                     boolean forceFitScreen) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = viewRatio > 0 ? viewRatio : 1.0f;
        int cropWidth = width;
        int cropHeight = height;
        if (height > width * ratio) {
            cropHeight = Math.max(1, Math.round(width * ratio));
        } else {
            cropWidth = Math.max(1, Math.round(height / ratio));
        }
        if (!forceFitScreen && 2L * cropWidth * cropHeight < (long) width * height) {
            return new BitmapAndScale(bitmap, FaceCropImageView.FaceScaleType.FIT_CENTER);
        }

        PointF center = findFacesCenter(bitmap);
        int left = clamp(Math.round(center.x - cropWidth / 2f), 0, width - cropWidth);
        int top = clamp(Math.round(center.y - cropHeight / 2f), 0, height - cropHeight);
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
        int targetWidth = Math.round(viewWidth * scale);
        if (targetWidth > 0 && targetWidth < cropWidth) {
            cropped = Bitmap.createScaledBitmap(cropped, targetWidth,
                    Math.max(1, Math.round(cropHeight * targetWidth / (float) cropWidth)), true);
        }
        return new BitmapAndScale(cropped, FaceCropImageView.FaceScaleType.FIT_SCREEN);
    }

    /**
     * The middle of the faces found (the detector wants RGB_565 and an even width), or of the
     * bitmap.
     */
    private static PointF findFacesCenter(Bitmap bitmap) {
        PointF center = new PointF(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        int evenWidth = bitmap.getWidth() & ~1;
        if (evenWidth == 0) {
            return center;
        }
        Bitmap face = Bitmap.createBitmap(evenWidth, bitmap.getHeight(), Bitmap.Config.RGB_565);
        new Canvas(face).drawBitmap(bitmap, 0, 0, null);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        int found = new FaceDetector(evenWidth, bitmap.getHeight(), MAX_FACES).findFaces(face, faces);
        if (found > 0) {
            float x = 0, y = 0;
            PointF mid = new PointF();
            for (int i = 0; i < found; i++) {
                faces[i].getMidPoint(mid);
                x += mid.x;
                y += mid.y;
            }
            center.set(x / found, y / found);
        }
        return center;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
