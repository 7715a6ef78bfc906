/*
 * Base for Volley requests that report back through a ResponseListener with a request code,
 * optional user data and the HTTP status code that subclasses record while parsing. Subclasses
 * such as FileRequest and GsonRequest fill mHttpStatusCode in parseNetworkResponse and read it in
 * deliverResponse. It also stores a file, stream, offset and length for callers, and replaces
 * Volley's ordering so that an integer priority can override the enum priority. Progress is
 * forwarded only after setProgressWhat has been called.
 */
package com.samsung.android.sdk.ssf.common.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.samsung.android.sdk.ssf.common.util.CommonLog;

import java.io.File;
import java.io.InputStream;

public abstract class CommonRequest<T> extends Request<T> {
    public static final int TOKEN_UPLOAD = 0;

    public static final int TOKEN_DOWNLOAD = 1;

    private static final String TAG = CommonRequest.class.getSimpleName();

    private InputStream mInputStream;

    protected ResponseListener mResponseListener = null;

    /**
     * Stays -1 unless a constructor that takes a request code sets it.
     */
    protected int mReqWhat = -1;

    /**
     * Stays -1 until a subclass records the status code in parseNetworkResponse.
     */
    protected int mHttpStatusCode = -1;

    protected Object mUserData = null;

    /**
     * When null, compareTo falls back to the ordinal of Volley's Priority enum.
     */
    private Integer mPriorityInt = null;

    private File mFile = null;
    
    /**
     * -1 means unset; the value is only stored and returned here.
     */
    private int mOffset = -1;
    
    private int mLength = -1;
    
    private Integer mProgressWhat = null;
    
    public CommonRequest(int method, String url) {
        super(method, url, null);
    }

    public CommonRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public CommonRequest(int method, String url, int what,
            ResponseListener responseListener) {
        super(method, url, null);
        mReqWhat = what;
        mResponseListener = responseListener;
    }

    public CommonRequest(int method, String url, int what,
            ResponseListener responseListener, Object userData) {
        this(method, url, what, responseListener);
        mUserData = userData;
    }
    
    public void setProgressWhat(int what) {
        mProgressWhat = what;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public void setInputStream(InputStream inputStream) {
        mInputStream = inputStream;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }
    
    public int getLength() {
        return mLength;
    }
    
    public void setLength(int length) {
        mLength = length;
    }

    public Integer getPriorityInt() {
        return mPriorityInt;
    }

    public void setPriorityInt(int priority) {
        mPriorityInt = priority;
    }

    /**
     * Volley's priority queue takes the request that compares smallest first, so right - left runs
     * the larger number first, and equal numbers fall back to sequence order, earlier first.
     * Example: this has mPriorityInt 5 and other has none with Priority.NORMAL (ordinal 1), so the
     * result is 1 - 5 = -4 and this runs first.
     */
    @Override
    public int compareTo(Request<T> other) {
        int left = this.mPriorityInt != null ? this.mPriorityInt : this.getPriority().ordinal();
        int right = (other instanceof CommonRequest)
                && ((CommonRequest<T>) other).getPriorityInt() != null
                        ? ((CommonRequest<T>) other).getPriorityInt()
                        : ((Request<T>) other).getPriority().ordinal();

        return left == right ? this.getSequence() - ((Request<T>) other).getSequence()
                : right - left;
    }
    
    /**
     * Forwards only positive byte counts; the listener gets the progress code, bytes and user
     * data, while total only reaches the log.
     */
    public void deliverProgress(int bytes, long total) {
        if (mProgressWhat != null && bytes > 0) {
            CommonLog.i(String.format("progress bytes %,d what = %d", bytes, total), TAG);
            mResponseListener.onProgress(mProgressWhat, bytes, mUserData);
        }
    }

}
