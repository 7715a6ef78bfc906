/*
 * Holds lazily created, process-wide thread pools, each returned by its own static accessor: one
 * general pool, one for database work, one single-thread pool, and four single-thread download
 * pools. Every accessor uses double-checked locking on volatile fields with one shared lock, so
 * each pool is built at most once even under concurrent first calls. Because the constructor is
 * private, these accessors are the only way to obtain an instance.
 */
package com.samsung.android.fc.framework.worker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager extends ThreadPoolExecutor {
	/**
	 * Each volatile field is written once under lock and then read without locking by its
	 * accessor.
	 */
	private volatile static ThreadPoolManager g_inst = null;
	private volatile static ThreadPoolManager g_single = null;
	//single thread pool to download thumbnail images.
	private volatile static ThreadPoolManager g_download = null;
	private volatile static ThreadPoolManager g_download_origin = null;
	private volatile static ThreadPoolManager g_download_preview = null;
	private volatile static ThreadPoolManager g_download_inbox = null;

	private volatile static ThreadPoolManager g_db = null;

	/**
	 * One lock serves all seven pools, so first-time creation of different pools is serialized.
	 */
	private static Object lock = new Object();

	public static ThreadPoolManager getInst() {
		// The unlocked check skips locking once the pool exists; the second check inside the lock
		// stops a racing thread from building a second pool.
		if (g_inst==null) {
			synchronized(lock) {
				if (g_inst ==null) {
					// Core and maximum sizes are equal and the queue is unbounded, so the pool
					// never grows past 4 threads and extra tasks wait in the queue.
					g_inst = new ThreadPoolManager(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
				}
			}

		}

		return g_inst;
	}

	/**
	 * Thread pool for database work.
	 */
	public static ThreadPoolManager getDatabaseThreadPool() {
		if( null == g_db) {
			synchronized(lock) {
				if( null == g_db ) {
					// database work uses 4 threads
					g_db = new ThreadPoolManager(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
				}
			}
		}
		return g_db;
	}

	public static ThreadPoolManager getSingle() {
		if (g_single==null) {
			synchronized(lock) {
				if (g_single ==null) {
					// With one thread and a FIFO queue, tasks submitted here run one at a time in
					// submission order.
					g_single = new ThreadPoolManager(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
				}
			}

		}

		return g_single;
	}

	public static ThreadPoolManager download_thumb() {
		if (g_download==null) {
			synchronized(lock) {
				if (g_download ==null) {
					//download thread pool size is 1
					g_download = new ThreadPoolManager(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
				}
			}

		}

		return g_download;
	}

	public static ThreadPoolManager download_origin() {
		if (g_download_origin==null) {
			synchronized(lock) {
				if (g_download_origin ==null) {
					g_download_origin = new ThreadPoolManager(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
				}
			}
		}
		return g_download_origin;
	}

	public static ThreadPoolManager download_preview() {
		if (g_download_preview==null) {
			synchronized(lock) {
				if (g_download_preview ==null) {
					g_download_preview = new ThreadPoolManager(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
				}
			}
		}

		return g_download_preview;
	}
    public static ThreadPoolManager download_inbox() {
        if (g_download_inbox==null) {
            synchronized(lock) {
                if (g_download_inbox ==null) {
                    g_download_inbox = new ThreadPoolManager(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }

        return g_download_inbox;
    }

	/**
	 * With default settings core threads are not timed out, and no pool grows beyond its core
	 * size, so the 60-second keep-alive does not shrink these pools.
	 */
	private ThreadPoolManager(int corePoolSize,int maximumPoolSize,long keepAliveTime,TimeUnit unit,BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}
}
