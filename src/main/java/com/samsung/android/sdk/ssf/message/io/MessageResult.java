package com.samsung.android.sdk.ssf.message.io;

/**
 * The outcome of one message channel request as its reply gives it: the code (0 for success) and
 * the message.
 */
public class MessageResult {
    private int resultCode;
    private String resultMsg;

    public MessageResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
