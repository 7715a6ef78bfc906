/*
 * Re-shares stored inbox items with the group through UploadEngine. For each id from the intent
 * that exists in InboxDAO, it writes the item's share-info JSON files and builds an UploadPacket
 * with the JSON path and the data path. For type-4 items it also adds the image file. All packets
 * go to the engine in one call. Success is only logged, and when the engine reports FAILED, the
 * failed packets' upload units are stored in UploadUnitDAO.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.data.UploadUnitDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.ShareFileSystemManager;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.UploadEngine;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.UploadPacket;
import com.samsung.android.fc.framework.share.model.UploadUnit;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

import java.util.ArrayList;

public class InboxShareContentWorker extends CommonWorker implements UploadEngine.UploadEnginListener{
	public static final String TAG = "InboxShareContentWorker";
	private UploadEngine mUploadEngine;
	private Context mContext;

	//---------------------------------------------------------------------------
	// components
	//---------------------------------------------------------------------------
	private ArrayList<String> mInboxContentIds;

	public InboxShareContentWorker(Context context, Intent intent) {
		super(intent);
		mInboxContentIds = intent.getStringArrayListExtra("EXTRA_INBOX_SHARE_CONTENT_IDS");
		mUploadEngine = new UploadEngine(context);

		mContext = context;
	}

	@Override
	public void onWorkImpl() {
		ArrayList<UploadPacket> arPacket = new ArrayList<UploadPacket>();
		Bundle reBundle = new Bundle();

		// A null or empty id list, or a group that cannot share, ends with FAILED and an empty
		// bundle before any file is written.
		if(mInboxContentIds == null || mInboxContentIds.size() == 0){
			DLog.e(TAG, "onWorkImpl", "inbox ids is null or size 0");
			update(ResultCode.FAILED.getCode(), reBundle);
			return;
		}

		if(!GroupManager.getInstance(mContext).isPossibleToShare()){
			DLog.e(TAG, "onWorkImpl", "can't share because not paired or there's no member");
			update(ResultCode.FAILED.getCode(), reBundle);
			return;
		}

		for(String contentId : mInboxContentIds){
			InboxItem item = InboxDAO.getInstance().getItem(contentId);
			// Unknown ids are skipped and not reported, so if every id is missing, an empty packet
			// list is still passed to the engine.
			if(item == null){
				DLog.e(TAG, "onWorkImpl", "content id - " + contentId + " is not exist in db");
				continue;
			}

			ContentShareInfoGSon  contentShareInfoGSon = ContentShareInfoHelper.createContentShareInfoGSonFromInbox(mContext, item);
			// The JSON files are written first because the first upload unit points at the JSON
			// path derived from the same share info.
			ShareFileSystemManager.writeJsonFiles(contentShareInfoGSon);

			UploadPacket transferPacket = new UploadPacket(contentId);
			transferPacket.add(new UploadUnit(ContentShareInfoHelper.getContentsJsonPath(contentShareInfoGSon), contentId));
			transferPacket.add(new UploadUnit(item.getDataPath(), contentId));

			switch (item.getType()) {
				// link item with an image
				case 4:
					String imagePath = null;

					// Type 4 adds the image only when one is set, converting its URI to an
					// absolute file path for upload.
					if(!TextUtils.isEmpty(item.getImage())){
						imagePath = IOUtil.getAbsoluteFilePathFromUri(item.getImage());
						transferPacket.add(new UploadUnit(imagePath, contentId));
					}
					break;

				default:
					break;
			}

			arPacket.add(transferPacket);
		}

		mUploadEngine.uploadPackets(arPacket, this);
		// The context is dropped once the upload has been handed off. The engine callbacks below
		// do not use it.
		mContext = null;
	}

	@Override
	public void onComplete(ArrayList<UploadPacket> arResponsePacket) {
		// Success only logs the packet count and sends no update to the caller.
		DLog.d(TAG, "onComplete", "Share Success packets :" + arResponsePacket.size());
	}

	@Override
	public void onError(ShareType.ResultCode resultCode, ArrayList<UploadPacket> arResponsePacket) {
		// Only a FAILED result code saves the packets' upload units. Any other error code leaves
		// nothing stored. The insert result is just logged.
		if(ShareType.ResultCode.FAILED == resultCode){
			DLog.d(TAG, "onComplete", "Uploading Failed packets :" + arResponsePacket.size());
			for(UploadPacket packet : arResponsePacket){
				int insertRow = UploadUnitDAO.getInstance().insert(packet.getUploadUnitList());
				DLog.d(TAG, "onComplete", "insert try :" + packet.getUploadUnitList().size() + " insert :" + insertRow);
			}
		}
	}
}
