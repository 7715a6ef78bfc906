package com.samsung.android.fc.host;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The device's ResultReceiver.send in place of Robolectric's shadow, which calls onReceiveResult on
 * the sender's thread: as on Android, a receiver made with a Handler gets the result on that
 * Handler's thread (the app's worker results reach its screens on the main thread).
 * robolectric.properties installs it.
 */
@Implements(ResultReceiver.class)
public class MainThreadResultReceiver {

    @RealObject
    private ResultReceiver mReal;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        reflector(Android.class, mReal).send(resultCode, resultData);
    }

    @ForType(ResultReceiver.class)
    interface Android {
        @Direct
        void send(int resultCode, Bundle resultData);
    }
}
