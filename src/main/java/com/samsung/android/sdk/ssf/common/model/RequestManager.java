/*
 * Holds one process-wide Volley RequestQueue in a static field. init builds and starts a queue and
 * stops any earlier one first. getRequestQueue returns the queue, or throws IllegalStateException
 * if init has not run. newRequestQueue also builds started queues that are not stored here.
 */
package com.samsung.android.sdk.ssf.common.model;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;

public class RequestManager {

    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    /**
     * Stopping the old queue ends its dispatcher threads; requests still waiting in it are not
     * moved to the new queue.
     */
    public static void init(Network network, DiskBasedCache cache) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        mRequestQueue = newRequestQueue(network, cache);
    }

    public static void init(Network network, DiskBasedCache cache, Integer threadPoolSize) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        mRequestQueue = newRequestQueue(network, cache, threadPoolSize);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("Not initialized");
        }
    }

    public static RequestQueue newRequestQueue(Network network, DiskBasedCache cache) {
        return newRequestQueue(network, cache, null);
    }

    public static RequestQueue newRequestQueue(Network network, DiskBasedCache cache,
            Integer threadPoolSize) {
        RequestQueue queue;
        // A null, zero or negative size uses Volley's default pool of four network threads.
        if (threadPoolSize != null && threadPoolSize.intValue() > 0) {
            queue = new RequestQueue(cache, network, threadPoolSize.intValue());
        } else {
            queue = new RequestQueue(cache, network);
        }
        // The queue is started here, so a caller can add requests to it right away.
        queue.start();
        return queue;
    }
}
