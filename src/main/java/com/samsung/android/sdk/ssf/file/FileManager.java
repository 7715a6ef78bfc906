/*
 * Builds HTTP requests for a file server and queues them: uploads, downloads, directory listing,
 * deletion and server timestamps. Each public method checks its arguments and builds a URL from
 * the client's file server base, a fixed path and identity query parameters. It wraps the caller's
 * SsfListener in a FileResponseListener and adds a GsonRequest or FileRequest to the shared
 * RequestManager queue, so results arrive later through the listener. Two overloads instead block
 * on a RequestFuture and return the parsed response, so they refuse to run on the main thread.
 * Transaction uploads go start, per-file uploads, then end or cancel under one tx_key; multi-part
 * uploads go start, chunk PUTs, then end under one upload key.
 */
package com.samsung.android.sdk.ssf.file;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.RequestFuture;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.common.ConnectTimeout;
import com.samsung.android.sdk.ssf.common.model.FileRequest;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.file.io.DeleteFileResponse;
import com.samsung.android.sdk.ssf.file.io.DownloadFileResponse;
import com.samsung.android.sdk.ssf.file.io.FileInfomationResponse;
import com.samsung.android.sdk.ssf.file.io.ListDirectoryResponse;
import com.samsung.android.sdk.ssf.file.io.MultiPart;
import com.samsung.android.sdk.ssf.file.io.MultiPartUploadList;
import com.samsung.android.sdk.ssf.file.io.MultiPartUploadListResponse;
import com.samsung.android.sdk.ssf.file.io.MultiPartUploadResponse;
import com.samsung.android.sdk.ssf.file.io.RemoveDirectoryResponse;
import com.samsung.android.sdk.ssf.file.io.TimeStampResponse;
import com.samsung.android.sdk.ssf.file.io.UploadCancelOrEndResponse;
import com.samsung.android.sdk.ssf.file.io.UploadFileResponse;
import com.samsung.android.sdk.ssf.file.io.UploadFileTransaction;
import com.samsung.android.sdk.ssf.file.io.UploadStartResponse;
import com.samsung.android.sdk.ssf.file.server.FileResponseListener;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class FileManager {
	
	/**
	 * Server paths are added with appendEncodedPath, so their slashes stay segment separators.
	 * Caller-supplied names are added with appendPath, which escapes them into single segments.
	 */
	private static final String PATH_ORS_UPLOAD_FILE = "ors/v2/upload"; 
	
	//Multi Channel
	private static final String PATH_ORS_MULTI_CHANNEL_UPLOAD_START = "ors/v2/mupload/start";
	/**
	 * The upload key and the chunk number follow as two more path segments, for example
	 * ors/v2/mupload/chunk/{uploadKey}/3.
	 */
	private static final String PATH_ORS_MULTI_CHANNEL_UPLOAD_MULTIPART = "ors/v2/mupload/chunk";
	/**
	 * The upload key returned by the start step follows as one more path segment.
	 */
	private static final String PATH_ORS_MULTI_CHANNEL_UPLOAD_END = "ors/v2/mupload/end";
	
	/**
	 * Used by downloadContent, which appends the caller's path after it as one escaped segment.
	 */
	private static final String PATH_ORS_DOWNLOAD_FILE = "ors/v2/download";
	/**
	 * The public token is appended encoded, so it is not escaped, and no access_token query is
	 * sent.
	 */
	private static final String PATH_ORS_GET_INFO_PUBLIC_TOKEN = "ors/v2/public/info";
	private static final String PATH_ORS_DOWNLOAD_FILE_PUBLIC_TOKEN = "ors/v2/public/download";
	/**
	 * The same path serves both deleteFile overloads; only the trailing segments and identity
	 * parameters differ.
	 */
	private static final String PATH_ORS_DELETE_FILE = "ors/v2/rm";
	private static final String PATH_ORS_REMOVE_DIRECTORY = "ors/v2/rmdir";
	private static final String PATH_ORS_LIST_DIRECTORY = "ors/v2/ls";
	/**
	 * In transaction uploads, start opens the transaction. Upload takes tx_key and tx_seq
	 * segments, end takes tx_key plus a tx_count query, and cancel takes tx_key and is sent as
	 * DELETE.
	 */
	private static final String PATH_ORS_TRX_START = "ors/v2/tx/start";
	private static final String PATH_ORS_TRX_UPLOAD_FILE = "ors/v2/tx/upload";
	private static final String PATH_ORS_TRX_END = "ors/v2/tx/end";
	private static final String PATH_ORS_TRX_CANCEL = "ors/v2/tx/cancel";
	/**
	 * Queried with the folder-token identity, like the transaction and listing calls.
	 */
	private static final String PATH_ORS_GET_TIMESTAMP = "ors/v2/timestamp";
	
	/**
	 * Shared guard for listener-based calls that address storage by CID. It rejects a null client
	 * or one whose validateInstance() returns true, a null listener, and a null or empty CID or
	 * app id. Each case throws IllegalArgumentException before any URL or request is built.
	 */
	private static void validateCommonParams(SsfClient ssfClient, SsfListener responseListener, String orsCID, String appId) {
		if (ssfClient == null || ssfClient.validateInstance()) {
			throw new IllegalArgumentException("SsfClient instance cannot be null");
		}
		if (responseListener == null) {
			throw new IllegalArgumentException("SsfListener instance cannot be null");
		}
		if (TextUtils.isEmpty(orsCID)) {
			throw new IllegalArgumentException("CID cannot be null or empty");
		}
		if (TextUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("appId cannot be null or empty");
		}
	}
	
	/**
	 * Variant for the blocking upload, which reports its result through a RequestFuture instead of
	 * a listener, so no listener is checked.
	 */
	private static void validateCommonParams(SsfClient ssfClient, String orsCID, String appId) {
		if (ssfClient == null || ssfClient.validateInstance()) {
			throw new IllegalArgumentException("SsfClient instance cannot be null");
		}
		if (TextUtils.isEmpty(orsCID)) {
			throw new IllegalArgumentException("CID cannot be null or empty");
		}
		if (TextUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("appId cannot be null or empty");
		}
	}
	
	/**
	 * Variant for calls that send no cid, namely the URL-based downloads and the public-token
	 * calls, so only the client, listener and app id are checked.
	 */
	private static void validateCommonParams(SsfClient ssfClient, SsfListener responseListener, String appId) {
		if (ssfClient == null || ssfClient.validateInstance()) {
			throw new IllegalArgumentException("SsfClient instance cannot be null");
		}
		if (responseListener == null) {
			throw new IllegalArgumentException("SsfListener instance cannot be null");
		}
		if (TextUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("appId cannot be null or empty");
		}
	}
	
	/**
	 * Sends one whole stream as the body of a single POST to ors/v2/upload/[folder/]file. The
	 * parsed UploadFileResponse reaches responseListener under reqWhat, and progressWhat is set on
	 * the request as its progress code. The method returns as soon as the request is queued.
	 */
	public static void uploadFile(SsfClient ssfClient, int reqWhat, int progressWhat, String orsCID,
			String appId, Object requestTag, SsfListener responseListener, Bundle bundle, 
			InputStream is, String content_encoding, String folderName,
			String fileName, int length, boolean isShared, ConnectTimeout timeObj) throws IllegalArgumentException {
		
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (is == null) {
			throw new IllegalArgumentException("Input stream cannot be null");
		}
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("File name cannot be null or empty");
		}
		if (TextUtils.isEmpty(content_encoding)) {
			throw new IllegalArgumentException("Content type cannot be null or empty");
		}
		// length is handed to the request through setLength as the body size, so it must be
		// positive; the stream itself is never measured here.
		if (length <= 0) {
			throw new IllegalArgumentException("fileLength cannot be <= 0");
		}
		
		FileResponseListener<UploadFileResponse> listener = 
                new FileResponseListener<UploadFileResponse>(responseListener);
		
		// buildUpon keeps the base URL's scheme, host and existing path, so the fixed path is
		// added after any path the base already has.
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    ub.appendEncodedPath(PATH_ORS_UPLOAD_FILE);
	    // The folder segment is optional. appendPath escapes it, so a name such as "a/b" becomes
	    // the single segment "a%2Fb", not two levels.
	    if (!TextUtils.isEmpty(folderName)) {
	    	ub.appendPath(folderName);
	    }
	    // Identity for personal storage: the client's access token, uid from getDuid and did from
	    // getDeviceId. publish carries isShared as the text "true" or "false".
	    ub.appendPath(fileName)
	      .appendQueryParameter("access_token", ssfClient.getAccessToken())
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", ssfClient.getDuid())
	      .appendQueryParameter("did", ssfClient.getDeviceId())
	      .appendQueryParameter("publish", Boolean.toString(isShared));
	    
		
		String url = (ub.build()).toString();
		
		//set default timeout if not set
		if (timeObj == null) {
			// When the caller gives no ConnectTimeout, one built from 5000, 1 and 1.0F is used.
			// Its getters supply the three timeout arguments of the request constructor below.
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		GsonRequest<UploadFileResponse> gsonRequest = new GsonRequest<UploadFileResponse>(Method.POST, url,
                UploadFileResponse.class, reqWhat, listener, 
                bundle, timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		
		//add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		// The caller's content type goes out as the Content-Type header, while the body content
		// type is set separately to application/octet-stream on the next line.
		gsonRequest.addHeader("Content-Type", content_encoding);
		gsonRequest.setBodyContentType("application/octet-stream");
		gsonRequest.setInputStream(is);
		gsonRequest.setLength(length);
		gsonRequest.setProgressWhat(progressWhat);
		gsonRequest.setTag(requestTag);
		
		// Queuing is the last step, so every header and body setting above is in place before the
		// shared queue can dispatch the request.
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Blocking upload: same URL and headers as the listener overload, but with no folder segment
	 * and no progress code. It returns the parsed response or throws the request's failure.
	 */
	public static UploadFileResponse uploadFile(SsfClient ssfClient, String orsCID, String appId, Object requestTag, InputStream is, String content_encoding, String fileName, int length, boolean isShared, ConnectTimeout timeout) throws IllegalArgumentException, InterruptedException, ExecutionException, NetworkOnMainThreadException {
		UploadFileResponse response = null;
		// future.get() below blocks until the network call ends, so this throws
		// NetworkOnMainThreadException on the main thread before any argument is checked or
		// request built.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
		    throw new NetworkOnMainThreadException();
		}
		validateCommonParams(ssfClient, orsCID, appId);
		if (is == null) {
			throw new IllegalArgumentException("Input stream cannot be null");
		}
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("File name cannot be null or empty");
		}
		if (TextUtils.isEmpty(content_encoding)) {
			throw new IllegalArgumentException("Content type cannot be null or empty");
		}
		if (length <= 0) {
			throw new IllegalArgumentException("fileLength cannot be <= 0");
		}
		
		// The future is filled by the FileResponseListener built with it below, which reports the
		// result as an UploadFileResponse.
		RequestFuture<UploadFileResponse> future = RequestFuture.newFuture();
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    ub.appendEncodedPath(PATH_ORS_UPLOAD_FILE)
	    .appendPath(fileName)
	    .appendQueryParameter("access_token", ssfClient.getAccessToken())
	    .appendQueryParameter("cid", orsCID)
	    .appendQueryParameter("uid", ssfClient.getDuid())
	    .appendQueryParameter("did", ssfClient.getDeviceId())
	    .appendQueryParameter("publish", Boolean.toString(isShared));
		
		String url = (ub.build()).toString();
		// reqWhat is -1 because the result goes to the future, not to a listener keyed by a
		// message code.
		GsonRequest<UploadFileResponse> gsonRequest = new GsonRequest<UploadFileResponse>(Method.POST, url,
                UploadFileResponse.class, -1,
                new FileResponseListener<UploadFileResponse>(future, UploadFileResponse.class));
		
		//add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.addHeader("Content-Type", content_encoding);
		gsonRequest.setBodyContentType("application/octet-stream");
		gsonRequest.setInputStream(is);
		gsonRequest.setLength(length);
		gsonRequest.setTag(requestTag);
		
		//set default timeout if not set
		if (timeout == null) {
			timeout = new ConnectTimeout(5000, 1, 1.0F);
		}
		// The timeout here is applied after construction through setTimeout, with the same default
		// values as the listener overloads.
		gsonRequest.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());
		
		RequestManager.getRequestQueue().add(gsonRequest);
		try {
			// get() has no time limit of its own; it returns once the request delivers a response
			// or an error, and a request error surfaces as ExecutionException.
			response = future.get();
		} catch (InterruptedException e) {
			// The stack trace is printed and the same exception is rethrown, so callers still see
			// the original InterruptedException or ExecutionException.
			e.printStackTrace();
			throw e;
		} catch (ExecutionException e) {
			e.printStackTrace();
			throw e;
		}
		
		return response;
	}
	
	/**
	 * Uploads one file into a transaction by PUT to
	 * ors/v2/tx/upload/{tx_key}/{tx_seq}/[folder/]file. It uses the folder-token identity:
	 * access_token is folderToken, uid is groupID, did is the client's Duid, and tag is sent as an
	 * extra query parameter. The result arrives as UploadFileTransaction under reqWhat.
	 */
	public static void uploadContents(SsfClient ssfClient, int reqWhat, int progressWhat,
			String folderToken, String groupID, String tx_key, int tx_seq, String orsCID,
			String appId, Object requestTag, SsfListener responseListener, Bundle bundle, 
			InputStream is, String content_encoding, String folderName, String fileName,
			int length, boolean isShared, ConnectTimeout timeObj, String tag) throws IllegalArgumentException {
		
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		// folderToken and groupID are only checked for null here, so empty strings pass and are
		// sent as empty query values.
		if (folderToken == null) {
			throw new IllegalArgumentException("Folder token cannot be null");
		}
		if (groupID == null) {
			throw new IllegalArgumentException("groupID cannot be null");
		}
		if (is == null) {
			throw new IllegalArgumentException("Input stream cannot be null");
		}
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("File name cannot be null or empty");
		}
		if (TextUtils.isEmpty(content_encoding)) {
			throw new IllegalArgumentException("Content type cannot be null or empty");
		}
		if (length <= 0) {
			throw new IllegalArgumentException("fileLength cannot be <= 0");
		}
		if (TextUtils.isEmpty(tx_key)) {
			throw new IllegalArgumentException("tx_key cannot be null or empty");
		}
		// Sequence numbers start at 1: zero or a negative tx_seq is rejected. Integer.toString
		// below turns, for example, 2 into the path segment "2".
		if (tx_seq <= 0) {
			throw new IllegalArgumentException("tx_seq cannot be <= 0");
		}
		
		FileResponseListener<UploadFileTransaction> listener = 
                new FileResponseListener<UploadFileTransaction>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    ub.appendEncodedPath(PATH_ORS_TRX_UPLOAD_FILE);
	    // tx_key and the sequence segment come before the optional folder, giving paths such as
	    // ors/v2/tx/upload/{key}/2/docs/report.pdf.
	    ub.appendPath(tx_key);
	    ub.appendPath(Integer.toString(tx_seq));
	    
	    if (!TextUtils.isEmpty(folderName)) {
	    	ub.appendPath(folderName);
	    }
	    // Unlike uploadFile, the access token comes from folderToken and the client's Duid is sent
	    // as did, not uid.
	    ub.appendPath(fileName)
	      .appendQueryParameter("access_token",folderToken)
	      .appendQueryParameter("tag", tag)
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", groupID)
	      .appendQueryParameter("did", ssfClient.getDuid())
	      .appendQueryParameter("publish", Boolean.toString(isShared));
	    
		
		String url = (ub.build()).toString();
		
		//set default timeout if not set
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		GsonRequest<UploadFileTransaction> gsonRequest = new GsonRequest<UploadFileTransaction>(Method.PUT, url,
                UploadFileTransaction.class, reqWhat, listener, 
                bundle, timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		
		//add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.addHeader("Content-Type", content_encoding);
		gsonRequest.setBodyContentType("application/octet-stream");
		gsonRequest.setInputStream(is);
		gsonRequest.setLength(length);
		gsonRequest.setProgressWhat(progressWhat);
		gsonRequest.setTag(requestTag);
		
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Opens a transaction with a body-less POST to ors/v2/tx/start, using the folder-token
	 * identity. The UploadStartResponse reaches responseListener under reqWhat. No tx_key is sent,
	 * since the start call is the only transaction step without one.
	 */
	public static void startUploading(SsfClient ssfClient, int reqWhat, String orsCID, String appId, String folderToken, String groupID, Object requestTag, SsfListener responseListener,
			Bundle bundle,
			ConnectTimeout timeObj) throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (folderToken == null) {
			throw new IllegalArgumentException("Folder token cannot be null");
		}
		if (groupID == null) {
			throw new IllegalArgumentException("groupID cannot be null");
		}
		
		FileResponseListener<UploadStartResponse> listener = 
                new FileResponseListener<UploadStartResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    
	    // No file or folder segment is added; the transaction is addressed only by the query
	    // parameters.
	    ub.appendEncodedPath(PATH_ORS_TRX_START);
	    ub.appendQueryParameter("access_token", folderToken)
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", groupID)
	      .appendQueryParameter("did", ssfClient.getDuid());
	    
		
		String url = (ub.build()).toString();
		
		//set default timeout if not set
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		GsonRequest<UploadStartResponse> gsonRequest = new GsonRequest<UploadStartResponse>(Method.POST, url,
                UploadStartResponse.class, reqWhat, listener, 
                bundle, timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		
		//add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Closes a transaction with a POST to ors/v2/tx/end/{tx_key}, reporting tx_count as a query
	 * parameter. The result arrives as UploadCancelOrEndResponse.
	 */
	public static void finishUploading(SsfClient ssfClient, int reqWhat, String orsCID, String appId, String folderToken, String tx_key, int tx_count, String groupID, Object requestTag, SsfListener responseListener,
			Bundle bundle,
			ConnectTimeout timeObj) throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (folderToken == null) {
			throw new IllegalArgumentException("Folder token cannot be null");
		}
		if (groupID == null) {
			throw new IllegalArgumentException("groupID cannot be null");
		}
		if (TextUtils.isEmpty(tx_key)) {
			throw new IllegalArgumentException("tx_key cannot be null or empty");
		}
		// tx_count may be 0 but not negative: -1 and below fail this check. A count of 3 is sent
		// as tx_count=3.
		if (tx_count <= -1) {
			throw new IllegalArgumentException("tx_count cannot be <= -1");
		}
		
		FileResponseListener<UploadCancelOrEndResponse> listener = 
                new FileResponseListener<UploadCancelOrEndResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    
	    ub.appendEncodedPath(PATH_ORS_TRX_END);
	    ub.appendPath(tx_key);
	    ub.appendQueryParameter("access_token", folderToken)
	      .appendQueryParameter("tx_count", Integer.toString(tx_count))
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", groupID)
	      .appendQueryParameter("did", ssfClient.getDuid());
	    
		
		String url = (ub.build()).toString();
		
		//set default timeout if not set
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		GsonRequest<UploadCancelOrEndResponse> gsonRequest = new GsonRequest<UploadCancelOrEndResponse>(Method.POST, url,
                UploadCancelOrEndResponse.class, reqWhat, listener, 
                bundle, timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		
		//add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Abandons a transaction with a DELETE to ors/v2/tx/cancel/{tx_key}. It uses the same
	 * folder-token identity as the other transaction calls and the same response type as
	 * finishUploading.
	 */
	public static void cancelUploading(SsfClient ssfClient, int reqWhat, String orsCID, String appId, String folderToken, String tx_key, String groupID, Object requestTag, SsfListener responseListener,
			Bundle bundle,
			ConnectTimeout timeObj) throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (folderToken == null) {
			throw new IllegalArgumentException("Folder token cannot be null");
		}
		if (groupID == null) {
			throw new IllegalArgumentException("groupID cannot be null");
		}
		if (TextUtils.isEmpty(tx_key)) {
			throw new IllegalArgumentException("tx_key cannot be null or empty");
		}
		
		FileResponseListener<UploadCancelOrEndResponse> listener = 
                new FileResponseListener<UploadCancelOrEndResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    
	    ub.appendEncodedPath(PATH_ORS_TRX_CANCEL);
	    ub.appendPath(tx_key);
	    ub.appendQueryParameter("access_token", folderToken)
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", groupID)
	      .appendQueryParameter("did", ssfClient.getDuid());
	    
		
		String url = (ub.build()).toString();
		
		//set default timeout if not set
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		GsonRequest<UploadCancelOrEndResponse> gsonRequest = new GsonRequest<UploadCancelOrEndResponse>(Method.DELETE, url,
                UploadCancelOrEndResponse.class, reqWhat, listener, 
                bundle, timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		
		//add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Asks the server for a multi-part upload key by POST to ors/v2/mupload/start/[folder/]file.
	 * The chunk count and total size go as query parameters, so four chunks of a 10485760-byte
	 * file send chunk_count=4&size=10485760. The key reaches responseListener inside a
	 * MultiPartUploadResponse.
	 */
	public static void getMultiPartUploadKey(SsfClient ssfClient, int reqWhat, String orsCID, String appId, Object requestTag, SsfListener responseListener, Bundle bundle, String content_encoding, String folderName, String fileName, long fileLength, int numOfmultipart, ConnectTimeout timeObj) throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("File name cannot be null or empty");
		}
		if (TextUtils.isEmpty(content_encoding)) {
			throw new IllegalArgumentException("Content type cannot be null or empty");
		}
		if (numOfmultipart <= 0) {
			throw new IllegalArgumentException("NumofMultipart should be > 0");
		}
		// fileLength is a long, so sizes past the int range pass; it must still be positive.
		if (fileLength <= 0) {
			throw new IllegalArgumentException("fileLength should be > 0");
		}
		
		FileResponseListener<MultiPartUploadResponse> listener = 
                new FileResponseListener<MultiPartUploadResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    
	    ub.appendEncodedPath(PATH_ORS_MULTI_CHANNEL_UPLOAD_START);
	    if (!TextUtils.isEmpty(folderName)) {
	    	ub.appendPath(folderName);
	    }
	    ub.appendPath(fileName)
	      .appendQueryParameter("access_token", ssfClient.getAccessToken())
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", ssfClient.getDuid())
	      .appendQueryParameter("did", ssfClient.getDeviceId())
	      .appendQueryParameter("chunk_count", Integer.toString(numOfmultipart))
	      .appendQueryParameter("size", Long.toString(fileLength));
		String url = (ub.build()).toString();
		
		//set default timeout if not set
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		GsonRequest<MultiPartUploadResponse> gsonRequest = new GsonRequest<MultiPartUploadResponse>(Method.POST, url,
                MultiPartUploadResponse.class, reqWhat, listener, 
                bundle, timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		
		//add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		// content_encoding already passed the non-empty check above, so this branch is always
		// taken and the x-upload-content-type header is always added.
		if (!TextUtils.isEmpty(content_encoding)) {
			gsonRequest.addHeader("x-upload-content-type", content_encoding);
		}
		
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Batch form of the key request: the same start path but with no file segment. The
	 * MultiPartUploadList goes as the request body through setBody, and its list must hold at
	 * least one entry.
	 */
	public static void getMultiPartMultiUploadKeys(SsfClient ssfClient, int reqWhat, String orsCID, String appId, Object requestTag, SsfListener responseListener, Bundle bundle, MultiPartUploadList multiPartUploadList, ConnectTimeout timeObj) throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		// The null list object, a null inner list and an empty inner list are all rejected with
		// the same message.
		if (multiPartUploadList == null || multiPartUploadList.getMuploadList() == null || multiPartUploadList.getMuploadList().size() == 0) {
			throw new IllegalArgumentException("multiPartUploadList cannot be null or empty");
		}
		
		FileResponseListener<MultiPartUploadListResponse> listener = 
                new FileResponseListener<MultiPartUploadListResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    
	    ub.appendEncodedPath(PATH_ORS_MULTI_CHANNEL_UPLOAD_START) 
	      .appendQueryParameter("access_token", ssfClient.getAccessToken()) 
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", ssfClient.getDuid())
	      .appendQueryParameter("did", ssfClient.getDeviceId());
		String url = (ub.build()).toString();
		
		//set default timeout if not set
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		GsonRequest<MultiPartUploadListResponse> gsonRequest = new GsonRequest<MultiPartUploadListResponse>(Method.POST, url,
                MultiPartUploadListResponse.class, reqWhat, listener, 
                bundle, timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		
		//add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setBody(multiPartUploadList);
		
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
	}

	/**
	 * Ends a multi-part upload with a POST to ors/v2/mupload/end/{uploadKey}. publish is sent as
	 * "true" or "false", and the result arrives as MultiPartUploadResponse.
	 */
	public static void endMultiPartUpload(SsfClient ssfClient, int reqWhat, String orsCID, String appId, Object requestTag, SsfListener responseListener, Bundle bundle, String uploadKey, boolean publish, ConnectTimeout timeObj) throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (TextUtils.isEmpty(uploadKey)) {
			throw new IllegalArgumentException("uploadKey cannot be null or empty");
		}
		
		FileResponseListener<MultiPartUploadResponse> listener = new FileResponseListener<MultiPartUploadResponse>(
				responseListener);

		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();

		ub.appendEncodedPath(PATH_ORS_MULTI_CHANNEL_UPLOAD_END)
		.appendPath(uploadKey) 
		.appendQueryParameter("access_token", ssfClient.getAccessToken())
		.appendQueryParameter("cid", orsCID)
		.appendQueryParameter("uid", ssfClient.getDuid())
		.appendQueryParameter("did", ssfClient.getDeviceId())
		.appendQueryParameter("publish", Boolean.toString(publish));

		String url = (ub.build()).toString();

		// set default timeout if not set
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		GsonRequest<MultiPartUploadResponse> gsonRequest = new GsonRequest<MultiPartUploadResponse>(
				Method.POST, url, MultiPartUploadResponse.class, reqWhat, listener, bundle,
				timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());

		// add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Sends one chunk of a multi-part upload from a File by PUT to
	 * ors/v2/mupload/chunk/{uploadKey}/{chunk_number}. The request receives the offset and length
	 * together with the file and a progress code. chunk_number 0 is allowed; offset is not
	 * checked.
	 */
	public static void uploadMultiPart(SsfClient ssfClient, int reqWhat, int progressWhat, String orsCID, String appId, Object requestTag, SsfListener responseListener, Bundle bundle, File file, String uploadKey, int chunk_number, int offset, int length, ConnectTimeout timeObj) throws IllegalArgumentException {
		
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (file == null) {
			throw new IllegalArgumentException("file cannot be null or empty.");
		}
		if (TextUtils.isEmpty(uploadKey)) {
			throw new IllegalArgumentException("uploadKey cannot be null or empty.");
		}
		if (chunk_number < 0) {
			throw new IllegalArgumentException("chunk_number cannot be < 0");
		}
		if (length <= 0) {
			throw new IllegalArgumentException("length should be > 0");
		}
		
		FileResponseListener<MultiPart> listener = new FileResponseListener<MultiPart>(
				responseListener);

		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();

		ub.appendEncodedPath(PATH_ORS_MULTI_CHANNEL_UPLOAD_MULTIPART)
		.appendPath(uploadKey)
		.appendPath(Integer.toString(chunk_number)) 
		.appendQueryParameter("access_token", ssfClient.getAccessToken())
		.appendQueryParameter("cid", orsCID)
		.appendQueryParameter("uid", ssfClient.getDuid())
		.appendQueryParameter("did", ssfClient.getDeviceId()); 

		String url = (ub.build()).toString();

		// The anonymous subclass fixes Volley's priority at LOW, so the queue serves these chunk
		// requests after any queued NORMAL or HIGH requests.
		GsonRequest<MultiPart> gsonRequest = new GsonRequest<MultiPart>(
				Method.PUT, url, MultiPart.class, reqWhat, listener, bundle) { 
			@Override
			public Priority getPriority() {
				return Priority.LOW; 
			}
		};
		
		// add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setBodyContentType("application/octet-stream");
		
		gsonRequest.setOffset(offset);
		gsonRequest.setLength(length);
		
		gsonRequest.setFile(file);
		gsonRequest.setProgressWhat(progressWhat);
		
		// The last two decimal digits of System.nanoTime() give a varying value that is negated
		// for setPriorityInt. A reading ending in 437 gives 37 and sets -37.
		int priority = (int)(System.nanoTime() % 100);
		gsonRequest.setPriorityInt(0 - priority);
		gsonRequest.setTag(requestTag);
		
		//set timeout
		if (timeObj == null) {
			// Here the default timeout is applied after the headers, through setTimeout, because
			// this constructor takes no timeout arguments.
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		gsonRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Stream form of the chunk upload: the URL, headers, priority and timeout match the File
	 * overload, and the InputStream replaces the file.
	 */
	public static void uploadMultiPart(SsfClient ssfClient, int reqWhat, int progressWhat, String orsCID, String appId, Object requestTag, SsfListener responseListener, Bundle bundle, InputStream is, String uploadKey, int chunk_number, int offset, int length, ConnectTimeout timeObj) throws IllegalArgumentException {
		
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		// A null stream is rejected with the same message the File overload uses for a null file.
		if (is == null) {
			throw new IllegalArgumentException("file cannot be null or empty.");
		}
		if (TextUtils.isEmpty(uploadKey)) {
			throw new IllegalArgumentException("uploadKey cannot be null or empty.");
		}
		if (chunk_number < 0) {
			throw new IllegalArgumentException("chunk_number cannot be < 0");
		}
		if (length <= 0) {
			throw new IllegalArgumentException("length should be > 0");
		}
		
		FileResponseListener<MultiPart> listener = new FileResponseListener<MultiPart>(
				responseListener);

		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
		ub.appendEncodedPath(PATH_ORS_MULTI_CHANNEL_UPLOAD_MULTIPART)
		.appendPath(uploadKey)
		.appendPath(Integer.toString(chunk_number))
		.appendQueryParameter("access_token", ssfClient.getAccessToken())
		.appendQueryParameter("cid", orsCID)
		.appendQueryParameter("uid", ssfClient.getDuid())
		.appendQueryParameter("did", ssfClient.getDeviceId()); 

		String url = (ub.build()).toString();
		GsonRequest<MultiPart> gsonRequest = new GsonRequest<MultiPart>(
				Method.PUT, url, MultiPart.class, reqWhat, listener, bundle) { 
			@Override
			public Priority getPriority() {
				return Priority.LOW; 
			}
		};

		// add headers
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId); 
		gsonRequest.setBodyContentType("application/octet-stream");
		
		gsonRequest.setOffset(offset);
		gsonRequest.setLength(length);
		
		gsonRequest.setInputStream(is);
		gsonRequest.setProgressWhat(progressWhat);
		
		int priority = (int)(System.nanoTime() % 100);
		gsonRequest.setPriorityInt(0 - priority);
		gsonRequest.setTag(requestTag);
		
		//set timeout
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		gsonRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Downloads from a full URL supplied by the caller, with no access token or identity
	 * parameters added. Only the x-sc-appId and Range headers go out, and the body is handled by a
	 * FileRequest whose result reaches responseListener under reqWhat.
	 */
	public static void downloadFile(SsfClient ssfClient, int reqWhat,
			int progressWhat, Object requestTag, SsfListener responseListener, Bundle bundle, String url, long offset,
			long length, String appId, ConnectTimeout timeObj)
			throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, appId);
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("url cannot be null or empty.");
		}
		
		FileResponseListener<?> listener = new FileResponseListener<Object>(
                responseListener);
		
		FileRequest<byte[]> fileRequest = new FileRequest<byte[]>(Method.GET, url,
                reqWhat, listener, bundle) {
			@Override
			public Priority getPriority() {
				return Priority.LOW;
			}
		};
		fileRequest.addHeader("x-sc-appId", appId);
		// With offset 100 and length 50 the header is "bytes=100-149". With length 0 or less the
		// end is left off, giving "bytes=100-", which in HTTP range syntax runs to the end of the
		// resource.
		StringBuilder sb = new StringBuilder();
		sb.append("bytes=");
		sb.append(offset);
		sb.append("-");
		if (length > 0) {
			sb.append(offset + length - 1);
		}
		String range = sb.toString();
		fileRequest.addHeader("Range", range);
		// A varying negated clock value, as in the chunk uploads, is set alongside the fixed LOW
		// priority.
		int priority = (int)(System.nanoTime() % 100);
		fileRequest.setPriorityInt(0 - priority);
		
		//set timeout
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		fileRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		fileRequest.setProgressWhat(progressWhat);
		fileRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(fileRequest);
	}
	
	/**
	 * Blocking download of a caller-supplied URL with the same Range rules as the listener
	 * overload. It refuses the main thread, checks the client only for null with no
	 * validateInstance call, and needs no listener.
	 */
	public static DownloadFileResponse downloadFile(SsfClient ssfClient, Object requestTag, String url, long offset,
			long length, String appId, ConnectTimeout timeout)
			throws IllegalArgumentException, InterruptedException, ExecutionException, NetworkOnMainThreadException {
		DownloadFileResponse response = null;
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
		    throw new NetworkOnMainThreadException();
		}
		
		if (ssfClient == null) {
			throw new IllegalArgumentException("SsfClient instance cannot be null");
		}
		if (TextUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("appId cannot be null or empty");
		}
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("url cannot be null or empty");
		}
		
		RequestFuture<DownloadFileResponse> future = RequestFuture.newFuture();
		
		// reqWhat is -1 and the listener feeds the future, which then yields a
		// DownloadFileResponse.
		FileRequest<DownloadFileResponse> fileRequest = new FileRequest<DownloadFileResponse>(Method.GET, url,
                -1, new FileResponseListener<DownloadFileResponse>(future, DownloadFileResponse.class)) {
			@Override
			public Priority getPriority() {
				return Priority.LOW;
			}
		};
		fileRequest.addHeader("x-sc-appId", appId);
		StringBuilder sb = new StringBuilder();
		sb.append("bytes=");
		sb.append(offset);
		sb.append("-");
		if (length > 0) {
			sb.append(offset + length - 1);
		}
		String range = sb.toString();
		fileRequest.addHeader("Range", range);
		int priority = (int)(System.nanoTime() % 100);
		fileRequest.setPriorityInt(0 - priority);
		
		//set timeout
		if (timeout == null) {
			timeout = new ConnectTimeout(5000, 1, 1.0F);
		}
		fileRequest.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());
		fileRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(fileRequest);
		
		try {
			// Blocks with no time limit until the download completes or fails; failures are
			// printed and rethrown unchanged.
			response = future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw e;
		} catch (ExecutionException e) {
			e.printStackTrace();
			throw e;
		}
		
		return response;
	}
	
	/**
	 * Downloads a file addressed by the folder-token identity: url is reassigned here to
	 * ors/v2/download/{path} with access_token from folder_token, uid from groupID and did from
	 * the client's Duid. The Range header follows the same rules as downloadFile.
	 */
	public static void downloadContent(SsfClient ssfClient, int reqWhat,
			int progressWhat, String folder_token, String groupID, String path, String orsCID, Object requestTag, SsfListener responseListener, Bundle bundle, String url, long offset,
			long length, String appId, ConnectTimeout timeObj)
			throws IllegalArgumentException { 
		validateCommonParams(ssfClient, responseListener, appId);
		// Unlike the transaction calls, an empty folder token or group id is rejected here as well
		// as null.
		if (TextUtils.isEmpty(folder_token)) {
			throw new IllegalArgumentException("folder token cannot be null or empty.");
		}
		if (TextUtils.isEmpty(groupID)) {
			throw new IllegalArgumentException("groupId cannot be null or empty.");
		}
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();

		ub.appendEncodedPath(PATH_ORS_DOWNLOAD_FILE); 
		// path goes through appendPath, so any slashes in it are escaped and it becomes one
		// segment.
		ub.appendPath(path)
		.appendQueryParameter("access_token", folder_token)
		.appendQueryParameter("cid", orsCID)
		.appendQueryParameter("uid", groupID)
		.appendQueryParameter("did", ssfClient.getDuid());
		
		url = (ub.build()).toString();
		FileResponseListener<?> listener = new FileResponseListener<Object>(
                responseListener);
		
		FileRequest<byte[]> fileRequest = new FileRequest<byte[]>(Method.GET, url,
                reqWhat, listener, bundle) {
			@Override
			public Priority getPriority() {
				return Priority.LOW;
			}
		};
		fileRequest.addHeader("x-sc-appId", appId);
		StringBuilder sb = new StringBuilder();
		sb.append("bytes=");
		sb.append(offset);
		sb.append("-");
		if (length > 0) {
			sb.append(offset + length - 1);
		}
		String range = sb.toString();
		fileRequest.addHeader("Range", range);
		
		int priority = (int)(System.nanoTime() % 100);
		fileRequest.setPriorityInt(0 - priority);
		
		//set timeout
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		fileRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		fileRequest.setProgressWhat(progressWhat);
		fileRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(fileRequest);
	}
	
	/**
	 * Fetches file information by GET to ors/v2/public/info/{publicToken}, with no access token.
	 * The client's Duid is sent as uid only when it is non-empty, and the FileInfomationResponse
	 * reaches responseListener under reqWhat.
	 */
	public static void getFileInfoUsingPublicToken(SsfClient ssfClient, int reqWhat,
			int progressWhat, Object requestTag, String appId, SsfListener responseListener, 
			String publicToken, ConnectTimeout timeObj) 
					throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, appId);
		if (TextUtils.isEmpty(publicToken)) {
			throw new IllegalArgumentException("publicToken cannot be null or empty");
		}
		FileResponseListener<FileInfomationResponse> listener = 
                new FileResponseListener<FileInfomationResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon(); 
		// appendEncodedPath adds the public token without escaping, so any slashes or percent
		// escapes in it are kept as given.
		ub.appendEncodedPath(PATH_ORS_GET_INFO_PUBLIC_TOKEN) 
		  .appendEncodedPath(publicToken);
		
		String did = ssfClient.getDuid();
		if (did != null && !did.isEmpty()) {
			ub.appendQueryParameter("uid", did);
		}
		
		String url = (ub.build()).toString();
		
		GsonRequest<FileInfomationResponse> gsonRequest = new GsonRequest<FileInfomationResponse>(Method.GET, url,
                FileInfomationResponse.class, reqWhat, listener);
		
		gsonRequest.addHeader("x-sc-appId", appId);
		
		//set timeout
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		gsonRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		gsonRequest.setProgressWhat(progressWhat);
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Downloads a shared file by GET to ors/v2/public/download/{publicToken}?auth_code=....
	 * Optional query parameters are uid from the client's Duid, thumb, and desc sent under the
	 * name ext. The bytes reach responseListener under reqWhat through a FileRequest.
	 */
	public static void downloadFileUsingPublicToken(SsfClient ssfClient, int reqWhat,
			int progressWhat, Object requestTag, String appId, long offset, long length, SsfListener responseListener, 
			String publicToken, String auth_code, String thumb, String desc, Bundle bundle, ConnectTimeout timeObj) 
					throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, appId);
		if (TextUtils.isEmpty(publicToken)) {
			throw new IllegalArgumentException("publicToken cannot be null or empty");
		}
		if (TextUtils.isEmpty(auth_code)) {
			throw new IllegalArgumentException("auth_code cannot be null or empty");
		}
		
		FileResponseListener<Object> listener = 
                new FileResponseListener<Object>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon(); 
		// Uri.Builder keeps path segments and query parameters apart, so adding auth_code before
		// the token segment still yields the token in the path and auth_code in the query.
		ub.appendEncodedPath(PATH_ORS_DOWNLOAD_FILE_PUBLIC_TOKEN) 
		  .appendQueryParameter("auth_code", auth_code)
		  .appendEncodedPath(publicToken);
		
		String did = ssfClient.getDuid();
		if (!TextUtils.isEmpty(did)) {
			ub.appendQueryParameter("uid", did);
		}
		if (!TextUtils.isEmpty(thumb)) {
			ub.appendQueryParameter("thumb", thumb);
		}
		
		if (!TextUtils.isEmpty(desc)) {
			ub.appendQueryParameter("ext", desc);
		}
		String url = (ub.build()).toString();
		
		FileRequest<byte[]> fileRequest = new FileRequest<byte[]>(Method.GET, url,
                reqWhat, listener, bundle) {
			@Override
			public Priority getPriority() {
				return Priority.LOW;
			}
		};
		fileRequest.addHeader("x-sc-appId", appId);
		// Unlike the other downloads, no Range header is sent when length is 0 or less, so the
		// whole file is requested. Offset 0 with length 1024 gives "bytes=0-1023".
		if (length > 0) {
			StringBuilder sb = new StringBuilder(); 
			sb.append("bytes=");
			sb.append(offset);
			sb.append("-");
			sb.append(offset + length - 1);
			String range = sb.toString();
			fileRequest.addHeader("Range", range);
		}
		
		//set timeout
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		fileRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		fileRequest.setProgressWhat(progressWhat);
		fileRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(fileRequest);
	}
	
	/**
	 * Every request built in this class is tagged with the caller's requestTag. Volley's cancelAll
	 * cancels each request in the shared queue whose tag equals it, so one tag can stop a whole
	 * set of chunk uploads at once.
	 */
	public static void cancelOngoingRequest(Object requestTag) {
		RequestManager.getRequestQueue().cancelAll(requestTag);
	}
	
	/**
	 * Deletes a file from personal storage by DELETE to ors/v2/rm/[folder/]file, with the client's
	 * access token, Duid and device id. The DeleteFileResponse reaches responseListener under
	 * reqWhat.
	 */
	public static void deleteFile(SsfClient ssfClient, int reqWhat, String orsCID, String appId, Object requestTag, SsfListener responseListener, Bundle bundle, String folderName, String fileName, ConnectTimeout timeObj) throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("fileName cannot be null or empty");
		}
		FileResponseListener<DeleteFileResponse> listener = 
                new FileResponseListener<DeleteFileResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    ub.appendEncodedPath(PATH_ORS_DELETE_FILE);
	    if (!TextUtils.isEmpty(folderName)) {
	    	ub.appendPath(folderName);
	    }
	    ub.appendPath(fileName)
	      .appendQueryParameter("access_token", ssfClient.getAccessToken())
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", ssfClient.getDuid())
	      .appendQueryParameter("did", ssfClient.getDeviceId());
	    
		
		String url = (ub.build()).toString();
		GsonRequest<DeleteFileResponse> gsonRequest = new GsonRequest<DeleteFileResponse>(Method.DELETE, url,
                DeleteFileResponse.class, reqWhat, listener, 
                bundle);
		
		// The timeout is set after construction, with the same default values used elsewhere when
		// the caller gives none.
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		gsonRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setTag(requestTag);
		
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Folder-token form of the delete: folderPath is required and fileName is optional. Without
	 * fileName the URL ends at ors/v2/rm/{folderPath}, addressing the folder path itself.
	 */
	public static void deleteFile(SsfClient ssfClient, int reqWhat, String orsCID, String appId, Object requestTag, SsfListener responseListener, Bundle bundle, String folderPath, String fileName, String groupID, String folderToken, ConnectTimeout timeObj) throws IllegalArgumentException {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (TextUtils.isEmpty(folderPath)) {
			throw new IllegalArgumentException("folderPath cannot be null or empty");
		}
		if (TextUtils.isEmpty(groupID)) {
			throw new IllegalArgumentException("groupId cannot be null or empty");
		}
		if (TextUtils.isEmpty(folderToken)) {
			throw new IllegalArgumentException("Folder token cannot be null or empty");
		}
		FileResponseListener<DeleteFileResponse> listener = 
                new FileResponseListener<DeleteFileResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    ub.appendEncodedPath(PATH_ORS_DELETE_FILE)
	      .appendPath(folderPath);
	    if (!TextUtils.isEmpty(fileName)) {
	    	ub.appendPath(fileName);
	    }
	    // Identity follows the folder-token pattern: access_token from folderToken, uid from
	    // groupID, did from the client's Duid.
	    ub.appendQueryParameter("access_token", folderToken)
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", groupID) 
	      .appendQueryParameter("did", ssfClient.getDuid());
	    
		
		String url = (ub.build()).toString();
		GsonRequest<DeleteFileResponse> gsonRequest = new GsonRequest<DeleteFileResponse>(Method.DELETE, url,
                DeleteFileResponse.class, reqWhat, listener, 
                bundle);
		
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		gsonRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * Removes a directory by DELETE to ors/v2/rmdir/{folderName} with the personal identity. The
	 * result arrives through responseListener; the returned true only means the request was
	 * queued, since bad arguments throw rather than return false.
	 */
	public static boolean removeDirectory(SsfClient ssfClient, int reqWhat, String orsCID, String appId, Object requestTag, SsfListener responseListener, Bundle bundle, String folderName, ConnectTimeout timeObj) {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		if (TextUtils.isEmpty(folderName)) {
			throw new IllegalArgumentException("folderName cannot be null or empty");
		}
		FileResponseListener<RemoveDirectoryResponse> listener = 
                new FileResponseListener<RemoveDirectoryResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    ub.appendEncodedPath(PATH_ORS_REMOVE_DIRECTORY)
	      .appendPath(folderName)
	      .appendQueryParameter("access_token", ssfClient.getAccessToken())
		  .appendQueryParameter("cid", orsCID)
		  .appendQueryParameter("uid", ssfClient.getDuid())
		  .appendQueryParameter("did", ssfClient.getDeviceId());
	    
		
		String url = (ub.build()).toString();
		GsonRequest<RemoveDirectoryResponse> gsonRequest = new GsonRequest<RemoveDirectoryResponse>(Method.DELETE, url,
                RemoveDirectoryResponse.class, reqWhat, listener, 
                bundle);
		
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		gsonRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
		return true;
	}
	
	/**
	 * Lists a directory by GET to ors/v2/ls, followed by folderPath and folderName segments when
	 * they are non-null. It uses the folder-token identity, and the ListDirectoryResponse reaches
	 * responseListener under reqWhat; true is returned once the request is queued.
	 */
	public static boolean listDirectoryContent(SsfClient ssfClient, int reqWhat, String folderToken, String groupId, long modifiedAfter, String orsCID, String appId, Object requestTag, SsfListener responseListener, String folderPath, String folderName, ConnectTimeout timeObj) {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		// Only null is rejected for folderToken and groupId; empty strings pass despite the
		// message.
		if (folderToken == null || groupId == null) {
			throw new IllegalArgumentException("folderToken or groupId cannot be null or empty");
		}
		FileResponseListener<ListDirectoryResponse> listener = 
                new FileResponseListener<ListDirectoryResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    ub.appendEncodedPath(PATH_ORS_LIST_DIRECTORY);
	    if (folderPath != null) {
	    	ub.appendPath(folderPath); 
	    }
	    if (folderName != null) {
	    	ub.appendPath(folderName);
	    }
	    
	    // A modifiedAfter of 0 sends no filter. Any other value, say 1500, is sent as
	    // modified_after=1500.
	    if (modifiedAfter != 0) {
	    	ub.appendQueryParameter("modified_after", String.valueOf(modifiedAfter));
	    }
	    ub.appendQueryParameter("access_token", folderToken)
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", groupId)
	      .appendQueryParameter("did", ssfClient.getDuid());
	    
		
		String url = (ub.build()).toString();
		GsonRequest<ListDirectoryResponse> gsonRequest = new GsonRequest<ListDirectoryResponse>(Method.GET, url,
                ListDirectoryResponse.class, reqWhat, listener);
		
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		gsonRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
		return true;
	}
	
	/**
	 * Asks for the server timestamp by GET to ors/v2/timestamp with the folder-token identity. The
	 * TimeStampResponse arrives through responseListener under reqWhat, and true is returned once
	 * the request is queued.
	 */
	public static boolean getTimeStamp(SsfClient ssfClient, String folderToken, String groupId, int reqWhat, String orsCID, String appId, Object requestTag, SsfListener responseListener, 
			ConnectTimeout timeObj) {
		validateCommonParams(ssfClient, responseListener, orsCID, appId);
		// As in listDirectoryContent, only null is rejected for folderToken and groupId.
		if (folderToken == null || groupId == null) {
			throw new IllegalArgumentException("folderToken or groupId cannot be null or empty");
		}
		FileResponseListener<TimeStampResponse> listener = 
                new FileResponseListener<TimeStampResponse>(responseListener);
		
		Uri.Builder ub = (Uri.parse(ssfClient.getFileServerUrl())).buildUpon();
	    ub.appendEncodedPath(PATH_ORS_GET_TIMESTAMP)
	      .appendQueryParameter("access_token", folderToken)
	      .appendQueryParameter("cid", orsCID)
	      .appendQueryParameter("uid", groupId)
	      .appendQueryParameter("did", ssfClient.getDuid());
	    
		
		String url = (ub.build()).toString();
		GsonRequest<TimeStampResponse> gsonRequest = new GsonRequest<TimeStampResponse>(Method.GET, url,
                TimeStampResponse.class, reqWhat, listener);
		
		if (timeObj == null) {
			timeObj = new ConnectTimeout(5000, 1, 1.0F);
		}
		gsonRequest.setTimeout(timeObj.getTimeout(), timeObj.getRetris(), timeObj.getBackoffMult());
		gsonRequest.addHeader("User-Agent", ssfClient.getUserAgent());
		gsonRequest.addHeader("x-sc-appId", appId);
		gsonRequest.setTag(requestTag);
		RequestManager.getRequestQueue().add(gsonRequest);
		return true;
	}
}
