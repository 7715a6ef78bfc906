/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the settings panels' images, taken
 * by name from the engine's package (see SpenEngineResources; null where it is missing), and
 * their sizes in pixels.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

class SPenUtilImage extends SpenEngineResources {

    private final float mDisplayScale;

    /** customImagePath is not used: the stand-in takes every image from the engine's package. */
    SPenUtilImage(Context context, String customImagePath, float displayScale) {
        super(context);
        mDisplayScale = displayScale;
    }

    /** Density-independent pixels, times the display scale, in pixels. */
    int getIntValueAppliedDensity(float dp) {
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density * mDisplayScale);
    }

    Drawable setDrawableImg(String name) {
        int id = id(name, "drawable");
        return id == 0 ? null : mResources.getDrawable(id, null);
    }

    /** The image scaled to width x height dp. */
    Drawable setDrawableImg(String name, int width, int height) {
        Drawable drawable = setDrawableImg(name);
        if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(),
                getIntValueAppliedDensity(width), getIntValueAppliedDensity(height), true);
        return new BitmapDrawable(mContext.getResources(), bitmap);
    }

    /** A button's images for its normal, pressed, focused and disabled states. */
    Drawable setDrawableDimImg(String normal, String pressed, String focused, String dim, int width, int height) {
        StateListDrawable states = new StateListDrawable();
        addState(states, new int[] {-android.R.attr.state_enabled}, setDrawableImg(dim, width, height));
        addState(states, new int[] {android.R.attr.state_pressed}, setDrawableImg(pressed, width, height));
        addState(states, new int[] {android.R.attr.state_focused}, setDrawableImg(focused, width, height));
        addState(states, new int[] {}, setDrawableImg(normal, width, height));
        return states;
    }

    private static void addState(StateListDrawable states, int[] state, Drawable drawable) {
        if (drawable != null) {
            states.addState(state, drawable);
        }
    }

    ColorStateList getColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /** Lets go of the drawables of a view and of all the views inside it. */
    void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }
}
