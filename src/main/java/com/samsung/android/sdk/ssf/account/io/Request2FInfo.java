/*
 * Public fields for an auth code, a string mn and a long request time, which callers set directly.
 */
package com.samsung.android.sdk.ssf.account.io;

import com.samsung.android.sdk.ssf.common.CommonInfo;

public class Request2FInfo extends CommonInfo {
		public String auth_code;
		public String mn; //model number
		public long request_time;
	}
