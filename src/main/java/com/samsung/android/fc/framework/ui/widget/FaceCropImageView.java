/*
 * Turns face-aware cropping on only while the view's scale type is MATRIX (or when no scaleType
 * attribute is given), and turns it off for any other type. While it is on, one shared
 * FaceBitmapProcessor is installed in the loader's configuration, given the measured view size on
 * every measure, and given the uri plus this view as listener on each load. onScaleTypeSet records
 * the FIT_SCREEN or FIT_CENTER choice for the current uri. setFrame and onLayout then rebuild the
 * image matrix from that choice and the drawable's intrinsic size.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.samsung.android.fc.framework.ui.graphic.FaceBitmapProcessor;
import com.samsung.android.fc.framework.utils.DLog;

/**
 * Image view that scales its image around detected faces.
 */
public class FaceCropImageView extends RatioImageView implements IFaceScaleTypeListener {

    private static final String LOG_TAG = "FaceCropImageView";
    /**
     * Starts true, but init in every constructor overwrites it: either enableFaceDetection runs,
     * which creates the processor, or the flag is cleared.
     */
    private boolean mFaceDetectionEnabled = true;
    /**
     * Defaults to FIT_SCREEN and is not reset when a new uri loads, so the previous image's mode
     * holds until a matching callback arrives.
     */
    private FaceScaleType mScaleType = FaceScaleType.FIT_SCREEN;
    /**
     * Created lazily by several entry points. Disabling only detaches it from the configuration
     * and keeps the instance, so forceFitScreen and the view ratio persist.
     */
    private FaceBitmapProcessor mFaceBitmapProcessor;
    /**
     * Recorded even while detection is off; onScaleTypeSet compares callback uris against it.
     */
    private String mUri;
    int mViewWidth;
    int mViewHeight;

    public FaceCropImageView(Context context) {
        super(context);
        init(context, null);
    }

    public FaceCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FaceCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * A null attribute set counts as valid, so views built in code start with detection on and the
     * scale type forced to MATRIX.
     */
    private void init(Context context, AttributeSet attrs) {
        if (validateScaleType(context, attrs)) {
            enableFaceDetection();
        } else {
            mFaceDetectionEnabled = false;
        }
    }

    private boolean validateScaleType(Context context, AttributeSet attrs) {
        boolean validate = true;
        if (attrs != null) {
            final TypedArray attr = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.scaleType});
            // When the attribute is absent the default MATRIX ordinal is returned, so such a
            // layout also enables detection.
            int index = attr.getInt(0, ImageView.ScaleType.MATRIX.ordinal());
            attr.recycle();
            if (!isFaceDetectionScaleType(index)) {
                validate = false;
            }
        }
        return validate;
    }

    private boolean isFaceDetectionScaleType(ScaleType scaleType) {
        return (scaleType == ScaleType.MATRIX);
    }

    private boolean isFaceDetectionScaleType(int index) {
        return (index == ImageView.ScaleType.MATRIX.ordinal());
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Calling super first updates the view's own type before the toggle. enableFaceDetection
        // later goes through super.setScaleType, not this override, so it does not recurse.
        super.setScaleType(scaleType);
        if (isFaceDetectionScaleType(scaleType)) {
            enableFaceDetection();
        } else {
            disableFaceDetectionWithScaleType(scaleType);
        }

    }

    public boolean isFaceDetectionEnabled() {
        return mFaceDetectionEnabled;
    }

    /**
     * Non-positive sizes keep the previous values. The size is not handed to the processor here;
     * only onMeasure does that.
     */
    public void enableFaceDetection(int viewWidth, int viewHeight) {
        if (viewWidth > 0 && viewHeight > 0) {
            mViewWidth = viewWidth;
            mViewHeight = viewHeight;
        }
        enableFaceDetection();
    }

    /**
     * Creates the processor without installing it or changing the flag; it takes effect once an
     * enable, measure or ratio call installs it.
     */
    public void forceFitScreen() {
        if (mFaceBitmapProcessor == null) {
            mFaceBitmapProcessor = new FaceBitmapProcessor();
        }
        mFaceBitmapProcessor.forceFitScreen(true);
    }

    public void enableFaceDetection() {
        mFaceDetectionEnabled = true;
        setFaceBitmapProcessor();
        final ScaleType scaleType = getScaleType();
        // Switching the view to MATRIX is required because ImageView applies setImageMatrix only
        // in MATRIX mode.
        if (scaleType != ScaleType.MATRIX) {
            super.setScaleType(ScaleType.MATRIX);
        }
    }

    public void disableFaceDetection() {
        mFaceDetectionEnabled = false;
        clearFaceBitmapProcessor();
    }

    public void disableFaceDetectionWithScaleType(ScaleType scaleType) {
        disableFaceDetection();
        super.setScaleType(scaleType);
    }

    private void setFaceBitmapProcessor() {
        if (mFaceBitmapProcessor == null) {
            mFaceBitmapProcessor = new FaceBitmapProcessor();
        }

        IAsyncImageView.Configuration config = mAsyncImageLoader.getConfiguration();
        if (config == null) {
            config = new IAsyncImageView.Configuration();
        }
        config.setScaleType(ScaleType.MATRIX);
        config.setBitmapProcessor(mFaceBitmapProcessor);
        mAsyncImageLoader.setConfiguration(config);
    }

    public IAsyncImageView.Configuration applyFaceDetectConfiguration(IAsyncImageView.Configuration config) {
        if (config == null) {
            config = new IAsyncImageView.Configuration();
        }
        if (mFaceBitmapProcessor == null) {
            mFaceBitmapProcessor = new FaceBitmapProcessor();
        }
        config.setScaleType(ScaleType.MATRIX);
        config.setBitmapProcessor(mFaceBitmapProcessor);
        return config;
    }

    public void setFaceCropViewRatio(float ratio) {
        if (mFaceBitmapProcessor == null) {
            mFaceBitmapProcessor = new FaceBitmapProcessor();
        }
        mFaceBitmapProcessor.setViewRatio(ratio);

        IAsyncImageView.Configuration config = mAsyncImageLoader.getConfiguration();
        if (config == null) {
            config = new IAsyncImageView.Configuration();
        }
        config.setBitmapProcessor(mFaceBitmapProcessor);
        mAsyncImageLoader.setConfiguration(config);
    }

    /**
     * Only a FaceBitmapProcessor is removed, so another processor stays. The configuration is
     * edited in place without setConfiguration, and its scale type stays MATRIX.
     */
    private void clearFaceBitmapProcessor() {
        DLog.i(LOG_TAG, "clearFaceBitmapProcessor", "");
        IAsyncImageView.Configuration config = mAsyncImageLoader.getConfiguration();
        if (config != null) {
            BitmapProcessor bitmapProcessor = config.getBitmapProcessor();
            if (null != bitmapProcessor && bitmapProcessor instanceof FaceBitmapProcessor) {
                config.setBitmapProcessor(null);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are taken as-is whatever the spec mode, not the dimensions super settled
        // on.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (isFaceDetectionEnabled()) {
            // The loader's existing configuration is reused on every measure, so settings such as
            // the fail image or the cache flags survive.
            IAsyncImageView.Configuration config = mAsyncImageLoader.getConfiguration();
            if (config == null) {
                config = new IAsyncImageView.Configuration();
            }
            // The size is pushed before the configuration is reinstalled, so later loads see the
            // latest view size.
            mFaceBitmapProcessor.setViewSize(mViewWidth, mViewHeight);
            config.setBitmapProcessor(mFaceBitmapProcessor);
            config.setScaleType(ScaleType.MATRIX);
            mAsyncImageLoader.setConfiguration(config);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs before super.setFrame, so getWidth and getHeight still give the previous frame
        // until onLayout recomputes. It returns true whatever super reports.
        DLog.i(LOG_TAG, "recomputeImgMatrix", "by setFrame");
        recomputeImgMatrix();
        super.setFrame(l, t, r, b);
        return true;
    }

    private void recomputeImgMatrix() {
        if (isFaceDetectionEnabled() && getDrawable() != null) {
            int dWidth = getDrawable().getIntrinsicWidth();
            int dHeight = getDrawable().getIntrinsicHeight();
            int vWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int vHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // Skips drawables without an intrinsic size (reported as -1, e.g. colours) and views
            // not yet laid out or filled entirely by padding.
            if (dWidth > 0 && dHeight > 0 && vWidth > 0 && vHeight > 0) {
                setMatrix(mScaleType, vWidth, vHeight, dWidth, dHeight);
            }
        }
    }

    private void setMatrix(FaceScaleType scaleType, int vWidth, int vHeight, int dWidth, int dHeight) {
        Matrix matrix = getImageMatrix();
        // Resetting drops any earlier scale or translation before the new mapping is built.
        matrix.reset();
        // Covers the view: for a 400x200 drawable in 300x300, 2.0 >= 1.0 gives scale 300/200 =
        // 1.5, so 600x300. With no translation the image is anchored top-left and 300 px is
        // clipped on the right.
        if (scaleType == FaceScaleType.FIT_SCREEN) {
            float scale;
            if (dWidth / (float) dHeight >= vWidth / (float) vHeight) {
                scale = vHeight / (float) dHeight;
            } else {
                scale = vWidth / (float) dWidth;
            }
            float dx = (vWidth - dWidth * scale) * 0.5f;
            matrix.setScale(scale, scale);
            DLog.i(LOG_TAG, "recomputeImgMatrix", "fat image. fit to screen : " + scale);
        } else if (scaleType == FaceScaleType.FIT_CENTER) {
            DLog.i(LOG_TAG, "recomputeImgMatrix", "thin image. fit to center");
            float scale;
            if (dWidth / (float) dHeight >= vWidth / (float) vHeight) {
                scale = vWidth / (float) dWidth;
            } else {
                scale = vHeight / (float) dHeight;
            }
            RectF srcRect = new RectF(0, 0, dWidth, dHeight);
            RectF dstRect = new RectF(0, 0, vWidth, vHeight);
            matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean loadImageAsync(String uri, int loadingResId, int imageOnFailResId, BitmapFactory.Options options) {
        DLog.i(LOG_TAG, "loadImageAsync", "load iamge async in facecrop image view");
        mUri = uri;
        // The processor receives the uri and this listener before the load starts, so its callback
        // can be matched to this request.
        if (isFaceDetectionEnabled()) {
            mFaceBitmapProcessor.setUri(uri);
            mFaceBitmapProcessor.setFaceScaleTypeListener(this);
        }
        return super.loadImageAsync(uri, loadingResId, imageOnFailResId, options);
    }

    /**
     * Sets the face matrix mode, not the ImageView scale type; it applies at the next setFrame or
     * onLayout.
     */
    public void setScaleType(FaceScaleType scaleType) {
        mScaleType = scaleType;
    }

    @Override
    public void onScaleTypeSet(FaceScaleType scaleType, String uri) {
        // A late callback for an earlier uri, or an empty uri on either side, cannot change the
        // mode. The matrix is not recomputed here.
        if (!TextUtils.isEmpty(mUri) && !TextUtils.isEmpty(uri)
                && mUri.equals(uri)) {
            mScaleType = scaleType;
        }
    }

    /**
     * As a non-static inner class, each instance needs an enclosing FaceCropImageView.
     */
    public class BitmapAndScale {
        Bitmap bitmap;
        FaceScaleType scaleType;

        public BitmapAndScale(Bitmap bitmap, FaceScaleType scaleType) {
            this.bitmap = bitmap;
            this.scaleType = scaleType;
        }

    }

    public enum FaceScaleType {
        FIT_CENTER,
        FIT_SCREEN
    }
}
