/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the settings panels' sizes, numbers
 * and layouts, taken by name from the engine's package (see SpenEngineResources; 0 or null where
 * it is missing).
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.android.sdk.pen.Spen;

class SpenUtilLayout extends SpenEngineResources {

    SpenUtilLayout(Context context) {
        super(context);
    }

    int getDimensionPixelSize(String name) {
        int id = id(name, "dimen");
        return id == 0 ? 0 : mResources.getDimensionPixelSize(id);
    }

    int getInteger(String name) {
        int id = id(name, "integer");
        return id == 0 ? 0 : mResources.getInteger(id);
    }

    /** The engine's layout of that name, inflated in the engine's package. */
    View getLayout(String name) {
        int id = id(name, "layout");
        if (id == 0) {
            return null;
        }
        try {
            Context engine = mContext.createPackageContext(Spen.getSpenPackageName(), 0);
            return LayoutInflater.from(engine).inflate(id, null);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
