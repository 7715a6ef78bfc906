/*
 * Ties a sticker id to its item id and a URL.
 */
package com.samsung.android.sdk.ssf.shop.io;

public class Sticker extends Entry
{
	public long					itemid;
	public long					stickerid;
	public String			stickerurl;
}
