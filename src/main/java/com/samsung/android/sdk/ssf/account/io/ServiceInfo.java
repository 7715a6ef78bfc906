/*
 * Pairs an int service id with an int status, both 0 when built by the no-arg constructor.
 * JoinResponse keeps an array of these and prints them through this toString.
 */
package com.samsung.android.sdk.ssf.account.io;

import com.samsung.android.sdk.ssf.common.CommonInfo;

public class ServiceInfo extends CommonInfo {
		private int sid;
		private int status;
		
		public ServiceInfo() {
			
		}
		public ServiceInfo(int serviceId, int status) {
			this.sid = serviceId;
			this.status = status;
		}
		
		public int getServiceId() {
			return sid;
		}
		
		public void setServiceId(int serviceId) {
			this.sid = serviceId;
		}
		
		public int getStatus() {
			return status;
		}
		
		public void setStatus(int status) {
			this.status = status;
		}
		
		public String toString() {
			return "ServiceInfo [sid=" + sid + ", status=" + status + "]";
		}
	}
