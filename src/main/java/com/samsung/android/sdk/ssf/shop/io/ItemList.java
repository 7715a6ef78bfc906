/*
 * One row of an item listing, carried as an SsfResult: ids, character and title text, count,
 * version, start and end times, validity period, file size and panel URL.
 */
package com.samsung.android.sdk.ssf.shop.io;

import com.samsung.android.sdk.ssf.SsfResult;

public class ItemList extends SsfResult
{			
	public		long		itemid;
	public		int			categoryid;
	public		String		character;
	public		String		charactercode;
	public		String		title;
	public		int			count;
	public		int			version;
	public		long		enddate;
	public		long		startdate;
	public		long		validperiod;
	public		long		filesize;
	public		String		panelurl;
}
