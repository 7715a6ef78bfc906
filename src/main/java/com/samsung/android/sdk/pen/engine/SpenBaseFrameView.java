/*
 * Shows a live android.hardware.Camera preview in a TextureView and takes still pictures from it.
 * When the surface texture becomes available, initCamera opens a camera: the default one for type
 * 0, otherwise the first front-facing one. It then picks picture and preview sizes and a focus
 * mode, starts the preview and rotates it to match the display. The captured picture bytes reach
 * OnSpenBaseFrameViewListener.onComplete, and an open or start failure arrives there as
 * onComplete(null), so that listener must be set before the surface appears. Configuration changes
 * are recorded so that a later visibility change can report an orientation change instead.
 */
package com.samsung.android.sdk.pen.engine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class SpenBaseFrameView extends TextureView implements TextureView.SurfaceTextureListener, Camera.PreviewCallback {
    private static final boolean DBG = true;
    private static final String TAG = "SpenFrame_BaseFrameView";
    private final Activity mActivity;
    private Camera mCamera;
    /**
     * Display rotation in degrees, 0..359, computed at the end of initCamera and passed to
     * setDisplayOrientation.
     */
    private int mCameraDegree;
    /**
     * 0 selects Camera.open(); any other value selects the first camera whose facing is
     * CAMERA_FACING_FRONT.
     */
    private int mCameraType;
    private OnSpenBaseFrameViewListener mListener;
    private OnPreviewCallback mPreviewCallback;
    /**
     * Highest zoom index reported by the camera parameters; setZoom scales a 0..100 percentage
     * onto 0..mZoomMax.
     */
    private int mZoomMax;
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private int mPictureWidth = 0;
    private int mPictureHeight = 0;
    /**
     * Set by initCamera only when a supported focus-mode list is reported; it gates setFocus and
     * cancelAutoFocus.
     */
    private boolean mIsAutofocus = false;
    /**
     * Becomes true once onSurfaceTextureAvailable has run initCamera; setFocus refuses to act
     * before then.
     */
    private boolean mIsPreviewCreated = false;
    /**
     * Orientation at the time the camera was opened; onVisibilityChanged compares it with
     * mChangedOrientation.
     */
    private int mPrevOrientation = 0;
    private int mChangedOrientation = 0;
    private final Camera.ShutterCallback shutterListener = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    /**
     * Passed as the third callback of Camera.takePicture, so it receives the JPEG bytes; null data
     * or a missing listener drops the result without notice.
     */
    private final Camera.PictureCallback pictureListener = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d(SpenBaseFrameView.TAG, "onPictureTaken()");
            if (data == null || SpenBaseFrameView.this.mListener == null) {
                return;
            }
            Log.v(SpenBaseFrameView.TAG, "start oncomplete");
            SpenBaseFrameView.this.mListener.onComplete(data);
        }
    };

    public interface OnPreviewCallback {
        void OnPreview();
    }

    public interface OnSpenBaseFrameViewListener {
        void onComplete(byte[] data);

        void onOrientationChanged();
    }

    public SpenBaseFrameView(Activity activity, int type) {
        super(activity);
        Log.d(TAG, "SpenBaseFrameView()");
        this.mActivity = activity;
        this.mCameraType = type;
    }

    public void setOnSpenBaseFrameViewListener(OnSpenBaseFrameViewListener listener) {
        this.mListener = listener;
    }

    /**
     * The preview callback is cleared before the camera is stopped and released, and mCamera is
     * set to null, so that takePicture and setZoom return early afterwards.
     */
    public void stop() {
        Log.d(TAG, "stop()");
        if (this.mCamera != null) {
            this.mCamera.setPreviewCallback(null);
            this.mCamera.stopPreview();
            this.mCamera.release();
            this.mCamera = null;
        }
    }

    public void cancelAutoFocus() {
        if(mIsAutofocus) {
            mCamera.cancelAutoFocus();
        }
    }

    /**
     * Any camera already held is released first, because a camera must be released before it can
     * be opened again.
     */
    public void initCamera(SurfaceTexture surface) {
        Log.d(TAG, "initCamera()");
        if (this.mCamera != null) {
            this.mCamera.setPreviewCallback(null);
            this.mCamera.stopPreview();
            this.mCamera.release();
            this.mCamera = null;
        }
        // Stays 0 on the Camera.open() path; the orientation lookup near the end of this method
        // reads the CameraInfo at this index.
        int openedIndex = 0;
        try {
            Log.d(TAG, "Camera.open()");
            // Any type other than 0 opens the first front-facing camera. If there is none,
            // mCamera stays null and the check below reports failure through onComplete(null).
            if (this.mCameraType != 0) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                int count = Camera.getNumberOfCameras();
                int cameraIndex = 0;
                while (true) {
                    if (cameraIndex >= count) {
                        break;
                    }
                    Camera.getCameraInfo(cameraIndex, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        this.mCamera = Camera.open(cameraIndex);
                        openedIndex = cameraIndex;
                        break;
                    }
                    cameraIndex++;
                }
            } else {
                this.mCamera = Camera.open();
            }
            // Both orientation fields start equal, so onVisibilityChanged passes through to super
            // until onConfigurationChanged records a different value.
            this.mPrevOrientation = getResources().getConfiguration().orientation;
            this.mChangedOrientation = this.mPrevOrientation;
        } catch (Exception e) {
            Log.v(TAG, "Camera open exception" + e.getMessage());
            // mListener is called without a null check here and on the two failure paths below.
            this.mListener.onComplete(null);
            return;
        }
        if (this.mCamera == null) {
            Log.v(TAG, "Camera open failed");
            this.mListener.onComplete(null);
            return;
        }
        try {
            this.mCamera.setPreviewTexture(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.mCamera.setPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sizes are zeroed so that the "== 0" fallback checks below see only this camera's
        // sizes.
        this.mPictureWidth = 0;
        this.mPictureHeight = 0;
        this.mPreviewWidth = 0;
        this.mPreviewHeight = 0;
        Camera.Parameters paraSet = this.mCamera.getParameters();
        if (paraSet != null) {
            List<Camera.Size> supportedPictureSizes = paraSet.getSupportedPictureSizes();
            if (supportedPictureSizes != null) {
                for (Camera.Size size : supportedPictureSizes) {
                    // Keeps the widest 4:3 size narrower than 1200. Example: from 1600x1200,
                    // 1280x960, 1024x768 and 640x480, the sizes 1600 and 1280 fail the width test
                    // and 1024x768 wins, since 1024*3 == 768*4.
                    if (size.width * 3 == size.height * 4 && size.width < 1200 && this.mPictureWidth < size.width) {
                        this.mPictureWidth = size.width;
                        this.mPictureHeight = size.height;
                    }
                }
                // With no 4:3 size under 1200, the first listed size is used whatever its shape.
                if (this.mPictureWidth == 0) {
                    for (Camera.Size size : supportedPictureSizes) {
                        this.mPictureWidth = size.width;
                        this.mPictureHeight = size.height;
                        break;
                    }
                }
                Log.v(TAG, "PictureSize Width: " + this.mPictureWidth + "Height :" + this.mPictureHeight);
                List<Camera.Size> supportedPreviewSizes = paraSet.getSupportedPreviewSizes();
                if (supportedPreviewSizes != null) {
                    for (Camera.Size size : supportedPreviewSizes) {
                        // Same rule with an 800 limit. Example: from 800x600, 640x480 and 320x240,
                        // 800 is not below 800, so 640x480 is chosen.
                        if (size.width * 3 == size.height * 4 && this.mPreviewWidth < size.width && size.width < 800) {
                            this.mPreviewWidth = size.width;
                            this.mPreviewHeight = size.height;
                        }
                    }
                }
                if (this.mPreviewWidth == 0 && supportedPreviewSizes != null) {
                    for (Camera.Size size : supportedPreviewSizes) {
                        this.mPreviewWidth = size.width;
                        this.mPreviewHeight = size.height;
                        break;
                    }
                }
            }
            Log.v(TAG, "PreviewSize Width: " + this.mPreviewWidth + "Height :" + this.mPreviewHeight);
            paraSet.setPreviewSize(this.mPreviewWidth, this.mPreviewHeight);
            paraSet.setPictureSize(this.mPictureWidth, this.mPictureHeight);
            List<String> supportedMode = paraSet.getSupportedFocusModes();
            if (supportedMode != null) {
                // Continuous-picture focus is preferred and plain auto focus is the second choice;
                // with neither available, mIsAutofocus is cleared.
                this.mIsAutofocus = true;
                if (supportedMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    paraSet.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (supportedMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    paraSet.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else {
                    this.mIsAutofocus = false;
                    Log.v(TAG, "No focus mode");
                }
            }
            this.mZoomMax = paraSet.getMaxZoom();
            this.mCamera.setParameters(paraSet);
        }
        // If startPreview throws, the listener gets onComplete(null) and the display orientation
        // is left unchanged.
        try {
            Log.d(TAG, "Camera.startPreview()");
            this.mCamera.startPreview();
        } catch (Exception e) {
            this.mListener.onComplete(null);
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // This second lookup overwrites the first, so info describes the camera that was actually
        // opened.
        Camera.getCameraInfo(openedIndex, info);
        int degrees = 0;
        switch (this.mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Front camera preview is mirrored, so its rotation is compensated in the opposite direction
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: sensor orientation 270 at display rotation 90 gives (270 + 90) % 360 = 0,
            // then (360 - 0) % 360 = 0.
            this.mCameraDegree = info.orientation + degrees;
            this.mCameraDegree %= 360;
            this.mCameraDegree = (360 - this.mCameraDegree) % 360;
        } else {
            // Example: sensor orientation 90 at display rotation 0 gives (90 - 0 + 360) % 360 =
            // 90; adding 360 keeps the result non-negative when degrees exceeds orientation.
            this.mCameraDegree = ((info.orientation - degrees) + 360) % 360;
        }
        this.mCamera.setDisplayOrientation(this.mCameraDegree);
    }

    public int getCameraDegree() {
        return this.mCameraDegree;
    }

    public void setOnPreviewCallback(OnPreviewCallback callback) {
        this.mPreviewCallback = callback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs for every preview frame and ignores the frame data; mPreviewCallback must be set
        // before the preview starts, because it is called without a null check.
        this.mPreviewCallback.OnPreview();
    }

    /**
     * Transient audio focus is requested and abandoned immediately before the capture. The picture
     * arrives later through pictureListener; a RuntimeException is only logged, and in that case
     * the listener is not called.
     */
    public void takePicture() {
        Log.d(TAG, "takePicture()");
        if (this.mCamera == null) {
            Log.v(TAG, "camera is not created");
            return;
        }
        try {
            AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d(SpenBaseFrameView.TAG, "OnAudioFocusChange");
                }
            };
            AudioManager audioManager = (AudioManager) this.mActivity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioManager.abandonAudioFocus(audioFocusListener);
            this.mCamera.takePicture(this.shutterListener, null, this.pictureListener);
        } catch (RuntimeException e) {
            Log.v(TAG, "exsynos takepicture exception");
        }
    }

    public void setFocus(Rect r) {
        if (this.mIsAutofocus) {
            if (this.mCamera == null) {
                Log.v(TAG, "Camera is not created yet.");
            } else if (!this.mIsPreviewCreated) {
                Log.v(TAG, "Preview of Camera is not  created yet.");
            } else {
                // Camera.Area takes the rectangle in the camera's -1000..1000 coordinate space,
                // with weight 1000, the highest allowed.
                Camera.Area area = new Camera.Area(r, 1000);
                ArrayList<Camera.Area> al = new ArrayList<>();
                al.add(area);
                Camera.Parameters para = this.mCamera.getParameters();
                para.setFocusAreas(al);
                // This switches focus to FOCUS_MODE_AUTO even if initCamera chose
                // continuous-picture focus, then starts a single autofocus pass with no completion
                // callback.
                para.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                this.mCamera.setParameters(para);
                try {
                    this.mCamera.autoFocus(null);
                } catch (RuntimeException e) {
                    Log.v(TAG, "autoFocus is failed");
                }
            }
        }
    }

    /**
     * The value is clamped to 0..100 and treated as a percentage of mZoomMax, with integer
     * division. Example: with mZoomMax 30, a value of 50 gives 15 and a value of 99 gives 29.
     */
    public void setZoom(int value) {
        if (this.mCamera == null) {
            Log.v(TAG, "camera open error");
            return;
        }
        if (value < 0) {
            value = 0;
        }
        if (value > 100) {
            value = 100;
        }
        Camera.Parameters para = this.mCamera.getParameters();
        para.setZoom((this.mZoomMax * value) / 100);
        this.mCamera.setParameters(para);
    }

    public Camera getCamera() {
        return this.mCamera;
    }

    /**
     * Scans every camera's CameraInfo without opening any camera; it returns true on the first
     * front-facing one.
     */
    public static boolean isFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public void setCameraType(int type) {
        Log.d(TAG, "setCameraType() = " + type);
        this.mCameraType = type;
        // The camera is reopened at once on the view's current SurfaceTexture, which releases the
        // camera opened before.
        initCamera(getSurfaceTexture());
    }

    public int getCameraType() {
        return this.mCameraType;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable()");
        initCamera(surface);
        // Set after initCamera returns, whether or not a camera opened; setFocus still checks
        // mCamera separately.
        this.mIsPreviewCreated = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed()");
        stop();
        // Returning true tells TextureView that it may release the SurfaceTexture once the camera
        // has been stopped here.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Log.d(TAG, "onVisibilityChanged() : Prev = " + this.mPrevOrientation + "   , Changed = " + this.mChangedOrientation);
        // If the orientation changed since the camera opened, the listener is told instead of
        // calling super.
        if (visibility == View.VISIBLE && this.mPrevOrientation != this.mChangedOrientation) {
            // mListener is used without a null check here.
            this.mListener.onOrientationChanged();
        } else {
            super.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged()");
        // The new orientation is recorded before super so that the next VISIBLE change can compare
        // it with mPrevOrientation.
        this.mChangedOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }
}
