/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): an image on a page. The stand-in
 * makes no image objects, so this is a type only.
 */
package com.samsung.android.sdk.pen.document;

public abstract class SpenObjectImage extends SpenObjectBase {
}
