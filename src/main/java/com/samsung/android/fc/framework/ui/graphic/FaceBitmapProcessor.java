/*
 * A bitmap processor that asks ImageUtil.detectFaceScaleType for a face-aware scaled bitmap and a
 * scale type. It reports the scale type, tagged with the configured URI, to an optional listener.
 * View size, ratio, URI, listener and the fit flag are set through setters before processing. On
 * any failure it returns the input bitmap.
 */
package com.samsung.android.fc.framework.ui.graphic;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.samsung.android.fc.framework.ui.widget.BitmapAndScale;
import com.samsung.android.fc.framework.ui.widget.IFaceScaleTypeListener;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.ImageUtil;

public class FaceBitmapProcessor implements BitmapProcessor {

	private static final String LOG_TAG = "FaceBitmapProcessor";
	/**
	 * Static, so process calls from every instance run one at a time.
	 */
	private static final Object LOCK = new Object();

	private int viewWidth, viewHeight;
	private float viewRatio;
	private boolean mForceFitScreen;
	private String mUri;
	private IFaceScaleTypeListener mScaleTypeListener;

	public FaceBitmapProcessor() {

	}

	public void setViewSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	public void setViewRatio(float ratio) {
		this.viewRatio = ratio;
	}

	/**
	 * True only when both dimensions are positive, so zero or unset sizes count as not set.
	 */
	public boolean isViewSizeSet() {
		return viewWidth > 0 && viewHeight > 0;
	}

	public void setUri(String uri) {
		mUri = uri;
	}

	public void setFaceScaleTypeListener(IFaceScaleTypeListener listener) {
		mScaleTypeListener = listener;
	}

	public void forceFitScreen(boolean isFit) {
		mForceFitScreen = isFit;
	}

	/*
	 * Falls back to the original bitmap when face detection fails or is unavailable.
	 */
	@Override
	public Bitmap process(Bitmap bitmap) {
		synchronized (LOCK) {
			try {
				BitmapAndScale bas = null;
				// The fit flag only changes the last argument. View height is not passed on.
				if (!mForceFitScreen) {
					bas = ImageUtil.detectFaceScaleType(bitmap, viewRatio, 1.0f, viewWidth, false);
				} else {
					bas = ImageUtil.detectFaceScaleType(bitmap, viewRatio, 1.0f, viewWidth, true);
				}
				// A null result means no scaled bitmap, so the input is returned unchanged and the
				// listener is not called.
				if (bas == null) {
					return bitmap;
				}
				if (null != mScaleTypeListener) {
					mScaleTypeListener.onScaleTypeSet(bas.getScaleType(), mUri);
				}
				bitmap = bas.getBitmap();
			} catch (Exception e) {
				DLog.i(LOG_TAG, "process", "sec Face detection fail");
			} catch (Error e) {
				DLog.i(LOG_TAG, "process", "sec Face detection fail. there might be no detection module.");
			}
			return bitmap;
		}
	}
}
