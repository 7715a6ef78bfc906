/*
 * Adapts an image-loader bitmap processor to blurring: each bitmap is passed to ImageUtil.makeBlur
 * with the radius fixed at construction.
 */
package com.samsung.android.fc.framework.ui.graphic;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.samsung.android.fc.framework.utils.ImageUtil;

public class BlurBitmapProcessor implements BitmapProcessor {
	private Context mContext;
	private float mRadius;

	/**
	 * The density argument is stored as the blur radius. Keeping the application context stops the
	 * processor from holding on to an activity.
	 */
	public BlurBitmapProcessor(Context context, float density) {
		this.mRadius = density;
		this.mContext = context.getApplicationContext();
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		return ImageUtil.makeBlur(mContext, bitmap, mRadius);
	}

}
