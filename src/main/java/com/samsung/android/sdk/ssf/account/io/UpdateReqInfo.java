/*
 * Wraps a required push info array that can only be read after construction, since there is no
 * setter.
 */
package com.samsung.android.sdk.ssf.account.io;

public class UpdateReqInfo {
		private PushInfo[] push_info;

		public UpdateReqInfo(PushInfo[] pushInfoArray) {
			// Only null is refused; an empty array passes.
			if(pushInfoArray == null)
				throw new IllegalArgumentException(" values passed cannot be null..pushInfoArray= " +pushInfoArray);
			this.push_info = pushInfoArray;
		}

		public PushInfo[] getPushInfo() {
			return this.push_info;
		}
	}
