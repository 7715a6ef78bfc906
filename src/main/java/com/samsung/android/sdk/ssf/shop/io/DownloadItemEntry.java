package com.samsung.android.sdk.ssf.shop.io;

import com.samsung.android.sdk.ssf.SsfResult;

/**
 * Response wrapper that holds a single Item, as DownloadStickerEntry holds a Sticker.
 */
public class DownloadItemEntry extends SsfResult {

    public Item item = new Item();
}
