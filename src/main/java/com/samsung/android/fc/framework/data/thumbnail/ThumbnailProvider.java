/*
 * Serves thumbnails as read-only file descriptors, backed by an on-disk LRU cache keyed by a hash
 * of the full request uri. openFile first looks for a cached file. On a miss it parses "kinds" and
 * asks the generator chosen from the uri for a bitmap. It then stores that bitmap as JPEG in the
 * cache and returns the newly written cache file. The nested ThumbnailsCache is a process-wide
 * singleton that owns the DiskLruCache and builds its file paths. The class is abstract, and
 * subclasses can override createGenerator and createThumbnails.
 */
package com.samsung.android.fc.framework.data.thumbnail;

import android.content.ContentProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.android.fc.framework.ui.widget.SplitThumbnailsView;
import com.samsung.android.fc.framework.ui.widget.ThumbnailsView;
import com.samsung.android.fc.framework.utils.DLog;
import com.jakewharton.disklrucache.DiskLruCache;
import com.samsung.android.fc.framework.utils.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ThumbnailProvider provides file descriptors of generated and cached thumbnails.
 */
public abstract class ThumbnailProvider extends ContentProvider {

    private static final String LOG_TAG = ThumbnailProvider.class.getSimpleName();

    /**
     * Wraps one DiskLruCache with a single value per entry under the app's files directory.
     * getHashCode turns every uri into the entry key, so lookups by file name and by snapshot find
     * the same entry.
     */
    public static class ThumbnailsCache {

        private static final String LOG_TAG = ThumbnailsCache.class.getSimpleName();

        /**
         * volatile lets the double-checked locking in getInstance publish a fully constructed
         * instance to other threads.
         */
        private static volatile ThumbnailsCache instance;

        private final String mRootPath;

        /**
         * Stays null if opening failed; getCache then tries to open it again on each call until an
         * open succeeds.
         */
        private DiskLruCache mThumbnailsCache;
        /**
         * 50 * 1024 * 1024 = 52,428,800 bytes, the total size past which DiskLruCache evicts its
         * least recently used entries.
         */
        private static final int CACHE_SIZE = 50 * 1024 * 1024;
        private static final String IMAGE = "image/";
        private static final String THUMBNAIL_PATH = "thumbnail/";

        /**
         * Only the context passed on the first call is used; once instance exists, later contexts
         * are ignored.
         */
        public static ThumbnailsCache getInstance(Context context) {
            if (instance == null) {
                synchronized (ThumbnailsCache.class) {
                    if (instance == null) {
                        instance = new ThumbnailsCache(context);
                    }
                }
            }

            return instance;
        }

        private ThumbnailsCache(Context context) {
            mRootPath = context.getFilesDir().getAbsolutePath() + "/" + IMAGE;
            File rootFile = new File(mRootPath);
            // The image root is created first so that the cache directory beneath it can be
            // opened.
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            mThumbnailsCache = openDiskLruCache(mRootPath + "/" + THUMBNAIL_PATH, CACHE_SIZE);
        }

        private DiskLruCache openDiskLruCache(String rootPath, int size) {
            if (rootPath != null) {
                File diskCacheDir = new File(rootPath);

                final long diskCacheSize = size;

                try {
                    // Version 1 with one value per entry means each entry holds only stream index
                    // 0, which is the index every read and write here uses. An IOException leads
                    // to a null return.
                    return DiskLruCache.open(diskCacheDir, 1, 1, diskCacheSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * synchronized so that concurrent callers cannot both see null and open two caches on the
         * same directory.
         */
        private synchronized DiskLruCache getCache() {
            if (mThumbnailsCache == null) {
                mThumbnailsCache = openDiskLruCache(mRootPath + "/" + THUMBNAIL_PATH, CACHE_SIZE);
            }
            return mThumbnailsCache;
        }

        public File getCoverArtFile(String key) {
            // Builds the name DiskLruCache gives value 0 of a committed entry, key plus ".0", so
            // openFile can return a descriptor on the cache file itself. The file is checked
            // directly rather than through cache.get, and null is returned when it does not exist.
            String path = mRootPath + "/" + THUMBNAIL_PATH + getHashCode(key) + ".0";
            File file = new File(path);
            if (!file.exists()) {
                DLog.e(LOG_TAG, "getCoverArtFile", "file does not exist");
                file = null;
            }
            return file;
        }

        public Bitmap getCoverArt(String url) {
            Bitmap bitmap = null;
            InputStream in = null;
            DiskLruCache.Snapshot snapshot = null;
            DiskLruCache cache = getCache();
            if (cache == null) {
                return null;
            }
            try {
                // get returns null when the key is absent, and bitmap then stays null.
                snapshot = cache.get(getHashCode(url));

                if (snapshot != null) {
                    in = snapshot.getInputStream(0);
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The snapshot is closed after its stream, in finally, whether or not decoding
                // succeeded.
                IOUtil.close(snapshot);
            }
            return bitmap;
        }

        public String getHashCode(String value) {
            if (value == null) {
                return "";
            }
            // Masking with 0x7FFFFFFF clears the sign bit, so keys are non-negative decimal
            // digits; for example, a hashCode of -5 becomes "2147483643".
            return String.valueOf(value.hashCode() & 0x7FFFFFFF);
        }

        public void saveCoverArt(String url, Bitmap.CompressFormat type, Bitmap bitmap) {
            // The available space is only logged and does not stop the save.
            long availableSpace = IOUtil.getAvailableSpace();
            DLog.i(LOG_TAG, "saveCoverArt", "available space - " + availableSpace);

            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The bitmap is compressed at quality 100 into memory, then the bytes are passed
                // to the byte-array overload.
                bitmap.compress(type, 100, out);
                saveCoverArt(url, out.toByteArray());
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                DLog.e(LOG_TAG, "saveCoverArt", "image is null!! what is problem??");
            }
        }

        public void saveCoverArt(String originalUrl, byte[] buffer) {
            save(getCache(), getHashCode(originalUrl), buffer);
        }

        private void save(DiskLruCache cache, String key, byte[] buffer) {
            if (cache != null && key != null) {
                DLog.i(LOG_TAG, "saveCoverArtToFile", "Cache: " + key + ", max - " + cache.getMaxSize());
                DiskLruCache.Snapshot snapShot = null;
                try {
                    // An existing entry is kept: a key that is already present is never
                    // overwritten, so saving the same uri a second time does nothing.
                    snapShot = cache.get(key);
                    if (snapShot == null) {
                        String cacheFile = key;
                        DiskLruCache.Editor editor = null;
                        OutputStream out = null;
                        try {
                            editor = cache.edit(cacheFile);
                            // edit returns null while another editor is open on the same key.
                            // Nothing is written in that case, but flush still runs.
                            if (editor != null) {
                                out = editor.newOutputStream(0);
                                out.write(buffer, 0, buffer.length);
                                // Only after commit does the key.0 file exist for getCoverArtFile
                                // to find.
                                editor.commit();
                            } else {
                                DLog.e(LOG_TAG, "save", "editor is null");
                            }
                            cache.flush();
                            DLog.i(LOG_TAG, "save()", "saveToFile: Saved " + cacheFile);
                        } catch (IOException e) {
                            DLog.e(LOG_TAG, "save()", "saveCoverArtToFile: error saving coverart " + key, e);
                            // abort discards the half-written value so that no partial entry is
                            // left under the key.
                            if (editor != null) {
                                try {
                                    editor.abort();
                                } catch (IOException e1) {
                                    // ignored
                                } catch (NullPointerException ne) {
                                    DLog.i(LOG_TAG, "save", "known issue. e - " + ne);
                                }
                            }
                        } finally {
                            IOUtil.close(out);
                        }
                    } else {
                        DLog.i(LOG_TAG, "save", "already contains it.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtil.close(snapShot);
                }
            } else {
                DLog.e(LOG_TAG, "save", "lru or cache id is null");
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Only logs: the cache is built lazily by getInstance on the first openFile.
        DLog.i(LOG_TAG, "onCreate", "created");
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // mode is not consulted; the returned descriptor is always read-only.
        DLog.i(LOG_TAG, "openFile", "uri - " + uri);

        // The key is the full uri string including its query, so the same item requested with a
        // different kinds or thumbnailType gets its own cache entry.
        File file = ThumbnailsCache.getInstance(getContext()).getCoverArtFile(uri.toString());

        if (file == null) {
            file = loadThumbnailFile(uri);
        }

        // Still null after generation means the save did not leave a cache file behind.
        if (file == null) {
            throw new FileNotFoundException("thumbnail file is not cached");
        }

        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file,
                ParcelFileDescriptor.MODE_READ_ONLY);

        return pfd;
    }

    /**
     * Creates a thumbnail generator through {@link ThumbnailGeneratorFactory} based on uri.
     *
     * @param uri to create generator.
     * @return thumbnail generator.
     */
    protected ThumbnailGenerator createGenerator(Uri uri) {
        // Subclasses can override this method to supply generators for other thumbnail types.
        return ThumbnailGeneratorFactory.createGenerator(uri);
    }

    private File loadThumbnailFile(Uri uri) throws FileNotFoundException {
        Bitmap bitmap = null;

        // A missing kinds parameter defaults to 512, which the generators map to MINI_KIND for
        // video. An unparseable value is printed and also leaves 512.
        int kinds = 512;
        String kindsValue = uri.getQueryParameter("kinds");
        if (kindsValue != null) {
            try {
                kinds = Integer.parseInt(kindsValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        ThumbnailGenerator generator = createGenerator(uri);
        if (generator != null) {
            bitmap = generator.generateThumbnail(getContext(), uri, kinds);
        }

        // Both an unknown generator type and a generator that returned null end up here.
        if (bitmap == null) {
            throw new FileNotFoundException("thumbnail bitmap is null");
        }

        ThumbnailsCache.getInstance(getContext()).saveCoverArt(uri.toString(),
                Bitmap.CompressFormat.JPEG, bitmap);

        // The compressed bytes are already in the cache, so the bitmap's pixel memory is released
        // before the cache file is looked up.
        bitmap.recycle();
        return ThumbnailsCache.getInstance(getContext()).getCoverArtFile(uri.toString());
    }

    protected ThumbnailsView createThumbnails(Context context) {
        // This is the default thumbnails view, and subclasses can override it to return a
        // different ThumbnailsView.
        return new SplitThumbnailsView(context);
    }
}
