package com.samsung.android.sdk.ssf.account;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.account.io.AliveReqInfo;
import com.samsung.android.sdk.ssf.account.io.AliveResponse;
import com.samsung.android.sdk.ssf.account.io.PolicyResponse;
import com.samsung.android.sdk.ssf.account.io.ServiceStatus;
import com.samsung.android.sdk.ssf.common.ConnectTimeout;
import com.samsung.android.sdk.ssf.common.model.GsonRequest;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.common.model.ResponseListener;

import java.util.List;

/**
 * Static entry points for service state, alive and policy calls. They follow the same contract as
 * AuthManager: a null argument throws, and a null server returns false. Otherwise the request is
 * queued and true is returned before any reply.
 */
public class ServiceManager {

	private static final String PATH_SERVICE_ACTIVATE = "dp/v1/activate";
	private static final String PATH_SERVICE_DEACTIVATE = "dp/v1/deactivate";
	
	private static final String PATH_SERVICE_ON = "dp/v1/on";		
	private static final String PATH_SERVICE_OFF = "dp/v1/off";
	private static final String PATH_REQ_ALIVE= "dp/v1/alive";
	private static final String PATH_REQ_POLICY = "dp/v3/policy";

	/**
	 * No instances; every member is static.
	 */
	private ServiceManager() {}

    /**
    * Enables or disables the specific service.
    * 
    * @param apiMgr          SsfClient instance
    * @param serviceInfo     Service info to request
    * @param bServiceStatus  Enable or disable 
    * @param reqWhat         Request identifier to discriminate request when callback has been invoked
    * @param listener        Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean updateService(SsfClient apiMgr, List<Integer>serviceInfo, boolean bServiceStatus, int reqWhat, SsfListener listener) {	
		return updateService(apiMgr, serviceInfo, bServiceStatus, reqWhat, listener, null);
	}
	
    /**
    * Enables or disables the specific service.
    * 
    * @param apiMgr          SsfClient instance
    * @param serviceInfo     Service info to request
    * @param bServiceStatus  Enable or disable 
    * @param reqWhat         Request identifier to discriminate request when callback has been invoked
    * @param listener        Callback listener
    * @param connTimeout     Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean updateService(
			SsfClient apiMgr, List<Integer> serviceInfo, boolean bServiceStatus, int reqWhat, SsfListener listener, ConnectTimeout connTimeout)
	{	
		// ret starts true and is cleared only when the client has no server.
		boolean ret= true;
		
		if (apiMgr == null || serviceInfo == null || listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "serviceType" + serviceInfo + "listner ="+ listener);
		}					
		
		String server = apiMgr.getServer();
		if (server != null) {
			
			Uri.Builder builder = Uri.parse(server).buildUpon();
			// true selects dp/v1/on and false selects dp/v1/off; both are POSTs with the same
			// query.
			if(bServiceStatus){// on
				builder.appendEncodedPath(PATH_SERVICE_ON);
			}
			else{// off
				builder.appendEncodedPath(PATH_SERVICE_OFF);
			}
						
			// Service ids are joined with commas and then percent-encoded as a single value.
			// Example: [3, 7] gives "3,7", sent as sid=3%2C7. An empty list still sends sid with
			// an empty value.
			builder.appendQueryParameter("sid",TextUtils.join(",", serviceInfo.toArray(new Integer[0])));
  
			String url = builder.build().toString();	
			
			ResponseListener<ServiceStatus>responseListener= new AccountResponseListener<ServiceStatus>(listener);			
			// POST with no body; this call carries the ids in the query and identifies itself only
			// through the Duid and Access-token headers.
			GsonRequest<ServiceStatus>req= new GsonRequest<ServiceStatus>(1 /* POST */, url, ServiceStatus.class, reqWhat, responseListener);		
			req.addHeader("Duid", apiMgr.getDuid());
			req.addHeader("Access-token", apiMgr.getAccessToken());

			if(connTimeout != null) {
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
			
			RequestManager.getRequestQueue().add(req);				
		}
		else{
			ret= false;
		}			
		
		return ret;		
	}

    /**
    * Sets the service as activation/deactivation state.
    * 
    * @param apiMgr          SsfClient instance
    * @param bDeactivate     Deactivate if true, activate otherwise
    * @param reqWhat         Request identifier to discriminate request when callback has been invoked
    * @param listener        Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean updateActivate(SsfClient apiMgr, boolean bDeactivate, int reqWhat, SsfListener listener) {	
		return updateActivate(apiMgr, bDeactivate, reqWhat, listener, null);
	}
	
    /**
    * Sets the service as activation/deactivation state.
    * 
    * @param apiMgr          SsfClient instance
    * @param bDeactivate     Deactivate if true, activate otherwise
    * @param reqWhat         Request identifier to discriminate request when callback has been invoked
    * @param listener        Callback listener
    * @param connTimeout     Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean updateActivate(SsfClient apiMgr, boolean bDeactivate,int reqWhat, SsfListener listener, ConnectTimeout connTimeout) {			
		boolean ret= true;
		
		if (apiMgr == null || listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "listner ="+ listener);
		}
		
		// Both values become headers below, so a null in either one stops the call before anything
		// is built.
		if(apiMgr.getRefreshToken() == null || apiMgr.getDuid() == null){
			throw new IllegalArgumentException("Input shouldn't be null AuthHeader=" + apiMgr.getRefreshToken() + "DUID= " + apiMgr.getDuid());
		}
				
		
		String server = apiMgr.getServer();
		if (server != null) {					
			Uri.Builder builder = Uri.parse(server).buildUpon();
			
			// The flag is inverted: false activates and true deactivates.
			if(!bDeactivate){
				builder.appendEncodedPath(PATH_SERVICE_ACTIVATE);
			}
			else{
				builder.appendEncodedPath(PATH_SERVICE_DEACTIVATE);
			}
						
			String url = builder.build().toString();	
			
			ResponseListener<Object> responseListener= new AccountResponseListener<Object>(listener);
			// The reply is parsed into a plain Object, so no typed result reaches the listener.
			GsonRequest<Object> req= new GsonRequest<Object>(1 /* POST */, url, Object.class, reqWhat, responseListener);			
			req.addHeader("User-Agent", apiMgr.getUserAgent());
			req.addHeader("Authorization", apiMgr.getAuthHeader());
			req.addHeader("Content-Type", "application/json");
			req.addHeader("Accept", "application/json");
			req.addHeader("Duid", apiMgr.getDuid());
			// In this class, only activate and deactivate send the refresh token.
			req.addHeader("Refresh-Token", apiMgr.getRefreshToken());
			
			if(connTimeout != null) { 
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
			
			RequestManager.getRequestQueue().add(req);				
		}
		else{
			ret= false;
		}			
		
		return ret;		
	}

    /**
    * Updates the infromation for alive (KA).
    * 
    * @param apiMgr          SsfClient instance
    * @param aliveInfo       Alive info to be sent
    * @param reqWhat         Request identifier to discriminate request when callback has been invoked
    * @param listener        Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean updateAlive(SsfClient apiMgr, AliveReqInfo aliveInfo, int reqWhat,SsfListener listener) {	
		return updateAlive(apiMgr, aliveInfo, reqWhat, listener, null);
	}
	
    /**
    * Updates the infromation for alive (KA).
    * 
    * @param apiMgr          SsfClient instance
    * @param aliveInfo       Alive info to be sent
    * @param reqWhat         Request identifier to discriminate request when callback has been invoked
    * @param listener        Callback listener
    * @param connTimeout     Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean updateAlive(
			SsfClient apiMgr, AliveReqInfo aliveInfo, int reqWhat, SsfListener listener, ConnectTimeout connTimeout)
	{				
		// ret starts true and is cleared only when the client has no server.
		boolean ret= true;
		
		if (apiMgr == null || aliveInfo == null || listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "params=" + aliveInfo+ "listener ="+ listener);
		}
		
		if(apiMgr.getAuthHeader() == null ){
			throw new IllegalArgumentException("Input shouldn't be null AuthHeader=" + apiMgr.getAuthHeader() );	
		}			
		
		String server = apiMgr.getServer();
		if (server != null) {			
			// No query parameters; the alive data travels in the JSON body.
			Uri.Builder builder = Uri.parse(server)
					.buildUpon().appendEncodedPath(PATH_REQ_ALIVE);							
			
			String url = builder.build().toString();	
			
			ResponseListener<AliveResponse> responseListener= new AccountResponseListener<AliveResponse>(listener);
			GsonRequest<AliveResponse> req= new GsonRequest<AliveResponse>(1 /* POST */, url, AliveResponse.class, reqWhat, responseListener);		
			req.addHeader("Authorization", apiMgr.getAuthHeader());
			req.addHeader("User-Agent", apiMgr.getUserAgent());
			req.addHeader("Content-Type", "application/json");
			
			if(connTimeout != null) { 
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
			
			// aliveInfo is written as JSON with Gson defaults, so its null fields are omitted.
			Gson gson = new Gson();
			req.setBody(gson.toJson(aliveInfo));
			
			RequestManager.getRequestQueue().add(req);				
		}
		else{
			ret= false;
		}			
		
		return ret;		
	}

    /**
    * Reads the policy from the SSF server.
    * 
    * @param apiMgr          SsfClient instance
    * @param reqWhat         Request identifier to discriminate request when callback has been invoked
    * @param listener        Callback listener
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean readPolicy(SsfClient apiMgr, int reqWhat, SsfListener listener) {	
		return readPolicy(apiMgr, reqWhat, listener, null);
	}
	
    /**
    * Reads the policy from the SSF server.
    * 
    * @param apiMgr          SsfClient instance
    * @param reqWhat         Request identifier to discriminate request when callback has been invoked
    * @param listener        Callback listener
    * @param connTimeout     Request timeout config (Default: null is unavailable)
    * 
    * @return true if the request has successfully been sent
    */
	public static boolean readPolicy(SsfClient apiMgr, int reqWhat, SsfListener listener, ConnectTimeout connTimeout)
	{
		// ret turns true only once a server is known and the request is about to be queued.
		boolean ret= false;
		
		if (apiMgr == null || listener == null) {
			throw new IllegalArgumentException("Input shouldn't be null apiMgr=" + apiMgr + "listener ="+ listener);
		}		
		
		if(apiMgr.getAuthHeader() == null ){
			throw new IllegalArgumentException("Input shouldn't be null AuthHeader=" + apiMgr.getAuthHeader() );
		}			
			
		String server = apiMgr.getServer();		
		if (server != null) {		
			ret= true;
			
			// Sales code and model number are encoded into the query. Example: values X and Y give
			// a URL ending in dp/v3/policy?csc=X&mn=Y.
			Uri.Builder builder = Uri.parse(server)
					.buildUpon().appendEncodedPath(PATH_REQ_POLICY)
					.appendQueryParameter("csc", apiMgr.getSalesCode())
					.appendQueryParameter("mn", apiMgr.getModelNumber());			
			
			String url = builder.build().toString();	
			
			ResponseListener<PolicyResponse> responseListener= new AccountResponseListener<PolicyResponse>(listener);
			// 0 is the GET method code; the reply is parsed into PolicyResponse.
			GsonRequest<PolicyResponse> req= new GsonRequest<PolicyResponse>(0 /* GET */, url, PolicyResponse.class, reqWhat, responseListener);		
			req.addHeader("Authorization", apiMgr.getAuthHeader());
			req.addHeader("User-Agent", apiMgr.getUserAgent());
			
			if(connTimeout != null) { 
				req.setTimeout(connTimeout.getTimeout(), connTimeout.getRetris(), connTimeout.getBackoffMult());
			}
			
			RequestManager.getRequestQueue().add(req);	
		}			
		
		return ret;					
	}

}
