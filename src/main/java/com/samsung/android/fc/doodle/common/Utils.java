/*
 * Static helpers for screen geometry, image loading and text-box measurement. Screen size is the
 * real display size minus a navigation-bar height, and getZoomFactor scales a document to fit
 * inside that area. Images are decoded in two passes: bounds only to choose a sample size, then
 * the pixels. JPEGs with a rotated EXIF orientation are downsampled to screen size and then
 * rotated. Text-box height is the line count times the line height plus the spacing between lines,
 * and getMaxStringLength grows a prefix of the text until that height passes a limit.
 */
package com.samsung.android.fc.doodle.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.ui.graphic.GifDecoder;
import com.samsung.android.fc.framework.utils.ImageUtil;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenTextMeasure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Counts the large and xlarge screen-size buckets as tablets; small and normal screens are
     * not.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static int dpToPixel(Context context, int dpValue) {
        // Converts using the display density and truncates: at density 2.0, 15 dp gives 30 px; at
        // 1.5 it gives 22.5, returned as 22.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        return (int)px;
    }

    /**
     * Returns null when the file is missing. Otherwise only the header is read, and BitmapFactory
     * reports -1 for both sizes if it cannot decode the file.
     */
    public static Point getImageSize(String strImagePath) {
        File file = new File(strImagePath);
        if (file.exists() == false) {
            Log.d("", "ERR : no image file found " + strImagePath);
            return null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(strImagePath, options);
            return new Point(options.outWidth, options.outHeight);
        }
    }

    /**
     * Get the zoom factor to fit the document size to the screen size.
     *
     * @param context
     *            application context.
     * @param documentSize
     *            the document size.
     *
     * @return the zoom factor.
     */
    public static float getZoomFactor(Context context, PointF documentSize) {
        Rect screenRect = getScreenRect(context);

        // Takes the larger of the two document-to-screen ratios and inverts it, so the whole
        // document fits. Example: a 2000x1000 document on a 1000x1600 area gives 2.0 and 0.625;
        // the max is 2.0, so the zoom is 0.5.
        float scaleX = documentSize.x / screenRect.width();
        float scaleY = documentSize.y / screenRect.height();
        float zoomFactor = Math.max(scaleX, scaleY);

        zoomFactor = 1 / zoomFactor;
        return zoomFactor;
    }

    /**
     * Get the actual rectangle size of the screen without the navigation bar height.
     *
     * @param context
     *            activity context.
     * @return Rectangle of actual screen for application.
     */
    public static Rect getScreenRect(Context context) {
        Point screenSize = new Point();
        // The context must be an Activity, because it is cast to one to reach the window manager.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        // getRealSize includes the system decorations, which is why the navigation-bar height is
        // subtracted from the bottom afterwards.
        display.getRealSize(screenSize);
        Rect screenRect = new Rect(0, 0, screenSize.x, screenSize.y);

        int navigationBarHeight = getNavBarHeight(context);
        screenRect.bottom -= navigationBarHeight;

        SLog.d("NAV_HEIGHT : " + navigationBarHeight);
        return screenRect;
    }

    // jpg inbox related.
    private static Bitmap getInboxThumbnail(Context context, String path) throws FileNotFoundException {
        // Stays 0 (undefined) if the EXIF data cannot be read, and then no thumbnail is produced.
        int orientation = 0;
        Bitmap bitmap = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            boolean hasThumb = exif.hasThumbnail();
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            DLog.d("", "loadThumbnail", "has thumbnail - " + hasThumb + ", orientation - " + orientation + ", path - " + path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only rotated images get a thumbnail
        if (ExifInterface.ORIENTATION_NORMAL != orientation && ExifInterface.ORIENTATION_UNDEFINED != orientation) {
            Uri uri = null;
            // Plain paths get a file scheme so the content resolver can open them later in
            // getDownsampledBitmap.
            if (!path.contains("file:")) {
                uri = Uri.parse("file://" + path);
            } else {
                uri = Uri.parse(path);
            }
            DLog.d("", "getInboxThumbnail", "path - " + uri.getPath());

            // 1536 remains only for orientations the switch does not list, such as the flip and
            // transpose values.
            int thumbH = 1536;
            int thumbW = 1536;
            Rect rect = getScreenRect(context);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // For a quarter turn the screen's width and height are swapped, because the
                    // stored image lies sideways compared with how it is shown.
                    thumbH = rect.width();
                    thumbW = rect.height();
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    thumbH = rect.height();
                    thumbW = rect.width();
                    break;
            }

            bitmap = getDownsampledBitmap(context, uri, thumbW, thumbH);
            if (bitmap != null) {
                // Rotating after downsampling means the rotation works on the smaller bitmap.
                bitmap = ImageUtil.getRotatedBitmap(bitmap, orientation);
            }
        }

        return bitmap;
    }

    public static Bitmap getInboxThumbnailPath(Context context, String path) {
        Bitmap bitmap = null;

        String format = ".jpg";
        // Only paths containing ".jpg" anywhere (case-sensitive) are tried; all others return
        // null.
        if (path.contains(format)) {
            try {
                bitmap = getInboxThumbnail(context, path);
                if (bitmap == null) {
                    Log.d("", "bitmap is null");
                } else {
                    Log.d("", "bitmap info height : " + bitmap.getHeight() + " width : " + bitmap.getWidth());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public static Bitmap getBitmap(Context ctx, Uri uri, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        String fileName = uri.getPath();

        // GIFs are read straight from the file path with GifDecoder at full size, ignoring the
        // target size; the extension test ignores case.
        if (fileName.toLowerCase().endsWith("gif")) {
            GifDecoder decoder = new GifDecoder();
            try {
                FileInputStream is = new FileInputStream(uri.getPath());
                decoder.read(is);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            bitmap = decoder.getBitmap();
        } else {
            bitmap = getDownsampledBitmap(ctx, uri, targetWidth, targetHeight);
        }

        return bitmap;
    }

    // To fit maximum bitmap size
    public static Bitmap getDownsampledBitmap(Context ctx, Uri uri, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options outDimens = getBitmapDimensions(ctx, uri);

            int sampleSize = calculateSampleSize(outDimens.outWidth, outDimens.outHeight, targetWidth, targetHeight);

            DLog.d("", "getDownsampledBitmap", "uri - " + uri.toString());
            DLog.d("", "getDownsampledBitmap", "sampleSize - " + sampleSize);
            DLog.d("", "getDownsampledBitmap", "outDimens.outWidth - " + outDimens.outWidth + " outDimens.outHeight - " + outDimens.outHeight);
            DLog.d("", "getDownsampledBitmap", "targetWidth - " + targetWidth + " targetHeight - " + targetHeight);

            bitmap = downsampleBitmap(ctx, uri, sampleSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private static BitmapFactory.Options getBitmapDimensions(Context context, Uri uri) throws IOException {
        BitmapFactory.Options outDimens = new BitmapFactory.Options();
        // The inJustDecodeBounds attribute in the BitmapFactory.Options class: When set to true
        // , the decoder will return null (no bitmap), but the out... fields will still be set
        // , allowing the caller to query the bitmap without having to allocate the memory for its pixels.
        outDimens.inJustDecodeBounds = true;
        InputStream is = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(is, null, outDimens);
        is.close();
        return outDimens;
    }

    private static int calculateSampleSize(int width, int height, int targetWidth, int targetHeight) {

        int inSampleSize = 1;

        // An image already within the target in both dimensions keeps sample size 1.
        if (height > targetHeight || width > targetWidth) {
            int heightRatio = Math.round((float)height / targetHeight);
            // Example: 4000x3000 against 1000x1000 gives a width ratio of 4 and a height ratio of
            // 3, and the smaller one, 3, is chosen. A ratio rounds to 0 when that side is under
            // half its target; the decoder treats values of 1 or less as full size.
            int widthRatio = Math.round((float)width / targetWidth);

            // Choose the smallest ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    private static Bitmap downsampleBitmap(Context context, Uri uri, int sampleSize) throws IOException {
        Bitmap resizedBitmap;
        BitmapFactory.Options outBitmap = new BitmapFactory.Options();
        outBitmap.inJustDecodeBounds = false; // the decoder will return a bitmap
        // The decoder rounds inSampleSize down to a power of two, so a value of 3 decodes at half
        // size.
        outBitmap.inSampleSize = sampleSize;

        InputStream is = context.getContentResolver().openInputStream(uri);

        // outBitmap size - Base bitmap size / sample size
        // It returns resized downsampled bitmap
        resizedBitmap = BitmapFactory.decodeStream(is, null, outBitmap);
        is.close();

        return resizedBitmap;
    }

    /**
     * The line count comes from SpenTextMeasure laid out for the given box. Example: 3 lines of
     * height 40 with spacing 10 give 3*40 + 2*10 = 140. With 0 lines the result is minus
     * lineSpacing.
     */
    public static int getTextBoxHeight(SpenObjectTextBox textBox, int lineSpacing, int oneLineHeight) {
        SpenTextMeasure textMeasure = new SpenTextMeasure();
        textMeasure.setObjectText(textBox);
        int textLine = textMeasure.getLineCount();

        SLog.d("totalLines : " + textLine);

        // (total lines * one line height) + (total lines-1 * line spacing)
        return (textLine * oneLineHeight) + ((textLine - 1) * lineSpacing);
    }

    /**
     * Measures every prefix length from 1 upward and returns the length just before the first one
     * whose height exceeds editTextHeight, or the full length if none does. The box's text is
     * overwritten with each prefix and is left holding the last prefix tried.
     */
    public static int getMaxStringLength(SpenObjectTextBox textObj, int lineSpacing, int oneLineHeight, int editTextHeight) {
        String text = textObj.getText();
        int resultIdx = text.length();

        for (int i = 1; i <= text.length(); i++) {
            textObj.setText(text.substring(0, i));
            int height = getTextBoxHeight(textObj, lineSpacing, oneLineHeight);
            if (height > editTextHeight) {
                // Example: if prefixes of length 1 to 12 fit and length 13 is too tall, 12 is
                // returned.
                resultIdx = i - 1;
                break;
            }
        }

        return resultIdx;
    }

    public static int getNavBarHeight(Context c) {
        int result = 0;
        boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // A height is looked up only when the device has neither a permanent menu key nor a back
        // key.
        if (!hasMenuKey && !hasBackKey) {
            Resources resources = c.getResources();
            int orientation = c.getResources().getConfiguration().orientation;

            // Non-tablets always get 0 here, so on them getScreenRect uses the full real height.
            if (isTablet(c)) {
                // Is the current orientation portrait?!
                int resourceId;
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                else
                    resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");

                // getIdentifier returns 0 when the platform has no such dimension, which leaves
                // the result at 0.
                if (resourceId > 0) {
                    result = c.getResources().getDimensionPixelSize(resourceId);
                }
            } else {
                result = 0;
            }
        }

        return result;
    }

    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isAccessibilityEnabled = am.isEnabled();
        boolean isExploreByTouchEnabled_flag = am.isTouchExplorationEnabled();
        // Both general accessibility and touch exploration must be on for this to return true.
        return isAccessibilityEnabled && isExploreByTouchEnabled_flag;
    }

    public static boolean isRTLLayout(View view) {
        Configuration config = view.getResources().getConfiguration();
        // Reads the direction from the resource configuration, not from the view's own resolved
        // layout direction.
        return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

}
