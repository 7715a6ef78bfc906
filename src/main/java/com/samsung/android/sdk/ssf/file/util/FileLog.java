package com.samsung.android.sdk.ssf.file.util;

import com.samsung.android.sdk.ssf.common.util.CommonLog;

/**
 * The log of the file calls: CommonLog's methods.
 */
public class FileLog extends CommonLog {
}
