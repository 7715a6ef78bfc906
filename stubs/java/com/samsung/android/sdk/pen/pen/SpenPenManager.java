/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the installed pens. The stand-in
 * has one, the ink pen, and draws every stroke alike.
 */
package com.samsung.android.sdk.pen.pen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpenPenManager {

    public SpenPenManager(Context context) {
    }

    public List<SpenPenInfo> getPenInfoList() {
        SpenPenInfo inkPen = new SpenPenInfo();
        inkPen.name = "InkPen";
        inkPen.className = "com.samsung.android.sdk.pen.pen.preload.InkPen";
        List<SpenPenInfo> list = new ArrayList<SpenPenInfo>();
        list.add(inkPen);
        return list;
    }
}
