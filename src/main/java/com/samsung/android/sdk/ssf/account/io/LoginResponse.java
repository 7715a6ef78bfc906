/*
 * Wraps one access token string with a getter, a setter and a toString that prints the token in
 * full.
 */
package com.samsung.android.sdk.ssf.account.io;

public class LoginResponse {
		private String access_token;

		public String getAccessToken() {
			return this.access_token;
		}

		public void setAccessToken(String accessToken) {
			this.access_token = accessToken;
		}
		
		public String toString() {
			return "LoginResponse [accessToken=" + access_token + "]";
		}
}
