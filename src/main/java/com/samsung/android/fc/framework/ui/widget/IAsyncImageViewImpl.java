/*
 * Wraps one ImageView and forwards each load to the shared Universal-Image-Loader instance, which
 * initialize sets up from the application context. The setters only store the caching flags, scale
 * type, configuration and listener. loadImageAsync reads these fields when it builds the
 * DisplayImageOptions, so a change affects the next load and not one already running. The loader's
 * callbacks come back through an anonymous listener that logs failures and relays each event to
 * the OnAsyncImageLoadingListener set at the time the callback fires.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samsung.android.fc.framework.utils.DLog;

/**
 * Loads images into an ImageView through Universal-Image-Loader, whose one loader (memory and
 * disk cache) it sets up on first use.
 */
public class IAsyncImageViewImpl implements IAsyncImageView {
    private static final String LOG_TAG = IAsyncImageViewImpl.class.getSimpleName();

    private final ImageView mImageView;
    /**
     * Default decoding subsamples by powers of two, so large images are decoded smaller than full
     * size.
     */
    private ImageScaleType mImageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
    private boolean mUseMemoryCache = true;
    private boolean mUseDiskCache = true;
    /**
     * May stay null. Then no post-processor, fail image, forced drawing or scale type is applied,
     * and every failure is logged.
     */
    private Configuration mConfiguration;
    /**
     * Read inside each callback and not when the load starts, so replacing it also redirects the
     * callbacks of loads still in progress.
     */
    private OnAsyncImageLoadingListener mListener;

    public IAsyncImageViewImpl(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    public void initialize(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // The check and init run under one lock, so two views initialising at the same time cannot
        // both call init. The application context keeps the loader from holding on to an activity.
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) {
                loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
            }
        }
    }

    public void setImageScaleType(ImageScaleType scaleType) {
        mImageScaleType = scaleType;
    }

    @Override
    public void setUseMemoryCache(boolean useMemoryCache) {
        mUseMemoryCache = useMemoryCache;
    }

    @Override
    public void setUseDiskCache(boolean useDiskCache) {
        mUseDiskCache = useDiskCache;
    }

    @Override
    public void setConfiguration(Configuration config) {
        mConfiguration = config;
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    @Override
    public void setOnAsyncImageLoadingListener(OnAsyncImageLoadingListener listener) {
        mListener = listener;
    }

    @Override
    public boolean loadImageAsync(String uri) {
        // A width and height of -1 make the target size null at the size step below.
        return loadImageAsync(uri, -1, -1, null);
    }

    /**
     * Loads uri decoded for width x height (the view's size when either is not positive), with the
     * configuration's processor, fail image and scale type. A forced drawing clears the view first,
     * so a reused view never shows its previous image.
     */
    @Override
    public boolean loadImageAsync(String uri, int width, int height, BitmapFactory.Options options) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(mUseMemoryCache)
                .cacheOnDisk(mUseDiskCache)
                .imageScaleType(mImageScaleType)
                .considerExifParams(true);
        if (options != null) {
            builder.decodingOptions(options);
        }
        // Captured in a final local so the callbacks of this load keep this configuration even if
        // setConfiguration replaces it while the image loads.
        final Configuration config = mConfiguration;
        if (config != null) {
            builder.postProcessor(config.getBitmapProcessor());
            // -1 means no fail image. Otherwise the same resource is also shown for an empty uri.
            if (config.getImageOnFail() != -1) {
                builder.showImageOnFail(config.getImageOnFail()).showImageForEmptyUri(config.getImageOnFail());
            }
            builder.resetViewBeforeLoading(config.isForcedDrawing());
            // A null scale type in the configuration keeps the view's own scale type.
            if (config.getScaleType() != null && mImageView.getScaleType() != config.getScaleType()) {
                mImageView.setScaleType(config.getScaleType());
            }
        }
        // Both sides must be positive: 200 x 0 gives null, just as -1 x -1 does.
        ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
        // The trailing null is the progress listener, so no progress is reported.
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(mImageView), builder.build(), size,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (mListener != null) {
                            mListener.onAsyncImageLoadingStarted(imageUri, view);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Logging is on by default, and a configuration can only turn it off.
                        if (config == null || config.isLogEnabled()) {
                            DLog.e(LOG_TAG, "onLoadingFailed", imageUri + " : " + failReason.getType());
                        }
                        if (mListener != null) {
                            mListener.onAsyncImageLoadingFailed(imageUri, view, failReason);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (mListener != null) {
                            mListener.onAsyncImageLoadingComplete(imageUri, view, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (mListener != null) {
                            mListener.onAsyncImageLoadingCancelled(imageUri, view);
                        }
                    }
                }, null);
        // Always true; whether the load succeeds is reported only through the listener.
        return true;
    }
}
