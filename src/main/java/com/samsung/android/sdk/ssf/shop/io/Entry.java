package com.samsung.android.sdk.ssf.shop.io;

/**
 * Base of the shop's parsed entries (Item, Sticker, ShopErrorResponse).
 */
public class Entry {
}
