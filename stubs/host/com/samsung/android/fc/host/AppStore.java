package com.samsung.android.fc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app store app (com.sec.android.app.samsungapps, a version that installs
 * silently) on the device: its product page (samsungapps://ProductDetail/{package}) installs the
 * version published for the package when it is newer than the one on the device, and the device
 * announces it with PACKAGE_ADDED.
 */
public class AppStore {

    public static final String PACKAGE = "com.sec.android.app.samsungapps";

    private final Application mApp;
    private final Map<String, Integer> mPublished = new ConcurrentHashMap<String, Integer>();

    public AppStore(Application app) {
        mApp = app;
        install(PACKAGE, 5080091);
    }

    /** Publishes a version of a package in the store. */
    public void publish(String packageName, int versionCode) {
        mPublished.put(packageName, versionCode);
    }

    /** The version published for a package, null if none. */
    public Integer published(String packageName) {
        return mPublished.get(packageName);
    }

    /** Puts the package at that version on the device, as installed before. */
    public void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /** Takes an activity intent the app started outside itself; false if it is not the store's. */
    public boolean handle(Intent intent) {
        Uri data = intent.getData();
        if (data == null || !"samsungapps".equals(data.getScheme()) || !"ProductDetail".equals(data.getHost())) {
            return false;
        }
        String packageName = data.getLastPathSegment();
        Integer published = mPublished.get(packageName);
        if (published != null && published > installedVersion(packageName)) {
            install(packageName, published);
            mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName))
                    .putExtra(Intent.EXTRA_REPLACING, true));
        }
        return true;
    }

    private int installedVersion(String packageName) {
        try {
            return mApp.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
