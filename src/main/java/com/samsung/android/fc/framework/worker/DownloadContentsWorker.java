/*
 * Fetches the current group's shared-contents list, downloads thumbnails for the new items,
 * records them in the inbox and may then request a full content sync. The constructor reads the
 * stored modified-after time and any pushed contents token. onWorkImpl checks pairing, queries the
 * server and builds a DownloadPacketizer for each valid token; its loader drops packets already in
 * the database and hands the rest to a thumbnail DownloadEngine that reports back to this worker.
 * onComplete turns each response into an InboxItem, stores it with its units, shows a notification
 * and, depending on package and settings, queues a ShareSyncRequest.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.samsung.android.fc.framework.br.RefreshGroupMemberInfoSR;
import com.samsung.android.fc.framework.br.RefreshInvalidTokenBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.data.ShareContentsTokenDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.DownloadEngine;
import com.samsung.android.fc.framework.share.DownloadPacketizer;
import com.samsung.android.fc.framework.share.Share;
import com.samsung.android.fc.framework.share.ShareDTO;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.ShareUtils;
import com.samsung.android.fc.framework.share.model.ContentsTokenInfo;
import com.samsung.android.fc.framework.share.model.DownloadPacket;
import com.samsung.android.fc.framework.share.model.DownloadPacketResponse;
import com.samsung.android.fc.framework.share.model.ShareDefine;
import com.samsung.android.fc.framework.type.ServiceCode;
import com.samsung.android.fc.framework.ui.notification.DownloadNotifiationManager;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.ShareSyncRequest;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.share.io.ContentsTokenMeta;
import com.samsung.android.sdk.ssf.share.io.GetSharedContentsListResponse;

import java.util.ArrayList;

/**
 * Serves as the listener for every DownloadEngine created in onLoadCompleted, so onComplete can be
 * reached once per token that still had new packets.
 */
public class DownloadContentsWorker extends CommonWorker implements DownloadEngine.DownloadEngineListener {
    public static final String TAG = "FSShare" + "." + DownloadContentsWorker.class.getSimpleName();

    public Context mContext = null;
    /**
     * Carries only the token from the intent extra, which getValidTokens receives alongside the
     * server list.
     */
    public ContentsTokenMeta mContentsToken = new ContentsTokenMeta();
    /**
     * Read once at construction; it is both the lower bound sent to getShareList and the cutoff
     * passed to getValidTokens.
     */
    public long mModifyAfter = 0;
    private int responseCount = 0;
    /**
     * Reused to serialize each response's share meta into its inbox item.
     */
    private Gson mGson = new Gson();

    public DownloadContentsWorker(Intent intent, Context context) {
        super(intent);
        this.mContext = context;

        // Falls back to 1 when no value has been stored yet.
        mModifyAfter = Pref.getLong("KEY_MODIFIER_AFTER", 1L);
        if (intent != null) {
            // If the extra is absent the pushed token stays null.
            mContentsToken.contents_token = intent.getStringExtra("EXTRA_CONTENTS_TOKEN");
            DLog.v(TAG, "onWorkImpl", "contentsToken push : " + mContentsToken.contents_token + " modifiedAfter :" + mModifyAfter);
        }
    }

    @Override
    public void onWorkImpl() {

        String groupId = GroupManager.getInstance(mContext).getCurrentGroupId();
        DLog.v(TAG, "onWorkImpl", "Group Id:" + groupId + " modifierAfter ;" + mModifyAfter);
        // An unpaired device makes no server request at all; only the pairing state and member
        // count are logged.
        if (!GroupManager.getInstance(mContext).isPaired()) {
            DLog.e(TAG, "onWorkImpl", " isParing :" + GroupManager.getInstance(mContext).isPaired());
            DLog.e(TAG, "onWorkImpl", " member count :" + GroupManager.getInstance(mContext).getGroupMemberCount());
            return;
        }

        Share.api(mContext).getShareList(new SsfListener() {
            @Override
            public void onResponse(int req, Object response, SsfResult ssfResult, Object userdata) {
                // Any other request code or a null response goes to the error branch, which reads
                // ssfResult there.
                if (req == ShareDefine.GET_SHARED_INFO_LIST && response != null) {


                    ArrayList<ContentsTokenMeta> tokenList = ((GetSharedContentsListResponse) response).list;
                    // Tokens are filtered against both the stored modified-after time and the
                    // pushed token before any packet is loaded.
                    final ArrayList<ContentsTokenInfo> validTokens = ShareUtils.getValidTokens(tokenList, mModifyAfter, mContentsToken);


                    // Log the valid token list
                    for (ContentsTokenInfo info : validTokens) {
                        DLog.v(TAG, "onWorkImpl", "contentsToken list : " + info.getContentsToken() + " time :" + info.getExpiredTime());
                    }


                    // Each token gets its own packetizer and loader, so the synchronized callbacks
                    // lock on that loader instance and only serialize calls for the same token.
                    for (final ContentsTokenInfo info : validTokens) {
                        DownloadPacketizer downloadPacketizer
                            = new DownloadPacketizer(mContext, info.getContentsToken(), Long.valueOf(info.getExpiredTime()), new DownloadPacketizer.PacketLoader() {
                            @Override
                            public synchronized void onLoadCompleted(ArrayList<DownloadPacket> arDownloadPackets, String contentsToken) {

                                // Packets already present in the database are removed; when none
                                // remain no DownloadEngine is created for this token.
                                ArrayList<DownloadPacket> filtered = ShareUtils.filterDuplicatedItemFromDB(arDownloadPackets);

                                if (filtered.size() > 0) {
                                    DLog.v(TAG, "onLoadCompleted", "packet count :" + filtered.size());
                                    DownloadEngine downloadEngine = new DownloadEngine(mContext, DownloadEngine.Type.THUMBNAIL);
                                    downloadEngine.downloadPackets(filtered, DownloadContentsWorker.this);

                                } else {
                                    DLog.e(TAG, "onLoadCompleted", "packet count :" + filtered.size());
                                }

                                DLog.v(TAG, "onLoadCompleted", "validTokens count :" + validTokens.size() + " response count :" + responseCount);
                                // The modified-after value is advanced for this token whether or
                                // not any packets were downloaded.
                                ShareUtils.updateModifierAfter(contentsToken);
                            }

                            @Override
                            public synchronized void onError(String contentsToken, long expiredTime, String errorMessage) {
                                DLog.e(TAG, "onError", "contentsToken :" + contentsToken + "message :" + errorMessage);
                                // A token whose packets failed to load is saved with its expiry
                                // time as a string; a negative row id is treated as the token
                                // already being stored.
                                long rowId = ShareContentsTokenDAO.getInstance().insert(new ContentsTokenInfo(contentsToken, String.valueOf(expiredTime)));
                                if (rowId < 0) {
                                    DLog.e(TAG, "onWorkImpl", "Contents Token is already existed in db, token " + contentsToken + " mModifyAfter : " + expiredTime);
                                }
                            }
                        });
                    }


                } else {
                    DLog.e(TAG, "onResponse", "error response :" + response);
                    DLog.e(TAG, "onResponse", "serverErrorMsg :" + ssfResult.serverErrorMsg);
                    // Refresh group member info or the token depending on the server error code
                    if (ssfResult.serverErrorMsg != null) {
                        // The server message is matched by substring: the first code triggers a
                        // group member refresh, the other two a token refresh, and any other
                        // message refreshes nothing.
                        if (ssfResult.serverErrorMsg.contains("4000201031")) {
                            RefreshGroupMemberInfoSR.refresh(mContext);
                        } else if (ssfResult.serverErrorMsg.contains("4000400112") || ssfResult.serverErrorMsg.contains("19008")) {
                            RefreshInvalidTokenBR.refresh(mContext);
                        }
                    }
                }
            }

            @Override
            public void onProgress(int progress, int total, Object userdata) {
            }
        }, groupId, mModifyAfter);
    }

    @Override
    public synchronized void onComplete(ArrayList<DownloadPacketResponse> arResponsePacket) {
        ArrayList<String> itemIDs = new ArrayList<>();
        final DownloadNotifiationManager manager = new DownloadNotifiationManager(mContext);
        for (DownloadPacketResponse resp : arResponsePacket) {
            // Invalid responses are skipped entirely: nothing is stored, notified or synced for
            // them.
            if (!resp.isValid()) {
                DLog.e(TAG, "onComplete", "invalid resp :" + resp.toString());
                continue;
            }

            int type = ContentShareInfoHelper.getServiceType(resp.getShareMeta());
            InboxItem item = null;
            // Only memo, photo stream and video service types build an item; any other type leaves
            // it null and ends in the failure-logging branch below.
            switch (type) {
                case ServiceCode.MEMO:
                    item = ShareDTO.buildMemoItem(resp);
                    break;
                case ServiceCode.PHOTO_STREAM:
                    item = ShareDTO.buildPhotoStreamItem(resp);
                    break;
                case ServiceCode.VIDEO:
                    item = ShareDTO.buildVideoItem(resp);
            }
            if (item != null) {
                item.setDisplayDash(false);
            }

            // Pairing is checked again for every response because it can change while downloads
            // run; unpaired results are not stored.
            if (item != null && GroupManager.getInstance(mContext).isPaired()) {
                item.setShareMeta(mGson.toJson(resp.getShareMeta()));
                long rowID = InboxDAO.getInstance().insert(item);
                // A failed inbox insert skips the unit insert, the notification entry and the sync
                // ID for this response.
                if (rowID < 0) {
                    DLog.e(TAG, "onComplete", "insert failed :" + item.toString());
                    continue;
                }

                DLog.v(TAG, "onCompleted", "units size :" + resp.getUnit().size());
                long unitRowID = DownloadUnitDAO.getInstance().insert(resp.getUnit());
                // A unit insert result of 0 is only logged; the item still counts toward
                // notification and sync.
                if (unitRowID == 0) {
                    DLog.v(TAG, "onComplete", "units insert error count :" + unitRowID);
                }

                // Items marked FAILED stay in the inbox but are neither announced nor synced.
                if (item.getShareResultCode() != ShareType.ResultCode.FAILED) {
                    manager.addItem(resp.getShareMeta().getUserId(), resp.getShareMeta().getNickName(), resp.getShareMeta().getContentsId(), item.getType());
                    itemIDs.add(item.getItemId());
                }
            } else {
                DLog.e(TAG, "onComplete", "Download fail pairing :" + GroupManager.getInstance(mContext).isPaired());
                DLog.e(TAG, "onComplete", "Download fail memCount :" + GroupManager.getInstance(mContext).getGroupMemberCount());
            }
        }

        // The unread count is read after the inserts above, so it includes the items just added.
        if (manager.getCount() > 0) {
            int unReadCount = InboxDAO.getInstance().getUnreadCount();
            manager.setUnreadCount(unReadCount);
            manager.show();

        }


        // For the dashboard package, auto download defaults to on and the option defaults to 2.
        // Because && binds tighter than ||, option 1 needs only a connection, while option 2 also
        // needs Wi-Fi. For example, with option 2, online on mobile data and no Wi-Fi, no sync is
        // requested.
        if (SilentUpdateAppManager.INSTANCE.getCurrentPackageName().equalsIgnoreCase("com.samsung.android.familyshare.dashboard")) {
            if (Pref.getBoolean("setting_contents_download_auto_on_off", true)) {
                if (NetworkUtil.isOnline(mContext) && (Pref.getInt("setting_contents_download_auto_option", 2) == 1
                        || NetworkUtil.isWifiAvaliable(mContext) && Pref.getInt("setting_contents_download_auto_option", 2) == 2)) {
                    // The request is sent even when itemIDs is empty.
                    new WorkerServiceClient(mContext).request(new ShareSyncRequest(itemIDs));
                } else {
                    DLog.e(TAG, "onComplete", "Pref.getInt(Pref.KEY_SETTINGS_CONTENTS_DOWNLOAD_AUTO_OPTION,0)  :" + Pref.getInt("setting_contents_download_auto_option", 0));

                }
            }
            DLog.v(TAG, "onComplete", "Pref.getBoolean(Pref.KEY_SETTINGS_CONTENTS_DOWNLOAD_AUTO_ON_OFF, false)  :" + Pref.getBoolean("setting_contents_download_auto_on_off", false));
        } else {
            // Other packages ignore the settings and sync only when online with Wi-Fi available.
            if (NetworkUtil.isOnline(mContext)) {
                if (NetworkUtil.isWifiAvaliable(mContext)) {
                    new WorkerServiceClient(mContext).request(new ShareSyncRequest(itemIDs));
                }
            }

        }

    }

    @Override
    public void onError(ShareType.ResultCode status, ArrayList<DownloadPacketResponse> arResponsePacket) {
        DLog.v(TAG, "onError", "resultCode :" + status.toString());
    }

}
