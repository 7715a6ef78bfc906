/*
 * Provides empty default callbacks for bitmap responses, so callers override only the onSuccess,
 * onError or onDownloadStart hooks they need.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.graphics.Bitmap;

import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.base.IBaseResponseListener;

public class ImageResponseListener implements IBaseResponseListener<Bitmap> {

    @Override
    public void onSuccess(Bitmap response) {

    }

    public void onDownloadStart() { }

    @Override
    public void onError(BasicResponseError error) {

    }
}
