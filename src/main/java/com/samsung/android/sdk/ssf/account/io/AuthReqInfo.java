/*
 * Carries a device id and imsi, plus an optional auth type and code pair, in protected fields that
 * have no accessors here.
 */
package com.samsung.android.sdk.ssf.account.io;

import com.samsung.android.sdk.ssf.common.CommonInfo;

public class AuthReqInfo extends CommonInfo {
	protected String device_id;
	protected String imsi;
	protected String auth_type;
	protected String auth_code;

	public AuthReqInfo() {

	}

	/**
	 * This form accepts nulls for both values.
	 */
	public AuthReqInfo(String deviceId, String imsi) {
		this.device_id = deviceId;
		this.imsi = imsi;
	}

	public AuthReqInfo(String deviceId, String imsi, String authType,
			String authCode) {
		this(deviceId, imsi);
		// Only the two added values are checked after delegating, so a null deviceId or imsi still
		// passes.
		if (authType == null || authCode == null) {
			throw new IllegalArgumentException(
					" values passed cannot be null.. deviceId= " + deviceId
							+ " imsi= " + imsi + " authType=" + authType
							+ " authCode=" + authCode);
		}
		this.auth_type = authType;
		this.auth_code = authCode;
	}
}
