package com.samsung.android.sdk.ssf.common.model;

import com.android.volley.VolleyError;

/**
 * A request cancelled by the caller (result code 10006).
 */
public class CancelError extends VolleyError {
}
