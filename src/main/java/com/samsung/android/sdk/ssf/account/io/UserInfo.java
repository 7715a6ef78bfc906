/*
 * Holds four identity strings (a device unique id, msisdn, device id and imsi) with getters,
 * setters and a toString that prints all four. The value constructor takes them in that order
 * without null checks, and the no-arg constructor leaves them null.
 */
package com.samsung.android.sdk.ssf.account.io;

public class UserInfo {
		private String duid; //device_unique_id
		private String msisdn;
		private String device_id;
		private String imsi;

		public UserInfo() {
			
		}
		
		public UserInfo(String deviceUniqueId, String msisdn, String deviceId, String imsi) {
			this.duid = deviceUniqueId;
			this.msisdn = msisdn;
			this.device_id = deviceId;
			this.imsi = imsi;
		}
		
		public String getDeviceUniqueId() {
			return this.duid;
		}
		
		/**
		 * This setter is spelled setDeviceuniqueId with a lowercase u, unlike getDeviceUniqueId.
		 */
		public void setDeviceuniqueId(String deviceUniqueId) {
			this.duid = deviceUniqueId;
		}
		
		public String getMsisdn() {
			return this.msisdn;
		}
		
		public void setMsisdn(String msisdn) {
			this.msisdn= msisdn;
		}
		
		public String getDeviceId() {
			return this.device_id;
		}
		
		public void setDeviceId(String deviceId ){
			this.device_id= deviceId;
		}
		
		public String getImsi() {
			return this.imsi;
		}
		
		public void setImsi(String imsi) {
			this.imsi= imsi;
		}
		
		public String toString() {
			return "UserInfo [duid=" + duid + ", msisdn=" + msisdn + ", device_id="
					+ device_id + ", imsi=" + imsi +"]";
		}
	}
