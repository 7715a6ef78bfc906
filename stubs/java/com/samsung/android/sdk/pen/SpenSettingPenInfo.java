/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the pen settings, a black pen by
 * default.
 */
package com.samsung.android.sdk.pen;

public class SpenSettingPenInfo {

    public String name = "InkPen";
    public int color = 0xFF000000;
    public float size = 10.0f;
}
