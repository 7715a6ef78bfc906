package com.samsung.android.fc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Stands in for the device's gallery app (com.sec.android.gallery3d) as the picker an app opens
 * with ACTION_GET_CONTENT: it shows the pictures and videos put on the device, and the user picks
 * the one put last; the app gets its Uri back as the activity result.
 */
public class DeviceGallery {

    private File mPicked;

    /** Puts a picture or video on the device; the user will pick it. */
    public void put(File file) {
        mPicked = file;
    }

    /** True if this app answers the request. */
    protected boolean answers(Intent request) {
        return Intent.ACTION_GET_CONTENT.equals(request.getAction());
    }

    /** Answers the pick the activity has just asked the gallery for; false if it asked for none. */
    public boolean answer(Activity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).peekNextStartedActivityForResult();
        if (mPicked == null || pick == null || !answers(pick.intent)) {
            return false;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mPicked)));
        return true;
    }
}
