package com.samsung.android.sdk.ssf;

/**
 * The outcome of one server call as the listeners report it: the HTTP status, the SDK's result
 * code (10006 cancelled, 11000-11003 network or parse, 12000/12001 server) and, on an error, the
 * server's code and message. serverErrorMsg stays null on success.
 */
public class SsfResult {

    public int resultCode;

    public int httpStatusCode;

    public long serverErrorCode;

    public String serverErrorMsg;

    public String httpErrorMsg;

    @Override
    public String toString() {
        return "SsfResult [resultCode=" + resultCode + ", httpStatusCode=" + httpStatusCode
                + ", serverErrorCode=" + serverErrorCode + ", serverErrorMsg=" + serverErrorMsg + "]";
    }
}
