package com.samsung.android.sdk.ssf.contact;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.ConnectTimeout;
import com.samsung.android.sdk.ssf.common.model.FileRequest;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.common.util.CommonUtils;
import com.samsung.android.sdk.ssf.contact.io.ContactResponse;
import com.samsung.android.sdk.ssf.contact.io.ContactSearchResponse;
import com.samsung.android.sdk.ssf.contact.io.ContactsListResponse;
import com.samsung.android.sdk.ssf.contact.io.GetGroupProfileReqInfo;
import com.samsung.android.sdk.ssf.contact.io.ImageMetaInfoList;
import com.samsung.android.sdk.ssf.contact.io.PrivacyRequestInfo;
import com.samsung.android.sdk.ssf.contact.io.PrivacyResponse;
import com.samsung.android.sdk.ssf.contact.io.ProfileCallScreen;
import com.samsung.android.sdk.ssf.contact.io.ProfileInfo;
import com.samsung.android.sdk.ssf.contact.io.SetProfileTypeReqInfo;
import com.samsung.android.sdk.ssf.contact.io.SetProfileTypeResInfo;
import com.samsung.android.sdk.ssf.contact.server.ContactException;
import com.samsung.android.sdk.ssf.contact.server.ContactResponseListener;
import com.samsung.android.sdk.ssf.file.io.UploadFileResponse;
import com.samsung.android.sdk.ssf.file.server.FileResponseListener;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

/**
 *  Contact Profile API's are having both Blocking mode and non blocking (Asynchronous) mode.
 *  SSF SDK is using "volley" library for making the network calls in both the modes.
 *  <ul>
 *  <li>non blocking mode: the result is delivered to the given {@link SsfListener}.
 *  <br /><b>Note: UI thread can be used in non-blocking (Asynchronous) mode</b></li>
 *  <li>Blocking mode: the result is returned directly.
 *  <br /><b>Note: UI thread cannot be used in blocking mode. calls will throw {@link ContactException}.</b></li>
 *  </ul>
 */
public class ProfileManager {

	/**
	 * This message goes with ContactException code 30001, which every blocking call except the
	 * upload throws when run on the UI thread.
	 */
	private static final String MAIN_THREAD_NOT_ALLOWED = "This is a blocking call. Should not be called from MAIN thread.";
	private static final String INPUT_NULL = "Input shouldn't be null.";
	/**
	 * Path to access Profile Server
	 */
	private static final String UPDATE_PROFILE_IMAGE_META_PATH = "uc/v1/profile/img";
	private static final String UPDATE_PROFILE_PATH="uc/v1/profile";
	private static final String READ_CALL_PROFILE_PATH="uc/v1/profile/call";
    private static final String SEARCH_PROFILE_PATH = "uc/v1/search/profile";
	private static final String READ_UPDATE_PRIVACY_PATH="uc/v1/profile/privacy";
	private static final String UPDATE_PROFILE_PATH_GROUP="uc/v1/profile/group";
	private static final String PATH_SET_ME_PROFILE_TYPE = "uc/v1/profile/type";
	private static final String PATH_ORS_UPLOAD_FILE = "ors/v2/upload";

	/**
	 * This class holds only static calls and is never instantiated.
	 */
	private ProfileManager(){

	}

	/**
	 * Invoked by developer's app to get the privacy that they have in the back end.
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            {@link SsfListener} to receive the response with proper {@link SsfResult}. see {@link PrivacyResponse}
	 * @return
	 * 			  If request is placed to the back end successfully, boolean true will be returned
	 */
	public static boolean readPrivacy(SsfClient apiMgr, int reqWhat, SsfListener listener){
		return readPrivacy(apiMgr,reqWhat,listener,null);
	}

	/**
	 * Invoked by developer's app to get the privacy that they have in the back end.
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            {@link SsfListener} to receive the response with proper {@link SsfResult}. see {@link PrivacyResponse}
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return
	 * 			  If request is placed to the back end successfully, boolean true will be returned
	 */
	public static boolean readPrivacy(SsfClient apiMgr, int reqWhat, SsfListener listener,ConnectTimeout timeout){
		// Validation throws IllegalArgumentException on the calling thread, before anything is
		// queued. After that the method always returns true, and server errors reach only the
		// listener.
		checkSsfClientListnerValidity(apiMgr, listener);

		// The path constants are appended as already encoded. The APIID query value is built from
		// the device id.
		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(READ_UPDATE_PRIVACY_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		GsonRequest<PrivacyResponse> jsonReq = new GsonRequest<> (Request.Method.GET, uriBuilder.build().toString(),
				PrivacyResponse.class, reqWhat, new ContactResponseListener<>(listener));
		// Every API-server request carries the access token and DUID as headers, read from the
		// client when the request is built.
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid());

		// Without a timeout the request keeps whatever timeout and retry policy GsonRequest sets
		// by default.
		if(timeout!=null)
		jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		// All requests share the single queue from RequestManager. Enqueuing returns at once, and
		// the response is delivered later.
		RequestManager.getRequestQueue().add(jsonReq);

		return true;
	}
	/**
	 * Invoked by developer's app to get the privacy that they have in the back end.
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @return
	 * 			  {@link PrivacyResponse}, if request is placed to the back end
	 *
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static PrivacyResponse readPrivacy(SsfClient apiMgr) throws ContactException, InterruptedException, ExecutionException{
		return readPrivacy(apiMgr, null);
	}
	/**
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return
	 * 			  {@link PrivacyResponse}, if request is placed to the back end
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static PrivacyResponse readPrivacy(SsfClient apiMgr,ConnectTimeout timeout)
			throws ContactException, InterruptedException, ExecutionException {

		// The UI-thread check comes before argument validation, so a blocking call on the main
		// thread always fails with 30001, even with bad arguments.
		if(Looper.getMainLooper().getThread() == Thread.currentThread()){
			throw new ContactException(30001,
					MAIN_THREAD_NOT_ALLOWED);
		}

		checkSsfClientValidity(apiMgr);

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(READ_UPDATE_PRIVACY_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		// The RequestFuture serves as both the response and the error listener, so get() returns
		// the parsed result or throws ExecutionException.
		RequestFuture<PrivacyResponse> syncListener = RequestFuture.newFuture();

		// Blocking calls pass -1 as the message type because the result comes back through the
		// RequestFuture, not through an SsfListener keyed by reqWhat.
		GsonRequest<PrivacyResponse> jsonReq = new GsonRequest<> (Request.Method.GET,
				uriBuilder.build().toString(), PrivacyResponse.class, -1, new ContactResponseListener<PrivacyResponse>(syncListener,PrivacyResponse.class));

		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid());

		if(timeout!=null)
			jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		RequestManager.getRequestQueue().add(jsonReq);

		// The call waits here with no limit of its own. How long it waits depends on the request's
		// timeout and retries.
		SsfResult result = syncListener.get();

        // A null result from the future is reported as ContactException 11000, not as a
        // NullPointerException at the cast below.
        if (result == null) {
                throw new ContactException(11000,
                        "Internal Sdk Error");
        }
		// 10000 is the only result code treated as success. Any other code is thrown as a
		// ContactException that carries the whole SsfResult, so the caller can read the server's
		// code.
		if(result.resultCode!=10000){
			throw new ContactException(result);
		}

		// The cast holds because the future's listener was built with PrivacyResponse.class. It
		// runs only after the null check and the 10000 check.
		return (PrivacyResponse)result;

	}
/**
 * Invoked by developer's app to update the privacy that they have in the back end.
 * @param apiMgr
 *            An instance of {@link SsfClient} to communicate with API server
 * @param privacyInfo
 * 			  {@link PrivacyRequestInfo}, shouldn't be null
 * @param reqWhat
 *            message type, used to differentiate or identify a message
 * @param listener
 *            {@link SsfListener} to receive the response i.e., if the update is successfull or not. see {@link SsfResult}
 * @return
 * 			  If request is placed to the back end successfully, boolean true will be returned
 */
	public static boolean updatePrivacy(SsfClient apiMgr, PrivacyRequestInfo privacyInfo, int reqWhat, SsfListener listener ){
		return updatePrivacy(apiMgr, privacyInfo, reqWhat,listener,null);
	}
	/**
	 * Invoked by developer's app to update the privacy that they have in the back end.
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param privacyInfo
	 * 			  {@link PrivacyRequestInfo}, shouldn't be null
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            {@link SsfListener} to receive the response i.e., if the update is successfull or not. see {@link SsfResult}
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return
	 * 			  If request is placed to the back end successfully, boolean true will be returned
	 */
	public static boolean updatePrivacy(SsfClient apiMgr, PrivacyRequestInfo privacyInfo, int reqWhat, SsfListener listener, ConnectTimeout timeout){
		checkSsfClientListnerValidity(apiMgr, listener);

		// A null privacy object is rejected before the URL is built, so nothing is sent.
		if(privacyInfo==null){
			throw new IllegalArgumentException(INPUT_NULL+" PrivacyRequestInfo has null value : privacyInfo="+privacyInfo);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(READ_UPDATE_PRIVACY_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		// The response type is plain SsfResult, so the listener only learns whether the update
		// succeeded.
		GsonRequest<SsfResult> jsonReq = new GsonRequest<> (Request.Method.POST, uriBuilder.build().toString(), SsfResult.class, reqWhat, new ContactResponseListener<SsfResult>(listener));
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid()).setUseGZip(true);

		if(timeout!=null)
			jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		// A new Gson instance is made on each call and is used only to build this one body.
		Gson gson = new Gson();
		// The body is serialised with the declared class PrivacyRequestInfo, so fields of a
		// subclass are not written.
		jsonReq.setBody(gson.toJson(privacyInfo,PrivacyRequestInfo.class));

		RequestManager.getRequestQueue().add(jsonReq);
		return true;
	}
	/**
	 * Invoked by developer's app to update the privacy that they have in the back end.
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param privacyInfo
	 * 			  {@link PrivacyRequestInfo}, shouldn't be null
	 * @return
	 * 			 boolean true on successful update
	 *
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static boolean updatePrivacy(SsfClient apiMgr, PrivacyRequestInfo privacyInfo) throws ContactException, InterruptedException, ExecutionException{
		return updatePrivacy(apiMgr, privacyInfo, null);
	}
	/**
	 * Invoked by developer's app to update the privacy that they have in the back end.
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param privacyInfo
	 * 			  {@link PrivacyRequestInfo}, shouldn't be null
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return
	 * 			 boolean true on successful update
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static boolean updatePrivacy(SsfClient apiMgr,PrivacyRequestInfo privacyInfo, ConnectTimeout timeout)
			throws ContactException, InterruptedException, ExecutionException {

		if(Looper.getMainLooper().getThread() == Thread.currentThread()){
			throw new ContactException(30001,
					MAIN_THREAD_NOT_ALLOWED);
		}

		checkSsfClientValidity(apiMgr);

		if(privacyInfo==null){
			throw new IllegalArgumentException(INPUT_NULL+" PrivacyRequestInfo has null value : privacyInfo="+privacyInfo);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(READ_UPDATE_PRIVACY_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		RequestFuture<SsfResult> syncListener = RequestFuture.newFuture();

		GsonRequest<SsfResult> jsonReq = new GsonRequest<> (Request.Method.POST, uriBuilder.build().toString(), SsfResult.class, -1, new ContactResponseListener<SsfResult>(syncListener,SsfResult.class));
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid()).setUseGZip(true);

		if(timeout!=null)
			jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		Gson gson = new Gson();
		jsonReq.setBody(gson.toJson(privacyInfo,PrivacyRequestInfo.class));

		RequestManager.getRequestQueue().add(jsonReq);

		// The future completes once the ContactResponseListener has handled the response or error.
		SsfResult response = syncListener.get();
		// Success is again only result code 10000. Anything else becomes a ContactException
		// carrying the result.
		if(response.resultCode!=10000){
			throw new ContactException(response);
		}

		return true;
	}
	/** Update users own profile image's metadata.
	 * <br> This is a non blocking (Asynchronous) version of {@link #updateProfileImageMeta(SsfClient, ImageMetaInfoList)}<br>
	 * Note: On successful update, {@link SsfResult} will be sent to the {@link SsfListener}
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param imageMetaList
	 * 			 collection of image metadata
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            A listener to receive the result of the update. see {@link SsfListener}
	 * @return if the request is accepted, then the value is true.
	 */
	public static boolean updateProfileImageMeta(SsfClient apiMgr, ImageMetaInfoList imageMetaList, int reqWhat, SsfListener listener){
		return updateProfileImageMeta(apiMgr,imageMetaList,reqWhat,listener,null);
	}
	/** Update users own profile image's metadata.
	 * <br> This is a non blocking (Asynchronous) version of {@link #updateProfileImageMeta(SsfClient, ImageMetaInfoList, ConnectTimeout)}<br>
	 * Note: On successful update, {@link SsfResult} will be sent to the {@link SsfListener}
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param imageMetaList
	 * 			 collection of image metadata
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            A listener to receive the result of the update. see {@link SsfListener}
	 * @param timeout
	 *            timeout values (in milliseconds).timeout value should be > 0
	 * @return if the request is accepted, then the value is true.
	 */
	public static boolean updateProfileImageMeta(SsfClient apiMgr, ImageMetaInfoList imageMetaList, int reqWhat, SsfListener listener, ConnectTimeout timeout){

		checkSsfClientListnerValidity(apiMgr, listener);
		if(imageMetaList==null){
			throw new IllegalArgumentException(INPUT_NULL+"ImageMetaInfoList has null value: imageMeta="+imageMetaList);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(UPDATE_PROFILE_IMAGE_META_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		// Image metadata updates POST the JSON list to the image path. Deletes use the same path
		// with DELETE.
		GsonRequest<SsfResult> jsonReq = new GsonRequest<> (Request.Method.POST, uriBuilder.build().toString(),
				SsfResult.class, reqWhat, new ContactResponseListener<SsfResult>(listener));
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid());

		if(timeout!=null)
			jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		Gson gson = new Gson();
		jsonReq.setBody(gson.toJson(imageMetaList,ImageMetaInfoList.class));

		RequestManager.getRequestQueue().add(jsonReq);

		return true;
	}
	/** Update users own profile image's metadata.
	 * <br> This is a blocking call <br>
	 * Note: On successful update, boolean true will be returned
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param imageMetaList
	 * 			 collection of image metadata
	 * @return boolean true on successful update
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static boolean updateProfileImageMeta(SsfClient apiMgr, ImageMetaInfoList imageMetaList) throws ContactException, InterruptedException, ExecutionException{
		return updateProfileImageMeta(apiMgr, imageMetaList, null);
	}
	/**
	 * <br> This is a blocking call <br>
	 * Note: On successful update, boolean true will be returned
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param imageMetaList
	 * 			 collection of image metadata
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return boolean true on successful update
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static boolean updateProfileImageMeta(SsfClient apiMgr, ImageMetaInfoList imageMetaList, ConnectTimeout timeout) throws ContactException, InterruptedException, ExecutionException{

		if(Looper.getMainLooper().getThread() == Thread.currentThread()){
			throw new ContactException(30001,
					MAIN_THREAD_NOT_ALLOWED);
		}

		checkSsfClientValidity(apiMgr);
		if(imageMetaList==null){
			throw new IllegalArgumentException(INPUT_NULL+"ImageMetaInfoList has null value: imageMeta="+imageMetaList);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(UPDATE_PROFILE_IMAGE_META_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		RequestFuture<SsfResult> syncListener = RequestFuture.newFuture();
		GsonRequest<SsfResult> jsonReq = new GsonRequest<> (Request.Method.POST, uriBuilder.build().toString(),
				SsfResult.class, -1, new ContactResponseListener<SsfResult>(syncListener,SsfResult.class));
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid());

		if(timeout!=null)
		jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		// The serialised list becomes the request body. This request does not set gzip, unlike the
		// privacy and profile updates.
		Gson gson = new Gson();
		jsonReq.setBody(gson.toJson(imageMetaList,ImageMetaInfoList.class));

		RequestManager.getRequestQueue().add(jsonReq);

		SsfResult response = syncListener.get();
		if(response.resultCode!=10000){
			throw new ContactException(response);
		}

		return true;
	}
	/**
	 * Deletes the profile image metadata for the given image id.
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param imgId
	 * 			  image id of the metadata to delete
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            A listener to receive the result of the deletion. see {@link SsfListener}
	 * @return if the request is accepted, then the value is true.
	 */
	public static boolean deleteProfileImageMeta(SsfClient apiMgr,String imgId, int reqWhat, SsfListener listener){
		return deleteProfileImageMeta(apiMgr, imgId, reqWhat, listener, null);
	}
	/**
	 * Deletes the profile image metadata for the given image id.
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param imgId
	 * 			  image id of the metadata to delete
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            A listener to receive the result of the deletion. see {@link SsfListener}
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return if the request is accepted, then the value is true.
	 */
	public static boolean deleteProfileImageMeta(SsfClient apiMgr, String imgId, int reqWhat, SsfListener listener, ConnectTimeout timeout){

		checkSsfClientListnerValidity(apiMgr, listener);
		// TextUtils.isEmpty rejects both null and "", so an empty image id never reaches the
		// server.
		if(TextUtils.isEmpty(imgId)){
			throw new IllegalArgumentException(INPUT_NULL+" ImageId has null value: imgId = "+imgId);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(UPDATE_PROFILE_IMAGE_META_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		GsonRequest<SsfResult> jsonReq = new GsonRequest<> (Request.Method.DELETE,
				uriBuilder.build().toString(), SsfResult.class, reqWhat, new ContactResponseListener<SsfResult>(listener));

		// The image id goes in the "imgs" header. The DELETE request has no body.
		jsonReq.addHeader("imgs", imgId);
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken())
				.addHeader("Duid", apiMgr.getDuid());

		if(timeout!=null)
		jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		RequestManager.getRequestQueue().add(jsonReq);

		return true;
	}

	/**
	 * Deletes the profile image metadata for the given image id.<br>
	 * <br> This is a blocking call <br>
	 * Note: Success: boolean true will be returned
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param imgId
	 *            the image to be deleted
	 * @return
	 *            boolean true on success, otherwise {@link ContactException} will be thrown
	 *
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static boolean deleteProfileImageMeta(SsfClient apiMgr, String imgId) throws ContactException, InterruptedException, ExecutionException{
		return deleteProfileImageMeta(apiMgr, imgId, null);
	}
	/**
	 * <br> This is a blocking call <br>
	 * Note: Success: boolean true will be returned
	 *
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param imgId
	 *            id of the image to delete
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return
	 *            boolean true on success, otherwise {@link ContactException} will be thrown
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static boolean deleteProfileImageMeta(SsfClient apiMgr,String imgId, ConnectTimeout timeout)
			throws ContactException, InterruptedException, ExecutionException {

		if(Looper.getMainLooper().getThread() == Thread.currentThread()){
			throw new ContactException(30001,
					MAIN_THREAD_NOT_ALLOWED);
		}

		checkSsfClientValidity(apiMgr);

		if(TextUtils.isEmpty(imgId)){
			throw new IllegalArgumentException(INPUT_NULL+" ImageId has null value: imgId = "+imgId);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(UPDATE_PROFILE_IMAGE_META_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		RequestFuture<SsfResult> syncListener = RequestFuture.newFuture();

		GsonRequest<SsfResult> jsonReq = new GsonRequest<> (Request.Method.DELETE, uriBuilder.build().toString(),
				SsfResult.class, -1, new ContactResponseListener<SsfResult>(syncListener,SsfResult.class));

		// As in the asynchronous delete, the image id travels only in the "imgs" header.
		jsonReq.addHeader("imgs", imgId);
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken())
				.addHeader("Duid", apiMgr.getDuid());

		if(timeout!=null)
		jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		RequestManager.getRequestQueue().add(jsonReq);

		SsfResult response = syncListener.get();
		if(response.resultCode!=10000){
			throw new ContactException(response);
		}

		return true;
	}

	/**
	 * Reads the call-screen profile of the contact with the given country code and phone number.<br>
	 * <br> This is a non blocking (Asynchronous) version <br>
	 *
	 * @throws {@link IllegalArgumentException} if the {@link SsfClient} instance is not valid or an input is empty.
	 *
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param ccc
	 *            Country Code, It should not be null or empty.
	 * @param phone
	 *            Phone number, It should not be null or empty.
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            A listener to receive the response. see {@link SsfListener} and {@link ProfileCallScreen}
	 * @return if the request is accepted, then the value is true.
	 */
	public static boolean readProfileInfo(SsfClient apiMgr, String ccc, String phone, int reqWhat, SsfListener listener){

		return readProfileInfo(apiMgr,ccc,phone,reqWhat,listener,null);
	}
	/**
	 * Reads the call-screen profile of the contact with the given country code and phone number.<br>
	 * <br> This is a non blocking (Asynchronous) version <br>
	 *
	 * @throws {@link IllegalArgumentException} if the {@link SsfClient} instance is not valid or an input is empty.
	 *
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param ccc
	 *            Country Code, It should not be null or empty.
	 * @param phone
	 *            Phone number, It should not be null or empty.
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            A listener to receive the response. see {@link SsfListener} and {@link ProfileCallScreen}
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return if the request is accepted, then the value is true.
	 */
	public static boolean readProfileInfo(SsfClient apiMgr,String ccc, String phone, int reqWhat, SsfListener listener,ConnectTimeout timeout){

		checkSsfClientListnerValidity(apiMgr, listener);
		// The country code and phone number are each checked for null or empty, and each goes in
		// its own header.
		if(TextUtils.isEmpty(ccc)){
			throw new IllegalArgumentException(INPUT_NULL+"CountryCode has null value: ccc="+ccc);
		}
		if(TextUtils.isEmpty(phone)){
			throw new IllegalArgumentException(INPUT_NULL+"PhoneNo has null value: phone="+phone);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(READ_CALL_PROFILE_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		GsonRequest<ProfileCallScreen> jsonReq = new GsonRequest<> (Request.Method.GET,
				uriBuilder.build().toString(), ProfileCallScreen.class, reqWhat, new ContactResponseListener<ProfileCallScreen>(listener));
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid());
		// The country code and number are sent as the "cc" and "pn" headers, not in the URL, and
		// both are required.
		jsonReq.addHeader("cc",ccc);
		jsonReq.addHeader("pn",phone);

		if(timeout!=null)
		jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		RequestManager.getRequestQueue().add(jsonReq);

		return true;
	}

	/**
	 * Reads the call-screen profile of the contact with the given country code and phone number.<br>
	 * <br>
	 * This is a blocking call which will return {@link ProfileCallScreen} on success<br>
	 * <br><b>Note: UI thread cannot be used in blocking mode. calls will throw {@link ContactException}.</b>
	 *
	 * @throws {@link IllegalArgumentException} if the {@link SsfClient} instance is not valid or an input is empty.
	 *
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param ccc
	 *            Country Code, It should not be null or empty.
	 * @param phone
	 *            Phone number, It should not be null or empty.
	 * @return
	 *            {@link ProfileCallScreen}
	 *
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static ProfileCallScreen readProfileInfo(SsfClient apiMgr,String ccc, String phone) throws ContactException, InterruptedException, ExecutionException{
		return readProfileInfo(apiMgr, ccc, phone, null);
	}

	/**
	 * Reads the call-screen profile of the contact with the given country code and phone number.<br>
	 * <br>
	 * This is a blocking call which will return {@link ProfileCallScreen} on success<br>
	 * <br><b>Note: UI thread cannot be used in blocking mode. calls will throw {@link ContactException}.</b>
	 *
	 * @throws {@link IllegalArgumentException} if the {@link SsfClient} instance is not valid or an input is empty.
	 *
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param ccc
	 *            Country Code, It should not be null or empty.
	 * @param phone
	 *            Phone number, It should not be null or empty.
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return
	 *            {@link ProfileCallScreen}
	 *
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static ProfileCallScreen readProfileInfo(SsfClient apiMgr,
													String ccc, String phone, ConnectTimeout timeout)
			throws ContactException, InterruptedException, ExecutionException {

		if(Looper.getMainLooper().getThread() == Thread.currentThread()){
			throw new ContactException(30001,
					MAIN_THREAD_NOT_ALLOWED);
		}

		checkSsfClientValidity(apiMgr);

		if(TextUtils.isEmpty(ccc)){
			throw new IllegalArgumentException(INPUT_NULL+"CountryCode has null value: ccc="+ccc);
		}

		if(TextUtils.isEmpty(phone)){
			throw new IllegalArgumentException(INPUT_NULL+"PhoneNo has null value: phone="+phone);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(READ_CALL_PROFILE_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		RequestFuture<ProfileCallScreen> syncListener = RequestFuture.newFuture();

		GsonRequest<ProfileCallScreen> jsonReq = new GsonRequest<> (Request.Method.GET,
				uriBuilder.build().toString(), ProfileCallScreen.class, -1, new ContactResponseListener<ProfileCallScreen>(syncListener,ProfileCallScreen.class));
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid());
		jsonReq.addHeader("cc",ccc);
		jsonReq.addHeader("pn",phone);

		if(timeout!=null)
		jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		RequestManager.getRequestQueue().add(jsonReq);

		SsfResult result = syncListener.get();

        if (result == null) {
                throw new ContactException(11000,
                        "Internal Sdk Error");
        }

		if(result.resultCode!=10000){
			throw new ContactException(result);
		}

		// The cast holds because the future was created with ProfileCallScreen.class, and it runs
		// only after a non-null result with code 10000.
		return (ProfileCallScreen)result;
	}
	/** Update users own profile information.<br>
	 * <br> This is a non blocking (Asynchronous) version <br>
	 * Note: All the values in {@link ProfileInfo} which are null would be ignored.
	 *
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param profile
	 *            {@link ProfileInfo}
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            {@link SsfListener} to receive the response i.e., if the update is successfull or not. see {@link SsfResult}
	 * @return
	 * 			  If request is placed to the back end successfully, boolean true will be returned
	 */
	public static boolean updateProfileInfo(SsfClient apiMgr, ProfileInfo profile, int reqWhat, SsfListener listener){
		return updateProfileInfo(apiMgr, profile, reqWhat, listener, null);
	}

	/** Update users own profile information.<br>
	 * <br> This is a non blocking (Asynchronous) version <br>
	 * Note: All the values in {@link ProfileInfo} which are null would be ignored.
	 *
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param profile
	 *            {@link ProfileInfo}
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            {@link SsfListener} to receive the response i.e., if the update is successfull or not. see {@link SsfResult}
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return
	 * 			  If request is placed to the back end successfully, boolean true will be returned
	 */
	public static boolean updateProfileInfo(SsfClient apiMgr, ProfileInfo profile, int reqWhat, SsfListener listener, ConnectTimeout timeout){
		checkSsfClientListnerValidity(apiMgr, listener);

		// A null ProfileInfo is rejected here. Null fields inside a non-null ProfileInfo are still
		// allowed.
		if(profile==null){
			throw new IllegalArgumentException(INPUT_NULL+"ProfileInfo has null value: profile="+profile);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(UPDATE_PROFILE_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		GsonRequest<SsfResult> jsonReq = new GsonRequest<> (Request.Method.POST,
				uriBuilder.build().toString(), SsfResult.class, reqWhat, new ContactResponseListener<SsfResult>(listener));
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid()).setUseGZip(true);

		if(timeout!=null)
			jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		Gson gson = new Gson();
		// The profile is serialised against ProfileInfo.class, and the body is gzipped as with
		// privacy updates.
		jsonReq.setBody(gson.toJson(profile,ProfileInfo.class));

		RequestManager.getRequestQueue().add(jsonReq);

		return true;
	}

	/** Update users own profile information.<br>
	 * <br>This is a blocking call which would return boolean true<br>
	 * Note: All the values in {@link ProfileInfo} which are null would be ignored.
	 *
	 * @throws {@link IllegalArgumentException} if the {@link SsfClient} instance is not valid or the profile is null.
	 *
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param profile
	 *            {@link ProfileInfo}
	 * @return
	 *            true on success
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static boolean updateProfileInfo(SsfClient apiMgr, ProfileInfo profile) throws ContactException, InterruptedException, ExecutionException{
		return updateProfileInfo(apiMgr, profile, null);
	}

	/** Update users own profile information.<br>
	 * <br>This is a blocking call <br>
	 * Note: All the values in {@link ProfileInfo} which are null would be ignored.
	 *
	 * @throws {@link IllegalArgumentException} if the {@link SsfClient} instance is not valid or the profile is null.
	 *
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param profile
	 *            {@link ProfileInfo}
	 * @param timeout
	 *            timeout values (in milliseconds). timeout value should be > 0
	 * @return
	 *            true on success
	 * @throws {@link ContactException} on errors.
	 * @throws {@link InterruptedException} After throwing the exception, the interrupted status of the current thread is cleared.
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static boolean updateProfileInfo(SsfClient apiMgr,ProfileInfo profile, ConnectTimeout timeout)
			throws ContactException, InterruptedException, ExecutionException {

		if(Looper.getMainLooper().getThread() == Thread.currentThread()){
			throw new ContactException(30001,
					MAIN_THREAD_NOT_ALLOWED);
		}

		checkSsfClientValidity(apiMgr);

		if(profile==null){
			throw new IllegalArgumentException(INPUT_NULL+"ProfileInfo has null value: profile="+profile);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(UPDATE_PROFILE_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		RequestFuture<SsfResult> syncListener = RequestFuture.newFuture();

		GsonRequest<SsfResult> jsonReq = new GsonRequest<> (Request.Method.POST,
				uriBuilder.build().toString(), SsfResult.class, -1, new ContactResponseListener<SsfResult>(syncListener,SsfResult.class));
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid()).setUseGZip(true);

		if(timeout!=null)
			jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());

		Gson gson = new Gson();
		jsonReq.setBody(gson.toJson(profile,ProfileInfo.class));

		RequestManager.getRequestQueue().add(jsonReq);

		SsfResult response = syncListener.get();
		if(response.resultCode!=10000){
			throw new ContactException(response);
		}

		return true;
	}
	/** Update user's own profile image using ORS.<br>
	 * This is a blocking call.<br>
	 *
	 * @param ssfClient
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param requestTag
	 *            Tag to track the request
	 * @param orsCID
	 *            Container ID on ORS
	 * @param inputStream
	 *            Input stream for the file (to be uploaded)
	 * @param fileLength
	 *            file length
	 * @param publishUrl
	 *            Should be set to true if you want to publish the URL to everyone or false to
	 *            publish the URL to the file owner only
	 * @param timeout
	 *            timeout values (in milliseconds).timeout value should be > 0
	 * @return
	 *            {@link UploadFileResponse}
	 * @throws {@link ExecutionException} if the request failed
	 */
	public static UploadFileResponse uploadProfileImage(SsfClient ssfClient,
			Object requestTag, final String orsCID, InputStream inputStream,
			int fileLength, boolean publishUrl, ConnectTimeout timeout)
			throws IllegalArgumentException, InterruptedException,
			ExecutionException, NetworkOnMainThreadException {
		// Uploads report a call on the UI thread with the platform's NetworkOnMainThreadException,
		// not ContactException 30001 as the other blocking calls do.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			throw new NetworkOnMainThreadException();
		}

		checkSsfClientValidity(ssfClient);
		if (TextUtils.isEmpty(orsCID)) {
			throw new IllegalArgumentException("CID cannot be null or empty");
		}
		if (inputStream == null) {
			throw new IllegalArgumentException("Input stream cannot be null");
		}
		// Zero and negative lengths are rejected before anything is queued. A null stream or empty
		// container id is rejected the same way.
		if (fileLength <= 0) {
			throw new IllegalArgumentException("fileLength cannot be <= 0");
		}

		RequestFuture<UploadFileResponse> syncListener = RequestFuture
				.newFuture();

		Uri.Builder uriBuilder = Uri.parse(ssfClient.getFileServerUrl())
				.buildUpon();
		// A path segment from System.nanoTime() follows the upload path, so each call builds a
		// different URL. For example, "ors/v2/upload/8123456789012" is followed by the query
		// parameters. The access token, container id, DUID and device id go in the query string
		// here, not in headers as the API-server calls do.
		uriBuilder.appendEncodedPath(PATH_ORS_UPLOAD_FILE)
				.appendEncodedPath(Long.toString(System.nanoTime()))
				.appendQueryParameter("access_token",
						ssfClient.getAccessToken())
				.appendQueryParameter("cid", orsCID)
				.appendQueryParameter("uid", ssfClient.getDuid())
				.appendQueryParameter("did",
						ssfClient.getDeviceId())
				.appendQueryParameter("publish", Boolean.toString(publishUrl));

		String uri = uriBuilder.build().toString();

		GsonRequest<UploadFileResponse> jsonRequest = new GsonRequest<>(
				Request.Method.POST, uri, UploadFileResponse.class, -1,
				new FileResponseListener<UploadFileResponse>(syncListener,
						UploadFileResponse.class));

		jsonRequest.addHeader("User-Agent",
				ssfClient.getUserAgent());
		jsonRequest.addHeader("x-sc-appId", ssfClient.getAppId());
		jsonRequest.addHeader("Content-Type", "image/*");

		// The stream is sent as a raw octet-stream body of exactly fileLength bytes, so fileLength
		// must match the bytes the stream will yield.
		jsonRequest.setBodyContentType("application/octet-stream");
		jsonRequest.setInputStream(inputStream);
		jsonRequest.setLength(fileLength);
		// The tag is the caller's handle on this request in the shared queue, for example for
		// cancelling it with the queue's cancelAll(tag).
		jsonRequest.setTag(requestTag);

		// If the caller passes no timeout, uploads get 5000 ms, 1 retry and a backoff multiplier
		// of 1.0. So this request always has an explicit timeout, while the API-server calls keep
		// the request's own default when timeout is null.
		if (timeout == null) {
			timeout = new ConnectTimeout(5000, 1, 1.0f);
		}
		jsonRequest.setTimeout(timeout.getTimeout(), timeout.getRetris(),
				timeout.getBackoffMult());

		RequestManager.getRequestQueue().add(jsonRequest);

		try {
			// The call blocks until the FileResponseListener completes the future. There is no
			// ContactException path here, and a failure surfaces as ExecutionException.
			UploadFileResponse result = syncListener.get();
			return result;
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw e;
		} catch (ExecutionException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/** Downloads the file for a given URI from the ORS.<br>
	 * <br> This is a non blocking (Asynchronous) version <br>
	 *
	 * @param ssfClient
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message.
	 * @param progressWhat
	 *            message type, used to differentiate or identify a message of
	 *            progress.
	 * @param requestTag
	 *            Tag to track the request
	 * @param callback
	 *            {@link SsfListener} callback
	 * @param callbackData
	 *            userData can be encoded in it.
	 * @param url
	 *            ORS file url to download
	 * @param timeout
	 *            timeout values (in milliseconds).timeout value should be > 0
	 * @throws {@link IllegalArgumentException} if the {@link SsfClient} instance is not valid or the url is empty.

	 */
    public static void downloadProfileImage(SsfClient ssfClient, int reqWhat,
			int progressWhat, Object requestTag, SsfListener callback,
			Bundle callbackData, String url, ConnectTimeout timeout)
			throws IllegalArgumentException {

		checkSsfClientListnerValidity(ssfClient, callback);

		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("url cannot be null or empty");
		}

		// The raw FileResponseListener wraps the caller's SsfListener. Completion and progress are
		// reported through it under reqWhat and progressWhat, with callbackData passed along
		// unchanged.
		FileResponseListener<?> listener = new FileResponseListener(callback);

		FileRequest<byte[]> jsonReq = new FileRequest<byte[]>(Request.Method.GET, url,
				reqWhat, listener, callbackData) {
			// Volley's queue takes requests in order of getPriority(), so a LOW download waits
			// behind any NORMAL or higher request queued at the same time, such as the profile
			// calls in this class.
			@Override
			public Request.Priority getPriority() {
				return Request.Priority.LOW;
			}
		};

        jsonReq.addHeader("x-sc-appId", ssfClient.getAppId());
		// The priority value is LOW's ordinal minus the remainder of System.nanoTime() by 100.
		// That remainder runs from -99 to 99 because nanoTime may be negative, so two downloads
		// started close together usually get different values. For example, if LOW's ordinal is 0
		// and nanoTime ends in ...437, the value is -37.
		jsonReq.setPriorityInt(Request.Priority.LOW.ordinal()
				- (int) (System.nanoTime() % 100));

		// If the caller passes no timeout, downloads use the same 5000 ms, 1 retry and 1.0 backoff
		// as uploads.
		if (timeout == null) {
			timeout = new ConnectTimeout(5000, 1, 1.0f);
		}
		jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(),
				timeout.getBackoffMult());
		jsonReq.setProgressWhat(progressWhat);
		jsonReq.setTag(requestTag);

		RequestManager.getRequestQueue().add(jsonReq);
	}

	/*
	 * Invoked by developer's app to set the Profile Type.
	 *
	 * @param apiMgr An instance of {@link SsfClient} to communicate with API
	 * server
	 *
	 * @param setProfileTypeReqInfo {@link SetProfileTypeReqInfo}, shouldn't be
	 * null
	 *
	 * @param reqWhat message type, used to differentiate or identify a message
	 *
	 * @param listener {@link SsfListener} to receive the response i.e., if the
	 * update is successfull or not. see {@link
	 * com.samsung.android.sdk.ssf.contact.io.SetProfileTypeResInfo}
	 *
	 * @return If request is placed to the back end successfully, boolean true
	 * will be returned
	 */
	public static boolean setMeProfileType(SsfClient apiMgr, SetProfileTypeReqInfo setProfileTypeReqInfo, int reqWhat, SsfListener listener) {

		// The timeout overload is called with null, and the timeout argument is not used in any
		// case.
		return setMeProfileType(apiMgr, setProfileTypeReqInfo, reqWhat, listener, null);
	}

	/*
	 * Invoked by developer's app to set the Profile Type.
	 *
	 * @param apiMgr An instance of {@link SsfClient} to communicate with API
	 * server
	 *
	 * @param setProfileTypeReqInfo {@link SetProfileTypeReqInfo}, shouldn't be
	 * null
	 *
	 * @param reqWhat message type, used to differentiate or identify a message
	 *
	 * @param listener {@link SsfListener} to receive the response i.e., if the
	 * update is successfull or not. see {@link
	 * com.samsung.android.sdk.ssf.contact.io.SetProfileTypeResInfo}
	 *
	 * @param timeout not applied to this request
	 *
	 * @return If request is placed to the back end successfully, boolean true
	 * will be returned
	 */
	public static boolean setMeProfileType(SsfClient apiMgr, SetProfileTypeReqInfo setProfileTypeReqInfo, int reqWhat, SsfListener listener, ConnectTimeout timeout) {

		checkSsfClientListnerValidity(apiMgr, listener);

		if (setProfileTypeReqInfo == null) {
			throw new IllegalArgumentException(INPUT_NULL + "SetProfileTypeReqInfo has null value: setProfileTypeReqInfo=" + setProfileTypeReqInfo);
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(PATH_SET_ME_PROFILE_TYPE)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		GsonRequest<SetProfileTypeResInfo> jsonReq = new GsonRequest<>(
				Request.Method.POST, uriBuilder.build().toString(),
				SetProfileTypeResInfo.class, reqWhat,
				new ContactResponseListener<>(listener));

		// Unlike most calls in this class, this request never calls setTimeout, so a timeout
		// passed in has no effect.
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid());

		Gson gson = new Gson();
		jsonReq.setBody(gson.toJson(setProfileTypeReqInfo, SetProfileTypeReqInfo.class));

		RequestManager.getRequestQueue().add(jsonReq);

		return true;
	}

    /**
     * Invoked by developer's app to get the profile information for the given msisdn.
     * @param apiMgr
     *            An instance of {@link SsfClient} to communicate with API server
     * @param msisdn
     * 			  msisdn of another contact, Cannot be null or empty
     * @param reqWhat
     *            message type, used to differentiate or identify a message
     * @param listener
     *            {@link SsfListener} to receive the response with proper {@link SsfResult}. see {@link ContactResponse}
     * @return
     * 			  If request is placed to the back end successfully, boolean true will be returned
     */
	public static boolean getProfile(SsfClient apiMgr, String msisdn, int reqWhat, SsfListener listener){
		return getProfile(apiMgr, msisdn, reqWhat, listener, null);
	}
	/**
	 * Invoked by developer's app to get the profile information for the given msisdn.
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param msisdn
	 * 			  msisdn of another contact, Cannot be null or empty
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            {@link SsfListener} to receive the response with proper {@link SsfResult}. see {@link ContactResponse}
	 * @param timeout
	 *            not applied to this request
	 * @return
	 * 			  If request is placed to the back end successfully, boolean true will be returned
	 */
	public static boolean getProfile(SsfClient apiMgr, String msisdn, int reqWhat, SsfListener listener,ConnectTimeout timeout){
		checkSsfClientListnerValidity(apiMgr, listener);

		if(TextUtils.isEmpty(msisdn)){
			throw new IllegalArgumentException(INPUT_NULL+"Msisdn has null value: msisdn="+msisdn);
		}
		// Reading a profile uses the same path as updating your own profile, but with GET. The
		// target is named only by the "msisdn" header.
		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(UPDATE_PROFILE_PATH)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		GsonRequest<ContactResponse> jsonReq = new GsonRequest<> (Request.Method.GET,
				uriBuilder.build().toString(), ContactResponse.class, reqWhat, new ContactResponseListener<ContactResponse>(listener));
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid());
		// The msisdn is sent as a header. This request never calls setTimeout, so the timeout
		// argument has no effect.
		jsonReq.addHeader("msisdn",msisdn);
		RequestManager.getRequestQueue().add(jsonReq);

		return true;
	}
	/**
	 * Invoked by developer's app to get the profile information for a group of MSISDNs.
	 *  Refer {@link GetGroupProfileReqInfo} for the request JSON  <br>
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param getGroupProfileReqInfo
	 * 			  {@link GetGroupProfileReqInfo}, shouldn't be null
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            {@link SsfListener} to receive the response with proper {@link SsfResult}. see profile information {@link ContactsListResponse}
	 * @return
	 * 			  If request is placed to the back end successfully, boolean true will be returned
	 */
	public static boolean getGroupProfile(SsfClient apiMgr, GetGroupProfileReqInfo getGroupProfileReqInfo, int reqWhat, SsfListener listener ){

		return getGroupProfile(apiMgr,getGroupProfileReqInfo,reqWhat,listener,null);
	}
	/**
	 * Invoked by developer's app to get the profile information for a group of MSISDNs.
	 *  Refer {@link GetGroupProfileReqInfo} for the request JSON  <br>
	 * @param apiMgr
	 *            An instance of {@link SsfClient} to communicate with API server
	 * @param getGroupProfileReqInfo
	 * 			  {@link GetGroupProfileReqInfo}, shouldn't be null
	 * @param reqWhat
	 *            message type, used to differentiate or identify a message
	 * @param listener
	 *            {@link SsfListener} to receive the response with proper {@link SsfResult}. see profile information{@link ContactsListResponse}
	 * @param timeout
	 *            not applied to this request
	 * @return
	 * 			  If request is placed to the back end successfully, boolean true will be returned
	 */
	public static boolean getGroupProfile(SsfClient apiMgr, GetGroupProfileReqInfo getGroupProfileReqInfo, int reqWhat, SsfListener listener, ConnectTimeout timeout){

		checkSsfClientListnerValidity(apiMgr, listener);
		// The group request is a POST whose JSON body holds the list of numbers, so it cannot be
		// null.
		if(getGroupProfileReqInfo==null){
			throw new IllegalArgumentException(INPUT_NULL+"GetGroupProfileReqInfo has null value");
		}

		Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon().appendEncodedPath(UPDATE_PROFILE_PATH_GROUP)
				.appendQueryParameter("APIID", CommonUtils.getTdkApiId(4, apiMgr.getDeviceId()));

		GsonRequest<ContactsListResponse> jsonReq = new GsonRequest<> (Request.Method.POST, uriBuilder.build().toString(),
				ContactsListResponse.class, reqWhat, new ContactResponseListener<ContactsListResponse>(listener));
		// No setTimeout call is made here, so the group lookup always runs with the request's
		// default timeout.
		jsonReq.addHeader("Access-token", apiMgr.getAccessToken()).addHeader("Duid", apiMgr.getDuid());

		Gson gson = new Gson();
		jsonReq.setBody(gson.toJson(getGroupProfileReqInfo,GetGroupProfileReqInfo.class));

		RequestManager.getRequestQueue().add(jsonReq);

		return true;
	}

    /**
     * Search profiles by keyword.
     *
     * @param apiMgr
     *            An instance of {@link SsfClient} to communicate with API server
     * @param keyword
     *            keyword(s) to be searched, cannot be null or empty
     * @param reqWhat
     *            message type, used to differentiate or identify a message.
     * @param listener
     *            A listener to receive the search result. see {@link SsfListener} and {@link ContactSearchResponse}
     * @return if the request is accepted, then the value is true.
     */
    public static boolean searchProfile(SsfClient apiMgr, String keyword,
            int reqWhat, SsfListener listener) {
        return searchProfile(apiMgr, keyword, reqWhat, listener, null);
    }

    /**
     * This is the asynchronous keyword search. It rejects a null or empty keyword, queues a GET
     * and always returns true. The result reaches the listener as a ContactSearchResponse.
     */
    public static boolean searchProfile(SsfClient apiMgr, String keyword,
            int reqWhat, SsfListener listener, ConnectTimeout timeout) {

        checkSsfClientListnerValidity(apiMgr, listener);

        if (keyword == null || keyword.isEmpty()) {
            throw new IllegalArgumentException(INPUT_NULL
                    + " keyword parameter should not have null or empty value "
                    + "keyword = " + keyword);
        }

        // appendQueryParameter encodes the keyword, so spaces and symbols in it are sent safely
        // escaped in the URL.
        Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon()
                .appendEncodedPath(SEARCH_PROFILE_PATH)
                .appendQueryParameter("keyword", keyword);
        GsonRequest<ContactSearchResponse> jsonReq = new GsonRequest<>(
                Request.Method.GET, uriBuilder.build().toString(),
                ContactSearchResponse.class, reqWhat,
                new ContactResponseListener<ContactSearchResponse>(listener));

        // The two headers are added in separate calls here, but they are the same headers as in
        // the other API-server requests.
        jsonReq.addHeader("Access-token", apiMgr.getAccessToken());
        jsonReq.addHeader("Duid", apiMgr.getDuid());

        if (timeout != null) {
            jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());
        }

        RequestManager.getRequestQueue().add(jsonReq);

        return true;
    }

    /**
     * This is the blocking keyword search with the request's default timeout. It must not be
     * called on the UI thread.
     */
    public static ContactSearchResponse searchProfile(SsfClient apiMgr, String keyword)
            throws ContactException, InterruptedException, ExecutionException {
        return searchProfile(apiMgr, keyword, null);
    }

    /**
     * This is the blocking keyword search. It throws ContactException 30001 on the UI thread,
     * IllegalArgumentException for a bad client or keyword, 11000 for a null result, and a
     * ContactException carrying the result for any code other than 10000.
     */
    public static ContactSearchResponse searchProfile(SsfClient apiMgr, String keyword, ConnectTimeout timeout)
            throws ContactException, InterruptedException, ExecutionException {

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new ContactException(30001,
                    MAIN_THREAD_NOT_ALLOWED);
        }

        checkSsfClientValidity(apiMgr);

        if (keyword == null || keyword.isEmpty()) {
            throw new IllegalArgumentException(INPUT_NULL
                    + " keyword parameter should not have null or empty value "
                    + "keyword = " + keyword);
        }

        Uri.Builder uriBuilder = Uri.parse(apiMgr.getApiServerUrl()).buildUpon()
                .appendEncodedPath(SEARCH_PROFILE_PATH)
                .appendQueryParameter("keyword", keyword);

        // The future is typed with ContactSearchResponse so the cast on return matches what the
        // listener delivers.
        RequestFuture<ContactSearchResponse> syncListener = RequestFuture.newFuture();
        GsonRequest<ContactSearchResponse> jsonReq = new GsonRequest<>(
                Request.Method.GET, uriBuilder.build().toString(),
                ContactSearchResponse.class, -1,
                new ContactResponseListener<ContactSearchResponse>(syncListener, ContactSearchResponse.class));

        jsonReq.addHeader("Access-token", apiMgr.getAccessToken());
        jsonReq.addHeader("Duid", apiMgr.getDuid());

        if (timeout != null) {
            jsonReq.setTimeout(timeout.getTimeout(), timeout.getRetris(), timeout.getBackoffMult());
        }

        RequestManager.getRequestQueue().add(jsonReq);

        SsfResult result = syncListener.get();

        if (result == null) {
            throw new ContactException(11000,
                    "Internal Sdk Error");
        }

		if(result.resultCode!=10000){
			throw new ContactException(result);
		}

        // The cast runs only after the null check and the 10000 check above.
        return (ContactSearchResponse) result;
    }

	/**
	 * This is the shared client check for the blocking calls. It throws IllegalArgumentException
	 * when the client is null or when validateInstance() returns true.
	 */
	private static void checkSsfClientValidity(SsfClient ssfClient){
		if(ssfClient==null || ssfClient.validateInstance()){
			throw new IllegalArgumentException("SsfClient instance cannot be null");
		}
	}

	/**
	 * This is the shared check for the asynchronous calls. It applies the same client test as
	 * checkSsfClientValidity and also rejects a null listener, since it is the listener that
	 * receives the result.
	 */
	private static void checkSsfClientListnerValidity(SsfClient ssfClient,
			SsfListener listener){
		// The client is checked before the listener, so a call with both invalid reports the
		// client.
		if(ssfClient==null || ssfClient.validateInstance()){
			throw new IllegalArgumentException("SsfClient instance cannot be null");
		}
		if(listener==null){
			throw new IllegalArgumentException(INPUT_NULL+" SsfListner has null value");
		}
	}

}
