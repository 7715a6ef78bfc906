/*
 * A Drawable that fills an inset rounded rectangle with a bitmap shader and can draw a stroke of a
 * given width and color along the same outline. The bitmap is scaled so that its height equals
 * twice the corner radius. Fixed width and height are reported as both the intrinsic and the
 * minimum size.
 */
package com.samsung.android.fc.framework.ui.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends Drawable {
	private final BitmapShader mBitmapShader;
	private final Paint mPaint;
	private final RectF mRect = new RectF();
	private final float mCornerRadius;
	private final int mWidth;
	private final int mHeight;
	private final int mMargin;

	private Paint mShapePaint;
	private final int mStrokeSize;
	private final int mStrokeColor;

	private static final boolean USE_VIGNETTE = false;

	public RoundedDrawable(Bitmap bitmap, int width, int height, float cornerRadius, int margin, int strokeSize, int strokeColor) {
		this.mWidth = width;
		this.mHeight = height;
		this.mCornerRadius = cornerRadius;
		mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		int bmHeight = bitmap.getHeight();

		Matrix m = new Matrix();
		// With a 50 px radius and a 200 px tall bitmap the scale is 100 / 200 = 0.5, so the shader
		// draws it 100 px tall. The CLAMP mode repeats edge pixels past that.
		float scale = mCornerRadius * 2 / bmHeight;
		m.postScale(scale, scale);

		mBitmapShader.setLocalMatrix(m);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setShader(mBitmapShader);
		this.mMargin = margin;

		this.mStrokeSize = strokeSize;
		this.mStrokeColor = strokeColor;
	}

	public RoundedDrawable(Bitmap bitmap, int width, int height, float cornerRadius, int margin) {
		// A stroke size of 0 turns the outline off.
		this(bitmap, width, height, cornerRadius, margin, 0, 0);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// The rectangle is inset by the margin on each side from (0,0). For example, a 120x120
		// bounds with margin 10 gives 10,10 to 110,110.
		mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);

		if (mStrokeSize > 0) {
			// The stroke paint is built on the first draw that needs it and then reused. Its
			// settings come from the final fields.
			if (mShapePaint == null) {
				mShapePaint = new Paint();
				mShapePaint.setStyle(Paint.Style.STROKE);
				mShapePaint.setColor(mStrokeColor);
				mShapePaint.setStrokeWidth(mStrokeSize);
				mShapePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			}
			canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mShapePaint);
		}
	}

	@Override
	public int getOpacity() {
		// Always translucent, because the corners outside the rounded shape are left transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and the color filter go only to the bitmap paint. The stroke paint is not changed.
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public int getMinimumWidth() {
		return mWidth;
	}

	@Override
	public int getMinimumHeight() {
		return mHeight;
	}
}
