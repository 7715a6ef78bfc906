package com.samsung.android.sdk.ssf.common.model;

import com.android.volley.VolleyError;

/**
 * A socket that failed before a response came (result code 11002).
 */
public class SocketError extends VolleyError {
}
