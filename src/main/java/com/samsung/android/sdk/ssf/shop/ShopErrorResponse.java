/*
 * Holds the rcode and rmsg fields that ShopResponseListener reads, via Gson, from a shop server
 * error body.
 */
package com.samsung.android.sdk.ssf.shop;

import com.samsung.android.sdk.ssf.shop.io.Entry;

public class ShopErrorResponse extends Entry {
    public long rcode;
    public String rmsg;

}
