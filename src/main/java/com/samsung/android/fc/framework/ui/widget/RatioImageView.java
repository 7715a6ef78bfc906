/*
 * Async image view whose height comes from its width during measuring, using a ratio read from the
 * ratio XML attribute or set with setRatio.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.samsung.android.familyshare.framework.R;

/**
 * Async image view that sets its height to its width times the ratio. A ratio of 0, the default,
 * leaves measuring unchanged.
 */
public class RatioImageView extends AsyncImageView {

    private static final float DEFAULT_RATIO = 0.0f;

    private float mRatio = DEFAULT_RATIO;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        if (a.hasValue(R.styleable.RatioView_ratio)) {
            // The 1.0 fallback never applies, because the value is read only when the attribute is
            // present.
            setRatio(a.getFloat(R.styleable.RatioView_ratio, 1.0f));
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio != DEFAULT_RATIO) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // The height spec takes the width's mode. For example, an exact width of 400 with a
            // ratio of 0.75 gives an exact height of 300, and the fraction is truncated.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize * mRatio),
                    MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Applies on the next measure pass.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }
}
