/*
 * An AsyncImageView whose loader blurs the images it loads. Construction reads an optional radius
 * attribute from XML, falling back to 10. It then builds a BlurBitmapProcessor with that radius
 * and installs it in the inherited mAsyncImageLoader through a new Configuration.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.ui.graphic.BlurBitmapProcessor;
import com.samsung.android.fc.framework.utils.DLog;

public class BlurImageView extends AsyncImageView {
    private static final String LOG_TAG = BlurImageView.class.getSimpleName();

    private static float DEFAULT_RADIUS = 10;

    private float mRadius = DEFAULT_RADIUS;

    public BlurImageView(Context context) {
        this(context, null);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize(context, attrs, defStyle);
    }


    private final void initialize(Context context, AttributeSet attrs, int defStyle) {

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BlurImageView);

        float radius;
        int attr;
        int indexCount = a.getIndexCount();
        // Only attributes actually set in XML are visited, so if radius is absent mRadius keeps
        // its default of 10.
        for (int i = 0; i < indexCount; ++i) {
            attr = a.getIndex(i);

            if (attr == R.styleable.BlurImageView_radius) {
                radius = a.getFloat(attr, DEFAULT_RADIUS);
                setRadius(radius);
            }
        }

        // A TypedArray must be recycled once read, and nothing reads it after this point.
        a.recycle();

        IAsyncImageView.Configuration config = new IAsyncImageView.Configuration();
        // The float radius is passed by value, so it has to be settled before this line. This is
        // why the attribute loop runs first.
        config.setBitmapProcessor(new BlurBitmapProcessor(
                getContext(), mRadius));
        mAsyncImageLoader.setConfiguration(config);
    }

    public void setRadius(float radius) {
        mRadius = radius;

        DLog.i(LOG_TAG, "setRadius", "radius - " + radius);
    }

}
