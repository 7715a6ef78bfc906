package com.samsung.android.sdk.ssf.common.model;

/**
 * Base class of the result-code tables of the group and share servers.
 */
public class ResultCode {
}
