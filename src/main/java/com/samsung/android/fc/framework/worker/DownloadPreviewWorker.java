/*
 * Shows a preview of shared inbox content by downloading it, or returns it at once if it was
 * already downloaded. The worker reads the item id from the intent and looks the item up in
 * InboxDAO. If the item still needs downloading, it builds a DownloadPacket from the stored share
 * metadata and the pending download units, then hands the packet to DownloadEngine with itself as
 * listener. It also registers itself with ShareEngineProxy under the engine id so that progress
 * arrives through onProgressUpdate. The engine then calls onComplete or onError, which rebuild or
 * fail the item, persist it and report a Status code through update.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.DownloadEngine;
import com.samsung.android.fc.framework.share.ShareEngineProxy;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.DownloadPacket;
import com.samsung.android.fc.framework.share.model.DownloadPacketResponse;
import com.samsung.android.fc.framework.share.model.DownloadUnit;
import com.samsung.android.fc.framework.share.model.DownloadUnitResponse;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.worker.request.SaveContentLocalRequest;

import java.util.ArrayList;

public class DownloadPreviewWorker extends CommonWorker implements DownloadEngine.DownloadEngineListener, ShareEngineProxy.ProgressView {
	public static final String TAG = "DownloadPreviewWorker";

	//---------------------------------------------------------------------------
	// constant value
	//---------------------------------------------------------------------------	
    public static final String EXTRA_PROGRESS_ID = "EXTRA_PROGRESS_ID";

	/**
	 * Outgoing bundle keys, which differ from the literal intent keys read in the constructor.
	 */
	public static final String EXTRA_ITEM_ID = "item_id";
    public static final String EXTRA_STATUS = "status";

    public static final String EXTRA_IMAGE_PATH = "imagePath";
    public static final String EXTRA_DATA_PATH = "dataPath";
    public static final String EXTRA_PROGRESS_PERCENT = "progress";

    /**
     * Download states sent to the caller under EXTRA_STATUS as their integer code.
     */
    public enum Status {
        DOWNLOAD_FAIL(-1),
    	NONE(0),
    	START_DOWNLOAD(1),
		IN_PROGRESS(2),
		COMPLETE(3);

		private int code;

		public int getCode() {
			return code;
		}

		Status(int code) {
			this.code = code;
		}

		/**
		 * Maps a code back to its Status, and falls back to NONE for any unknown code. For
		 * example, create(2) gives IN_PROGRESS and create(7) gives NONE.
		 */
		public static Status create(int code) {
			for (Status f : values()) {
				if (f.getCode() == code) {
					return f;
				}
			}
			return NONE;
		}
	}

	//---------------------------------------------------------------------------
	// member
	//---------------------------------------------------------------------------
	public Context mContext = null;
	private String contentsId;
	/**
	 * Built in the constructor and reused for the download, for the progress-view key and for
	 * unregistering.
	 */
	private DownloadEngine downloadEngine = null;
	private Gson mGson = new Gson();

	//---------------------------------------------------------------------------
	// function
	//---------------------------------------------------------------------------
    
    public DownloadPreviewWorker(Intent intent, Context context) {
        super(intent);
		this.mContext = context;
		// The intent key is the literal "EXTRA_ITEM_ID", not the EXTRA_ITEM_ID constant
		// ("item_id") used in outgoing bundles.
		this.contentsId = intent.getStringExtra("EXTRA_ITEM_ID");
		int engineType = intent.getIntExtra("EXTRA_DOWNLOAD_ENGINE_TYPE", 0);

		// A type of 0 (also the value when the extra is missing) selects the PREVIEW engine.
		if(engineType != 0){
			downloadEngine = new DownloadEngine(mContext, DownloadEngine.Type.create(engineType));
		}
		else{
			//default value
			downloadEngine = new DownloadEngine(mContext, DownloadEngine.Type.PREVIEW);
		}
	}

	@Override
	public void onProgressUpdate(Bundle bundle) {
		// Reads the percent from the engine's own key and re-sends it under this worker's key with
		// IN_PROGRESS. A missing value is reported as 0.
		int progress = bundle.getInt(DownloadEngine.EXTRA_PROGRESS_PERCENT, 0);

        Bundle data = new Bundle();
		data.putString(EXTRA_ITEM_ID, this.contentsId);

		data.putInt(EXTRA_STATUS, Status.IN_PROGRESS.getCode());
		data.putInt(EXTRA_PROGRESS_PERCENT, progress);

		update(data);
	}

    @Override
    public void onWorkImpl() {
		// A null item ends the work with FAILED and an error message, and no download is started.
		InboxItem item = InboxDAO.getInstance().getItem(this.contentsId);
		if (item != null) {
			// An item already marked SUCCESS is answered from the stored image and data paths
			// without contacting the engine.
			if(item.getShareResultCode() == ShareType.ResultCode.SUCCESS){
	    		//if contents already download complete, return data to application
				 Bundle data = new Bundle();
				 data.putString(EXTRA_ITEM_ID, this.contentsId);
				 data.putString(EXTRA_IMAGE_PATH, item.getImage());
				 data.putString(EXTRA_DATA_PATH, item.getDataPath());
				 data.putInt(EXTRA_STATUS, Status.COMPLETE.getCode());
				 update(data);
	    	}
			else
			{
				// The share metadata is stored as JSON and parsed back into ContentShareInfoGSon.
				// The packet then receives every download unit saved for this id.
				DownloadPacket packet = new DownloadPacket(mGson.fromJson(item.getShareMeta(), ContentShareInfoGSon.class)
						, Long.valueOf(item.getExpiredDate()));

				ArrayList<DownloadUnit> arUnit = DownloadUnitDAO.getInstance().getDownloadUnits(this.contentsId);
				packet.addAll(arUnit);

				downloadEngine.downloadPacket(packet, this);
				
				Bundle bundle = new Bundle();
				bundle.putString(EXTRA_ITEM_ID, this.contentsId);
				bundle.putInt(EXTRA_STATUS, Status.START_DOWNLOAD.getCode());
				// The engine id is sent to the caller so progress updates can be matched to this
				// download. The same id keys the view registration below.
				bundle.putString(EXTRA_PROGRESS_ID, downloadEngine.getEngineId());
				
				ShareEngineProxy.getInst().registerView(downloadEngine.getEngineId(), this);
				update(bundle);
	    	}
		}
		else{
			Bundle data = new Bundle();
			data.putString(EXTRA_ITEM_ID, this.contentsId);
			data.putString("EXTRA_ERROR_MSG", "Not found matched item from DB");
			update(ResultCode.FAILED.getCode(), data);
		}
	}

	@Override
	public void onComplete(ArrayList<DownloadPacketResponse> arResponsePacket) {
		ArrayList<String> completeList = new ArrayList<String>();

		// Each response is matched to its inbox item by the contents id in its share metadata,
		// while reports still carry this worker's contentsId. Responses whose item is missing from
		// the DB are skipped with no report.
		for(DownloadPacketResponse packetResp : arResponsePacket){
			int shareType = ContentShareInfoHelper.getServiceType(packetResp.getShareMeta());
			InboxItem it = InboxDAO.getInstance().getItem(packetResp.getShareMeta().getContentsId());
			if(it !=null){

				// The service type picks the builder that rewrites image and data paths from the
				// download results. Other types leave the item unchanged.
				switch (shareType) {
					case ServiceCode.PHOTO_STREAM:
						it = buildPhotoStreamItem(packetResp, it);
						break;
					case ServiceCode.MEMO:
						it = buildMemoItem(packetResp, it);
						break;
					case ServiceCode.VIDEO:
						it = buildVideoItem(packetResp, it);
						break;
					default:break;
				}

				ShareEngineProxy.getInst().unregisterView(downloadEngine.getEngineId());
				
				if (it != null) {
					if (it.getShareResultCode() == ShareType.ResultCode.SUCCESS)
					{
						// Only successfully downloaded items get the display flag before being
						// saved.
						it.setDisplayDash(true);
					}
					
					int updated = InboxDAO.getInstance().update(it);
					// A negative update count is treated as a failed DB write, which is logged
					// only; the caller receives no status for that item.
					if (updated < 0) {
						DLog.e(TAG, "onComplete", "update failed :" + it.toString());
					} else {
						Bundle bundle = new Bundle();
						bundle.putString(DownloadPreviewWorker.EXTRA_ITEM_ID, this.contentsId);
						bundle.putString(DownloadPreviewWorker.EXTRA_IMAGE_PATH, it.getImage());
						bundle.putString(DownloadPreviewWorker.EXTRA_DATA_PATH, it.getDataPath());

						if (it.getShareResultCode() == ShareType.ResultCode.SUCCESS) {
							completeList.add(it.getItemId());

							if(!it.getDataPath().isEmpty() && !it.getDataPath().contains("http://")){
								DownloadUnitDAO.getInstance().deleteDownloadUnits(it.getItemId());
							} else {
								DLog.e(TAG, "onComplete", "DownloadUnitDAO.getInstance().deleteDownloadUnits(item.getItemId() id :" + it.getItemId());
							}
							
							bundle.putInt(EXTRA_STATUS, Status.COMPLETE.getCode());
							update(bundle);
						} else if (it.getShareResultCode() == ShareType.ResultCode.PENDING) {
							bundle.putInt(EXTRA_STATUS, Status.DOWNLOAD_FAIL.getCode());
							update(bundle);
						} else {
							bundle.putInt(EXTRA_STATUS, Status.DOWNLOAD_FAIL.getCode());
							update(bundle);
							DLog.e(TAG, "onComplete", "Download Contenst Status Error :" + it.getShareResultCode());
						}
					}

		    	} else {
					DLog.e(TAG, "onComplete", "Contens not found on the Inbox DB");
					Bundle data = new Bundle();
					data.putString(EXTRA_ITEM_ID, contentsId);
					data.putInt(EXTRA_STATUS, Status.DOWNLOAD_FAIL.getCode());
					update(data);
				}
			}

		}

		// Auto-save is off unless the preference is set. When it is on, a SaveContentLocalRequest
		// goes out only if at least one item completed.
		if (Pref.getBoolean("settings_save_to_gallery_auto", false)) {
			if(completeList.size() > 0){
				//SaveContentLocalRequest 
				WorkerServiceClient serviceClient = new WorkerServiceClient(this.mContext);
				serviceClient.request(new SaveContentLocalRequest(completeList));
			}

			DLog.d(TAG, "onWorkImpl", "try to save content to local. size - " + completeList.size());
		}
	}

	@Override
	public void onError(ShareType.ResultCode resultCode, ArrayList<DownloadPacketResponse>  arResponsePacket) {
        // A failure is reported once for this worker's item, with FAILED as the result code,
        // however many packets the engine returns.
        Bundle data = new Bundle();
		data.putInt(EXTRA_STATUS, Status.DOWNLOAD_FAIL.getCode());
		data.putString(EXTRA_ITEM_ID, contentsId);

		ShareEngineProxy.getInst().unregisterView(downloadEngine.getEngineId());
		update(ResultCode.FAILED.getCode(), data);
	}

	/**
	 * Works in two passes. Every requested IMAGE unit first sets image and data path to its public
	 * URL with PENDING. Every IMAGE unit response then overwrites them with the saved path (the
	 * image as a URI) and SUCCESS. One image with no response therefore ends as PENDING with the
	 * public URL, and one with a response ends as SUCCESS.
	 */
	private InboxItem buildPhotoStreamItem(DownloadPacketResponse response, InboxItem it) {
		String absItemPath = null;
		String savePath = null;
		ShareType.FileType fileType;
		InboxItem.Builder itemBuilder = new InboxItem.Builder(it);

		for (DownloadUnit unit : response.getUnit()) {
			fileType = ShareType.FileType.create(unit.getFileType());

			switch (fileType) {
			case IMAGE:
				itemBuilder.setImage(unit.getPublicUrl());
				itemBuilder.setDataPath(unit.getPublicUrl());
				itemBuilder.setDownloadResult(ShareType.ResultCode.PENDING);
				break;
			default:
				break;
			}
		}

		for (DownloadUnitResponse unitRes : response.getUnitResponses()) {
			fileType = ShareType.FileType.create(unitRes.getFileType());

			switch (fileType) {
			case IMAGE:
				savePath = unitRes.getSavePath();
				absItemPath = IOUtil.createUriFromFilePath(savePath);
				itemBuilder.setImage(absItemPath);
				itemBuilder.setDataPath(unitRes.getSavePath());
				itemBuilder.setDownloadResult(ShareType.ResultCode.SUCCESS);
				break;

			default:
				break;
			}
			DLog.v(TAG, "buildPhotoStreamItem", "unitRes :" + unitRes.toString());
		}

		return itemBuilder.build();
	}

	/**
	 * Uses the same two passes as the photo-stream builder, but META units also set the data path.
	 * The image keeps the raw save path without URI conversion. When both IMAGE and META appear,
	 * the data path comes from whichever is processed last in each list.
	 */
	private InboxItem buildMemoItem(DownloadPacketResponse response, InboxItem it) {
		String absPath = null;
		ShareType.FileType fileType;
		InboxItem.Builder itemBuilder = new InboxItem.Builder(it);

		for (DownloadUnit unit : response.getUnit()) {
			fileType = ShareType.FileType.create(unit.getFileType());

			switch (fileType) {
			case IMAGE:
				itemBuilder.setImage(unit.getPublicUrl());
				itemBuilder.setDataPath(unit.getPublicUrl());
				itemBuilder.setDownloadResult(ShareType.ResultCode.PENDING);
				break;

			case META:
				itemBuilder.setDataPath(unit.getPublicUrl());
				itemBuilder.setDownloadResult(ShareType.ResultCode.PENDING);
				break;
			default:
				break;
			}
		}

		for (DownloadUnitResponse unitRes : response.getUnitResponses()) {
			fileType = ShareType.FileType.create(unitRes.getFileType());

			switch (fileType) {
			case IMAGE:
				absPath = unitRes.getSavePath();
				itemBuilder.setImage(absPath);
				itemBuilder.setDataPath(unitRes.getSavePath());
				itemBuilder.setDownloadResult(ShareType.ResultCode.SUCCESS);
				break;

			case META:
				itemBuilder.setDataPath(unitRes.getSavePath());
				itemBuilder.setDownloadResult(ShareType.ResultCode.SUCCESS);
				break;

			default:
				break;
			}
		}

		return itemBuilder.build();
	}

	/**
	 * Handles only VIDEO units: the public URL with PENDING, then the saved path with SUCCESS when
	 * a response exists. A response of any other file type is logged as an error and leaves the
	 * item as it was.
	 */
	private InboxItem buildVideoItem(DownloadPacketResponse response, InboxItem it) {
		ShareType.FileType fileType;
		InboxItem.Builder itemBuilder = new InboxItem.Builder(it);

		for (DownloadUnit unit : response.getUnit()) {
			fileType = ShareType.FileType.create(unit.getFileType());
			switch (fileType) {
			case VIDEO:
				itemBuilder.setDataPath(unit.getPublicUrl());
				itemBuilder.setDownloadResult(ShareType.ResultCode.PENDING);
				break;

			default:
				break;
			}
		}

		for (DownloadUnitResponse unitRes : response.getUnitResponses()) {
			fileType = ShareType.FileType.create(unitRes.getFileType());
			switch (fileType) {
			case VIDEO:
				itemBuilder.setDataPath(unitRes.getSavePath());
				itemBuilder.setDownloadResult(ShareType.ResultCode.SUCCESS);
				break;

			default:
				DLog.e(TAG, "buildVideoItem", "Wrong file type :"+ fileType.getValue());
				break;
			}
		}

		return itemBuilder.build();
	}
}
