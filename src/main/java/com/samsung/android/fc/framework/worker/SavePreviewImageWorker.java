/*
 * Copies an image already held in the image loader's disk cache for a public URL into a local
 * sync-folder file, then points the matching inbox item at that file. The constructor reads the
 * content id and URL from intent extras. onWorkImpl loads the inbox item and goes on only if its
 * image still equals the URL. It then copies the cached file, rebuilds the item with the local
 * URI, data path and a SUCCESS download result, and stores it. After a successful store it reports
 * the URI and item id through update, may delete the item's download units, and queues a gallery
 * save when the auto-save setting is on.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.DownloadUnitDAO;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.share.ContentShareInfoHelper;
import com.samsung.android.fc.framework.share.FolderType;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.model.ContentShareInfoGSon;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.worker.request.SaveContentLocalRequest;

import java.io.File;
import java.util.ArrayList;

public class SavePreviewImageWorker extends CommonWorker {
    public static final String TAG = "SavePreviewImageWorker";

    private String contentsId;
    private String publicUrl;

    private Gson mGson = null;
    private Context context;

    /**
     * Extras are read once here; a missing extra leaves its field null, which the guard in
     * onWorkImpl treats as nothing to do.
     */
    public SavePreviewImageWorker(Intent data, Context context) {
        super(data);
        this.context = context;
        contentsId = data.getStringExtra("EXTRA_CONTENTS_ID");
        publicUrl = data.getStringExtra("EXTRA_PUBLIC_URL");
        mGson = new Gson();
    }

    @Override
    public void onWorkImpl() {
        DLog.d(TAG, "onWorkImpl", "item : " + contentsId + ", url - " + publicUrl);

        // Requires a non-empty id and a URL containing "http"; otherwise the method ends without
        // calling update at all.
        if (contentsId != null && !contentsId.isEmpty() && publicUrl != null && publicUrl.contains("http")) {

            InboxItem item = InboxDAO.getInstance().getItem(
                    contentsId);

            // An item whose image no longer equals this URL is left untouched and only logged.
            if (item == null || !item.getImage().equals(publicUrl)) {
                DLog.e(TAG, "onWorkImpl", "item : " + item);
                return;
            }

            // The item's share metadata JSON is parsed only to derive the destination path below.
            ContentShareInfoGSon shareMeta = mGson.fromJson(item.getShareMeta(),
                    ContentShareInfoGSon.class);

            // Only the loader's disk cache is consulted and nothing is downloaded, so a URL that
            // is not cached ends in the log at the else branch.
            File orgFile = ImageLoader.getInstance().getDiskCache().get(publicUrl);

            if(orgFile != null && orgFile.exists()) {
                File targetFileName = new File(ContentShareInfoHelper.getMemoImageFilePath(shareMeta, FolderType.SYNC_FOLDER));
                String saved = targetFileName.getAbsolutePath();
                if (IOUtil.copyFile(orgFile.getAbsolutePath(), saved)) {

                    InboxItem.Builder builder = new InboxItem.Builder(item);

                    // Types 1, 2 and 3 all get the same local image URI and data path; any other
                    // type returns before the store and without calling update, leaving the copied
                    // file in place.
                    switch (item.getType()) {
                        case 1:
                            builder.setImage(IOUtil.createUriFromFilePath(saved));
                            builder.setDataPath(saved);
                            DLog.e(TAG, "save", "item update error");
                            break;
                        case 2:
                        case 3:
                            builder.setImage(IOUtil.createUriFromFilePath(saved));
                            builder.setDataPath(saved);
                            break;
                        default:
                            DLog.e(TAG, "save", "error type:" + item.getType());
                            return;
                    }
                    // The rebuilt item is marked SUCCESS and flagged for dash display, and its
                    // thumbnail path is recomputed from the new fields before it is stored.
                    builder.setDownloadResult(ShareType.ResultCode.SUCCESS);
                    InboxItem updateItem = builder.build();
                    updateItem.setDisplayDash(true);// dash preview image copy done.
                    updateItem.updateThumbnailPath();

                    // A negative return from update counts as failure; the success notification is
                    // sent only for zero or more.
                    if (InboxDAO.getInstance().update(updateItem) < 0) {
                        DLog.e(TAG, "save", "item update error");
                    } else { // notify success
                        Bundle extra = new Bundle();
                        // Receivers get the saved file as a URI string together with the item id.
                        extra.putString("path", IOUtil.createUriFromFilePath(saved));
                        extra.putString("itemId", contentsId);
                        DLog.e(TAG, "save", "thumb path :" + item.getThumbnails());
                        DLog.e(TAG, "save", "image path :" + item.getImage());
                        DLog.e(TAG, "save", "data path :" + item.getDataPath());
                        update(ResultCode.SUCCESS.getCode(), extra);
                    }

                    //Remove download units once the data path is local
                    if (item.getDataPath().isEmpty() || item.getDataPath().contains("http://")) {
                        DLog.e(TAG, "onComplete",
                                "DownloadUnitDAO.getInstance().deleteDownloadUnits(item.getItemId() id :" + item.getItemId());
                    } else {
                        DownloadUnitDAO.getInstance().deleteDownloadUnits(item.getItemId());
                    }

                    //Gallery save
                    if (Pref.getBoolean("settings_save_to_gallery_auto", false)) {
                        // The gallery request carries just this one id and is sent through a fresh
                        // WorkerServiceClient.
                        ArrayList<String> insertGallery = new ArrayList<String>();
                        insertGallery.add(item.getItemId());

                        WorkerServiceClient saveToGalleryClient = new WorkerServiceClient(context);
                        saveToGalleryClient.request(new SaveContentLocalRequest(insertGallery, true));

                        DLog.d(TAG, "onWorkImpl", "automatically save to gallery.");
                    }

                } else {
                    // When the copy fails, any partial target file is removed, and no update is
                    // reported.
                    if (targetFileName.exists()) targetFileName.delete();
                }
            }else{
                DLog.e(TAG, "onWorkImpl", "orgFile : " + orgFile);
            }

        }

    }



}
