/*
 * Adapts Volley callbacks into SsfListener calls that carry an SsfResult. Progress passes straight
 * through, and a success reports the HTTP status along with the data. An error is classified by
 * its Volley type; when a response is attached, its body is decoded and parsed with Gson into
 * GroupErrorResponse, and the mapped code is stored in serverErrorCode. Errors are delivered
 * through the listener's onResponse with null data, so listeners tell a failure apart by the
 * result fields.
 */
package com.samsung.android.sdk.ssf.group.server;

import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.model.CancelError;
import com.samsung.android.sdk.ssf.common.model.ResponseListener;
import com.samsung.android.sdk.ssf.common.model.SocketError;
import com.samsung.android.sdk.ssf.file.util.FileLog;
import com.samsung.android.sdk.ssf.group.GroupManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GroupResponseListener<T> extends ResponseListener<T> {
	protected String TAG = GroupResponseListener.class.getSimpleName();

	public GroupResponseListener(SsfListener ssfListener) {
		super(ssfListener);
		// TAG is replaced with the GroupManager class name, so this listener's log lines appear
		// under that tag.
		TAG = GroupManager.class.getSimpleName();
	}

	@Override
	public void onProgress(int what, int progress, Object userData) {
		mSsfListener.onProgress(what, progress, userData);
	}

	@Override
	public void onResponse(int what, T data, int httpStatusCode, Object userData) {
		SsfResult ssfResult = new SsfResult();
		ssfResult.httpStatusCode = httpStatusCode;
		mSsfListener.onResponse(what, data, ssfResult, userData);
	}

	@Override
	public void onError(int what, VolleyError error, Object userData) {
		SsfResult ssfResult = new SsfResult();
		NetworkResponse resp = error.networkResponse;

		if (resp != null) {
			int statusCode = resp.statusCode;
			// parseError never touches httpStatusCode, so the status set here survives even when
			// the body cannot be parsed.
			ssfResult.httpStatusCode = statusCode;
		}
		parseError(error, ssfResult);
		mSsfListener.onResponse(what, null, ssfResult, userData);
	}

	/**
	 * Fills resultCode from the Volley error type and serverErrorCode from the body mapping. For
	 * example, a ServerError with HTTP 400 and rcode 4000701159 gives resultCode 12000 and
	 * serverErrorCode -114, while a ServerError with no body keeps serverErrorCode at 12000.
	 */
	private void parseError(VolleyError error, SsfResult ssfResult) {
		if (error == null) {
			ssfResult.resultCode = -1;
		} else {
			// Error types not matched below, including a plain VolleyError, keep -1.
			int resultCode = -1;
			long serverErrorCode = 12000;

			if (error instanceof CancelError) {
				FileLog.e("consume cancel error, this is just for release thread", TAG);
				resultCode = 10006;
			} else if (error instanceof NoConnectionError || error instanceof SocketError) {
				Throwable oriError = error.getCause();
				if (oriError != null) {
					FileLog.e(oriError, TAG);
				}
				resultCode = 11002;
			} else if (error instanceof TimeoutError) {
				FileLog.e("Timeout Error", TAG);
				resultCode = 11001;
			} else if (error instanceof ServerError) {
				FileLog.e("Server Error", TAG);
				resultCode = 12000;
			} else if (error instanceof NetworkError) {
				FileLog.e("Network Error", TAG);
				resultCode = 11000;
			} else if (error instanceof ParseError) {
				resultCode = 11003;
			}

			NetworkResponse resp = error.networkResponse;
			String serverErrMsg = "";
			GroupErrorResponse serverError = null;
			// Without a response the message stays empty and serverErrorCode stays 12000.
			if (resp != null) {
				int statusCode = resp.statusCode;

				String jsonStr = "";
				if (resp.data != null) {
					// Decoded with the charset from Content-Type (platform default otherwise),
					// gunzipping first when the body is gzip-compressed.
					jsonStr = decodeBody(resp);
				}

				try {
					Gson gson = new Gson();
					if (!TextUtils.isEmpty(jsonStr)) {
						serverError = gson.fromJson(jsonStr, GroupErrorResponse.class);
					}

					if (serverError != null) {
						serverErrorCode = serverError.getStatusCode(statusCode);
					}

				} catch (Exception e) {
					FileLog.e(e, TAG);
				}

				// gateway timeout is reported as a network timeout
				if (statusCode == 504) {
					resultCode = 11001;
				}

				// The message keeps the raw decoded body, such as "HTTP ERROR [400 : {...}]",
				// whether or not it parsed.
				serverErrMsg = String.format("HTTP ERROR [%d : %s]", statusCode, jsonStr);
				FileLog.e(serverErrMsg, TAG);
			}
			ssfResult.serverErrorCode = serverErrorCode;
			ssfResult.resultCode = resultCode;
			ssfResult.serverErrorMsg = serverErrMsg;
		}
	}

	/**
	 * Returns the body as text: it is gunzipped when it starts with the gzip magic bytes 0x1f
	 * 0x8b, then decoded with the charset parameter of Content-Type.
	 */
	private String decodeBody(NetworkResponse resp) {
		byte[] body = resp.data;
		if (body.length >= 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
			GZIPInputStream in = null;
			try {
				in = new GZIPInputStream(new ByteArrayInputStream(body));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				body = out.toByteArray();
			} catch (IOException e) {
				FileLog.e(e, TAG);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						FileLog.e(e, TAG);
					}
				}
			}
		}
		String contentType = null;
		if (resp.headers != null) {
			// Header names are matched case-insensitively; if several match, the last one seen
			// wins.
			for (Map.Entry<String, String> entry : resp.headers.entrySet()) {
				if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
					contentType = entry.getValue();
				}
			}
		}
		if (contentType != null) {
			// For "application/json; charset=\"UTF-8\"", the second parameter splits into charset
			// and UTF-8 after trimming and quote removal.
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=", 2);
				if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					try {
						return new String(body, pair[1].trim().replace("\"", ""));
					} catch (UnsupportedEncodingException e) {
						FileLog.e(e, TAG);
					}
				}
			}
		}
		return new String(body);
	}

}
