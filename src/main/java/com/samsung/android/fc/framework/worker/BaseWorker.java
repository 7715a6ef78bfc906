/*
 * Marks workers as Runnable tasks and declares nothing beyond run.
 */
package com.samsung.android.fc.framework.worker;

public interface BaseWorker extends Runnable {
}
