/*
 * Keeps its own image matrix, with mZoom measured against the fitted size. Pinch, double tap and
 * drag all change that matrix through zoomTo or a translation, then pass it through applyMatrix,
 * which pulls the image back over the view. A zoom of 1 always rebuilds the matrix by fitting. A
 * new drawable of a different size, and any change in view size, reset the zoom. GIF frames keep
 * the same size, so they replace the bitmap without losing zoom or pan.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.samsung.android.fc.framework.ui.graphic.GifAnimator;
import com.samsung.android.fc.framework.ui.graphic.GifDecoder;

/**
 * Photo of the detail pager: fitted in the view, zoomed by pinch or double tap (up to 4x) and moved
 * by drag while zoomed. start() plays the image while its page is shown when it is a GIF file,
 * stop() halts it and zooms back out.
 */
public class PinchZoomImageView extends AsyncImageView implements GifAnimator.OnGifAnimatorListener {
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix mMatrix = new Matrix();
    private float mZoom = 1f;
    private String mUri;
    private GifAnimator mGifAnimator;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PinchZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed for setImageMatrix to take effect; any other scale type would ignore
        // mMatrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the current zoom. For example, a zoom of 2 with a
                // factor of 1.5 asks for 3, and a factor of 3 asks for 6, which zoomTo clamps to
                // 4.
                zoomTo(mZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1 goes back to fit, and fit goes to 2x centred on the
                // tap.
                zoomTo(mZoom > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fit size a drag is left unhandled and the image does not move.
                if (mZoom <= 1f) {
                    return false;
                }
                // The distances are old minus new positions, so they are negated to follow the
                // finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean loadImageAsync(String url, int width, int height, BitmapFactory.Options option) {
        // Stops any running animation and zooms out. Clearing the animator makes start build a new
        // one for the new uri.
        stop();
        mGifAnimator = null;
        mUri = url;
        return super.loadImageAsync(url, width, height, option);
    }

    /**
     * Plays the image when it is a GIF file that can be decoded.
     */
    public void start() {
        // Plays only paths ending in .gif, in any case, that do not start with http.
        if (mUri == null || !mUri.toLowerCase().endsWith(".gif") || mUri.startsWith("http")) {
            return;
        }
        if (mGifAnimator == null) {
            mGifAnimator = new GifAnimator();
            mGifAnimator.setDataSource(mUri);
            mGifAnimator.setOnGifAnimatorListener(this);
        }
        if (mGifAnimator.canDecode() && !mGifAnimator.isRunning()) {
            mGifAnimator.start();
        }
    }

    public void stop() {
        if (mGifAnimator != null) {
            mGifAnimator.stop();
        }
        // Zoom 1 goes straight to fitImage, so the focus point is not used.
        zoomTo(1f, 0f, 0f);
    }

    @Override
    public void onGifDecodeCompleted(String sourcePath, GifDecoder decoder) {
    }

    @Override
    public void onGifDecodeError(String sourcePath, GifDecoder decoder) {
        stop();
    }

    @Override
    public void onGifImageChanged(Bitmap lastBitmap, long frameNumber) {
        // Frames arriving after stop are dropped, so a stopped page keeps its last shown image.
        if (lastBitmap != null && mGifAnimator != null && mGifAnimator.isRunning()) {
            setImageBitmap(lastBitmap);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        // Two drawables count as the same size only when both exist and match in width and height.
        // That is what lets GIF frames keep the current zoom and pan.
        boolean sameSize = old != null && drawable != null
                && old.getIntrinsicWidth() == drawable.getIntrinsicWidth()
                && old.getIntrinsicHeight() == drawable.getIntrinsicHeight();
        super.setImageDrawable(drawable);
        if (!sameSize) {
            mZoom = 1f;
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted matrix depends on the view size, so any resize refits and drops the zoom.
        mZoom = 1f;
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, the parent is told not to intercept, so drags pan the image instead of
        // paging.
        if (mZoom > 1f) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event, so the detectors see each gesture from its first down event.
        return true;
    }

    /**
     * Zooms to zoom times the fitted size (1 to MAX_ZOOM) around the focus point.
     */
    private void zoomTo(float zoom, float focusX, float focusY) {
        // Clamped to the range 1 to 4.
        zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        // Fitting again, instead of scaling down, also clears any pan built up while zoomed.
        if (zoom == 1f) {
            mZoom = 1f;
            fitImage();
            return;
        }
        // Scales by the ratio of the new zoom to the old one. For example, going from 2 to 3 posts
        // a scale of 1.5 about the focus.
        mMatrix.postScale(zoom / mZoom, zoom / mZoom, focusX, focusY);
        mZoom = zoom;
        applyMatrix();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        mMatrix.reset();
        // Before layout, or without a sized drawable, the matrix stays the identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Keeps the zoomed image over the view: centred where it is smaller, edge to edge otherwise.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's bounds through the matrix to get where it is drawn on screen.
            mMatrix.mapRect(rect);
            mMatrix.postTranslate(keepInside(rect.left, rect.right, getWidth()),
                    keepInside(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Returns the shift along one axis. For a view 1000 wide: 500..1300 (width 800) gives -400,
     * which centres it at 100..900. 100..2100 gives -100. -500..800 gives 200, so the right edge
     * meets 1000.
     */
    private static float keepInside(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
