/*
 * Holds an int status and an array of ServiceCondition through getters and setters. toString
 * prints the array element by element with Arrays.toString, or "null" if it was never set.
 */
package com.samsung.android.sdk.ssf.account.io;

import java.util.Arrays;

public class IsValidResponse {
		private int st;
		private ServiceCondition[] svc;
		
		public int getSt() {
			return st;
		}
		
		public void setSt(int status) {
			this.st = status;
		}
		
		public ServiceCondition[] getSvc(){
			return svc;
		}
		
		public void setSvc(ServiceCondition[] svc) {
			this.svc = svc;
		}
		
		public String toString() {
			return "IsValidResponse [status=" + st + ", serviceCondition="
					+ Arrays.toString(svc) + "]";
		}
}
