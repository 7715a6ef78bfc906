/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): told when the surface opens a
 * control on a selected object (onCreated; returning false means the listener set the control
 * itself), when it closes it, and when the control moved the object.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

public interface SpenControlListener {

    boolean onCreated(ArrayList<SpenObjectBase> objectList, ArrayList<Rect> relativeRectList,
            ArrayList<SpenContextMenuItemInfo> menu, ArrayList<Integer> styleList, int pressType, PointF pressPoint);

    boolean onClosed(ArrayList<SpenObjectBase> objectList);

    void onRectChanged(RectF rect, SpenObjectBase object);

    void onRotationChanged(float angle, SpenObjectBase object);

    void onObjectChanged(ArrayList<SpenObjectBase> objectList);

    boolean onMenuSelected(ArrayList<SpenObjectBase> objectList, int itemId);
}
