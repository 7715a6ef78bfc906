/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): an item of a control's context
 * menu. The stand-in's surface hands its controls no items.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.drawable.Drawable;

public class SpenContextMenuItemInfo {

    public int id;
    public String name;
    public boolean enable = true;
    public Drawable drawableNormalItem;
    public Drawable drawableDisableItem;
    public Drawable drawableBackgroundNormal;
    public Drawable drawableBackgroundPressed;
}
