/*
 * Downloads the units of one DownloadPacket one at a time on whatever thread runs it, and reports
 * a single DownloadPacketResponse to a SessionListener at the end. run() starts each download
 * through Share and then blocks on a one-shot CountDownLatch, which the SsfListener callback,
 * cancel() or close() releases. run() and the callback share state through responsePacket's result
 * code and the byte counters. The callback saves the file and records a completed unit, or sets a
 * PENDING, FAILED or RETRY code. run() reads that code to go on, restart the packet or stop. Units
 * left undone are copied into the response under a PENDING code.
 */
package com.samsung.android.fc.framework.share;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.samsung.android.fc.framework.br.RefreshGroupMemberInfoSR;
import com.samsung.android.fc.framework.br.RefreshInvalidTokenBR;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.model.DownloadPacket;
import com.samsung.android.fc.framework.share.model.DownloadPacketResponse;
import com.samsung.android.fc.framework.share.model.DownloadUnit;
import com.samsung.android.fc.framework.share.model.DownloadUnitResponse;
import com.samsung.android.fc.framework.share.model.ShareDefine;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.model.RequestManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

public class DownloadSession implements Runnable
{
        	/**
        	 * Called once at the end of run(), on the thread running the session, with the
        	 * response built for the whole packet.
        	 */
        	public static interface SessionListener {
		public void onSessionResponse(DownloadPacketResponse response);
	};
    private static final String TAG = "DownloadSession";
    /**
     * A new one-shot latch is made for each downloaded unit; run() waits on it and onResponse,
     * cancel() or close() releases it. Counting down a latch already at zero does nothing, so a
     * second release of the same latch has no effect.
     */
    private CountDownLatch doneSignal = null;

    private Context context = null;
    private SessionListener sessionListener = null;
    /**
     * Unit whose request is in flight; cancel() and close() use its content id as the tag when
     * cancelling requests in the Volley queue.
     */
    private DownloadUnit currentDownloadUnit = null;
    private InboxItem.Builder itemBuilder = null;

    /**
     * Set by cancel() and close(); run() checks it after each wait and stops the packet when it is
     * set.
     */
    private boolean downloadCancel = false;
    /**
     * downloadedByte sums the declared sizes of units saved so far; downloadingByte sums the
     * progress counts for the unit in flight and is zeroed when that unit is saved.
     */
    private long downloadedByte = 0;
    private long downloadingByte = 0;
    /**
     * In THUMBNAIL mode, run() defers image, meta, node and video units while online instead of
     * fetching them.
     */
    private DownloadEngine.Type downloadType = DownloadEngine.Type.THUMBNAIL;
	private DownloadPacket packet;
	/**
	 * Created once per session from the packet's header and expiry date; it collects completed
	 * unit results, deferred units and the overall result code.
	 */
	private DownloadPacketResponse responsePacket;

	/**
	 * retryIndex counts retries across the whole session; run() does not reset it when it restarts
	 * the packet, so the limit applies to the session as a whole.
	 */
	private static int RETRY_COUNT = 4;
	private int retryIndex = 0;
	private int retryInterval = 2000; // 2secs
    /**
     * Only stores its arguments and creates the response; nothing is fetched until run() executes.
     */
    public DownloadSession(DownloadPacket packet, Context _context, SessionListener listener, DownloadEngine.Type _downloadType) {
    	this.packet = packet;
        this.context = _context;
        this.sessionListener =listener;
        this.downloadType = _downloadType;
        responsePacket = new DownloadPacketResponse(
	                 packet.getHeader(), packet.getExpiredDate());

    }
    /**
     * Progress for the whole packet: finished units plus the bytes reported for the unit in
     * flight. For example, after a 500-byte unit is saved and 200 bytes of the next are reported,
     * this returns 700. Both counters drop to 0 when a retry restarts the packet.
     */
    public long getPacketDownloadedByte() {
        return downloadedByte + downloadingByte;
    }


    @Override
    public void run() {
		DLog.v(TAG, "run", "pakcet size :" + packet.getDownloadUnitList());
        int unitSize = packet.getDownloadUnitList().size();

        // An empty unit list skips the loop entirely, and the listener receives a PENDING
        // response.
        if (unitSize == 0) {
        	responsePacket.setResultCode(ShareType.ResultCode.PENDING);
        	DLog.e(TAG, "run", "download unit size :" + packet.getDownloadUnitList());
        }

        for (int i = 0; i < unitSize; i++) {
            DownloadUnit unit = packet.getDownloadUnitList().get(i);
            ShareType.FileType fileType = ShareType.FileType.create(unit.getFileType());
            DLog.v(TAG, "run", "isWifiAvaliable :" +NetworkUtil.isWifiAvaliable(context));
            DLog.v(TAG, "run", "isOnline :" +NetworkUtil.isOnline(context));
            DLog.v(TAG, "run", "ShareType.FileType :" +fileType);

            // While online in THUMBNAIL mode, image, meta, node and video units are not fetched;
            // they are copied into the response and mark the packet PENDING. Every other case,
            // including any unit while offline, goes to the download branch.
            if ( (downloadType == DownloadEngine.Type.THUMBNAIL) &&
                  (NetworkUtil.isOnline(context) ) &&
                  ( fileType == ShareType.FileType.IMAGE || //include thumbnail & orginal
                    fileType == ShareType.FileType.META ||
                    fileType == ShareType.FileType.NODE ||
                    fileType == ShareType.FileType.VIDEO)
               ) {//skip for mobile download mode
            	
            	DLog.v(TAG, "run", "mobile network mode fileType2 :"
                        + fileType);
            	
            	responsePacket.addDownloadUnit(unit);
            	responsePacket.setResultCode(ShareType.ResultCode.PENDING);
            	continue;            	
     
            }
            else {
            	DLog.v(TAG, "run", "try to download fileType :" +fileType);
        		// The latch is created before the request is sent, so a callback that arrives
        		// quickly still finds the latch it has to release.
        		doneSignal = new CountDownLatch(1);
    			DLog.v(TAG, "run", "send unit :" + unit.toString());
    			currentDownloadUnit = unit;
    			// The request is asynchronous; the outcome comes back through mDownloadListener,
    			// which fills responsePacket and then releases the latch.
    			Share.api(context).downloadFile(unit, mDownloadListener);
                // Blocks this thread until onResponse, cancel() or close() counts the latch down.
                // An interrupt ends the wait early and marks the packet PENDING.
                try {
                	doneSignal.await();
    	        } catch (InterruptedException e) {
    	            e.printStackTrace();
    				DLog.v(TAG, "run", "unit send error :" + unit.toString());
    				responsePacket.setResultCode(ShareType.ResultCode.PENDING);
                }
                DLog.v(TAG, "RETRY", "doneSignal.await() release");
                
                // The callback sets RETRY after its back-off sleep. The whole packet is then
                // redone: collected results and byte counts are discarded, and the code goes back
                // to SUCCESS so the next outcome is judged afresh.
                if ( responsePacket.getResultCode() == ShareType.ResultCode.RETRY ) {
                	responsePacket.reset();
                	downloadedByte = 0;
                	downloadingByte = 0;
                	responsePacket.setResultCode(ShareType.ResultCode.SUCCESS);
                	i = -1; //reset index; the loop increment restarts at the first unit
                	DLog.v(TAG, "RETRY", "RETRY2 :" + unit.toString());
                	continue;
                }
                else if (responsePacket.getResultCode() == ShareType.ResultCode.CANCELED
                		|| responsePacket.getResultCode() == ShareType.ResultCode.FAILED
                		|| downloadCancel
                		|| !NetworkUtil.isOnline(context) ) {
                	// Any stop condition, including a code of CANCELED or FAILED, leaves the
                	// packet PENDING. The inner loop starts at the current index, so the unit that
                	// just stopped is added back along with every unit after it. For example, with
                	// 5 units and a stop at index 2, units 2, 3 and 4 are added. The break then
                	// ends the outer loop.
                	responsePacket.setResultCode(ShareType.ResultCode.PENDING);
                    DLog.e(TAG, "run", "download failed or canceled:" + responsePacket.toString());
                    //add rest of download unit list;
                    for(i = i; i<unitSize;i++)
                    	responsePacket.addDownloadUnit(packet.getDownloadUnitList().get(i));
                    break;
                }
            }
        }

        DLog.v(TAG, "run", "download failed or canceled set result:" + responsePacket.toString());

        // Reached once the loop ends or breaks, with the same response object that the callback
        // and cancel()/close() wrote into.
        sessionListener.onSessionResponse(responsePacket);

    }

    /**
     * Stops the session but leaves the packet PENDING. It sets the cancel flag and the code,
     * cancels queued Volley requests tagged with the current unit's content id, and releases
     * run()'s wait. It is meant to be called from another thread while run() is blocked. If no
     * download has started, doneSignal and currentDownloadUnit are null, so only the flag and the
     * code change.
     */
    public void close() {
    	downloadCancel = true;

    	if (responsePacket !=null) {
    		responsePacket.setResultCode(ShareType.ResultCode.PENDING);
        	RequestQueue rQueue = RequestManager.getRequestQueue();

        	if(packet != null && rQueue != null && currentDownloadUnit != null)
        		rQueue.cancelAll(currentDownloadUnit.getContentId());
    	}
    	
        if (doneSignal != null)
        {
        	doneSignal.countDown();
       	 DLog.e(TAG, "close", "force closed failed packet :" + responsePacket.toString());
        }
    }

    /**
     * Rejects file names that would resolve outside the folder. Both paths are canonicalized, and
     * the file path must start with the folder path plus a separator. For example, folder /tmp/ws
     * with name "../x" resolves to /tmp/x and fails. The added separator also keeps /tmp/ws2/x
     * from matching /tmp/ws. A null name, or an IOException during canonicalization, returns
     * false.
     */
    private static boolean isInsideFolder(File folder, String fileName) {
        if (fileName == null)
            return false;
        try {
            String base = folder.getCanonicalPath();
            String path = new File(folder, fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    
    /**
     * Does the same steps as close(), but sets the code to CANCELED; when run() wakes, it sees
     * downloadCancel and takes its stop branch.
     */
    public void cancel() {
    	downloadCancel = true;

    	if (responsePacket !=null) {
    		responsePacket.setResultCode(ShareType.ResultCode.CANCELED);
        	RequestQueue rQueue = RequestManager.getRequestQueue();

        	if(packet != null && rQueue != null && currentDownloadUnit != null)
        		rQueue.cancelAll(currentDownloadUnit.getContentId());
    	}

        if (doneSignal != null)
        	doneSignal.countDown();
    }

    
    /**
     * Every path through onResponse must count doneSignal down once, or run() waits forever. The
     * early return for a bad file name does its own countDown.
     */
    SsfListener mDownloadListener = new SsfListener() {

        // Runs on the SDK's callback thread. A response counts as a success only with a non-null
        // body, the DOWNLOAD_FILE request code and HTTP 200 or 206; anything else goes to the
        // server-message handling below.
        @Override
        public void onResponse(int reqWhat, Object response,SsfResult result, Object userData ) {
            DLog.v(TAG, "onResponse", "resultCode : " +
                result.resultCode);
            DLog.v(TAG, "onResponse", "httpStatusCode : " +
                result.httpStatusCode);

            if (response != null
                && reqWhat == ShareDefine.DOWNLOAD_FILE
                && (result.httpStatusCode == 200
                    || result.httpStatusCode == 206)) {
                // These keys match the extras that Share.downloadFile puts into the Bundle sent
                // with the request, which comes back here as userData.
                String fileName = ((Bundle) userData)
                    .getString("EXTRA_DOWNLOAD_FILENAME");
                ArrayList<String> dirList = ((Bundle) userData)
                    .getStringArrayList("extra_save_dirs");
                String galleryDir = ((Bundle) userData)
                    .getString("extra_gallery_dir");
                String url = ((Bundle) userData)
                    .getString("extra_public_url");
                String fileType = ((Bundle) userData)
                    .getString("extra_file_type");
                long contentSize = ((Bundle) userData)
                    .getLong("extra_content_size");
                File fTemp;
                File saveContents = null;

                // The download is first written under the temp workspace root, then copied from
                // there into each save directory.
                File rootFolder = new File(ShareFileSystemManager
                                .getStorageRootDirectory(FolderType.TEMP_WORKSPACE));
                // create root folder if not exist
                if (!rootFolder.exists())
                    rootFolder.mkdirs();

                // The name is checked against the temp root before anything is written. A name
                // that resolves outside it marks the packet PENDING, and nothing is saved.
                if (!isInsideFolder(rootFolder, fileName)) {
                    DLog.e(TAG, "onResponse", "invalid file name :" + fileName);
                    responsePacket.setResultCode(ShareType.ResultCode.PENDING);
                    doneSignal.countDown();
                    return;
                }

                fTemp = IOUtil.saveFile(rootFolder,
                                fileName, response);
                DLog.v(TAG, "onResponse", "downloading : " + fileName);


                // A failed copy marks the unit as not saved. saveContents ends up as the last
                // directory tried, and that copy is also checked below.
                Iterator<String> iter = dirList.iterator();
                boolean copyFailed = false;

                // Each save directory is created if missing and checked on its own. A directory
                // the name would escape is skipped without setting copyFailed. If every directory
                // is skipped, or the list is empty, saveContents stays null and the unit is not
                // recorded.
                while (iter.hasNext()) {
                    File fDest = new File(iter.next());

                    if (!fDest.exists())
                        fDest.mkdirs();
                    if (!isInsideFolder(fDest, fileName)) {
                        DLog.e(TAG, "onResponse", "invalid file name :" + fileName);
                        continue;
                    }
                    saveContents = new File(fDest, fileName);
                    try {
                        IOUtil.copy(fTemp, saveContents);
                    } catch (IOException e) {
                        e.printStackTrace();
                        copyFailed = true;
                    }
                    DLog.v(TAG, "onResponse", "save sucess : " + saveContents.getAbsolutePath());
                }

                // The temp copy is removed whether or not the copies succeeded.
                if (fTemp.exists()) { // delete the temp file
                    fTemp.delete();
                }
                // Bytes are credited from the declared content size, not from the progress counts.
                // getPacketDownloadedByte therefore jumps by the unit's full size here, even when
                // the save check below fails.
                downloadingByte = 0;
                downloadedByte += contentSize;

				// Only a successful save records a COMPLETED unit response. A failed save sets
				// PENDING, which run() does not treat as a stop code, so the next unit is still
				// attempted.
				if ( !copyFailed && saveContents != null  && saveContents.exists()) {
					responsePacket.addDownloadUnitResponse(new DownloadUnitResponse(
						saveContents.getAbsolutePath(), url, fileType, contentSize, ShareType.DownloadUnitStatus.COMPLETED));
				} // file save error. save error or any exception
				else {
					DLog.e(TAG, "onResponse", "failed download :" + fileName);
					DLog.e(TAG, "onResponse", "saveContents :" + saveContents);
					responsePacket.setResultCode(ShareType.ResultCode.PENDING);    					
				}
            } else {
				DLog.e(TAG, "onResponse", "failed download packet:" + responsePacket.toString());
				
                // A code found in the server message picks the follow-up: refresh group info,
                // refresh the token, or retry. Any other message marks the packet FAILED.
                if (result.serverErrorMsg != null) {
                    DLog.e(TAG, "onResponse", "serverErrorMsg : " +
                        result.serverErrorMsg);
                  // Refresh user group info broadcast receiver.
                    if (result.serverErrorMsg.contains("4000201031")) {
                         DLog.e(TAG, "onResponse", "RefreshGroupMemberInfoSR");
                         RefreshGroupMemberInfoSR.refresh(context);
                         responsePacket.setResultCode(ShareType.ResultCode.PENDING);                   
                    }
                      // Refresh user invalid Token broadcast receiver.
                    else if (result.serverErrorMsg.contains("4000400112")
                            || result.serverErrorMsg.contains("19008")) {
                            RefreshInvalidTokenBR.refresh(context);
    						responsePacket.setResultCode(ShareType.ResultCode.PENDING);                      
                        } else if (result.serverErrorMsg.contains("32006")) {
                            // retry after server error code. interval is with
                            // retryIndex of 2secs
                        	if (retryIndex >= RETRY_COUNT) {
    						responsePacket.setResultCode(ShareType.ResultCode.PENDING);
                            } else {
                                retryIndex++;

                                try {
                                    Thread.sleep(retryInterval * retryIndex);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
    							responsePacket.setResultCode(ShareType.ResultCode.RETRY);
    							DLog.e(TAG, "onResponse", "RETRY interval:" + 
                                retryInterval * retryIndex);                            
    							DLog.e(TAG, "onResponse", "RETRY retry packet:" + responsePacket.toString());
                            }
    					}
                        else {
    						responsePacket.setResultCode(ShareType.ResultCode.FAILED);
                        }
        			}
        	}
            
           // send result.    
        	DLog.e(TAG, "onResponse", "RETRY doneSignal.countDown()");
            // run() is released only after responsePacket has been fully updated, so it reads the
            // final code for this unit.
            doneSignal.countDown();
        }
        
        // Copies the public URL of the first IMAGE unit onto the first INDEX unit in the packet.
        // It returns true only when both exist and that URL is non-empty. With no image unit,
        // orgUrl stays empty. Only the first INDEX unit is ever examined.
        private boolean replaceIndexToOrg() {
        	if (packet!=null && packet.getDownloadUnitList()!= null) {
                // now find a org file, it generate thumbnails
                String orgUrl = "";
                int size = packet.getDownloadUnitList().size();
                int i = 0;

                for (i = 0; i < size; i++) {
                    if (ShareType.FileType.create(packet.getDownloadUnitList().get(i).getFileType()) == ShareType.FileType.IMAGE) {
                        orgUrl = packet.getDownloadUnitList().get(i).getPublicUrl();
                        break;
                    }
                }// find img file.

                // find index file and modify it with the original url
                for (i = 0; i < size; i++) {
                    if (ShareType.FileType.create(packet.getDownloadUnitList().get(i).getFileType()) == ShareType.FileType.INDEX) {
                        if (orgUrl != null && !orgUrl.isEmpty()) {
                            packet.getDownloadUnitList().get(i)
                                .setPublicUrl(orgUrl);
                            return true;
                        } else
                            return false;
                    }
                } // end of finding index file

            	
        	}
        	return false;
        }
        

        // Adds each reported count to downloadingByte, which getPacketDownloadedByte reads from
        // other threads; onResponse zeroes it once the unit is saved.
        @Override
        public void onProgress(int progressWhat, int  currentCount, Object aObj ) {
            DLog.v(TAG, "onProgress", "bytes :" +  currentCount +
                " downloadedBytes:" + downloadedByte +
                "downloading bytes :" + downloadingByte);

            downloadingByte +=  currentCount;
        }
    };
}
