/*
 * Two static UI helpers: one tints the action bar back-arrow drawable, the other applies a font
 * loaded from the app's assets to a TextView.
 */
package com.samsung.android.fc.vma;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.samsung.android.familyshare.mobile.R;

public class VmaUtil {

    private final static String TAG = VmaUtil.class.getSimpleName();

    public static Drawable setActionbarIconColor(final Context context, final int color) {
        Drawable upArrow = context.getResources().getDrawable(R.drawable.family_ic_ab_back_mtrl);
        // color is a color resource id that is resolved before use. SRC_ATOP keeps the arrow's
        // shape and fills its pixels with that color.
        upArrow.setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        return upArrow;
    }

    public static void setTypeface(final Context context, final TextView textView, final String path) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), path);
        textView.setTypeface(font);
    }
}
