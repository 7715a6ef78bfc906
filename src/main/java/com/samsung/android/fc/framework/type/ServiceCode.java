/*
 * Holds integer codes for the service categories and translates a category code into the SDK's
 * view-event item type.
 */
package com.samsung.android.fc.framework.type;

import com.samsung.phoenix.sdk.events.ViewEvent;

public class ServiceCode {
	public static final int PHOTO_STREAM  = 10001;
	public static final int MEMO  = 10002;
	public static final int WEATHER  = 10003;
	public static final int CALENDAR = 10004;
	public static final int NEWS = 10005;
	public static final int RECIPE = 10006;
	public static final int MUSIC  = 10007;
	public static final int URL = 10008;
	public static final int VIDEO  = 10009;

	/**
	 * Only PHOTO_STREAM, VIDEO and MEMO have an item type. Any other code, such as URL (10008),
	 * returns null, so callers must handle null.
	 */
	public static ViewEvent.ContentEvent.ItemType asViewEvent(int category_id) {
		ViewEvent.ContentEvent.ItemType retValue = null;
		switch (category_id) {
			case PHOTO_STREAM: retValue = ViewEvent.ContentEvent.ItemType.PHOTO; break;
			case VIDEO: retValue = ViewEvent.ContentEvent.ItemType.VIDEO; break;
			case MEMO: retValue = ViewEvent.ContentEvent.ItemType.DOODLE; break;
		}
		return retValue;
	}
}
