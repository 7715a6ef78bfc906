package com.samsung.android.fc.framework.type;

/**
 * The result code a worker reports through EXTRA_RESULT_CODE. SUCCESS is 0, as WorkerServiceClient
 * expects; any other code reaches the caller's onError.
 */
public enum ResultCode {
    SUCCESS(0),
    FAILED(1),
    FAILED_LOCK(2);

    private final int mCode;

    ResultCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
