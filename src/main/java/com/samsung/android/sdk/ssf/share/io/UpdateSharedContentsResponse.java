package com.samsung.android.sdk.ssf.share.io;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Modified contents information
 */
public class UpdateSharedContentsResponse {
	/**
	 * URL of the shared contents
	 */
	public String url;
	/**
	 * The owner msisdn of this content
	 */
	public String from_msisdn;
	/**
	 * Content recipient(s)
	 */
	public List<String> to_list;
	/**
	 * Contents token
	 */
	public String contents_token;
	/**
	 * Token expire time
	 */
	public long expired_time;
	/**
	 * Auth codes
	 */
	public List<String> auth_code;
	/**
	 * Push delivery status
	 */
	public List<PushStatus> push_status;
	/**
	 * Multi share identifier
	 */
	public String to_multi;
	/**
	 * Recent time when any of shared contents are modified
	 */
	public long updated_time;
	/**
	 * Type of shares
	 */
	public int share_type;

	public String getUrl() {
		return this.url;
	}

	public String contentToken() {
		return this.contents_token;
	}

	public String expiredTime() {
		return String.valueOf(this.expired_time);
	}

	/**
	 * @return the URL decoded as UTF-8, or the raw URL if decoding gives nothing
	 */
	public String getPublicUrl() {

		String url = null;

		try {
			// Example: "a%20b+c" decodes to "a b c". UTF-8 is always available, so the empty catch
			// is not expected to run.
			url = URLDecoder.decode(this.url, Charset.forName("UTF-8").name());
		} catch (UnsupportedEncodingException e) {
		}

		// A null or empty decode result falls back to the raw url.
		if (TextUtils.isEmpty(url)) {
			url = this.url;
		}

		return url;
	}

	public String getFromMsisdn() {
		return from_msisdn;
	}

	public List<String> getToList() {
		return to_list;
	}

	public String getContentsToken() {
		return contents_token;
	}

	public long getExpiredTime() {
		return expired_time;
	}

	@Override
	public String toString() {
		// The label reads ShareMediaResponse, not this class's name, so search logs for that text.
		return "ShareMediaResponse [url=" + url + ", from_msisdn="
				+ from_msisdn + ", to_list=" + to_list + ", contents_token="
				+ contents_token + ", expired_time=" + expired_time
				+ ", auth_code=" + auth_code + ", push_status=" + push_status
				+ ", to_multi=" + to_multi + ", updated_time=" + updated_time
				+ ", share_type=" + share_type + "]";
	}

	/**
	 * Same fields as ShareContentsResponse.PushStatus but a distinct type, so the two are not
	 * interchangeable.
	 */
	public static class PushStatus {
		public String to_msisdn;
		public boolean need_to_sms;
		public boolean pushable;

		public int push_failed_reason;

		@Override
		public String toString() {
			return "PushStatus [to_msisdn=" + to_msisdn + ", need_to_sms="
					+ need_to_sms + ", pushable=" + pushable
					+ ", push_failed_reason=" + push_failed_reason + "]";
		}
	}

}
