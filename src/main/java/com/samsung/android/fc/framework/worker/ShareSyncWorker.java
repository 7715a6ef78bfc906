/*
 * Downloads originals for inbox items that still need syncing and writes the results back to the
 * inbox store. onWorkImpl picks either the requested ids not yet marked SUCCESS or, with no ids,
 * every item needing sync. It deletes expired items and wraps the rest, with their download units,
 * into DownloadPackets for a DownloadEngine that calls this worker back. onComplete updates each
 * valid response's item by service type, stores it, clears download units and collects succeeded
 * ids for an optional gallery save; onError and the no-work path just call update. Pairing and a
 * group of at least two members are checked before starting and again for each response.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.DownloadEngine;
import com.samsung.android.fc.framework.share.ShareDTO;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.share.model.DownloadPacket;
import com.samsung.android.fc.framework.share.model.DownloadPacketResponse;
import com.samsung.android.fc.framework.share.model.DownloadUnit;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.MediaUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.SaveContentLocalRequest;

import java.util.ArrayList;

public class ShareSyncWorker extends CommonWorker implements DownloadEngine.DownloadEngineListener {
    public static final String TAG = "ShareSyncWorker";

    private Gson mGson = new Gson();

    /**
     * The engine is built for ORIGIN downloads; downloadPackets gathers every packet for one
     * downloadPackets call.
     */
    private DownloadEngine downloadEngine;
    private ArrayList<DownloadPacket> downloadPackets;

    private ArrayList<String> contentsList;

    private Context context = null;

    public ShareSyncWorker(Intent intent, Context context) {
        super(intent);
        downloadEngine = new DownloadEngine(context, DownloadEngine.Type.ORIGIN);
        downloadPackets = new ArrayList<>();
        // A null list, when the extra is absent, switches onWorkImpl to the all-items-needing-sync
        // query, while an empty list yields no work.
        contentsList = intent.getStringArrayListExtra("EXTRA_CONTENTS_IDS");
        this.context = context;

    }

    @Override
    public void onWorkImpl() {

        ArrayList<InboxItem> itemList = null;

        if(contentsList != null){
            itemList = new ArrayList<InboxItem>();
            for(String contentsId : contentsList) {
                InboxItem item = InboxDAO.getInstance().getItem(contentsId);

                // Unknown ids and items whose share result is already SUCCESS are dropped.
                if(item != null && item.getShareResultCode() != ShareType.ResultCode.SUCCESS) itemList.add(item);
            }
            DLog.v(TAG, "onWorkImpl", "itemList : "+itemList.toString());
        }else{
            itemList = InboxDAO.getInstance().getItemsNeedtoSync();
            DLog.v(TAG, "onWorkImpl", "getItemsNeedtoSyncc");
        }

        // With no items, no pairing, or fewer than two group members, the worker finishes at once
        // through update and starts no download.
        if(itemList == null || itemList.size() == 0
            || !GroupManager.getInstance(context).isPaired()
            || GroupManager.getInstance(context).getGroupMemberCount() < 2) {
            DLog.v(TAG, "onWorkImpl", "There aren't any packets to sync");
            update();
        } else {

            for (InboxItem item : itemList) {
                DLog.v(TAG, "onWorkImpl", "Share Sync Item :" + item.toString());

                // Expired items are deleted from the inbox and get no packet.
                if (MediaUtil.isExpired(item.getExpiredDate())) {

                    DLog.v(TAG, "onWorkImpl", "Expired Item :" + item.getExpiredDate());

                    InboxDAO.getInstance().delete(item);
                } else {
                    ArrayList<DownloadUnit> arDownload = DownloadUnitDAO.getInstance().getDownloadUnits(item.getItemId());

                    // Items whose download unit list is null are skipped; a non-null list, even an
                    // empty one, still becomes a packet.
                    if (arDownload != null) {
                        DLog.v(TAG, "onWorkImpl", "Expired Date :" + item.getExpiredDate());

                        // A null expired date becomes 0; otherwise the string is parsed with
                        // Long.valueOf, which throws NumberFormatException on non-numeric text.
                        DownloadPacket packet = new DownloadPacket(mGson.fromJson(item.getShareMeta(), ContentShareInfoGSon.class),
                                item.getExpiredDate() == null ? 0 :Long.valueOf(item.getExpiredDate()));
                        packet.addAll(arDownload);
                        downloadPackets.add(packet);
                    }
                }
            }

            DLog.v(TAG, "onWorkImpl", "start auto sync contents");
            // The result arrives in onComplete or onError, and each of them calls update to finish
            // the worker.
            downloadEngine.downloadPackets(downloadPackets, this);
        }
    }

    @Override
    public void onComplete(ArrayList<DownloadPacketResponse> resultDatas) {

        ArrayList<String> insertGallery = new ArrayList<String>();

        DLog.v(TAG, "onComplete", " download packets :" + resultDatas);
        for (DownloadPacketResponse downloadPacketResponse : resultDatas) {

            DLog.e(TAG, "onComplete", " download packets :" + downloadPacketResponse.toString());

            if (!downloadPacketResponse.isValid()) {
                DLog.e(TAG, "isValid",
                        "Invalid DownloadPacketResponse :" + downloadPacketResponse.toString());
                continue;
            }

            int serviceCode = ContentShareInfoHelper.getServiceType(downloadPacketResponse
                    .getShareMeta());

            // The row is looked up by the contents id in the response's share metadata, and
            // responses with no row are skipped.
            InboxItem item = InboxDAO.getInstance().getItemFromTable(
                    downloadPacketResponse.getShareMeta().getContentsId());
            if (item == null) {
                DLog.e(
                        TAG,
                        "isValid",
                        "not exist on db id : "
                                + downloadPacketResponse.getShareMeta().getContentsId());
                continue;
            }

            // Each update helper may return null, which skips the store; an unknown service code
            // keeps the item as read and still stores it.
            switch (serviceCode) {
                case ServiceCode.PHOTO_STREAM:
                    item = ShareDTO.updatePhotoStreamItem(downloadPacketResponse, item);
                    if (item != null)
                        item.updateThumbnailPath();
                    break;
                case ServiceCode.MEMO:
                    item = ShareDTO.updateMemoItem(downloadPacketResponse, item);
                    break;
                case ServiceCode.VIDEO:
                    item = ShareDTO.updateVideoItem(downloadPacketResponse, item);
                    break;
                default:
                    break;
            }
            // Pairing and member count are read again for each response, so items that complete
            // after unpairing, or once the group drops below two, are not stored.
            if(item != null && GroupManager.getInstance(context).isPaired() && GroupManager.getInstance(context).getGroupMemberCount() >= 2) {
                item.setDisplayDash(true);// dash
                if (InboxDAO.getInstance().update(item) < 0) {
                    DLog.e(TAG, "onComplete", "update failed :" + item.toString());
                }else{
                    // Only items whose share result is SUCCESS after the update are queued for the
                    // gallery and considered for download unit removal.
                    if(item.getShareResultCode() == ShareType.ResultCode.SUCCESS){
                        insertGallery.add(item.getItemId());

                        //Remove download units once the data path is local
                        if (item.getDataPath().isEmpty() || item.getDataPath().contains("http://")) {
                            DLog.e(TAG, "onComplete",
                                    "DownloadUnitDAO.getInstance().deleteDownloadUnits(item.getItemId() id :" + item.getItemId());
                        } else {
                            DownloadUnitDAO.getInstance().deleteDownloadUnits(item.getItemId());
                        }
                    }
                }
            }
        }

        // All collected ids go out in one request, and none is sent when the list is empty, though
        // the size is still logged.
        if(Pref.getBoolean("settings_save_to_gallery_auto", false)){
            if(insertGallery.size() > 0) {
                WorkerServiceClient saveToGalleryClient = new WorkerServiceClient(context);
                saveToGalleryClient.request(new SaveContentLocalRequest(insertGallery, true));
            }
            DLog.d(TAG, "onWorkImpl", "try to save content to local. size - " + insertGallery.size());
        }
        // update runs once at the end no matter how many individual responses failed or were
        // skipped.
        update();
    }

    @Override
    public void onError(ShareType.ResultCode resultCode, ArrayList<DownloadPacketResponse> response) {
        DLog.v(TAG, "onError", " onError :" + response);
        update();
    }

}
