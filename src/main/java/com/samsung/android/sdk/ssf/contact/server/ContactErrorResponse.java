package com.samsung.android.sdk.ssf.contact.server;

import android.text.TextUtils;

import java.net.HttpURLConnection;

/**
 *  Class to hold Server Error Response.
 */
class ContactErrorResponse {
    
    /**
     * Gson fills these fields from the JSON keys rcode and rmsg when an error body is parsed.
     */
    protected long rcode;
    protected String rmsg;
  
    public ContactErrorResponse() {
    }

    /**
     * Server error code.
     * @return the rcode
     */
    public long getRcode() {
        return rcode;
    }
    
    /**
     * Server error message.
     * @return the rmsg
     */
    public String getRmsg() {
        return rmsg;
    }
    
    /**
     * To get Contact status code from error response.
     * @param httpStatusCode
     * @return Contact status Code
     */
    public int getStatusCode(int httpStatusCode) {
        // Return default error if no other matching condition exists. 
        int statusCode = 11003;
        // Only HTTP 400 is mapped. Every other status, and a 400 that does not match, gives 11003.
        switch (httpStatusCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                // Either the rcode or the exact, case-sensitive message yields 30002.
                // TextUtils.equals accepts a null rmsg.
                if (rcode == 4000400112L || TextUtils.equals(rmsg, "Invalid access_token.")) {
                    statusCode = 30002;
                }
                break;           
        }
        return statusCode;
    }
    
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Error").append(" [rcode=").append(rcode).append(", rmsg=").append(rmsg).append("]");
        return result.toString();
    }
}
