/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the eraser settings.
 */
package com.samsung.android.sdk.pen;

public class SpenSettingEraserInfo {

    public float size = 40.0f;
    public int type = 0;
}
