package com.samsung.android.fc.framework.updater.data;

/**
 * Hook for test settings of the update checks, run once at application start. No test setting is
 * defined, so the checks run as they are.
 */
public enum UpdateTestManager {
    INSTANCE;

    public void checkUpdateTestInfo() {
    }
}
