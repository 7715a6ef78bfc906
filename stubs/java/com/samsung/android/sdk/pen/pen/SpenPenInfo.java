/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): one installed pen.
 */
package com.samsung.android.sdk.pen.pen;

public class SpenPenInfo {

    public String name;
    public String className;
}
