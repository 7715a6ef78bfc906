/*
 * Builds an expandable button menu: a create button toggles a column or row of action buttons that
 * slide and fade out from it, while the create icon rotates 45 degrees. init makes a horizontal
 * root holding the button container and a hidden guide layout. setCommonInfo must run first
 * because it sets the size the later adders use. setCreateButton must run before open or close,
 * which use the create button. mButtonCount counts the spacer from setCommonInfo plus every
 * addButton child. Every loop walks that many children from index 0, so the create button stays
 * out of them only when it is added after them.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.samsung.android.familyshare.framework.R;

public class ShareMenuLayout extends LinearLayout{
	private static final String TAG = ShareMenuLayout.class.getSimpleName();

    private FrameLayout mCreateButtonLayout;
	private ImageButton mCreateButton;
	private LinearLayout mRootLayout;
	private LinearLayout mShareMenuLayout;
	private LinearLayout mGuideLayout;
    private DialogFragment mDialogFragment;

    /**
     * Width and height of every button and spacer in pixels; 0 until setCommonInfo is called.
     */
    private int mSize;
	private int mMargin;
	/**
	 * Number of leading mShareMenuLayout children that open, close, setOrientation and
	 * setVisibilityButtons treat as menu buttons.
	 */
	private int mButtonCount = 0;
	/**
	 * Background used by addButton when its own backgroundId is 0.
	 */
	private int mBackgoundId = 0;

	public static final int OPEN = 0;
	public static final int CLOSE = 1;

	/**
	 * Current state; getAnimation reads it to choose the direction, so open and close set it
	 * before animating.
	 */
	private int mode = CLOSE;
	private int orientation = VERTICAL;

    private boolean isShowText = false;

    private AnimationSet mPlusOpenAnimation = new AnimationSet(false);
    private AnimationSet mPlusCloseAnimation = new AnimationSet(false);

    private static final int ANIMATION_DURATION = 400;
    private static final float OPEN_PLUS_ROTATION = 45;
    private static final float CLOSE_PLUS_ROTATION = 0;

    public ShareMenuLayout(Context context) {
        super(context);
        init(context);
        // The create-icon rotation runs at half the item duration, 200 ms.
        setAnimation(ANIMATION_DURATION / 2);
    }

    public ShareMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setAnimation(ANIMATION_DURATION / 2);
    }

    public ShareMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        setAnimation(ANIMATION_DURATION / 2);
    }

    public void setDialogFragment(DialogFragment dialogFragment) {
        mDialogFragment = dialogFragment;
    }

    public void init(Context context) {
		// Clears any children so that the structure built below is the only content.
		removeAllViews();

		mRootLayout = new LinearLayout(context);
		mRootLayout.setOrientation(HORIZONTAL);

        mShareMenuLayout = new LinearLayout(context);
        mShareMenuLayout.setOrientation(VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRootLayout.addView(mShareMenuLayout, lp);

		// Shown by open() and faded by close() once setShowText(true) is set.
		mGuideLayout = new LinearLayout(context);
		mGuideLayout.setVisibility(View.GONE);
		mRootLayout.addView(mGuideLayout);

		addView(mRootLayout);
	}

    public void setCommonInfo(int size, int margin, int backgroundId) {
		mSize = size;
		mMargin = margin;
		mBackgoundId = backgroundId;

		// The spacer takes a slot at button size and counts toward mButtonCount, so each call adds
		// another spacer.
		View dummy = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSize, mSize);
		mShareMenuLayout.addView(dummy, lp);

		mButtonCount++;
	}

    /**
     * Set create button on ShareMenuLayout
     *
     * @param srcId image resource
     * @param backgroundId resource
     *
     */
    public void setCreateButton(int srcId, int backgroundId) {
        mCreateButtonLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mSize, mSize);

        mCreateButton = new ImageButton(getContext());
        mCreateButton.setImageResource(srcId);
        // The inner icon takes no clicks or focus, so taps land on the surrounding frame, which
        // toggles the menu and carries the content description.
        mCreateButton.setClickable(false);
        mCreateButton.setFocusable(false);
        mCreateButton.setFocusableInTouchMode(false);
        mCreateButton.setBackground(null);

        mCreateButtonLayout.setContentDescription(getContext().getString(R.string.open_create));
        mCreateButtonLayout.setBackgroundResource(backgroundId);
        mCreateButtonLayout.addView(mCreateButton, lp);
        mCreateButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        mShareMenuLayout.addView(mCreateButtonLayout, lp);
    }

    /**
     *
     * @param srcId resource of icon image on button
      * @param backgroundId resource
     * @param description the description of button
     * @param listener the listener for button
     *
     */
    public void addButton(int srcId, int backgroundId, String description, OnClickListener listener) {

        ImageButton button = new ImageButton(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSize, mSize);
        // The bottom margin spaces buttons in a column; setOrientation rewrites the margins for a
        // row.
        lp.setMargins(0, 0, 0, mMargin);

        if (srcId != 0) {
            button.setImageResource(srcId);
        }

        button.setContentDescription(description);

		// The per-button background wins. Otherwise the common one from setCommonInfo is used, and
		// with both 0 the default ImageButton background stays.
		if (backgroundId != 0) {
			button.setBackgroundResource(backgroundId);
        } else if (mBackgoundId != 0) {
			button.setBackgroundResource(mBackgoundId);
		}

        // Stays hidden until open makes every counted child visible.
        button.setVisibility(View.INVISIBLE);
        button.setOnClickListener(listener);

        mShareMenuLayout.addView(button, lp);
        mButtonCount++;
    }

    /**
     *
     * @param value setting whether show text or not
     *
     */
    public void setShowText(boolean value) {
        isShowText = value;
    }

	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;

		// The parent constructor may call this before init has built the inner layout.
		if (mShareMenuLayout == null) {
			return;
		}

		// One params object, taken from the first child, is reused for every counted child, so all
		// get the same size and margin. The margin goes at the bottom for VERTICAL and on the end
		// side otherwise.
		LinearLayout.LayoutParams layoutParams = (LayoutParams) mShareMenuLayout.getChildAt(0)
				.getLayoutParams();

		if (orientation == VERTICAL) {
			mShareMenuLayout.setOrientation(VERTICAL);
			layoutParams.setMarginsRelative(0, 0, 0, mMargin);
		} else {
			mShareMenuLayout.setOrientation(HORIZONTAL);
			layoutParams.setMarginsRelative(0, 0, mMargin, 0);
		}

		for (int i = 0; i < mButtonCount; i++) {
			mShareMenuLayout.getChildAt(i).setLayoutParams(layoutParams);
        }
    }

    /**
     *
     * @return mode of ShareMenuLayout
     *
     */
	public int getMode() {
		return mode;
	}

    private void setAnimation(int duration) {
        // Rotates the icon about its centre, from 0 to 45 degrees on open and back on close;
        // fillAfter holds the final angle.
        RotateAnimation rOpenAnim = new RotateAnimation(CLOSE_PLUS_ROTATION, OPEN_PLUS_ROTATION,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rCloseAnim = new RotateAnimation(OPEN_PLUS_ROTATION, CLOSE_PLUS_ROTATION,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        mPlusOpenAnimation.addAnimation(rOpenAnim);
        mPlusOpenAnimation.setFillAfter(true);
        mPlusOpenAnimation.setDuration(duration);

        mPlusCloseAnimation.addAnimation(rCloseAnim);
        mPlusCloseAnimation.setFillAfter(true);
        mPlusCloseAnimation.setDuration(duration);
        mPlusCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            // When the icon has rotated back, closing also dismisses the host dialog, if
            // setDialogFragment was called.
            @Override public void onAnimationEnd(Animation animation) {
                if (mDialogFragment != null) {
                    mDialogFragment.dismiss();
                }
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });

    }
	public void toggle() {
		if (mode == OPEN) {
			close();
		} else {
			open();
		}
    }

    /**
     *
     * the method open the ShareMenuLayout
     *
     */
    public void open() {
        // mode is set first because getAnimation reads it to pick the opening direction.
        mode = OPEN;

        // Buttons are made visible before they animate so the slide-in is drawn.
        setVisibilityButtons(View.VISIBLE);
        // Child i starts value - i of its own size away, below in a column or to the right in a
        // row. With mButtonCount 3, child 0 starts 3 sizes away, child 1 starts 2 and child 2
        // starts 1, so farther children travel farther in the same time.
        float value = mButtonCount * 1.0f;
        for (int i = 0; i < mButtonCount; i++) {
            mShareMenuLayout.getChildAt(i).startAnimation(getAnimation(value - i, ANIMATION_DURATION));
        }

        mCreateButtonLayout.setContentDescription(getContext().getString(R.string.close_create));
        mCreateButton.startAnimation(mPlusOpenAnimation);

        // The guide layout fades in over 350 ms only after setShowText(true).
        if (isShowText) {
            mGuideLayout.setVisibility(View.VISIBLE);
            AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setDuration(350);
            aa.setInterpolator(new DecelerateInterpolator());
            aa.setFillAfter(true);
            mGuideLayout.startAnimation(aa);
        }
    }

    /**
     *
     * the method close the ShareMenuLayout
     *
     */
    public void close() {
        mode = CLOSE;

        // The same offsets as in open now serve as end points, so each button slides back toward
        // the create button.
        float value = mButtonCount * 1.0f;
        for (int i = 0; i < mButtonCount; i++) {
            mShareMenuLayout.getChildAt(i).startAnimation(getAnimation(value - i, ANIMATION_DURATION));
        }

        mCreateButtonLayout.setContentDescription(getContext().getString(R.string.open_create));
        mCreateButton.startAnimation(mPlusCloseAnimation);

        // Only fades the guide; it stays VISIBLE, with alpha 0 held by fillAfter.
        if (isShowText) {
            AlphaAnimation aa = new AlphaAnimation(1, 0);
            aa.setDuration(350);
            aa.setInterpolator(new DecelerateInterpolator());
            aa.setFillAfter(true);
            mGuideLayout.startAnimation(aa);
        }
    }

	/**
	 * Builds one child's animation for the current mode: a 350 ms fade plus a slide of value own
	 * sizes lasting duration. Opening slides from the offset to rest with overshoot. Closing
	 * slides from rest to the offset with strong deceleration.
	 */
	private AnimationSet getAnimation(float value, long duration) {
		AlphaAnimation aa;
		TranslateAnimation ta;

		if (mode == OPEN) {
			aa = new AlphaAnimation(0, 1);
			aa.setDuration(350);
			aa.setInterpolator(new DecelerateInterpolator());

			if (orientation == VERTICAL) {
				ta = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, value,
						Animation.RELATIVE_TO_SELF, 0f);
			} else {
				ta = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, value,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f);
			}
			ta.setInterpolator(new OvershootInterpolator());
		} else {
			aa = new AlphaAnimation(1, 0);
			aa.setDuration(350);
			aa.setInterpolator(new DecelerateInterpolator());

			if (orientation == VERTICAL) {
				ta = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, value);
			} else {
				ta = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, value,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f);
			}
			ta.setInterpolator(new DecelerateInterpolator(3f));
		}
		ta.setDuration(duration);

		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(aa);
		animSet.addAnimation(ta);

        // fillAfter is not set on closing animations, so at the end every counted button is made
        // INVISIBLE. Otherwise they would be drawn again at rest and take taps.
        if (mode == CLOSE) {
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {

                }

                @Override public void onAnimationEnd(Animation animation) {
                    setVisibilityButtons(View.INVISIBLE);
                }

                @Override public void onAnimationRepeat(Animation animation) {

				}
			});
		}

		return animSet;
    }

    private void setVisibilityButtons(int visibility) {
        for (int i = 0; i < mButtonCount; i++) {
            mShareMenuLayout.getChildAt(i).setVisibility(visibility);
        }
    }
}
