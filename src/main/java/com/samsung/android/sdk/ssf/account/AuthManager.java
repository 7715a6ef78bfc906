package com.samsung.android.sdk.ssf.account;

import android.net.Uri;

import com.google.gson.Gson;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.account.io.AuthReqInfo;
import com.samsung.android.sdk.ssf.account.io.AuthResponse;
import com.samsung.android.sdk.ssf.account.io.ForceAuthInfo;
import com.samsung.android.sdk.ssf.account.io.ForceAuthResponse;
import com.samsung.android.sdk.ssf.account.io.MtAuthReqInfo;
import com.samsung.android.sdk.ssf.account.io.Req2FAuthParams;
import com.samsung.android.sdk.ssf.account.io.Req2FAuthResp;
import com.samsung.android.sdk.ssf.account.io.TwoFAReqInfo;
import com.samsung.android.sdk.ssf.common.ConnectTimeout;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.common.model.ResponseListener;

/**
 * Static entry points for the account authentication calls. Each call builds one request and hands
 * it to the shared queue. The reply arrives later through the listener, tagged with reqWhat.
 */
public class AuthManager {

	/**
	 * These paths are joined with appendEncodedPath, so they must already be percent-encoded. They
	 * are added to the server URI as written, with no leading slash.
	 */
	private static final String PATH_ISAUTH = "dp/v2/isauth";
	/**
	 * The one-for-all request uses v1 of reqauth, while the 2-factor request uses v2 of the same
	 * resource, so keep the two constants apart.
	 */
	private static final String PATH_REQ_AUTH = "dp/v1/reqauth";
	/**
	 * Shared by confirmAuth and confirmAuth2FA; the two calls differ only in the headers they
	 * send.
	 */
	private static final String PATH_CONFIRM_AUTH = "dp/v1/auth";
	private static final String PATH_FORCE_AUTH = "debugtool/temp/msisdn/force-auth";
	private static final String PATH_REQ_2FA_AUTH = "dp/v2/reqauth";
	private static final String PATH_ISREQ_2FA_AUTH = "dp/v1/isreqauth";
	
	/**
	 * No instances; every member is static.
	 */
	private AuthManager() {}

    /**
    * Gets the authentication status.<br>
    * This method asks whether the user has been authenticated or not.
    * 
    * @param apiMgr      SsfClient instance
    * @param imsi        IMSI of the device
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean isAuthenticated(SsfClient apiMgr, String imsi, int reqWhat, SsfListener listener) {
		return isAuthenticated(apiMgr, imsi, reqWhat, listener, null);
	}
	
    /**
    * Gets the authentication status.<br>
    * This method asks whether the user has been authenticated or not.
    * 
    * @param apiMgr      SsfClient instance
    * @param imsi        IMSI of the device
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * @param connTimeout Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean isAuthenticated(
			SsfClient apiMgr, String imsi, int reqWhat, SsfListener listener, ConnectTimeout connTimeout)
	{		
		// Rule shared by every method here: a null argument throws IllegalArgumentException, and a
		// null server returns false with nothing sent. Otherwise the request is queued and true is
		// returned. True means queued, not answered.
		boolean ret= false;
		if (apiMgr == null || imsi == null ||  listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "imsi =" + imsi + "listener="+ listener);
		}
		
		// These client values are checked here, and most are read again below for the query and
		// the Authorization header, so a null stops the call before any URL is built.
		if(apiMgr.getDeviceId() == null || apiMgr.getImsi() == null || apiMgr.getAuthHeader() == null){
			throw new IllegalArgumentException("Input shouldn't be null.. deviceID=" + apiMgr.getDeviceId() + " imsi =" + apiMgr.getImsi() + " AuthHeader = " + apiMgr.getAuthHeader() );
		}
		
		String server = apiMgr.getServer();
		if (server != null) {
			ret= true;
			
			// appendQueryParameter percent-encodes each value, so device id, IMSI, sales code and
			// model number need no escaping by the caller.
			Uri.Builder builder = Uri.parse(apiMgr.getServer())
					.buildUpon().appendEncodedPath(PATH_ISAUTH)
					.appendQueryParameter("device_id", apiMgr.getDeviceId())
					.appendQueryParameter("imsi",imsi)
					.appendQueryParameter("csc", apiMgr.getSalesCode())
					.appendQueryParameter("mn", apiMgr.getModelNumber());
			
			String url = builder.build().toString();	
			
			ResponseListener<AuthResponse> responseListener= new AccountResponseListener<AuthResponse>(listener);	
			// 0 is the GET method code passed to GsonRequest; the reply body is parsed into
			// AuthResponse.
			GsonRequest<AuthResponse> req= new GsonRequest<AuthResponse>(0 /* GET */, url, AuthResponse.class, reqWhat, responseListener);		
			req.addHeader("Authorization", apiMgr.getAuthHeader());
			req.addHeader("User-Agent", apiMgr.getUserAgent());
			
			// Without a ConnectTimeout the request keeps whatever timeout and retry policy
			// GsonRequest sets by default.
			if(connTimeout != null) { 
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
			
			// Queuing is the last step, so headers, timeout and body are all in place before the
			// request can be dispatched.
			RequestManager.getRequestQueue().add(req);
		}			
		return ret;				
	}
	
	
	/**
    * Requests authentication for one-for-all cases.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param data        MT authentication request info
    * @param type        Authentication type
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean requestAuth(SsfClient apiMgr,MtAuthReqInfo data,String type, int reqWhat, SsfListener listener) {
		return requestAuth(apiMgr, data, type, reqWhat, listener, null);
	}
	
	/**
    * Requests authentication for one-for-all cases.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param data        MT authentication request info
    * @param type        Authentication type
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * @param connTimeout Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean requestAuth(
			SsfClient apiMgr, MtAuthReqInfo data, String type, int reqWhat, SsfListener listener, ConnectTimeout connTimeout)
	{		
		boolean ret= true;
		
		if (apiMgr == null || data == null || type == null || listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "info =" + data+ "type =" + type + "listener="+ listener);	
		}
		
		// An empty type is rejected like a null one, because it would send auth_type with no
		// value.
		if(apiMgr.getDeviceId() == null  || apiMgr.getAuthHeader() == null || type.isEmpty() ){
			throw new IllegalArgumentException("Input shouldn't be null.. deviceID=" + apiMgr.getDeviceId()  + " AuthHeader = " + apiMgr.getAuthHeader() );
		}		
		
		
		String server = apiMgr.getServer();
		if (server != null) {
			
			// Example: with type "abc" the URL ends in dp/v1/reqauth?auth_type=abc.
			Uri.Builder builder = Uri.parse(server)
					.buildUpon().appendEncodedPath(PATH_REQ_AUTH)
					.appendQueryParameter("auth_type", type);
			
			String url = builder.build().toString();
			ResponseListener<Object> responseListener= new AccountResponseListener<Object>(listener);
			// 1 is the POST method code. The reply is parsed into a plain Object, so callers get
			// no typed fields.
			GsonRequest<Object> req= new GsonRequest<Object>(1 /* POST */, url, Object.class, reqWhat, responseListener);		
			req.addHeader("Authorization", apiMgr.getAuthHeader());
			req.addHeader("User-Agent", apiMgr.getUserAgent());
			req.addHeader("Content-Type", "application/json");
			
			if(connTimeout != null) {
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
			
			// Gson writes the fields of data as JSON; with default settings, null fields are left
			// out of the body.
			Gson gson = new Gson();
			req.setBody(gson.toJson(data));
			
			RequestManager.getRequestQueue().add(req);				
		}
		else{
			ret= false;
		}	
		
		return ret;
	}
	
	/**
    * Issues forced authentication.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param forceinfo   Forced authentication info
    * @param listener    Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean forceAuthenticate(SsfClient apiMgr, int reqWhat,ForceAuthInfo forceinfo, SsfListener listener) {	
		return forceAuthenticate(apiMgr, reqWhat, forceinfo, listener, null);
	}
	
	/**
    * Issues forced authentication.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param forceInfo   Forced authentication info
    * @param listener    Callback listener
    * @param connTimeout Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean forceAuthenticate(
			SsfClient apiMgr, int reqWhat, ForceAuthInfo forceInfo, SsfListener listener, ConnectTimeout connTimeout)
	{	
		// Here ret starts true and is cleared when there is no server, which gives the same result
		// rule as isAuthenticated.
		boolean ret= true;
		
		if (apiMgr == null || forceInfo == null ||  listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "info =" + forceInfo + "listener="+ listener);
		}
		
		if(apiMgr.getDeviceId() == null  || apiMgr.getAuthHeader() == null){
			throw new IllegalArgumentException("Input shouldn't be null.. deviceID=" + apiMgr.getDeviceId()  + " AuthHeader = " + apiMgr.getAuthHeader() );
		}
		
		
		String server = apiMgr.getServer();
		if (server != null) {
			
			// No query parameters; everything this call sends beyond the headers travels in the
			// JSON body.
			Uri.Builder builder = Uri.parse(server)
					.buildUpon().appendEncodedPath(PATH_FORCE_AUTH);
			
			String url = builder.build().toString();	
			
			ResponseListener<ForceAuthResponse>responseListener= new AccountResponseListener<ForceAuthResponse>(listener);			
			GsonRequest<ForceAuthResponse> req= new GsonRequest<ForceAuthResponse>(1 /* POST */, url, ForceAuthResponse.class,reqWhat, responseListener);
			req.addHeader("User-Agent", apiMgr.getUserAgent());
			req.addHeader("Authorization", apiMgr.getAuthHeader());
			
			if(connTimeout != null) {
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
			
			Gson gson = new Gson();
			req.setBody(gson.toJson(forceInfo));
			
			RequestManager.getRequestQueue().add(req);
		}
		else{
			ret= false;
		}
		return ret;
	}
	
	/**
    * Requests 2-factor authentication.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param info        2-factor authentication request info
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean request2FAuth(SsfClient apiMgr,Req2FAuthParams info, int reqWhat, SsfListener listener) {
		return request2FAuth(apiMgr, info, reqWhat, listener, null);
	}
	
	/**
    * Requests 2-factor authentication.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param params      2-factor authentication request info
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * @param connTimeout Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean request2FAuth(
			SsfClient apiMgr, Req2FAuthParams params, int reqWhat, SsfListener listener, ConnectTimeout connTimeout)
	{		
		boolean ret= true;
		
		if (apiMgr == null || params == null || listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "info =" + params + "listener="+ listener);
		}
		
		// Only the auth header is required here; device id and IMSI are never read.
		if(apiMgr.getAuthHeader() == null ){
			throw new IllegalArgumentException("Input shouldn't be null.. AuthHeader = " + apiMgr.getAuthHeader() );
		}
		
		String server = apiMgr.getServer();
		if (server != null) {
		
			// auth_type is fixed to "2FA", which gives a URL ending in
			// dp/v2/reqauth?auth_type=2FA.
			Uri.Builder builder = Uri.parse(server)
					.buildUpon().appendEncodedPath(PATH_REQ_2FA_AUTH)
					.appendQueryParameter("auth_type", "2FA");
				
			String url = builder.build().toString();
			
			ResponseListener<Req2FAuthResp> responseListener= new AccountResponseListener<Req2FAuthResp>(listener);	
			GsonRequest<Req2FAuthResp> req= new GsonRequest<Req2FAuthResp>(1 /* POST */, url, Req2FAuthResp.class, reqWhat, responseListener);		
			req.addHeader("Authorization", apiMgr.getAuthHeader());
			req.addHeader("Content-Type", "application/json");
			
			if(connTimeout != null) {
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
					
			Gson gson = new Gson();
			req.setBody(gson.toJson(params));
			
			RequestManager.getRequestQueue().add(req);				
		}
		else{
			ret= false;
		}	
		
		return ret;
			
	}
	
	/**
    * Confirms one-for-all authentication.<br>
     * 
    * @param apiMgr      SsfClient instance
    * @param params      Confirmation info
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean confirmAuth(SsfClient apiMgr,AuthReqInfo params, int reqWhat, SsfListener listener) {
		return confirmAuth(apiMgr, params, reqWhat, listener, null);
	}
	
	/**
    * Confirms one-for-all authentication.<br>
     * 
    * @param apiMgr      SsfClient instance
    * @param params      Confirmation info
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * @param connTimeout Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean confirmAuth(
			SsfClient apiMgr, AuthReqInfo params, int reqWhat, SsfListener listener, ConnectTimeout connTimeout)
	{		
		boolean ret= true;
		
		if (apiMgr == null || params == null || listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "params =" + params + "listener="+ listener);
		}
		
		// This variant checks only the user agent among the client values.
		if(apiMgr.getUserAgent() == null ){
			throw new IllegalArgumentException("Input shouldn't be null userAgent=" + apiMgr.getUserAgent() );
		}
		
		
		String server = apiMgr.getServer();
		if (server != null) {
			
			Uri.Builder builder = Uri.parse(server)
					.buildUpon().appendEncodedPath(PATH_CONFIRM_AUTH);
						
			String url = builder.build().toString();
			ResponseListener<AuthResponse> responseListener= new AccountResponseListener<AuthResponse>(listener);
			GsonRequest<AuthResponse> req= new GsonRequest<AuthResponse>(1 /* POST */, url, AuthResponse.class, reqWhat, responseListener);		
			req.addHeader("User-Agent", apiMgr.getUserAgent());
			req.addHeader("Authorization", apiMgr.getAuthHeader());
			req.addHeader("Content-Type", "application/json");
			req.addHeader("Accept", "application/json");
			
			if(connTimeout != null) {
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
			
			Gson gson = new Gson();
			req.setBody(gson.toJson(params));
			
			RequestManager.getRequestQueue().add(req);				
		}
		else{
			ret= false;
		}	
		
		return ret;		
		
	}
	
	/**
    * Confirms 2-factor authentication.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param params      Confirmation info
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean confirmAuth2FA(SsfClient apiMgr, AuthReqInfo params, int reqWhat, SsfListener listener) {
		return confirmAuth2FA(apiMgr, params, reqWhat, listener, null);
	}
	
	/**
    * Confirms 2-factor authentication.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param params      Confirmation info
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * @param connTimeout Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean confirmAuth2FA(
			SsfClient apiMgr, AuthReqInfo params, int reqWhat, SsfListener listener, ConnectTimeout connTimeout)
	{		
		boolean ret= true;
		
		// A missing access token fails at this first check. The message prints only the three
		// arguments, not the token.
		if (apiMgr == null || params == null || listener == null || apiMgr.getAccessToken() == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "params =" + params + "listener="+ listener);
		}
		
		// Each of these three values becomes a request header below.
		if(apiMgr.getAuthHeader() == null  || apiMgr.getAccessToken() == null || apiMgr.getDuid() == null){
			throw new IllegalArgumentException("Input shouldn't be null AuthHeader=" + apiMgr.getAuthHeader() + " accesstoken= " + apiMgr.getAccessToken() + "DUID= " + apiMgr.getDuid());
		}
		
		String server = apiMgr.getServer();
		if (server != null) {
			Uri.Builder builder = Uri.parse(server)
					.buildUpon().appendEncodedPath(PATH_CONFIRM_AUTH);
						
			String url = builder.build().toString();
			ResponseListener<AuthResponse> responseListener= new AccountResponseListener<AuthResponse>(listener);
			GsonRequest<AuthResponse> req= new GsonRequest<AuthResponse>(1 /* POST */, url, AuthResponse.class, reqWhat, responseListener);		
				
			// Duid and Access-token distinguish this call from confirmAuth, which posts to the
			// same path with User-Agent and Accept instead.
			req.addHeader("Authorization", apiMgr.getAuthHeader());	
			req.addHeader("Duid", apiMgr.getDuid());
			req.addHeader("Access-token", apiMgr.getAccessToken());
			req.addHeader("Content-Type", "application/json");

			if(connTimeout != null) {
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
			
			Gson gson = new Gson();
			req.setBody(gson.toJson(params));
			
			RequestManager.getRequestQueue().add(req);				
		}
		else{
			ret= false;
		}			
		
		return ret;			
	}
	
	/**
    * Gets the information of the requested 2-factor authentication.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean isReq2FAuth(SsfClient apiMgr,int reqWhat, SsfListener listener) {
		return isReq2FAuth(apiMgr, reqWhat, listener, null);
	}
	
	/**
    * Gets the information of the requested 2-factor authentication.<br>
    * 
    * @param apiMgr      SsfClient instance
    * @param reqWhat     Request identifier to discriminate request when callback has been invoked
    * @param listener    Callback listener
    * @param connTimeout Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean isReq2FAuth(SsfClient apiMgr, int reqWhat,SsfListener listener, ConnectTimeout connTimeout)
	{		
		// ret turns true only once a server is known and the request is about to be queued.
		boolean ret= false;
		if (apiMgr == null || listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "listener="+ listener);
		}
		if(apiMgr.getAuthHeader() == null ){
			throw new IllegalArgumentException("Input shouldn't be null AuthHeader=" + apiMgr.getAuthHeader());
		}
		String server = apiMgr.getServer();		
		if (server != null) {
			ret= true;
			
			// The query is fixed to ?auth_type=2FA, matching request2FAuth but on the isreqauth
			// path.
			Uri.Builder builder = Uri.parse(server)
					.buildUpon().appendEncodedPath(PATH_ISREQ_2FA_AUTH)
					.appendQueryParameter("auth_type", "2FA");					
			String url = builder.build().toString();					
			ResponseListener<TwoFAReqInfo>responseListener= new AccountResponseListener<TwoFAReqInfo>(listener);			
			// GET with no body; the reply is parsed into TwoFAReqInfo.
			GsonRequest<TwoFAReqInfo> req= new GsonRequest<TwoFAReqInfo>(0 /* GET */, url, TwoFAReqInfo.class,reqWhat, responseListener);
			
			req.addHeader("Authorization", apiMgr.getAuthHeader());	
			req.addHeader("Duid", apiMgr.getDuid());
			req.addHeader("Access-token", apiMgr.getAccessToken());
			req.addHeader("Content-Type", "application/json");
			
			if(connTimeout != null) {
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
						
			RequestManager.getRequestQueue().add(req);				
		}
		return ret;			
	}	
}
