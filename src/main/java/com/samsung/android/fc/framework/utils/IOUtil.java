/*
 * Static file and media helpers: classifying path strings, copying, moving and deleting files,
 * closing resources, measuring free storage, writing assets and byte arrays to disk, and
 * registering notification tones. No state is shared beyond constants. move chooses between a
 * rename and copy() by way of canRename. The string copyFile overload delegates to the sized one,
 * and makeNotificationTone chains saveAssetToFile, a media-scan broadcast and a MediaStore insert.
 * Failures are mostly printed and swallowed, so callers learn of them only through return values.
 */
package com.samsung.android.fc.framework.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public final class IOUtil {
    private static final String LOG_TAG = IOUtil.class.getSimpleName();

    /**
     * Reserve of 100 MiB, which is 104,857,600 bytes and still fits in int arithmetic.
     * getAvailableSpace subtracts it from the free space.
     */
    private static final long MINIMUM_AVAILABLE_SPACE = 1024 * 1024 * 100;

    private IOUtil() {
    }

    public static boolean isNetworkSource(String sourcePath) {
        boolean res = false;
        if (sourcePath != null) {
            res = sourcePath.startsWith("http");
        }
        return res;
    }

    public static boolean isFileSource(String sourcePath) {
        boolean res = false;
        if (sourcePath != null) {
            res = sourcePath.startsWith("file://");
            if (!res) {
                res = sourcePath.startsWith("/");
            }
        }
        return res;
    }

    public static String createUriFromFilePath(String path) {
        String iconPath = Uri.fromFile(new File(path)).toString();
        return Uri.decode(iconPath);
    }

    public static String getAbsoluteFilePathFromUri(String iconUri) {
        if (iconUri != null && iconUri.startsWith("file://") == true) {
            return getAbsoluteFilePathFromUri(Uri.parse(iconUri));
        }
        return iconUri;
    }

    public static String getAbsoluteFilePathFromUri(Uri imageUri) {
        String absoluteFilePath = null;

        if (imageUri == null) {
            DLog.e(LOG_TAG, "getAbsoluteFilePathFromUri", "uri is null");
        } else {
            absoluteFilePath = imageUri.getPath();
        }

        return absoluteFilePath;
    }

    /**
     * The length is read before deleting and the result of delete is ignored, so the size is
     * reported even if deletion fails. A missing file reports 0 because File.length returns 0 for
     * it.
     */
    public static long deleteFile(String path) {
        if (path == null) {
            return 0;
        }
        long result = 0;
        try {
            File file = new File(path);
            result = file.length();
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null is a no-op. Every IOException is printed rather than thrown, so callers in finally
     * blocks can close several resources in a row without one failure skipping the rest.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            if (closeable instanceof ParcelFileDescriptor) {
                try {
                    ((ParcelFileDescriptor) closeable).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (closeable instanceof Cursor) {
                ((Cursor) closeable).close();
            } else if (closeable instanceof AssetFileDescriptor) {
                try {
                    ((AssetFileDescriptor) closeable).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result can be negative: with 50 MiB free it returns about -50 MiB, so a caller must
     * compare it rather than assume it is positive.
     */
    public static long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long available = stat.getAvailableBytes();
        long appAavilableSpace = available - MINIMUM_AVAILABLE_SPACE;
        DLog.i(LOG_TAG, "getAvailableSpace - ", "statAvailableBytes - " + available + ", our app available - " + appAavilableSpace);
        return appAavilableSpace;
    }

    public static boolean copyFile(String fromPath, String toPath) {
        // A size of -1 falls into the size <= 0 branch, which copies the whole source.
        return copyFile(fromPath, toPath, -1);
    }

    /**
     * When the paths share a root, only a rename is tried, and a failed rename returns false with
     * no copy fallback. Otherwise the file is copied and the source deleted. The result is true
     * even if that delete fails.
     */
    public static boolean move(File src, File dst) {
        boolean result = false;
        if (canRename(src, dst)) {
            if (!src.renameTo(dst)) {
                DLog.e(LOG_TAG, "move", ("Error to move new app: " + src + " > " + dst));
            } else {
                result = true;
            }
        } else {
            try {
                copy(src, dst);
                src.delete();
                result = true;
            } catch (Exception e) {
                DLog.e(LOG_TAG, "move", ("Error to move new app: " + src + " > " + dst));
            }
        }
        return result;
    }

    /**
     * Maps the whole source read-only and writes it with a single channel write, then cuts the
     * destination to the source's length; the files are closed whether or not an exception is thrown.
     */
    public static void copy(File src, File dst) throws IOException {
        dst.createNewFile();
        // The input is opened before the try, so if it cannot be opened nothing is left to close.
        // If opening the output fails, the finally block still closes the input.
        RandomAccessFile fIn = new RandomAccessFile(src, "r");
        RandomAccessFile fOut = null;
        try {
            fOut = new RandomAccessFile(dst, "rw");
            fOut.getChannel().write(fIn.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, src.length()));
            fOut.setLength(src.length());
        } finally {
            // The input goes through IOUtil.close, which swallows errors, but an error closing the
            // output propagates out of copy.
            IOUtil.close(fIn);
            if (fOut != null) {
                fOut.close();
            }
        }
    }

    /**
     * Strips a leading "/mnt/" or "/" and then removes every "/word" segment, leaving roughly the
     * first path component plus stray punctuation. "/mnt/sdcard/app/a.apk" and "/sdcard/tmp/b.apk"
     * both reduce to "sdcard.apk", so a rename is allowed. "/storage/b.apk" reduces to
     * "storage.apk", so the two paths are copied instead.
     */
    private static boolean canRename(File src, File dst) {
        String s = src.getAbsolutePath().replaceAll("^(/mnt/|/)", "");
        String d = dst.getAbsolutePath().replaceAll("^(/mnt/|/)", "");
        return s.replaceAll("\\/\\w+", "").equals(d.replaceAll("\\/\\w+", ""));
    }

    /**
     * Returns false for null paths, identical paths or a missing source. It creates missing parent
     * folders and replaces an existing destination. A size of zero or less means the whole source.
     */
    public static boolean copyFile(String fromPath, String toPath, long size) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel fcin = null;
        FileChannel fcout = null;

        boolean res = false;
        try {
            if (fromPath != null && toPath != null) {
                if (fromPath.equals(toPath) == true) {
                    DLog.i(LOG_TAG, "copyFile", "same folder");
                    return res;
                }
                File fromFile = new File(fromPath);
                File toFile = new File(toPath);

                File dir = toFile.getParentFile();
                if (fromFile.exists() == false) {
                    DLog.e(LOG_TAG, "copyFile", "source file is not exist");
                    return res;
                }

                if (dir != null && dir.exists() == false) {
                    boolean dirCreated = dir.mkdirs();
                    DLog.i(LOG_TAG, "copyFile", "dir is created! - " + dirCreated);
                }

                if (toFile.exists() == true) {
                    boolean deleted = toFile.delete();
                    DLog.i(LOG_TAG, "copyFile", "file exist. so delete ? " + deleted);
                }

                fis = new FileInputStream(fromFile);
                fos = new FileOutputStream(toFile);

                fcin = fis.getChannel();
                fcout = fos.getChannel();

                long pos = 0;
                // A size larger than the source stops early: with size 10 and a 4-byte file, the
                // first transfer moves 4 and the next moves 0, so 4 bytes are copied.
                if (size <= 0) {
                    size = fcin.size();
                }
                // transferTo is repeated from position 0 until size bytes are moved or it moves
                // none; the log reports the total count.
                long result = 0;
                while (result < size) {
                    long moved = fcin.transferTo(pos + result, size - result, fcout);
                    if (moved <= 0) {
                        break;
                    }
                    result += moved;
                }

                DLog.i(LOG_TAG, "copyFile", result + " bytes are copied.");
                // Set whether or not the full size was reached, so true means no exception was
                // thrown, not that every requested byte arrived.
                res = true;
            } else {
                DLog.e(LOG_TAG, "copyFile", "source or source is null!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written destination is removed on any exception, and res stays false.
            long deletedSize = IOUtil.deleteFile(toPath);
            DLog.i(LOG_TAG, "copyFile", "exception is occurred. so remove dest file. size - " + deletedSize);
        } finally {
            // Streams and their channels are each closed. Closing an already closed channel does
            // nothing, so the double close does no harm.
            IOUtil.close(fis);
            IOUtil.close(fos);
            IOUtil.close(fcin);
            IOUtil.close(fcout);
        }
        return res;
    }

    /**
     * Opens the asset, creates the parent folders, replaces any existing file and streams the
     * bytes across. Every exception is printed and swallowed, so the caller is never told whether
     * the file was written.
     */
    public static void saveAssetToFile(Context context, String assetName, String distFileName) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(assetName);
            File outFile = new File(distFileName);
            File dir = outFile.getParentFile();
            if (dir.exists() == false) {
                dir.mkdirs();
            }
            if (outFile.exists() == true) {
                outFile.delete();
            }
            outFile.createNewFile();
            out = new FileOutputStream(outFile);
            copyFile(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(in);
            IOUtil.close(out);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. A read of 0 writes nothing and simply loops
     * again.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while (true) {
            read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                break;
            }
        }
    }

    /**
     * For each of the two bundled tones, copies the asset under the external storage folder, asks
     * the media scanner to index it and inserts a MediaStore row flagged as a notification sound.
     * The folder path is rebuilt on each pass but is the same both times.
     */
    public static void makeNotificationTone(Context context) {
        String[] tones = {"Family Square Receive.mp3", "Family Square Send.mp3"};

        for (String tone : tones) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/Family Square/" + Environment.DIRECTORY_NOTIFICATIONS + "/";
            saveAssetToFile(context, tone, path + tone);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + tone)));

            File newSound = new File(path, tone);

            // Load the content values
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, newSound.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, tone);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

            // getContentUriForPath picks the internal or external audio table according to where
            // the path lives, so the row lands beside the file.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSound.getAbsolutePath());
            context.getContentResolver().insert(uri, values);
        }
    }

    /**
     * response must be a byte[]; any other type throws ClassCastException, which is not caught.
     * Bytes are written from offset 0 and the file is then cut to their length, so an existing
     * longer file keeps no trailing bytes. The file is returned even if the write failed.
     */
    public static File saveFile(File file, Object response) {
        byte[] downloadresponse = (byte[]) response;

        DLog.v(LOG_TAG, "onResponse", "Downloadfile :  " + file.getAbsolutePath());
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.seek(0);
            raf.write(downloadresponse);
            raf.setLength(downloadresponse.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Joins parent and filename and then behaves like saveFile(File, Object): the same byte[]
     * cast, truncation to the written length, and return of the file even when the write failed.
     */
    public static File saveFile(File parent, String filename, Object response) {
        File file = new File(parent, filename);

        byte[] downloadresponse = (byte[]) response;

        DLog.v(LOG_TAG, "onResponse", "Downloadfile :  " + file.getAbsolutePath());
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.seek(0);
            raf.write(downloadresponse);
            raf.setLength(downloadresponse.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return file;
    }
}
