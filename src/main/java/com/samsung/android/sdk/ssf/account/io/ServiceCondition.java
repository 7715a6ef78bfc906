/*
 * Pairs an int service id with an int condition. The getter and setter for condition use lowercase
 * names, and the no-arg constructor leaves both fields at 0.
 */
package com.samsung.android.sdk.ssf.account.io;

import com.samsung.android.sdk.ssf.common.CommonInfo;

public class ServiceCondition extends CommonInfo{
		private int sid;
		private int condition;
		
		public ServiceCondition() {
			
		}
		public ServiceCondition(int serviceId, int condition) {
			this.sid = serviceId;
			this.condition = condition;
		}
		
		public int getServiceId() {
			return sid;
		}
		
		public void setServiceId(int serviceId) {
			this.sid = serviceId;
		}
		
		public int getcondition() {
			return condition;
		}
		
		public void setcondition(int condition) {
			this.condition = condition;
		}
		/**
		 * IsValidResponse.toString prints these through Arrays.toString, one per array entry.
		 */
		public String toString() {
			return "ServiceCondition [sid=" + sid  + ", condition=" + condition+"]";
		}
	}
