/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): an item of a control's context
 * menu. The stand-in's controls have no menu.
 */
package com.samsung.android.sdk.pen.engine;

public class SpenContextMenuItemInfo {
}
