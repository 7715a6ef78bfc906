package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Interface of AsyncImageView.
 */
public interface IAsyncImageView {

    /**
     * Listener of OnAsyncImageLoadingListener.
     */
    public interface OnAsyncImageLoadingListener {
        /**
         * Image loading started.
         * @param uri uri.
         * @param view view.
         */
        void onAsyncImageLoadingStarted(String uri, View view);

        /**
         * Image loading failed.
         * @param uri uri.
         * @param view view.
         * @param failReason failReason.
         */
        void onAsyncImageLoadingFailed(String uri, View view, FailReason failReason);

        /**
         * Image loading complete.
         * @param uri uri.
         * @param view view.
         * @param loadedImage loadedImage.
         */
        void onAsyncImageLoadingComplete(String uri, View view, Bitmap loadedImage);

        /**
         * Image loading cancelled.
         * @param uri uri.
         * @param view view.
         */
        void onAsyncImageLoadingCancelled(String uri, View view);
    }

    /**
     * Initialize with a context.
     */
    public void initialize(Context context);

    /**
     * Load image async.
     * @param uri uri.
     */
    public boolean loadImageAsync(String uri);

    /**
     * Load image aysnc.
     * @param uri uri.
     * @param loadingResId laodingResId.
     * @param imageOnFailResId imageOnFailResId.
     * @param options options.
     */
    public boolean loadImageAsync(String uri, int loadingResId, int imageOnFailResId, BitmapFactory.Options options);


    /**
     * Set whether the memory cache is used or not.
     * @param useMemoryCache useMemoryCache.
     */
    public void setUseMemoryCache(boolean useMemoryCache);

    /**
     * Set whether the disk cache is used or not.
     * @param useDiskCache useDiskCache.
     */
    public void setUseDiskCache(boolean useDiskCache);

    /**
     * Set configuration.
     * @param config config.
     */
    public void setConfiguration(Configuration config);

    /**
     * Set an OnAsyncImageLoadingListenerListener.
     * @param listener listener.
     */
    public void setOnAsyncImageLoadingListener(OnAsyncImageLoadingListener listener);


    /** Configuration of the async image view. */
    public static class Configuration {
        /**
         * Null means no processor. FaceCropImageView sets it back to null when turning face
         * detection off.
         */
        private BitmapProcessor processor;
        /**
         * Defaults to CENTER_CROP. FaceCropImageView replaces it with MATRIX whenever face
         * detection is on.
         */
        private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        /**
         * Stays -1 until setImageOnFail is called.
         */
        private int imageFail = -1;
        /**
         * Off unless setIsForcedDrawing(true) is called.
         */
        private boolean isForcedDrawing = false;
        /**
         * Logging is on by default.
         */
        private boolean logEnable = true;

        /**
         * Set image on fail.
         * @param resId resId.
         */
        public void setImageOnFail(int resId) {
            imageFail = resId;
        }

        /** Get image on fail. */
        public int getImageOnFail() {
            return imageFail;
        }

        /**
         * Set scale type.
         * @param type type.
         */
        public void setScaleType(ImageView.ScaleType type) {
            // Stored as given. Null is not rejected.
            scaleType = type;
        }

        /** Get scale type. */
        public ImageView.ScaleType getScaleType() {
            return scaleType;
        }

        /**
         * setBitmapProcessor.
         * @param processor processor.
         */
        public void setBitmapProcessor(BitmapProcessor processor) {
            // Null is accepted and clears the processor.
            this.processor = processor;
        }

        /** Get bitmap processor. */
        public BitmapProcessor getBitmapProcessor() {
            return processor;
        }

        /** Get property whether the drawing should be forced. */
        public boolean isForcedDrawing() {
            return isForcedDrawing;
        }

        /**
         * Set whether the drawing should be forced.
         * @param isForcedDrawing property.
         */
        public void setIsForcedDrawing(boolean isForcedDrawing) {
            this.isForcedDrawing = isForcedDrawing;
        }

        /**
         * Set whether the logging is enabled or not.
         * @param enable property.
         */
        public void setLogEnabled(boolean enable) {
            logEnable = enable;
        }

        /** Get property whether the logging is enabled or not. */
        public boolean isLogEnabled() {
            return logEnable;
        }
    }

}
