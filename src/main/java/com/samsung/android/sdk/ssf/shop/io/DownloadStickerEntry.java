/*
 * Result object wrapping a single Sticker; the field starts non-null.
 */
package com.samsung.android.sdk.ssf.shop.io;

import com.samsung.android.sdk.ssf.SsfResult;

public class DownloadStickerEntry extends SsfResult
{	
	public Sticker	sticker				= new	Sticker();
}
