package com.samsung.android.sdk.ssf.share.io;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents information for updating
 */
public class UpdateSharedContentsRequest {

	/**
	 * Recipient list
	 */
	public List<PhoneNumber> to_list;

	/**
	 * Content list for updating
	 */
	public ArrayList<ContentForUpdate> contents = new ArrayList<ContentForUpdate>();

	/**
	 * Constructor for UpdateSharedContentsRequest
	 * 
	 * @param toList
	 *            The recipient list
	 * @param contents
	 *            Contents information for updating
	 */
	public UpdateSharedContentsRequest(List<PhoneNumber> toList,
			ArrayList<ContentForUpdate> contents) {
		super();
		// Neither argument is checked. The empty list from the field initializer is replaced, so
		// contents is null if null is passed.
		this.to_list = toList;
		this.contents = contents;
	}
}
