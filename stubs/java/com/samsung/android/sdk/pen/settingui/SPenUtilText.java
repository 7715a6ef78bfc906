/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the settings panels' strings, taken
 * by name from the engine's package (see SpenEngineResources; "" where it is missing).
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;

class SPenUtilText extends SpenEngineResources {

    SPenUtilText(Context context) {
        super(context);
    }

    String setString(String name) {
        int id = id(name, "string");
        return id == 0 ? "" : mResources.getString(id);
    }
}
