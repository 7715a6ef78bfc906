package com.samsung.android.fc.framework.data;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.fc.framework.utils.DLog;

/**
 * DaoNotifyHandler
 */
public class DaoNotifyHandler extends Handler {
    private static final String LOG_TAG = DaoNotifyHandler.class.getSimpleName();
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int DELAY_NOTIFY = 100;
    private static int sUriCount = 0;

    private Context mContext;

    DaoNotifyHandler() {
        // Bound to the main looper, so delayed notifications are delivered on the main thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Messages whose obj is not a Uri are ignored.
        if (msg.obj instanceof Uri) {
            Uri uri = (Uri) msg.obj;
            internalNotifyUri(uri);
        }
    }

    public void setContext(Context context) {
        // For avoiding the memory leak, we should pass the application context to avoid
        // memory leak. If we pass a activity or service context, this can make the memory leak.
        // But, if we use a application context, this can't occrus the memory leak.
        mContext = context.getApplicationContext();
    }

    /**
     * Codes start at 1 and increase by one per call. The returned code becomes the message "what"
     * used by notifyUri to coalesce repeats.
     */
    public synchronized int registerUri(String authority, String path) {
        sUriCount++;
        URI_MATCHER.addURI(authority, path, sUriCount);
        DLog.i(LOG_TAG, "registerUri", "added uri - " + sUriCount);
        return sUriCount;
    }

    /**
     * Coalesces bursts for the same code. Three calls 30 ms apart give a single notifyChange about
     * 100 ms after the last call, roughly 160 ms after the first.
     */
    public void notifyUri(Uri uri) {
        int code = URI_MATCHER.match(uri);
        if (hasMessages(code)) {
            /**
             * remove last equal message, because we will delay to notify this uri.
             */
            DLog.i(LOG_TAG, "notifyUri", "remove duplicated message. " + uri);
        }
        removeMessages(code);

        Message message = Message.obtain();
        message.what = code;
        message.obj = uri;

        sendMessageDelayed(message, DELAY_NOTIFY);
    }

    /**
     * Requires setContext to have been called earlier. Without it the change is only logged and
     * not delivered.
     */
    public void internalNotifyUri(Uri uri) {
        if (mContext != null) {
            mContext.getContentResolver().notifyChange(uri, null);
            DLog.i(LOG_TAG, "internalNotifyUri", "uri - " + uri);
        } else {
            DLog.e(LOG_TAG, "internalNotifyUri", "context is null!!");
        }
    }
}
