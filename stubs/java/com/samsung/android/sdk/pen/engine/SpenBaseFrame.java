/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the base of the frames that fill an
 * object with a picture from the camera. It lays the camera view (SpenBaseFrameView) over the
 * object's place in the layout; a tap on it takes the picture, which the subclass fits into the
 * object; a camera that fails, or turns away from the page, cancels the frame. The preview shows
 * in the frame's rect, not masked to the object's shape, and the page's capture is not used.
 */
package com.samsung.android.sdk.pen.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

abstract class SpenBaseFrame {

    private Activity mActivity;
    private int mPageWidth;
    private int mPageHeight;
    private SpenObjectBase mObject;
    private final PointF mPan = new PointF();
    private float mZoom = 1.0f;
    private final PointF mStart = new PointF();
    private ViewGroup mLayout;
    private final RectF mRect = new RectF();
    private SpenBaseFrameView mFrameView;

    protected abstract void updateListenerOnCompleted();

    /** Fits the picture into the object; false when it cannot. */
    protected abstract boolean setFrameViewBitmap(Bitmap bitmap);

    protected boolean initBaseFrame(Activity activity, Bitmap captureBitmap, int pageWidth, int pageHeight,
            SpenObjectBase object, PointF panningPoint, float zoomRatio, PointF startPoint, ViewGroup layout) {
        if (activity == null || object == null || layout == null || zoomRatio <= 0) {
            return false;
        }
        mActivity = activity;
        mPageWidth = pageWidth;
        mPageHeight = pageHeight;
        mObject = object;
        mPan.set(panningPoint == null ? new PointF() : panningPoint);
        mZoom = zoomRatio;
        mStart.set(startPoint == null ? new PointF() : startPoint);
        mLayout = layout;
        return true;
    }

    protected SpenObjectBase getObjectBase() {
        return mObject;
    }

    protected int getPageWidth() {
        return mPageWidth;
    }

    protected int getPageHeight() {
        return mPageHeight;
    }

    protected ViewGroup getViewGroup() {
        return mLayout;
    }

    /** A page rect in the layout: (page - pan) * zoom + the page's start in the layout. */
    protected RectF convertRelative(RectF rect) {
        return new RectF((rect.left - mPan.x) * mZoom + mStart.x, (rect.top - mPan.y) * mZoom + mStart.y,
                (rect.right - mPan.x) * mZoom + mStart.x, (rect.bottom - mPan.y) * mZoom + mStart.y);
    }

    /** The picture scaled to the rect's size, or null. */
    protected Bitmap createSizeFitableBitmap(Bitmap bitmap, RectF rect) {
        if (bitmap == null || (int) rect.width() <= 0 || (int) rect.height() <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) rect.width(), (int) rect.height(), true);
    }

    /** The picture is fitted to the rect exactly, so it lies at no offset. */
    protected PointF getDeltaPoint() {
        return new PointF();
    }

    /** The stand-in does not mask the preview to the shape. */
    protected void createShapeMaskBitmap(Path path) {
    }

    /** The frame's rect in the layout, where the camera preview goes. */
    protected void setRect(RectF rect) {
        mRect.set(rect);
    }

    protected boolean startCamera() {
        final SpenBaseFrameView frameView = new SpenBaseFrameView(mActivity, 0);
        frameView.setSurfaceTextureListener(frameView);
        frameView.setOnPreviewCallback(new SpenBaseFrameView.OnPreviewCallback() {
            @Override
            public void OnPreview() {
            }
        });
        frameView.setOnSpenBaseFrameViewListener(new SpenBaseFrameView.OnSpenBaseFrameViewListener() {
            @Override
            public void onComplete(byte[] data) {
                Bitmap picture = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (picture != null && setFrameViewBitmap(picture)) {
                    cleanResource();
                    updateListenerOnCompleted();
                } else {
                    cancel(SpenShapeFrameListener.CANCEL_CAUSE_ERROR);
                }
            }

            @Override
            public void onOrientationChanged() {
                cancel(SpenShapeFrameListener.CANCEL_CAUSE_ERROR);
            }
        });
        frameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameView.takePicture();
            }
        });
        frameView.setTranslationX(mRect.left);
        frameView.setTranslationY(mRect.top);
        mLayout.addView(frameView, new ViewGroup.LayoutParams((int) mRect.width(), (int) mRect.height()));
        mFrameView = frameView;
        return true;
    }

    public SpenObjectBase cancel() {
        cleanResource();
        return mObject;
    }

    protected void cancel(int causeCode) {
        cleanResource();
    }

    /** Stops the camera and takes its view away. */
    protected void cleanResource() {
        if (mFrameView != null) {
            mFrameView.stop();
            mLayout.removeView(mFrameView);
            mFrameView = null;
        }
    }
}
