/*
 * Builds a request holding a device id and imsi. Its full form adds language, push info, service
 * IDs and the device model read from Build.MODEL. All fields are protected and have no accessors.
 */
package com.samsung.android.sdk.ssf.account.io;

import android.os.Build;

public class JoinReqInfo {
		protected String device_id;
		protected String imsi;
		protected PushInfo[] push_info;
		protected String language;
		protected String model_number;
		protected int[] sids;
	
		public JoinReqInfo() {
			
		}
		
		/**
		 * Both values must be non-null; this form leaves language, push_info, model_number and
		 * sids null.
		 */
		public JoinReqInfo(String deviceId, String imsi) {
			if(deviceId == null || imsi ==null)
				throw new IllegalArgumentException(" values passed cannot be null.. deviceId= " + deviceId +" imsi= " +imsi);
			this.device_id = deviceId;
			this.imsi = imsi;
		}
		
		public JoinReqInfo(String deviceId, String imsi, String lang, PushInfo[] pushInfo, int[] sids) {
			this(deviceId,imsi);
			if(deviceId == null || imsi ==null || lang ==null || pushInfo == null || sids ==null)
				throw new IllegalArgumentException(" values passed cannot be null.. deviceId= " + deviceId +" imsi= " +imsi +" lang=" + lang
											+ " pushInfo="+ pushInfo + " sids=" +sids);
			this.language = lang;
			this.push_info = pushInfo;
			// Build.MODEL is the running device's model name, filled in here rather than passed by
			// the caller.
			this.model_number = Build.MODEL;
			this.sids = sids;
		}
	}
