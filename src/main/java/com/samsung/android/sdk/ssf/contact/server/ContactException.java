/*
 * An IOException that carries an SsfResult, built in one of three ways: from an explicit code and
 * message, from a Volley error, or from an existing SsfResult. For a Volley error, the error's
 * class is mapped to a result code, and any response body is decoded and parsed as JSON into a
 * ContactErrorResponse, which can refine the code and supply the server's code and message.
 * getMessage returns an accumulated detail string instead of the superclass message. The getters
 * all read from result, so they need a non-null result.
 */
package com.samsung.android.sdk.ssf.contact.server;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.model.CancelError;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.SocketError;
import com.samsung.android.sdk.ssf.common.util.Compressor;

import java.io.IOException;

/**
 * Contact Exception case. Having base info like result code, 
 * http status code and server error code and message.
 */
public class ContactException extends IOException {

    private static final long serialVersionUID = 7022370495842139763L;
    
    /**
     * Set only on the VolleyError path, and only when the response body parses to a non-null
     * object.
     */
    private ContactErrorResponse ssfError;
    private SsfResult result;
    
    /**
     * Text is appended to this rather than replaced, so one exception can hold a Volley message
     * followed by the result code and server fields.
     */
    private StringBuilder detailMessage = new StringBuilder();
    
    /**
     * parameterized constructor.
     * @param errorCode result code
     * @param message error message.
     */
    public ContactException(int errorCode, String message) {
        result = new SsfResult();
        result.resultCode = errorCode;
        setInternalMessage(message);
    }
    
    /**
     * Construct ContactException from VolleyError response.
     * @param error VolleyError response
     */
    public ContactException(VolleyError error) {
        // This must run first because it creates result, which the next line reads. For example, a
        // TimeoutError with message "x" gives "x ResultCode:11001".
        processError(error);
        detailMessage.append(" ResultCode:" + result.resultCode);
        if (ssfError != null)
        detailMessage.append(" ServerErrorCode:"+ ssfError.rcode + " ServerMsg:" + ssfError.rmsg);
    }
    
    /**
     * parameterized constructor.
     * @param result SsfResult
     */
    public ContactException(SsfResult result) { 
        // A null result is accepted and leaves the message empty, but every getter below then
        // throws NullPointerException.
        this.result = result;
        if (result != null) {
            // Internal message.
            setInternalMessage(getStatusCodeMessage(result) + " Server error Code: " 
                    + getServerErrorCode() + " Server error Message: " + getServerErrorMessage());
        }
    }
    
    /**
     * Internal error message setter.
     * @param message error message.
     */
    private void setInternalMessage(String message) {
        detailMessage.append(message);
    }
    
    @Override
    public String getMessage() {
        return detailMessage.toString();
    }
    
    /**
     * Return the result code of exception occurred.
     */
    public int getErrorCode() {
        return result.resultCode;
    }
    
    /**
     * Return the http code from the http response.
     * @return http status code.
     */
    public int getHttpStatusCode() {
        return result.httpStatusCode;
    }
    
    /**
     * Return the server error from the http response.
     * @return Server error code.
     */
    public long getServerErrorCode() {
        return result.serverErrorCode;
    }
    
    /**
     * Return the server error message from the http response.
     * @return Server error message.
     */
    public String getServerErrorMessage() {
        return result.serverErrorMsg;
    }
    
    /**
     * Process the VolleyError response.
     * @param error
     */
    private void processError(VolleyError error) {
        // The branch order matters: NoConnectionError is a subclass of NetworkError in Volley, so
        // it has to be tested before the NetworkError case. A null error leaves result at
        // SsfResult's defaults and appends nothing.
        result = new SsfResult();
        Gson gson = new Gson();
        String responseString = null;
        if (error != null) {
            if (error instanceof ParseError) {
                result.resultCode = 11003;
                setInternalMessage(error.getMessage());
            } else if (error instanceof CancelError) {
                result.resultCode = 10006;
                setInternalMessage(error.getMessage());
            } else if (error instanceof TimeoutError) {
                result.resultCode = 11001;
                setInternalMessage(error.getMessage());
            } else if (error instanceof NoConnectionError || error instanceof SocketError) {
                result.resultCode = 11002;
                setInternalMessage(error.getMessage());
            } else {
                // Any other VolleyError subclass keeps SsfResult's default code until the body
                // below is parsed.
                if (error instanceof NetworkError) {
                    result.resultCode = 11000;
                } else if (error instanceof ServerError) {
                    result.resultCode = 12000;
                }
                NetworkResponse errorResponse = error.networkResponse;
                if (errorResponse != null) {
                    try {
                        if (errorResponse.data != null) {
                            // A gzipped body is decompressed before decoding. Either way, the
                            // charset comes from the response headers.
                            if (GsonRequest.isGZiped(errorResponse)) {
                                byte[] decompressed =  Compressor.decompress(errorResponse.data);
                                responseString = new String(decompressed, 
                                        HttpHeaderParser.parseCharset(errorResponse.headers));
                            } else {
                                responseString = new String(errorResponse.data, 
                                        HttpHeaderParser.parseCharset(errorResponse.headers));
                            }
                        }
                        // A missing or empty body leaves ssfError null, which sends the code to
                        // 11003 at the else branch, overriding the 11000 or 12000 set above.
                        if (!TextUtils.isEmpty(responseString)) {
                            ssfError = gson.fromJson(responseString, ContactErrorResponse.class);
                        }
                        // Recorded only after parsing succeeds; a JsonSyntaxException skips it and
                        // leaves httpStatusCode unset.
                        result.httpStatusCode = errorResponse.statusCode;
                        if (ssfError != null) {
                            // For example, a 400 whose body has rcode 4000400112 maps to 30002,
                            // while a 500 with any body maps to the default 11003.
                            result.resultCode = ssfError.getStatusCode(result.httpStatusCode);
                            result.serverErrorCode = ssfError.getRcode();
                            result.serverErrorMsg = ssfError.getRmsg();
                        } else {
                            result.resultCode = 11003;
                        }
                    } catch (JsonSyntaxException e) {
                        setInternalMessage(error.getMessage());
                        result.resultCode = 11003;
                    } catch (IOException e) {
                        setInternalMessage(error.getMessage());
                        result.resultCode = 11003;
                    }
                }
            }
        }
    }

    /**
     * To get the status code message using status code. 
     * @param result
     * @return Status code Message
     */
    private String getStatusCodeMessage(SsfResult result) {
        // Turns a result code into the text used by the SsfResult constructor. Any code not
        // listed, including the success code 10000, becomes "IO Error".
        String RESULT_MSG=null;
        switch (result.resultCode) {
            case 11002:
                RESULT_MSG = "No Network Connection";
                break;
            case 11003:
                RESULT_MSG = "Network Parse Error";
                break;
            case 11000:
                RESULT_MSG = "Network error";
                break;
            case 11001:
                RESULT_MSG = "Network Timedout";
                break;
            case 12000:
                RESULT_MSG = "Internal Server Error";
                break;
            case 30002:
                RESULT_MSG = "Bad Access Token";
                break;
            case 30001:
                RESULT_MSG = "Not allowed in Main Thread";
                break;
            case 10006:
                RESULT_MSG = "Request is Cancelled";
                break;
            default:
                RESULT_MSG = "IO Error";
                break;
        }    
        return RESULT_MSG;
    }
    
}
