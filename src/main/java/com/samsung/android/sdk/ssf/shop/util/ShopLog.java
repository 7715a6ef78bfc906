package com.samsung.android.sdk.ssf.shop.util;

import com.samsung.android.sdk.ssf.common.util.CommonLog;

/**
 * The log of the shop calls: CommonLog's methods.
 */
public class ShopLog extends CommonLog {
}
