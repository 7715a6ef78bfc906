/*
 * A single app-wide object turns share, list, change, delete, upload and download requests into
 * calls on the SSF SDK's ShareManager and FileManager. Each call uses the client that
 * EnhancedFeature provides for the stored context. Results come back asynchronously through the
 * caller's SsfListener, except for the second downloadFile, which returns its response directly.
 * Most methods log and swallow exceptions thrown while starting a request. downloadFile packs the
 * unit's details into a Bundle whose keys the download session's listener reads back.
 */
package com.samsung.android.fc.framework.share;

import android.content.Context;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;

import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.share.model.DownloadUnit;
import com.samsung.android.fc.framework.share.model.ShareDefine;
import com.samsung.android.fc.framework.share.model.UploadUnit;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.common.ConnectTimeout;
import com.samsung.android.sdk.ssf.file.FileManager;
import com.samsung.android.sdk.ssf.file.io.DownloadFileResponse;
import com.samsung.android.sdk.ssf.share.ShareManager;
import com.samsung.android.sdk.ssf.share.io.ContentForShare;
import com.samsung.android.sdk.ssf.share.io.ShareContentsRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

public class Share {
    public static final String TAG = "Share.api";
    
    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    private static volatile Share g_inst = null;
    private static Object lock = new Object();
    private Context mContext = null;

    private Share(Context context)
    {
        mContext = context;
    }

    /**
     * The first caller's context is kept in the static instance; contexts passed on later calls
     * are ignored.
     */
    public static Share api(Context context) {
        if (g_inst == null) {
            synchronized (lock) {
                if (g_inst == null) {
                    g_inst = new Share(context);
                    return g_inst;
                }
            }
        }
        return g_inst;
    }


	/**
	 * Request for sharing content.
	 */
    public void shareContent(ArrayList<UploadUnit> arPublicUnit, String groupID, SsfListener listener) {
        ArrayList<ContentForShare> sharingContents = new ArrayList<ContentForShare>();

        Iterator<UploadUnit> iter = arPublicUnit.iterator();
        while (iter.hasNext()) {
            UploadUnit resUnit = iter.next();
            DLog.i(TAG, "shareContents", "Starting Share  public url : " + resUnit.getPublicUrl());
            // Units without a public URL are left out. An empty list, or one with no URLs, still
            // sends a request with no contents.
            if ( resUnit.getPublicUrl()!= null) {
                sharingContents.add(new ContentForShare(resUnit.getPublicUrl(),
                    resUnit.getMimeType()));
            }
        }
        
        DLog.i(TAG, "shareMedia", "Starting Share media in group unit size: " + arPublicUnit.size());
        DLog.i(TAG, "shareContents", "Starting GroupID " + groupID);

        ShareContentsRequest shareRequest = new ShareContentsRequest(
            "gallery", sharingContents, "My Picture", "1", groupID);
        // Every call passes the same fixed time zone and sets the push flag to true.
        String timeZone = "Asia/Seoul";
        boolean sendPush = true;
        try {
            ShareManager.shareContents(EnhancedFeature.getInstance(mContext).getSsfClientInstance(),
				ShareDefine.SHARE_MEDIA, listener, shareRequest,
				"APP_ID_PLACEHOLDER", "CLIENT_ID_PLACEHOLDER", new Bundle(), timeZone,
                sendPush, new ConnectTimeout(5000, 2, 2.0f));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * modifierAfter is passed straight through to the SDK along with the group id; exceptions
     * raised while starting the request are only logged.
     */
    public void getShareList(SsfListener listener,String groupId, long modifierAfter) {
       try {
			ShareManager.getSharedContentsList(EnhancedFeature.getInstance(mContext).getSsfClientInstance(),
				ShareDefine.GET_SHARED_INFO_LIST, listener, "APP_ID_PLACEHOLDER",
				"CLIENT_ID_PLACEHOLDER", modifierAfter, groupId);
       } catch (IllegalArgumentException e) {
            e.printStackTrace();
       } catch ( Exception e) {
            e.printStackTrace();
       }
    }

    /**
     * The contents token and modifyAfter go to the SDK unchanged; errors are only logged, as in
     * getShareList.
     */
    public void getChangedShareList(String contentsToken, long modifyAfter, SsfListener listener) {
        try {
			ShareManager.getSharedContentsChangeInfo(EnhancedFeature.getInstance(mContext).getSsfClientInstance(),
				ShareDefine.TOKEN_GET_UPDATED_SHARED_CONTENT, contentsToken, listener,
				"APP_ID_PLACEHOLDER", "CLIENT_ID_PLACEHOLDER", modifyAfter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch ( Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * This call has no try/catch, unlike the other requests here, so any exception from the SDK
     * reaches the caller.
     */
    public void deleteShareContent(String contentsToken, SsfListener listener) {
        
        ShareManager.deleteSharedContentsInfo(EnhancedFeature.getInstance(mContext).getSsfClientInstance(),
		ShareDefine.TOKEN_DELETE_CONTENT, contentsToken, listener,
		"APP_ID_PLACEHOLDER", "CLIENT_ID_PLACEHOLDER", true);
    }

    /**
     * A missing file throws FileNotFoundException before any request is made. Other failures are
     * logged and rethrown. The size is passed as an int, so it must fit in 2^31-1 bytes. On
     * success the stream opened here is not closed in this method.
     */
    public void uploadFile(UploadUnit uploadUnit, SsfListener listener)  throws FileNotFoundException, Exception {
        DLog.i(TAG, "uploadFile", "ticck : " + uploadUnit.toString());

        // The Bundle travels with the request and carries the size, the local path and the
        // transfer id, with the uploaded byte count starting at 0.
        Bundle uploaddata = new Bundle();

        uploaddata.putLong("extra_content_size",
		uploadUnit.getFileSize());
        uploaddata.putString("extra_local_url",
            uploadUnit.getFilePath());
        uploaddata.putString("extra_content_id",
            uploadUnit.getTransferId());
        uploaddata.putLong("extra_uploaded_bytes", 0);
        File file = new java.io.File(uploadUnit.getFilePath());
        if ( !file.exists()) {
            DLog.e(TAG, "run", "file not found :" + uploadUnit.getFilePath());
            throw new FileNotFoundException();

        } else {            
             
            // Declared outside the try so that the catch can close whatever stream was opened
            // before it rethrows.
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                FileManager.uploadFile(EnhancedFeature.getInstance(mContext).getSsfClientInstance(),
                    ShareDefine.UPLOAD_FILE,
                    ShareDefine.UPLOAD_FILE_PROGRESS,
                    "APP_ID_PLACEHOLDER",
					"CLIENT_ID_PLACEHOLDER",
                    uploadUnit.getTransferId(), listener,
					uploaddata, is, uploadUnit.getMimeType(),
                    null, uploadUnit.getFileName(),
					(int) uploadUnit.getFileSize(), true,
                    new ConnectTimeout(30000, 2, 2.0f));


            } catch (Exception e)
            {
                e.printStackTrace();
                IOUtil.close(is);
                throw e;
            }            
        } // end of file exist
    }// end of uploadFile

    /**
     * Starts an asynchronous download from the unit's public URL, tagged with its content id. The
     * Bundle extras are the keys that DownloadSession's listener reads from userData to save the
     * file, so a key renamed here breaks that lookup. Exceptions thrown while starting the request
     * are logged and not rethrown.
     */
    public void downloadFile(DownloadUnit unit, SsfListener  listener) {
        Bundle downloadData = new Bundle();
        downloadData.putString(
            "EXTRA_DOWNLOAD_FILENAME",
	    unit.getFileName());
        downloadData.putString("extra_content_id",
            unit.getContentId());
        downloadData.putLong("extra_content_size",
            unit.getFileSize());
        downloadData.putString("extra_content_type",
            unit.getContentsType());
        downloadData.putStringArrayList(
            "extra_save_dirs",
	    unit.getSaveDirList());

        downloadData.putString(
            "extra_gallery_dir",
			unit.getGalleryBackupDir());
        downloadData.putString(
            "extra_file_type",
			unit.getFileType());
        downloadData.putString(
            "extra_public_url",
			unit.getPublicUrl());

        downloadData.putString("extra_thumb_url",
            unit.getThumbnailUrl());

        downloadData.putLong("extra_uploaded_bytes", 0);

        DLog.v(TAG, "downloadFile", "unit :" + unit.toString());
        
        try {
			FileManager.downloadFile(EnhancedFeature.getInstance(mContext).getSsfClientInstance(),
				ShareDefine.DOWNLOAD_FILE ,
				ShareDefine.DOWNLOAD_FILE_PROGRESS,
				 unit.getContentId(),
                listener, downloadData,
				 unit.getPublicUrl(), 0L,
				unit.getFileSize(), "CLIENT_ID_PLACEHOLDER",
                new ConnectTimeout(10000, 2, 2.0f));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

       /**
        * A synchronous variant with no listener or Bundle. It returns the SDK's
        * DownloadFileResponse and declares InterruptedException, ExecutionException and
        * NetworkOnMainThreadException, so it has to run off Android's main thread.
        */
       public DownloadFileResponse downloadFile(DownloadUnit unit) throws IllegalArgumentException, InterruptedException, 
               ExecutionException,NetworkOnMainThreadException  {
          DownloadFileResponse result  = FileManager.downloadFile(EnhancedFeature.getInstance(mContext).getSsfClientInstance(),
                            unit.getContentId(),unit.getPublicUrl(), 0L,
                            unit.getFileSize(), "CLIENT_ID_PLACEHOLDER",
                            new ConnectTimeout(10000, 2, 2.0f));
          return result;
    }

}
