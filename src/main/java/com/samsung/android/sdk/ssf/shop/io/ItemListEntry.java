/*
 * Result object holding a list of ItemList rows.
 */
package com.samsung.android.sdk.ssf.shop.io;

import com.samsung.android.sdk.ssf.SsfResult;

import java.util.ArrayList;

public class ItemListEntry extends SsfResult
{
	/**
	 * Initialised empty, so it is never null unless reassigned.
	 */
	public		ArrayList<ItemList>		itemlist			= new			ArrayList<ItemList>();
}
