/*
 * Media helpers: guessing a MIME type from a file extension, starting a media scan, inserting
 * gallery rows by service code, testing expiry timestamps and inbox items, and choosing an unused
 * numbered file name. getMimeType relies on getFileExtension, and mediaScan relies on getMimeType.
 * isExpiredInboxItem combines isExpired with IOUtil.isNetworkSource, so only items still pointing
 * at the network can expire. The two getUniqueFilePath overloads share the same numbering loop.
 */
package com.samsung.android.fc.framework.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.type.ServiceCode;

import java.io.File;
import java.util.Date;

public class MediaUtil {
    private static final String TAG = "MediaUtil";

    public static String getMimeType(String filename) {

        String Ext = getFileExtension(filename);

        Ext = Ext.toLowerCase();
        DLog.v(TAG, "getMimeType", "filename :" + filename + " ext :" + Ext);
        String type = null;
        if (Ext.contains("doo")) {
            type = "application/doo";
        } else if (Ext.contains("json")) {
            type = "application/json";
        } else if (Ext.contains("mp4") || Ext.contains("3gp") || Ext.contains("asf") || Ext.contains("wmv") || Ext.contains("avi")
                || Ext.contains("mkv")) {
            type = "video/*";
        } else {
            type = "image/*";
        }
        return type;
    }

    /**
     * The completion listener is empty and the scan runs asynchronously, so this returns before
     * indexing finishes and no result reaches the caller.
     */
    public static void mediaScan(Context context, String filepath) {

        String types[] = { getMimeType(filepath) };
        String filepaths[] = { filepath };

        MediaScannerConnection.scanFile(context, filepaths, types, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * PHOTO_STREAM maps to the image table and VIDEO to the video table. Any other service skips
     * the insert and returns -1, as does a null insert result.
     */
    public static long insertGallery(Context context, int service, String filepath) {

        Uri type = null;
        if (service == ServiceCode.PHOTO_STREAM) {
            type = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (service == ServiceCode.VIDEO) {
            type = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        long id = -1;
        if (type != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filepath);

            Uri uri = context.getContentResolver().insert(type, values);
            DLog.i(TAG, "insertGallery", "uri - " + uri);
            if (uri != null) {
                String _id = uri.getLastPathSegment();
                // The row id is the last URI segment, so ".../media/42" gives 42.
                id = Long.valueOf(_id);
            }
        }

        return id;
    }

    /**
     * Text after the last dot, so "a.tar.gz" gives "gz". With no dot, lastIndexOf is -1 and
     * substring(0) returns the whole name.
     */
    public static String getFileExtension(String szFileName) {
        String ext;
        int pos = szFileName.lastIndexOf(".");
        ext = szFileName.substring(pos + 1);

        return ext;
    }

    /**
     * The string holds epoch milliseconds. Null or empty means never expired, a non-numeric value
     * throws NumberFormatException, and a time equal to the DateUtils current time is not yet
     * expired because the comparison is strict.
     */
    public static boolean isExpired(String strExpiredDate) {

        if (strExpiredDate == null || strExpiredDate.isEmpty()) {
            return false;
        }

        long miliseconds = Long.valueOf(strExpiredDate);
        DLog.v(TAG, "isExpired", "Current Date : " + DateUtils.GetUTCdatetimeAsString(new Date(DateUtils.GetUTCdatetimeAsDate().getTime())));
        DLog.v(TAG, "isExpired", "Contents Date : " + DateUtils.GetUTCdatetimeAsString(new Date(miliseconds)));
        if (miliseconds < DateUtils.GetUTCdatetimeAsDate().getTime()) {
            return true;
        }
        return false;
    }

    public static boolean isExpiredInboxItem(InboxItem item) {

        String strExpiredDate = item.getExpiredDate();
        boolean isNotStoredItem = false;

        // Types 1 to 3 are judged by their image path and type 4 by its data path. Any other type
        // keeps the flag false and therefore never counts as expired.
        switch (item.getType()) {
            case 1:
            case 2:
            case 3:
                isNotStoredItem = IOUtil.isNetworkSource(item.getImage());
                break;
            case 4:
                isNotStoredItem = IOUtil.isNetworkSource(item.getDataPath());
                break;
            default:
                break;
        }
        if(isExpired(strExpiredDate) == true && isNotStoredItem == true) {
            return true;
        }
        return false;
    }

    /**
     * Inserts "(n)" before the last dot, starting at 1 and counting up until the name is free, so
     * "/a/b.jpg" becomes "/a/b(1).jpg", then "/a/b(2).jpg", and so on. The original name is never
     * returned, and a path with no dot after index 0 returns null.
     */
    public static String getUniqueFilePath(String filepath) {
        
        String result = null;
        int pos = filepath.lastIndexOf(".");
        if(pos > 0) {
            String pre = filepath.substring(0, pos);
            String after = filepath.substring(pos);
            
            int i = 0;
            do {
                i++;
                result =  pre + "(" + i + ")" + after;
            } while(new File(result).exists() == true);
            
        }
        
        if(result == null) {
            result = null;
        }
        
        return result;
    }
    
    /**
     * Same numbering as the String overload, applied to the absolute path. It returns null when
     * there is no usable dot.
     */
    public static File getUniqueFilePath(File file) {
        
        String filepath = file.getAbsolutePath();
        String result = null;
        int pos = filepath.lastIndexOf(".");
        if(pos > 0) {
            String pre = filepath.substring(0, pos);
            String after = filepath.substring(pos);
            
            int i = 0;
            do {
                i++;
                result =  pre + "(" + i + ")" + after;
            } while(new File(result).exists() == true);
            
        }
        
        if(result == null) {
            return null;
        }
        
        return new File(result);
    }
}
