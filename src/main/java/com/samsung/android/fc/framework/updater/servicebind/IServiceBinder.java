package com.samsung.android.fc.framework.updater.servicebind;

import android.os.IBinder;

/**
 * Receives the raw binder once the helper's connection to the service is established.
 */
public interface IServiceBinder {
    /**
     * Called when the service is bound.
     * @param iBinder iBinder
     */
    void onServiceBinded(IBinder iBinder);
}
