/*
 * One shop item: ids, version, expiry time, two URLs and its sticker ids.
 */
package com.samsung.android.sdk.ssf.shop.io;

import java.util.ArrayList;

public class Item extends Entry
{
	public	long					itemid;
	public	int						categoryid;
	public	int						version;
	public	long					expireddate;
	public	String					downloadurl;
	public	String					panelurl;

	/**
	 * Starts empty rather than null, so code can iterate it without a null check.
	 */
	public	ArrayList<Long>		stickerids			= new		ArrayList<Long> ();
}
