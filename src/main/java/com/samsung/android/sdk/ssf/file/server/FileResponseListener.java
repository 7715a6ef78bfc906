package com.samsung.android.sdk.ssf.file.server;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.file.io.DownloadFileResponse;
import com.samsung.android.sdk.ssf.share.server.ShareFileResponseListener;

/**
 * The file server's listener: ShareFileResponseListener's result handling for an SsfListener,
 * or the RequestFuture of a blocking call. On that path the raw bytes of a download are handed
 * on as a DownloadFileResponse, and an error reaches the future as its ExecutionException.
 */
public class FileResponseListener<T> extends ShareFileResponseListener<T> {

    private Class<T> mResponseClass;

    public FileResponseListener(SsfListener ssfListener) {
        super(ssfListener);
    }

    public FileResponseListener(RequestFuture<T> future, Class<T> responseClass) {
        super((SsfListener) null);
        mFuture = future;
        mResponseClass = responseClass;
    }

    @Override
    public void onResponse(int reqWhat, T response, int httpStatusCode, Object userData) {
        if (mFuture == null) {
            super.onResponse(reqWhat, response, httpStatusCode, userData);
        } else if (mResponseClass == DownloadFileResponse.class && (Object) response instanceof byte[]) {
            mFuture.onResponse(mResponseClass.cast(new DownloadFileResponse((byte[]) (Object) response)));
        } else {
            mFuture.onResponse(response);
        }
    }

    @Override
    public void onError(int reqWhat, VolleyError error, Object userData) {
        if (mFuture == null) {
            super.onError(reqWhat, error, userData);
        } else {
            mFuture.onErrorResponse(error);
        }
    }
}
