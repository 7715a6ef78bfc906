/*
 * Turns a content token into download packets. The constructor asks the share API for the changed
 * share list; on a good response a pool task splits the listed units into JSON header units and
 * content units, downloads and parses each header, and builds one packet from each header unit
 * plus the content units its metadata names. Packets that pass isValid go to the PacketLoader's
 * onLoadCompleted, while server errors, a null or unexpected response, or no valid packets go to
 * onError. Work starts inside the constructor, so the loader must be ready to receive callbacks
 * before construction returns.
 */
package com.samsung.android.fc.framework.share;

import android.content.Context;

import com.google.gson.Gson;
import com.samsung.android.fc.framework.br.RefreshGroupMemberInfoSR;
import com.samsung.android.fc.framework.br.RefreshInvalidTokenBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.share.model.ContentInfoGSon;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.DownloadPacket;
import com.samsung.android.fc.framework.share.model.DownloadUnit;
import com.samsung.android.fc.framework.share.model.FileInfoGSon;
import com.samsung.android.fc.framework.share.model.ShareDefine;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.ThreadPoolManager;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.file.io.DownloadFileResponse;
import com.samsung.android.sdk.ssf.share.io.GetSharedContentsChangeResponse;
import com.samsung.android.sdk.ssf.share.io.UpdatedContent;

import java.util.ArrayList;

public class DownloadPacketizer {
	private static final String TAG = "DownloadPacketizer";
	private Context mContext = null;
    private Gson mGson = null;
    /**
     * Collects valid packets across all headers of one response; this list is what onLoadCompleted
     * receives.
     */
    private ArrayList<DownloadPacket> arPackets = new ArrayList<DownloadPacket>();
    /**
     * Units whose file name contains ".json" land here as headers, and all other units go to
     * arContentUnits, where findContentsUnit searches.
     */
    private ArrayList<DownloadUnit> arHeaderUnits = null;
    private ArrayList<DownloadUnit> arContentUnits = null;
    private long modifierAfter;
    private long expiredDate;
    private String contentsToken;
    private PacketLoader packetLoader;
    
	/**
	 * onError for a server error message runs on the API callback thread; every other callback
	 * runs on a thumbnail-pool thread.
	 */
	public static interface PacketLoader {	
		public void onLoadCompleted(ArrayList<DownloadPacket> arPackets, String contentToken);
		public void onError(String contentsToken,long expiredTime, String errorMsg);
	};

	public DownloadPacketizer(Context context, String contentToken, long expiredTime,final PacketLoader loader) {
		this.contentsToken = contentToken;
		// expiredDate takes the expiredTime argument. The callbacks below use the parameter
		// itself.
		expiredDate = expiredTime;
		arHeaderUnits = new ArrayList<DownloadUnit>();
		arContentUnits = new ArrayList<DownloadUnit>();
		mContext = context;
		mGson = new Gson();
		Share.api(context).getChangedShareList(contentToken, 1, new SsfListener() {
			@Override
			public void onProgress(int arg0, int arg1, Object arg2) {
				
			}
			
			@Override
			public void onResponse(int reqWhat, final Object response, final SsfResult result, Object userData) {				
				DLog.v(TAG, "getChangedShareList onResponse","response:" + response);
				DLog.v(TAG, "getChangedShareList onResponse","SsfResult.httpStatusCode:" + result.httpStatusCode);
                DLog.v(TAG, "getChangedShareList onResponse","SsfResult.resultCode" + result.resultCode );
                // Any non-null server error message ends in onError. Before that, a message
                // containing the first listed code triggers a group member refresh, and one
                // containing either of the other two triggers a token refresh; matching is by
                // substring.
                if (result.serverErrorMsg != null) {
                    DLog.e(TAG, "onSessionResponse", "serverErrorMsg : " + result.serverErrorMsg);
                    if (result.serverErrorMsg.contains("4000201031")) {
                        DLog.e(TAG, "onSessionResponse", "RefreshGroupMemberInfoSR");
                        RefreshGroupMemberInfoSR.refresh(mContext);
                    } else if (result.serverErrorMsg.contains("4000400112") || result.serverErrorMsg.contains("19008")) {
                        RefreshInvalidTokenBR.refresh(mContext);
                    }
                    
                    loader.onError(contentToken,expiredTime,"There aren't any shared contents in list");
                } else {
    				// The headers are downloaded synchronously in the loop below, so that work is
    				// moved from the callback to the thumbnail pool.
    				Runnable thread = new Runnable() {
    		            @Override
    		            public void run() {
    		            	// Only a non-null response to the updated-shared-content request is
    		            	// parsed; anything else takes the error branch.
    		            	if (response != null && reqWhat == ShareDefine.TOKEN_GET_UPDATED_SHARED_CONTENT) {					
        						GetSharedContentsChangeResponse resp = (GetSharedContentsChangeResponse)response;
        						DLog.v(TAG, "onResponse", "modifierAfter:" + resp.modified_after);
        						DownloadUnit unit;
        						for (UpdatedContent cts : resp.updated_contents) {
        							unit = new DownloadUnit(cts,expiredTime);
        							DLog.v(TAG, "mGetShareList",unit.toString());
        							// The split is a substring test on the name: "meta.json"
        							// becomes a header unit, "photo.jpg" a content unit.
        							if (unit.getFileName().contains(".json")){
        								arHeaderUnits.add(unit);
        							}
        							else {
        								arContentUnits.add(unit);
        							}	
        							
        						}
        						
        						for (DownloadUnit headerUnit : arHeaderUnits) {
        							DLog.v(TAG, "onResponse of Share List", headerUnit.toString());
        							try {
        								// A blocking download on the pool thread; the parsed
        								// header decides which content units join this packet.
        								DownloadFileResponse resp_header = Share.api(mContext).downloadFile(headerUnit);
        								if (resp_header != null) {					
        									ContentShareInfoGSon contentsMeta = getHeader(resp_header.getResponse());	
        									DLog.v(TAG, "onResponse of Share List", "shareMeta :" + contentsMeta.toString());	
        									
        									// The header is saved both to the content's history
        									// folder and to the inbox folder.
        									headerUnit.addSaveDirectory(ContentShareInfoHelper.getHistoryFolder(headerUnit.getContentId()));                     
        									headerUnit.addSaveDirectory(ContentShareInfoHelper.getInboxFolder(headerUnit.getContentId()));
        									DownloadPacket packet = new DownloadPacket(contentsMeta,expiredTime);
        									packet.add(headerUnit);
        									// Every file path in the header is matched by exact
        									// name against the content units; unmatched paths are
        									// only logged.
        									for (ContentInfoGSon ctsInfo : contentsMeta.getContentsList()) {
	        									for (FileInfoGSon fileInfo : ctsInfo.getFiles()) {
	        										DownloadUnit contentsUnit = findContentsUnit(fileInfo.getPath());
	        										if (contentsUnit != null) {
	        											contentsUnit.setFileType(fileInfo.getType());
	        											contentsUnit.setContentId(contentsMeta.getContentsId());
	        											contentsUnit.addSaveDirectory(ContentShareInfoHelper.getSubContentsFolder(contentsMeta));
	            										// Gallery backup is off unless the preference is
	            										// set, and even then only applies when the service
	            										// type and file type agree, e.g. a PHOTO_STREAM
	            										// entry whose type contains "image".
	            										if (Pref.getBoolean("settings_save_to_gallery_auto", false)) {                                        
	            		                                    if ((ctsInfo.getServiceType() == ServiceCode.PHOTO_STREAM && 
	            		                                    		fileInfo.getType().contains("image"))  ||
	            		                                        (ctsInfo.getServiceType() == ServiceCode.MEMO && 
	            		                                        		fileInfo.getType().contains("meta")) ||
		                                                        (ctsInfo.getServiceType() == ServiceCode.VIDEO && 
		                                                                fileInfo.getType().contains("video"))) {
	            		                                        
            		                                        contentsUnit.setGalleryBackupDir(ShareFileSystemManager.getAbsoluteMediaFolder());
	            		                                }                                    		                    
	            		                            }									
	            										DLog.v(TAG, "onResponse", "added contentsUnit :" + contentsUnit.toString());
	            										// findContentsUnit returns the shared unit object,
	            										// so if two headers name the same path, that one
	            										// object is set up by both and added to both
	            										// packets.
	            										packet.add(contentsUnit);
	            										// For IMAGE files of the photo stream or memo service, an
	            										// extra INDEX unit is added, copied from the content
	            										// unit.
	            										if ((ContentShareInfoHelper.getServiceType(contentsMeta) == ServiceCode.PHOTO_STREAM ||
	            												ContentShareInfoHelper.getServiceType(contentsMeta) == ServiceCode.MEMO) && 
	            												ShareType.FileType.create(contentsUnit.getFileType()) == ShareType.FileType.IMAGE ) {								
	    															//create preview info
	    															DLog.v(TAG, "onResponse", " memo public url : " + contentsUnit.getPublicUrl());
	    															DLog.v(TAG, "onResponse", " memo thumbnail url : " + contentsUnit.getThumbnailUrl());
	    															DownloadUnit indexUnit = new DownloadUnit(contentsUnit);
	    															indexUnit.setFileType(ShareType.FileType.INDEX.getValue());
	    															
	    															if (contentsUnit.getThumbnailUrl() != null && !contentsUnit.getThumbnailUrl().isEmpty()) {
	    																DLog.v(TAG, "onResponse", " contentsUnit fileSize  : " + contentsUnit.getFileSize());
	    																// Files larger than 20*1000 (20000) take the
	    																// thumbnail URL with "_200?" replaced by "_760?",
	    																// e.g. "p_200?k=1" becomes "p_760?k=1"; smaller
	    																// files take the public URL. With no thumbnail URL,
	    																// the URL copied from the content unit stays.
	    																if (contentsUnit.getFileSize() > 20*1000) {
	    																	indexUnit.setPublicUrl(contentsUnit.getThumbnailUrl().replace("_200?", "_760?"));
	    																} else {
	    																	indexUnit.setPublicUrl(contentsUnit.getPublicUrl());
	    																}
	    																indexUnit.setFileLength(0);
	    															}														
	    															// The INDEX value and an underscore prefix the file
	    															// name, giving the index unit a name distinct from
	    															// its content unit.
	    															indexUnit.setFileName(ShareType.FileType.INDEX.getValue()+"_"+contentsUnit.getFileName());
	    															// Clears the gallery directory the copy took over
	    															// from the content unit.
	    															indexUnit.setGalleryBackupDir(null);
	    															packet.add(indexUnit);																					
	    														}
	        										} else {
	        											DLog.v(TAG, "onResponse", "missied contentsUnit id:" + contentsMeta.getContentsId()
	        													+ " fileType : " + fileInfo.getType() + " fileName :" + fileInfo.getPath());
	        										}
	        									} 									
        									}
        									// Packets that fail isValid are logged and dropped,
        									// and the loop goes on with the next header.
        									if (packet.isValid()) {
        										DLog.v(TAG, "isValid", " packet unit count : " + packet.getDownloadUnitList().size());
        										arPackets.add(packet);
        									} else {
        										DLog.v(TAG, "isValid", " invalid packet unit count : ");
        										packet.err_print(TAG);
        									}
        								} else { 									
        									DLog.e(TAG, "onResponse", "download failed contents ids : " + headerUnit.getContentId());
        									// a missing header response stops processing of the remaining headers
        									break;
        								}
        							} catch (Exception e) {
        								// An exception from downloading or parsing one header is
        								// printed, and the loop continues with the next header.
        								e.printStackTrace();
        							}
        						
        							
        						}
        						
        						if (loader == null && arPackets == null) {
        							DLog.e(TAG, "onResponse", " Loader is null");
        							return;
        						} 
        						
        						// With at least one valid packet the loader gets them all;
        						// otherwise it gets onError with the same message the other error
        						// paths use.
        						if (arPackets.size() > 0) {
        							loader.onLoadCompleted(arPackets, contentToken);
                				} else {
                					loader.onError(contentToken,expiredTime,"There aren't any shared contents in list");	
                				}
        						
    							
    						} else {
    							// A null response or another request code is logged and reported
    							// to the loader through onError.
    							DLog.v(TAG, "getChangedShareList Error", "token :" + contentsToken);
    							DLog.v(TAG, "getChangedShareList Error", "serverErrorMsg :" + result.serverErrorMsg);
    							DLog.v(TAG, "getChangedShareList Error", "serverErrorCode :" + result.serverErrorCode);
    							DLog.v(TAG, "getChangedShareList Error", "httpStatusCode :" + result.httpStatusCode);
    							DLog.v(TAG, "getChangedShareList Error", "httpStatusCode :" + result.httpErrorMsg);        							
    							loader.onError(contentToken,expiredTime,"There aren't any shared contents in list");
    						}
    		            }
    		        };
    						
    				ThreadPoolManager g_threadMrg = ThreadPoolManager.download_thumb();									
    				g_threadMrg.execute(thread);
                }				
				
			}
		});
	}
	
	/**
	 * The response must be a byte array; it is decoded with the platform default charset and
	 * parsed by Gson into the header model.
	 */
	private ContentShareInfoGSon getHeader(Object response) {
		byte [] res = (byte[]) response;
		String steam = new String(res);
		DLog.v(TAG, "saveContentsMeta", "jsondata :" + steam);
		ContentShareInfoGSon contentsGson = null;
		contentsGson = mGson.fromJson(steam, ContentShareInfoGSon.class);
		DLog.v(TAG, "saveContentsMeta", "readed :" + mGson.toJson(contentsGson));
		return contentsGson;
    }

	/**
	 * A linear, case-sensitive exact-name search that returns the first matching content unit, or
	 * null if none matches.
	 */
	private DownloadUnit findContentsUnit(String fileName) {
		for (DownloadUnit item : arContentUnits) {
			DLog.v(TAG, "getDownloadItem", "fileanme : " + fileName);
			DLog.v(TAG, "getDownloadItem", "item local : " + item.getFileName());								
			if (fileName.equals(item.getFileName())) {
				DLog.v(TAG, "getDownloadItem", " Found fileName : " + fileName);
				return item;
        	}
    	}
		DLog.v(TAG, "getDownloadItem", " Not found filename in list : " + fileName);
		return null;
	}

}
