package com.samsung.android.sdk.ssf.message.util;

import com.samsung.android.sdk.ssf.common.util.CommonLog;

/**
 * The log of the message calls: CommonLog's methods.
 */
public class MessageLog extends CommonLog {
}
