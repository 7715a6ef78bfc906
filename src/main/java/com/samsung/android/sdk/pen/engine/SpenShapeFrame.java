package com.samsung.android.sdk.pen.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.SpenPath;
import com.samsung.android.sdk.pen.document.shapeeffect.SpenFillImageEffect;

/** 
 * A utility class for the shape frame feature.
 */
class SpenShapeFrame extends SpenBaseFrame {
    private final static String TAG = "SpenFrame_ShapeFrame";
    private final static boolean DBG = true;

    private SpenShapeFrameListener updateListener;

    /**
     * Instantiates an {@link SpenShapeFrame} object.
     */
    SpenShapeFrame() {
    }

    /**
     * Take a camera preview frame : Set the Shape Frame.
     * 
     * @param activity The {@link Activity} instance
     * @param captureBitmap The bitmap of the surface view
     * @param pageWidth The page width.
     * @param pageHeight The page height.
     * @param objectShape The {@link SpenObjectShape} object
     * @param listener The {@link SpenShapeFrameListener} object
     * @param panningPoint The panning position
     * @param zoomRatio The zoom ratio
     * @param startPoint The start position of the frame
     * @param layout The {@link ViewGroup} instance
     */
    public void take(Activity activity, Bitmap captureBitmap, int pageWidth, int pageHeight, SpenObjectShape objectShape,
              SpenShapeFrameListener listener, PointF panningPoint, float zoomRatio, PointF startPoint, ViewGroup layout) {

        if (DBG){
            Log.d(TAG, "take()");
        }
        // When initialisation fails, the method returns without notifying the listener.
        if (!initBaseFrame(activity, captureBitmap, pageWidth, pageHeight, objectShape, panningPoint, zoomRatio, startPoint, layout)) {
            return;
        }

        // Set before start(), because cancel(int) on its failure path calls this listener.
        updateListener = listener;
        if( !start()) {
            if (DBG){
                Log.v(TAG, "startShapeFrame is failed");
            }
            // Every failure in start() is reported with CANCEL_CAUSE_ERROR, whatever the check
            // that failed.
            cancel(SpenShapeFrameListener.CANCEL_CAUSE_ERROR);
            return;
        }
    }

    /**
     * Cancel a camera preview frame triggered by the shape frame.
     * This method can stop {@link SpenShapeFrame} requested by an application.
     * @return The {@link SpenObjectShape} object
     */
    public SpenObjectShape cancel() {

        if (DBG){
            Log.d(TAG, "cancel()");
        }
        return (SpenObjectShape) super.cancel();
    }

    /**
     * Implements callback function of after complete making a camera preview frame.
     */
    protected void updateListenerOnCompleted() {
        if (DBG){
            Log.d(TAG, "updateListenerOnCompleted()");
        }
        // The listener must be set by take() before the frame completes.
        updateListener.onCompleted((SpenObjectShape)getObjectBase());
    }

    /**
     * Set a captured image to a shape object.
     */
    protected boolean setFrameViewBitmap(Bitmap bmp) {
        if (DBG){
            Log.d(TAG, "setFrameViewBitmap");
        }
        // Stays true only if every bitmap step succeeds and the fill effect is set on the shape.
        boolean result = true;

        RectF relativePageRect = convertRelative(getObjectBase().getRect());
        float rotateDegree = getObjectBase().getRotation();

        boolean rotate;
        // Any multiple of 360, negative ones included, counts as unrotated.
        if (rotateDegree % 360F != 0) {
            rotate = true;
        } else {
            rotate = false;
        }

        RectF rotatePageRect = new RectF();
        Matrix matrix = new Matrix();

        if (rotate) {
            matrix.setRotate(rotateDegree, relativePageRect.centerX(), relativePageRect.centerY());
            matrix.mapRect(rotatePageRect, relativePageRect);
            bmp = createSizeFitableBitmap(bmp, rotatePageRect);
        } else {
            bmp = createSizeFitableBitmap(bmp, relativePageRect);
        }

        // 1. create and fit the captured camera bitmap
        if (bmp == null) {
            // The base-frame resources are released only when fitting the bitmap fails.
            cleanResource();
            if (DBG){
                Log.v(TAG, "Camera onComplete Bitmap is null");
            }
            result = false;
        } else {
            Bitmap rotateBitmap = bmp;
            Bitmap resultBitmap;

            // 2. create and rotate the captured camera bitmap
            if (rotate) {
                // The bitmap is first cut to the bounds of the rotated rect, then turned back by
                // the negative angle around its own centre, so its content lines up with the
                // unrotated shape.
                rotateBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0, (int)rotatePageRect.width(), (int)rotatePageRect.height(), null, true);
                matrix.reset();
                matrix.setRotate(-rotateDegree, rotateBitmap.getWidth() / 2, rotateBitmap.getHeight() / 2);
                rotateBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight(), matrix, true);

                // This path returns without cleanResource(), unlike the null check above.
                if (rotateBitmap == null) {
                    if (DBG) {
                        Log.v(TAG, "Camera onComplete Bitmap is null");
                    }
                    return false;
                }

                // rotate case result bitmap
                resultBitmap = Bitmap.createBitmap(rotateBitmap.getWidth(), rotateBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                // no rotate case result bitmap
                resultBitmap = Bitmap.createBitmap((int)relativePageRect.width(), (int)relativePageRect.height(), Bitmap.Config.ARGB_8888);
            }

            if (resultBitmap == null) {
                if (DBG){
                    Log.v(TAG, "Shape Frame ResultBitmap is null");
                }
                result = false;
            } else {
                // 3. crop the camera bitmap considering page rect information
                Canvas canvas = new Canvas(resultBitmap);

                if (rotate) {
                    // Turning back enlarges the bitmap to the bounds of the turned image, with the
                    // unrotated rect centred inside it. For a 100x100 rect at 45 degrees the
                    // bounds are about 141x141; turning those back gives about 200x200, so dx = dy
                    // = (200 - 100) / 2 = 50.
                    float dx = (rotateBitmap.getWidth() - relativePageRect.width()) / 2;
                    float dy = (rotateBitmap.getHeight() - relativePageRect.height()) / 2;

                    // Moves the rect to the origin, then by (dx, dy), so the clip covers the
                    // centred region that is cropped out below.
                    relativePageRect.offset(-relativePageRect.left + dx, -relativePageRect.top + dy);
                    canvas.clipRect(relativePageRect, Region.Op.INTERSECT);
                    canvas.drawBitmap(rotateBitmap, 0 - getDeltaPoint().x, 0 - getDeltaPoint().y, null);

                    // create crop bitmap
                    resultBitmap = Bitmap.createBitmap(resultBitmap, (int)dx, (int)dy, (int)relativePageRect.width(), (int)relativePageRect.height());
                } else {
                    relativePageRect.offset(-relativePageRect.left, -relativePageRect.top);
                    canvas.clipRect(relativePageRect, Region.Op.INTERSECT);
                    canvas.drawBitmap(rotateBitmap, 0 - getDeltaPoint().x, 0 - getDeltaPoint().y, null);
                }

                if (resultBitmap == null) {
                    if (DBG){
                        Log.v(TAG, "Shape Frame ResultBitmap is null");
                    }
                    result = false;
                } else {
                    // In the unrotated case this is the fitted bitmap itself; it is recycled only
                    // after being drawn onto the canvas.
                    rotateBitmap.recycle();

                    // 4. set the fill effect on the page and recycle
                    SpenFillImageEffect effect = new SpenFillImageEffect();
                    effect.setImage(resultBitmap);

                    ((SpenObjectShape)getObjectBase()).setFillEffect(effect);
                    resultBitmap.recycle();
                }

            }
        }
        return result;
    }

    /**
     * Start the Shape frame feature.
     */
    private boolean start() {
        if (DBG) {
            Log.d(TAG, "start()");
        }
        boolean result = true;

        SpenPath shapePath = new SpenPath();
        ((SpenObjectShape)getObjectBase()).getPath(shapePath);

        Path path = shapePath.copyToAndroidPath();
        if(path == null) {
            result = false;
        } else {
            RectF shapeFrameRect = new RectF();
            path.computeBounds(shapeFrameRect, false);

            // 1. Make sure the given path is in the page.
            RectF pageRect = new RectF(0, 0, getPageWidth(), getPageHeight());
            // Containment is checked in page units here and in view units below. Each later check
            // runs only while result is true, so only the first failure is logged.
            if (pageRect.contains(shapeFrameRect) != true) {
                if (DBG) {
                    Log.d(TAG, "ShapeeFrame Rect is outside of Page. ShapeFrameRect = " + shapeFrameRect);
                }
                result = false;

            }

            // 2. Make sure the given path is in the view.
            RectF viewRect = new RectF(0, 0, getViewGroup().getWidth(), getViewGroup().getHeight());
            if (result && viewRect.contains(convertRelative(shapeFrameRect)) != true) {
                if (DBG) {
                    Log.d(TAG, "ShapeeFrame Rect is outside of View. ShapeFrameRect = " + convertRelative(shapeFrameRect));
                }
                result = false;
            }

            // 3. Make sure the given path is not too small
            if (result && (shapeFrameRect.width() < 10 || shapeFrameRect.height() < 10)) {
                if (DBG) {
                    Log.d(TAG, "ShapeeFrame Rect is too small. Rect 1 = " + shapeFrameRect );
                }
                result = false;
            }

            // 4. Prepare for start
            if (result) {
                Path relativePath = new Path();
                RectF relativeShapeFrameRect = convertRelative(shapeFrameRect);
                Matrix matrix = new Matrix();
                // Maps the page-space path bounds onto their view-space bounds, so the mask path
                // is in view coordinates.
                matrix.setRectToRect(shapeFrameRect, relativeShapeFrameRect, Matrix.ScaleToFit.FILL);
                path.transform(matrix, relativePath);

                // set shape mask bitmap of the path
                createShapeMaskBitmap(relativePath);

                // initialize the Page Rect : set Rect to the point from where camera preview frame will be
                RectF relativePageRect = convertRelative(getObjectBase().getRect());
                float rotateDegree = getObjectBase().getRotation();
                // Uses the same rotation test and bounding-box mapping as setFrameViewBitmap, so
                // the frame rect set here matches rotatePageRect there.
                if (rotateDegree % 360F != 0) {
                    Matrix rotateMatrix = new Matrix();

                    rotateMatrix.setRotate(getObjectBase().getRotation(), relativePageRect.centerX(), relativePageRect.centerY());
                    rotateMatrix.mapRect(relativePageRect);
                }
                setRect(relativePageRect);
                if (startCamera()) {
                    result = true;
                } else {
                    if (DBG) {
                        Log.v(TAG, "startCamera is failed");
                    }
                    result = false;
                }
            }
        }

        return result;
    }

    protected void cancel(int causeCode) {
        Log.d(TAG, "start()");
        super.cancel(causeCode);
        // The state and the cause are ORed into one code; an error cancel during take gives 0x21.
        updateListener.onCanceled(SpenShapeFrameListener.CANCEL_STATE_TAKE | causeCode, (SpenObjectShape) getObjectBase());
    }

    @Override
    protected void cleanResource() {
        super.cleanResource();
    }
}
