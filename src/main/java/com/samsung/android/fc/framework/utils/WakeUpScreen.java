package com.samsung.android.fc.framework.utils;

import android.content.Context;
import android.os.PowerManager;

public class WakeUpScreen {

	/**
	 * One shared lock. Each acquire releases any previous lock still held and replaces the
	 * reference, so release only affects the newest lock.
	 */
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context, long duration) {

		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, context.getClass().getName());
		// A duration of zero or less acquires with no timeout, so the lock is held until release.
		if (duration > 0) {
			wakeLock.acquire(duration);
		} else {
			wakeLock.acquire();
		}

	}
	
	public static void acquire(Context context) {
		acquire(context, 0);
	}

	public static void release() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
