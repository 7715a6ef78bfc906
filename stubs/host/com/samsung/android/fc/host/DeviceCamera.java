package com.samsung.android.fc.host;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Stands in for the device's camera app as an app opens it with MediaStore.ACTION_IMAGE_CAPTURE or
 * ACTION_VIDEO_CAPTURE: the user takes the photo or video put on the device (put), and the app gets
 * its Uri back as the activity result's data, as from the gallery.
 */
public class DeviceCamera extends DeviceGallery {

    @Override
    protected boolean answers(Intent request) {
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())
                || MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction());
    }
}
