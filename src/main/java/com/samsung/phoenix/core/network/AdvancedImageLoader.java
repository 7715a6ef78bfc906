package com.samsung.phoenix.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * ImageLoader that supports the option to cancel pending requests for an ImageView if another request is made for the same view.
 */
public class AdvancedImageLoader extends ImageLoader {
    private static final String TAG = AdvancedImageLoader.class.getSimpleName();

    // Divisor of the max memory used for the image cache (1/8th of allowed)
    private static final int MEMORY_USE = 8;

    /**
     * Created on the first getInstance call; the Context passed to any later call is ignored.
     */
    private static AdvancedImageLoader sInstance;

    // Keep track of all image requests
    private Map<ImageView, Map<String, ImageContainer>> mImageUpdates = new HashMap<>();

    /**
     * Don't use Constructor.  Use getInstance() instead.
     */
    public AdvancedImageLoader(Context context, int cacheSizeInKB) {
        super(VolleyUtil.getRequestQueue(context), new LruImageCache(cacheSizeInKB));
    }

    public static AdvancedImageLoader getInstance(Context context) {
        if (sInstance == null) {
            // maxMemory is in bytes; dividing to KB keeps it in int range and matches sizeOf's
            // units. Example: a 256 MB heap gives 262144 KB, so the cache gets 32768 KB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // Use 1/8th of the available memory for this memory cache.
            int cacheSize = maxMemory / MEMORY_USE;
            sInstance = new AdvancedImageLoader(context, cacheSize);
        }
        return sInstance;
    }

    public void loadImage(String imageUrl, ImageView view, int defaultImageResId, int errorImageResId, boolean cancelPriorUpdates) {
        // The new container is not tracked yet, so the cancel below cannot cancel the request just
        // made.
        ImageContainer update = get(imageUrl, new ImageListener(view, imageUrl, defaultImageResId, errorImageResId));

        // If there is a pending request for the view, cancel it since we are getting an update
        if (cancelPriorUpdates) {
            cancelUpdates(view);
        }

        // A cached image has already been delivered, so there is nothing pending to track.
        if (update.getBitmap() == null) {
            addUpdate(view, update);
        }
    }

    /**
     * Add a new update queue request for an image view.
     */
    private void addUpdate(ImageView view, ImageContainer update) {
        // Tracked per view, then per URL; a second request for the same URL on one view replaces
        // the earlier container.
        if (!mImageUpdates.containsKey(view)) {
            mImageUpdates.put(view, new HashMap<String, ImageContainer>(1));
        }

        mImageUpdates.get(view).put(update.getRequestUrl(), update);

        Log.d(TAG, toString());
    }

    /**
     * Cancels every tracked request for the view and drops its entry; does nothing if the view has
     * none.
     */
    private void cancelUpdates(ImageView view) {
        if (mImageUpdates.containsKey(view)) {
            for (ImageContainer update : mImageUpdates.get(view).values()) {
                update.cancelRequest();
            }

            mImageUpdates.remove(view);
        }

        Log.d(TAG, toString());
    }

    /**
     * Remove this Image Update from the queue since it is complete.
     */
    private void removeUpdate(ImageView view, String url) {
        if (mImageUpdates.containsKey(view)) {
            Map<String, ImageContainer> viewMap = mImageUpdates.get(view);

            if (viewMap.containsKey(url)) {
                viewMap.remove(url);
            }

            // Empty inner maps are dropped so the outer map only holds views with pending requests
            // and the logged count stays accurate.
            if (viewMap.size() == 0) {
                mImageUpdates.remove(view);
            }

            Log.d(TAG, toString());
        }
    }

    @Override
    public String toString() {
        // Example output: "Updating 2 views: 1 3", which is the pending request count per view.
        StringBuffer log = new StringBuffer(String.format("Updating %d views:", mImageUpdates.size()));
        for (Map<String, ImageContainer> urlMap : mImageUpdates.values()) {
            log.append(" " + Integer.toString(urlMap.size()));
        }

        return log.toString();
    }

    private class ImageListener implements ImageLoader.ImageListener {
        private ImageView mView;
        private String mUrl;
        private int mDefaultImageResId;
        private int mErrorImageResId;

        ImageListener(ImageView view, String imageUrl, int defaultImageResId, int errorImageResId) {
            mView = view;
            mUrl = imageUrl;
            mDefaultImageResId = defaultImageResId;
            mErrorImageResId = errorImageResId;
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            // Untracked first, whether or not a bitmap arrived.
            removeUpdate(mView, mUrl);

            // Volley can call this with a null bitmap before the download finishes; the default
            // image is shown until the real one arrives.
            if (response.getBitmap() != null) {
                mView.setImageBitmap(response.getBitmap());
            } else if (mDefaultImageResId != 0) {
                mView.setImageResource(mDefaultImageResId);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            removeUpdate(mView, mUrl);

            if (mErrorImageResId != 0) {
                mView.setImageResource(mErrorImageResId);
            }
        }
    }

    private static class LruImageCache extends LruCache<String, Bitmap> implements ImageCache {
        /**
         * maxSize is in KB because sizeOf reports KB.
         */
        LruImageCache(int cacheSizeInKB) {
            super(cacheSizeInKB);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // A bitmap smaller than 1 KB counts as 0 toward the limit.
            return value.getAllocationByteCount() / 1024;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }
    }
}
