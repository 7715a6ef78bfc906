/*
 * Stand-in for the pen engine (a renderer, not rebuilt here): the engine's settings panels take
 * their images, strings, sizes and layouts by name from the engine's own package
 * (Spen.getSpenPackageName()), as SpenContextMenu does. The stand-in installs no such package, so
 * where it is missing every look-up finds nothing (null, 0 or ""). Shared by the SPenUtil* and
 * SpenUtil* classes of this folder.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.samsung.android.sdk.pen.Spen;

class SpenEngineResources {

    final Context mContext;
    final Resources mResources;

    SpenEngineResources(Context context) {
        mContext = context;
        Resources resources;
        try {
            resources = context.getPackageManager().getResourcesForApplication(Spen.getSpenPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
        }
        mResources = resources;
    }

    /** The id of the engine's resource of that name and type, or 0. */
    int id(String name, String type) {
        return mResources == null ? 0 : mResources.getIdentifier(name, type, Spen.getSpenPackageName());
    }
}
