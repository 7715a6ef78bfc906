/*
 * Drives a horizontal page swipe between the previous, current and next pages using their layer
 * bitmaps. onTouch tracks a drag offset from an anchor x, calculateRect turns that offset into
 * source and destination rectangles on two Screenshot slots, and drawAnimation paints both slots
 * with a shadow over the right one. On release, getDirection chooses a page turn or a snap-back
 * and whether a ValueAnimator finishes the motion, and the Listener hears each stage.
 * setCanvasInfo must come before setPageDoc, because the scale ratio is taken from the canvas
 * width.
 */
package com.samsung.android.sdk.pen.engine;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.interpolator.QuintOut80;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.ArrayList;

class SpenPageDragHandler {
	/**
	 * Durations in milliseconds: one for a finger-released turn, one for a turn started through
	 * startAnimator(int).
	 */
	private static final int PAGE_TURN_ANIMATION_DURATION = 300;
	private static final int PAGE_ADD_ANIMATION_DURATION = 450;

	/**
	 * LEFT moves to the previous page on a positive offset, RIGHT moves to the next page on a
	 * negative one, and NONE snaps back.
	 */
	public static final int PAGE_TRANSITION_EFFECT_LEFT = 0;
	public static final int PAGE_TRANSITION_EFFECT_RIGHT = 1;
	public static final int PAGE_TRANSITION_EFFECT_NONE = 2;

	/**
	 * Total finger travel under 50 pixels counts as a tap, and a snap-back offset beyond 50 pixels
	 * is animated.
	 */
	private static final float PAGE_TURN_TAP_THRESHOLD = 50f;
	private static final float PAGE_TURN_ANIMATION_THRESHOLD = 50f;
	private static final String TAG = "SpenPageTurn";

	private Drawable mDrawableShadow = null;
	private Paint mBackPaint = null;

	private SpenPageDoc mPrevPageDoc;
	private SpenPageDoc mPageDoc;
	private SpenPageDoc mNextPageDoc;
	private ArrayList<Bitmap> mPrevCanvasLayer;
	private ArrayList<Bitmap> mCanvasLayer;
	private ArrayList<Bitmap> mNextCanvasLayer;

	/**
	 * mDownX is the anchor the offset is measured from, mDx is the live offset, and mMoveSumX is
	 * the travel used for tap detection.
	 */
	private float mDownX, mDx = 0, mMoveSumX = 0;
	private float mPrevX;
	private int mPanY;

	private int mCanvasWidth;
	private int mCanvasHeight;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mStartX;
	private int mStartY;

	private Listener mListener = null;
	private boolean mWorking = false;
	private boolean mTap = false;

	private boolean mAnimating = false;
	/**
	 * Marks a turn started by startAnimator(int): while it is set, touches are ignored and
	 * setWorking(false, ...) returns early.
	 */
	private boolean mNoCancelAnimating = false;
	private ValueAnimator mAnimator = null;
	private boolean mNeedAnimation = false;
	/**
	 * Canvas pixels per page unit, used to turn a screen offset into page-space source columns.
	 */
	private float mRatio;
	private int mPageWidth;
	private int mPageHeight;

	private final Screenshot mLeftScreen;
	private final Screenshot mRightScreen;

	SpenPageDragHandler(Listener listener) {
		mListener = listener;
		mLeftScreen = new Screenshot();
		mRightScreen = new Screenshot();
	}

	public void setScreenResolution(int screenWidth, int screenHeight) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}

	public void setCanvasInfo(int startX, int startY, int canvasWidth, int canvasHeight) {
		Log.d(TAG, "page drag: setCanvasInfo: x = " + startX + ", y = " + startY + ", w = " + canvasWidth + ", h = " + canvasHeight);
		mStartX = startX;
		mStartY = startY;
		mCanvasWidth = canvasWidth;
		mCanvasHeight = canvasHeight;
	}

	public void setPanY(float panY) {
		mPanY = (int) panY;
	}

	public void setPageDoc(SpenPageDoc prevPageDoc, SpenPageDoc pageDoc, SpenPageDoc nextPageDoc,
			ArrayList<Bitmap> prevCanvasLayer, ArrayList<Bitmap> canvasLayer,
			ArrayList<Bitmap> nextCanvasLayer) {
		mPrevPageDoc = prevPageDoc;
		mPageDoc = pageDoc;
		mNextPageDoc = nextPageDoc;

		mPrevCanvasLayer = prevCanvasLayer;
		mCanvasLayer = canvasLayer;
		mNextCanvasLayer = nextCanvasLayer;

		mPageWidth = mPageDoc.getWidth();
		mPageHeight = mPageDoc.getHeight();

		// Example: a 1080 canvas over a 720 page gives a ratio of 1.5, so a page height of 1000
		// scales to 1500. That replaces a canvas height of 1400 because the gap is more than one
		// pixel.
		mRatio = (float) mCanvasWidth / mPageWidth;
		int scaleHeight = (int) (mPageHeight * mRatio);
		if (scaleHeight - mCanvasHeight > 1) {
			mCanvasHeight = scaleHeight;
		}

		Log.d(TAG, "page drag: pageWidth = " + mPageWidth + ", pageHeight = " + mPageHeight + ", ratio = " + mRatio);
	}

	public void setPaint(Paint paint) {
		mBackPaint = paint;
	}

	public void setDrawableShadow(Drawable shadow) {
		mDrawableShadow = shadow;
	}

	public boolean isWorking() {
		return mWorking;
	}

	public boolean isTap() {
		return mTap;
	}

	public boolean isNoCancelAnimating() {
		return mNoCancelAnimating;
	}

	/**
	 * With release set, the listener gets release and finish for the current offset's direction.
	 * Offset and tap are then cleared unless a startAnimator(int) turn blocked the stop.
	 */
	public void setWorking(boolean working, boolean release) {
		if (!working) {
			if (mNoCancelAnimating) {
				return;
			} else if (mAnimating) {
				mAnimator.cancel();
			}
		}

		mWorking = working;
		if (release && (mListener != null)) {
			int direction = getDirection(mDx);
			mListener.onRelease(direction);
			mListener.onFinish(direction);
		}

		mDx = 0;
		mTap = false;
	}

	public void close() {
		if (mLeftScreen != null) {
			mLeftScreen.clean();
		}
		if (mRightScreen != null) {
			mRightScreen.clean();
		}
		mListener = null;
	}

	public void drawAnimation(Canvas canvas) {
		if (mPageDoc == null) {
			return;
		} else if ((mLeftScreen.layer == null) || (mRightScreen.layer == null)) {
			Log.e(TAG, "page drag: screen is null. left = " + mLeftScreen.layer + ", right = " + mRightScreen.layer);
			return;
		}

		// When the canvas does not exactly fill the screen, the whole screen is first painted with
		// the background paint so the area around the sliding pages is covered.
		if ((mStartX != 0) || (mStartY != 0) || (mCanvasWidth != mScreenWidth) || (mCanvasHeight != mScreenHeight)) {
			canvas.drawRect(new RectF(0, 0, (float) mScreenWidth, (float) mScreenHeight),
					mBackPaint);
		}

		for (Bitmap bitmap : mLeftScreen.layer) {
			canvas.drawBitmap(bitmap, mLeftScreen.src, mLeftScreen.dst, null);
		}
		for (Bitmap bitmap : mRightScreen.layer) {
			canvas.drawBitmap(bitmap, mRightScreen.src, mRightScreen.dst, null);
		}

		// The shadow is stretched over the right slot's destination, so it moves with the boundary
		// between the two pages.
		mDrawableShadow.setBounds(mRightScreen.dst);
		mDrawableShadow.draw(canvas);
	}

	public void onTouch(MotionEvent event, float panY) {
		mPanY = (int) panY;
		mNeedAnimation = false;
		// During a startAnimator(int) turn, touches only clear the offset and the tap flag.
		if (mNoCancelAnimating) {
			mDx = 0;
			mTap = false;
			return;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (mAnimating) {
				// Re-anchoring keeps the current offset so the finger catches the moving page.
				// Cancel clears mAnimating before the end callback, so mWorking stays true.
				mDownX = (event.getX() - mDx);
				mAnimator.cancel();
				return;
			}

			mWorking = true;
			mMoveSumX = 0;

			mPrevX = mDownX = event.getX();
			mDx = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mWorking) {
				float x = event.getX();
				// mPrevX advances only after the tap threshold is passed, so before that each move
				// adds its whole distance from the down point; moves at +10 and then +20 sum to
				// 30.
				mMoveSumX += Math.abs(x - mPrevX);

				mDx = x - mDownX;
				if ((mMoveSumX < PAGE_TURN_TAP_THRESHOLD) && (mMoveSumX > -PAGE_TURN_TAP_THRESHOLD)) {
					mTap = true;
				} else {
					mTap = false;
					if (mListener != null) {
						mListener.onDrag();
					}

					calculateRect(event.getX());

					mPrevX = x;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger ends the drag and reports release and finish for the current offset.
			setWorking(false, true);
			break;

		case MotionEvent.ACTION_UP:
			if (mWorking) {
				float x = event.getX();
				float dx = x - mDownX;

				int direction = getDirection(dx);
				// getDirection has just set mNeedAnimation, and the animator carries the page from
				// x to its resting position.
				if (mNeedAnimation) {
					mListener.onRelease(direction);
					startAnimator(direction, x, PAGE_TURN_ANIMATION_DURATION);
				} else {
					// Recomputing at offset zero restores the unshifted layout, and a tap reports
					// nothing to the listener.
					calculateRect(mDownX);
					mWorking = false;
					if (!mTap) {
						mListener.onRelease(direction);
						mListener.onFinish(direction);
					}
					mDx = 0;
				}

				mTap = false;
			}
			break;

		}
	}

	/**
	 * A LEFT turn anchors at 0 and animates the offset from 0 to +width, towards the previous
	 * page; a RIGHT turn anchors at the right edge and goes from 0 to -width. Example: width 1080
	 * with start 0 runs RIGHT from 1080 to 0.
	 */
	public void startAnimator(int effect) {
		switch (effect) {
		case PAGE_TRANSITION_EFFECT_LEFT:
			mDownX = 0;
			break;
		case PAGE_TRANSITION_EFFECT_RIGHT:
			mDownX = mStartX + mCanvasWidth;
			break;
		default:
			return;
		}

		mWorking = true;
		mNoCancelAnimating = true;
		if (mListener != null) {
			mListener.onRelease(effect);
		}
		startAnimator(effect, mDownX, PAGE_ADD_ANIMATION_DURATION);
	}

	private void calculateRect(float x) {
		float dx = x - mDownX;
		// The offset is clamped to one canvas width either way.
		if (dx < -mCanvasWidth) {
			dx = -mCanvasWidth;
		} else if (dx > mCanvasWidth) {
			dx = mCanvasWidth;
		}

		// A positive offset shows previous|current and a negative one current|next. At zero, an
		// anchor of 0 (a LEFT start) puts the current page in the right slot.
		if (dx > 0) {
			Log.e(TAG, "tm 1: x = " + x + ", mDownX = " + mDownX);
			mLeftScreen.layer = mPrevCanvasLayer;
			mRightScreen.layer = mCanvasLayer;
		} else if (dx < 0) {
			Log.v(TAG, "tm 2: x = " + x + ", mDownX = " + mDownX);
			mLeftScreen.layer = mCanvasLayer;
			mRightScreen.layer = mNextCanvasLayer;
		} else if (mDownX == 0) {
			Log.w(TAG, "tm 3: x = " + x + ", mDownX = " + mDownX);
			mLeftScreen.layer = mPrevCanvasLayer;
			mRightScreen.layer = mCanvasLayer;
		} else {
			Log.i(TAG, "tm 4: x = " + x + ", mDownX = " + mDownX);
			mLeftScreen.layer = mCanvasLayer;
			mRightScreen.layer = mNextCanvasLayer;
		}

		// Example: with ratio 1.5, dx 300 gives 200, so the previous page's last 200 columns fill
		// the left 300 pixels and the current page's first 520 of 720 columns fill the remaining
		// 780.
		float modifiedDx = dx / mRatio;

		if (dx > 0) {
			if (mPrevPageDoc != null) {
				// Every source rectangle starts at mPanY, which selects the vertical band of the
				// page being shown.
				mLeftScreen.src.set(mPageWidth - (int)modifiedDx, mPanY, mPageWidth, mPageHeight + mPanY);
				mLeftScreen.dst.set(mStartX, mStartY, (int) (mStartX + dx), mStartY + mCanvasHeight);

				mRightScreen.src.set(0, mPanY, mPageWidth - (int)modifiedDx, mPageHeight + mPanY);
				mRightScreen.dst.set((int) (mStartX + dx), mStartY, mStartX + mCanvasWidth, mStartY + mCanvasHeight);
			} else {
				// With no previous page the anchor follows the finger, so the offset stays zero
				// and the current page is drawn unshifted.
				mDownX = x;

				mLeftScreen.src.setEmpty();
				mLeftScreen.dst.setEmpty();

				mRightScreen.src.set(0, mPanY, mPageWidth, mPageHeight + mPanY);
				mRightScreen.dst.set(mStartX, mStartY, mStartX + mCanvasWidth, mStartY + mCanvasHeight);
			}
		} else if (dx < 0) {
			if (mNextPageDoc != null) {
				// The current page loses its first -modifiedDx columns, and the next page shows
				// that many leading columns at the right.
				mLeftScreen.src.set(-(int)modifiedDx, mPanY, mPageWidth, mPageHeight + mPanY);
				mLeftScreen.dst.set(mStartX, mStartY, mStartX + mCanvasWidth + (int) dx, mStartY + mCanvasHeight);

				mRightScreen.src.set(0, mPanY, -(int)modifiedDx, mPageHeight + mPanY);
				mRightScreen.dst.set(mStartX + mCanvasWidth + (int) dx, mStartY, mStartX + mCanvasWidth,
						mStartY + mCanvasHeight);
			} else {
				// With no next page the anchor follows the finger, which pins the current page in
				// place.
				mDownX = x;

				mLeftScreen.src.set(0, mPanY, mPageWidth, mPageHeight + mPanY);
				mLeftScreen.dst.set(mStartX, mStartY, mStartX + mCanvasWidth, mStartY + mCanvasHeight);

				mRightScreen.src.setEmpty();
				mRightScreen.dst.setEmpty();
			}
		} else if (mDownX == 0) {
			mLeftScreen.src.setEmpty();
			mLeftScreen.dst.setEmpty();

			mRightScreen.src.set(0, mPanY, mPageWidth, mPageHeight + mPanY);
			mRightScreen.dst.set(mStartX, mStartY, mStartX + mCanvasWidth, mStartY + mCanvasHeight);
		} else {
			mLeftScreen.src.set(0, mPanY, mPageWidth, mPageHeight + mPanY);
			mLeftScreen.dst.set(mStartX, mStartY, mStartX + mCanvasWidth, mStartY + mCanvasHeight);

			mRightScreen.src.setEmpty();
			mRightScreen.dst.setEmpty();
		}
	}

	private void startAnimator(final int direction, float x, int duration) {
		// LEFT ends one width right of the anchor and RIGHT one width left. NONE ends at x - dx,
		// which is the anchor itself, so it snaps back to offset zero.
		float endPosition = 0, dx = x - mDownX;
		switch (direction) {
		case PAGE_TRANSITION_EFFECT_LEFT:
			endPosition = mDownX + mCanvasWidth;
			break;
		case PAGE_TRANSITION_EFFECT_RIGHT:
			endPosition = mDownX - mCanvasWidth;
			break;
		case PAGE_TRANSITION_EFFECT_NONE:
			endPosition = x - dx;
			break;
		}

		mAnimator = ValueAnimator.ofFloat(x, endPosition);
		mAnimator.setInterpolator(new QuintOut80());
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame recomputes the slots and mDx, so a catching touch or setWorking sees
				// the live offset.
				float animatedX = (Float) animation.getAnimatedValue();

				calculateRect(animatedX);
				mDx = animatedX - mDownX;
				if (mListener != null) {
					mListener.onUpdate();
				}
			}
		});
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// After a cancel, mAnimating is already false, so no finish is reported.
				// mNoCancelAnimating is still cleared in both cases.
				if (mAnimating) {
					mWorking = false;
					mAnimating = false;
					if (mListener != null) {
						mListener.onFinish(direction);
					}
					mDx = 0;
				}
				mNoCancelAnimating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mAnimating = false;
			}

		});
		mAnimator.start();
	}

	/**
	 * A full-width drag turns the page without animation. Beyond a width/8 threshold (integer
	 * division) the page animates to its neighbour if one exists, otherwise it stays put. Shorter
	 * drags snap back, animated only past 50 pixels. Example: width 1080 gives 135, so dx 200 with
	 * a previous page is LEFT animated, dx 100 is NONE animated, and dx 40 is NONE with no
	 * animation.
	 */
	private int getDirection(float dx) {
		int direction;

		if (dx >= mCanvasWidth) {
			direction = PAGE_TRANSITION_EFFECT_LEFT;
			mNeedAnimation = false;
		} else if (dx <= -mCanvasWidth) {
			direction = PAGE_TRANSITION_EFFECT_RIGHT;
			mNeedAnimation = false;
		} else if (dx == 0) {
			direction = PAGE_TRANSITION_EFFECT_NONE;
			mNeedAnimation = false;
		} else if (dx > (mCanvasWidth / 8)) {
			if (mPrevPageDoc != null) {
				direction = PAGE_TRANSITION_EFFECT_LEFT;
				mNeedAnimation = true;
			} else {
				direction = PAGE_TRANSITION_EFFECT_NONE;
				mNeedAnimation = false;
			}
		} else if (dx < -(mCanvasWidth / 8)) {
			if (mNextPageDoc != null) {
				direction = PAGE_TRANSITION_EFFECT_RIGHT;
				mNeedAnimation = true;
			} else {
				direction = PAGE_TRANSITION_EFFECT_NONE;
				mNeedAnimation = false;
			}
		} else {
			direction = PAGE_TRANSITION_EFFECT_NONE;
			if ((dx > PAGE_TURN_ANIMATION_THRESHOLD) || (dx < -PAGE_TURN_ANIMATION_THRESHOLD)) {
				mNeedAnimation = true;
			} else {
				mNeedAnimation = false;
			}
		}

		return direction;
	}

	/**
	 * onDrag fires on each move past the tap threshold, onUpdate on each animation frame,
	 * onRelease when a direction is decided, and onFinish when the motion completes.
	 */
	public interface Listener {
		public void onDrag();

		public void onUpdate();

		public void onRelease(int mStartDirection);

		public void onFinish(int mStartDirection);

	}

	/**
	 * One side of the split view: a page region, its screen placement, and the layer bitmaps to
	 * draw there.
	 */
	private static class Screenshot {
		public Rect src = new Rect();
		public Rect dst = new Rect();
		public ArrayList<Bitmap> layer;

		public Screenshot() {
		}

		/**
		 * Recycles every bitmap in the assigned list, which is one of the lists given to
		 * setPageDoc, and then detaches it.
		 */
		public void clean() {
			if (layer != null) {
				for (Bitmap bitmap : layer) {
					if (bitmap != null)
						bitmap.recycle();
				}
				src.setEmpty();
				dst.setEmpty();
				layer = null;
			}
		}
	}

}
