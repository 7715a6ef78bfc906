/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the settings panels' image loader.
 * The stand-in's SPenUtilImage takes each image when it is asked for, so there is nothing to load.
 */
package com.samsung.android.sdk.pen.settingui;

class SpenUtilImageLoader {
}
