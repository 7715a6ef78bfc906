/*
 * RelativeLayout whose height is derived from its width times a ratio. The ratio comes from the
 * RatioView ratio XML attribute or from setRatio. A ratio of 0 leaves normal measuring untouched.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.samsung.android.familyshare.framework.R;

public class RatioRelativeLayout extends RelativeLayout {

    private static final String LOG_TAG = RatioRelativeLayout.class.getSimpleName();
    private static final float DEFAULT_RATIO = 0.0f;

    /**
     * 0 means no ratio; any other value replaces the height spec in onMeasure.
     */
    private float mRatio = DEFAULT_RATIO;

    public RatioRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioRelativeLayout(Context context,
                               AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context,
                               AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }

    private void initialize(Context context, AttributeSet attributeSet, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(
                attributeSet, R.styleable.RatioView);

        int indexCount = a.getIndexCount();
        // Only attributes actually present in the XML are visited, so without the ratio attribute
        // mRatio stays 0.
        for (int i = 0 ; i < indexCount ; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.RatioView_ratio) {
                float ratio = a.getFloat(attr, 1.0f);
                setRatio(ratio);
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio != DEFAULT_RATIO) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Height is width times ratio, truncated: a width of 400 with ratio 0.75 gives 300,
            // and with ratio 0.5625 gives 225.
            int newHeightSize = (int)((float)widthSize * mRatio);
            // The width's mode is reused for the height, so an EXACTLY width yields an EXACTLY
            // height.
            int newHeightSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeightSize, newHeightSpecMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect the next time the view is measured.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }
}
