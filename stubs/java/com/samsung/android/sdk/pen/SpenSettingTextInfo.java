/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the text settings. align is 0 left,
 * 1 right, 2 center.
 */
package com.samsung.android.sdk.pen;

public class SpenSettingTextInfo {

    public float size = 36.0f;
    public int color = 0xFF000000;
    public int align = 0;
}
