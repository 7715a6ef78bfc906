package com.samsung.phoenix.core.network;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Global Volley Request Queue handler to minimize the number of request queues being created for the lifetime of the App
 */
public class VolleyUtil {
    // Default request tag
    public static final String DEFAULT_REQUEST_TAG = "WS_REQUEST";

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 12;
    private static final int TIMEOUT_PERIOD = 10000;
    private static final int DEFAULT_MAX_RETRIES = 0;

    // Divisor of the free space used for the disk cache
    private static final int MEMORY_USE = 8;
    /**
     * Shared by every caller; it is created and started once, on the first getRequestQueue call.
     */
    private static RequestQueue mRequestQueue = null;

    /**
     *
     * @param context   application context
     * @return request queue
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            // Capped at one eighth of the free space on the cache directory's partition.
            // Example: 800 MB free gives a 100 MB disk cache.
            int diskcache = cacheSize(context.getCacheDir());
            Cache cache = new DiskBasedCache(context.getCacheDir(), diskcache);
            Network network = new BasicNetwork(new HurlStack());

            mRequestQueue = new RequestQueue(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE);
            mRequestQueue.start();
        }

        return mRequestQueue;
    }

    /**
     * Each call builds and starts a new queue. Responses are delivered on one background thread
     * instead of the main thread.
     */
    public static RequestQueue getBackgroundThreadBasedRequestQueue(File dir){

        int diskcache = cacheSize(dir);
        Cache cache = new DiskBasedCache(dir, diskcache);
        Network network = new BasicNetwork(new HurlStack());
        ResponseDelivery delivery = new ExecutorDelivery(Executors.newSingleThreadExecutor());

        RequestQueue reqQueue = new RequestQueue(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE, delivery);
        reqQueue.start();
        return reqQueue;
    }

    /**
     * 10 second timeout and no retries, so the backoff multiplier never takes effect.
     */
    public static final DefaultRetryPolicy DEFAULT_RETRY_POLICY = new DefaultRetryPolicy(TIMEOUT_PERIOD, DEFAULT_MAX_RETRIES, 1.0f);

    private static int cacheSize(File dir) {
        dir.mkdirs();
        return (int) Math.min(dir.getUsableSpace() / MEMORY_USE, Integer.MAX_VALUE);
    }

    public static long freeMemory() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        // Available bytes as the product of available block count and block size.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }
}
