/*
 * ImageView that passes loading and caching settings to an IAsyncImageViewImpl built around this
 * view. When chameleon mode is on, each bitmap set through setImageBitmap, or the current bitmap
 * when the mode is switched on, has its corner pixels read. The top-left color is then painted
 * onto an ancestor with the id given to setChameleonParent, searching up to five levels.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.samsung.android.fc.framework.utils.DLog;

public class AsyncImageView extends ImageView implements IAsyncImageView {
    /**
     * Created before initialize runs in the constructor, since every loading call delegates to it.
     */
    protected IAsyncImageViewImpl mAsyncImageLoader;

    private static final String LOG_TAG = AsyncImageView.class.getSimpleName();

    private boolean mChameleon;
    /**
     * -1 means no target ancestor; in that case fillBackground only reads and logs the corners.
     */
    private int mChameleonParentId;

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mAsyncImageLoader = new IAsyncImageViewImpl(this);
        mChameleon = false;
        mChameleonParentId = -1;
        initialize(context);
    }

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setImageScaleType(ImageScaleType scaleType) {
        mAsyncImageLoader.setImageScaleType(scaleType);
    }

    public void setChameleonBackground(boolean fill) {
        // Turning the mode off does not restore an ancestor background that was already painted.
        mChameleon = fill;

        // apply to the current image
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable) {
            fillBackground(((BitmapDrawable) d).getBitmap());
        }
    }

    /**
     * Set parent of this view to change its color as image chameleon
     * @param parentId
     */
    public void setChameleonParent(int parentId) {
        // Only stored here; it takes effect on the next setImageBitmap or setChameleonBackground
        // call.
        mChameleonParentId = parentId;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void initialize(Context context) {
        mAsyncImageLoader.initialize(context);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUseMemoryCache(boolean use) {
        mAsyncImageLoader.setUseMemoryCache(use);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUseDiskCache(boolean use) {
        mAsyncImageLoader.setUseDiskCache(use);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setConfiguration(Configuration configType) {
        mAsyncImageLoader.setConfiguration(configType);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean loadImageAsync(String url) {
        // Passes -1 for both size arguments and no decode options.
        return loadImageAsync(url, -1, -1, null);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean loadImageAsync(String url, int width, int height, BitmapFactory.Options option) {
        return mAsyncImageLoader.loadImageAsync(url, width, height, option);
    }

    /**
     * Set image load listener
     * @param listener to be set
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setOnAsyncImageLoadingListener(OnAsyncImageLoadingListener listener) {
        mAsyncImageLoader.setOnAsyncImageLoadingListener(listener);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // Only bitmaps set through this method trigger the background fill; other setImage calls
        // are not overridden here.
        fillBackground(bm);
    }

    private void fillBackground(Bitmap bm) {
        if (bm != null && mChameleon) {
            // All four corners are read for the log, but only the top-left color is used below.
            int lefttop = bm.getPixel(0, 0);
            int righttop = bm.getPixel(bm.getWidth() - 1, 0);
            int leftbot = bm.getPixel(0, bm.getHeight() - 1);
            int rightbot = bm.getPixel(bm.getWidth() - 1, bm.getHeight() - 1);

            DLog.d(LOG_TAG, "fillBackground", "lt - " + lefttop + ", rt - " + righttop + ", lb - "
                    + leftbot + ", rb - " + rightbot);

            if (mChameleonParentId != -1) {
                ViewParent parent = getParent();
                // The loop checks at most five ancestors: after each miss it counts down and stops
                // when the count reaches 0, so the fifth parent is the last one tested.
                int limitHierachy = 5;
                while (parent != null) {
                    if (parent instanceof View
                            && ((View) parent).getId() == mChameleonParentId) {
                        DLog.d(LOG_TAG, "fillBackground", "found parent id - " + mChameleonParentId);
                        // found
                        ((View) parent).setBackgroundColor(lefttop);
                        break;
                    }

                    --limitHierachy;
                    parent = parent.getParent();

                    if (parent == null || limitHierachy <= 0) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean isInEditMode() {
        // Always reports false, so code on this view that branches on edit mode takes the runtime
        // path.
        return false;
    }
}
