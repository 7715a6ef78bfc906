/*
 * Re-sends uploads for the content IDs passed in the intent and records the outcome in the inbox
 * table. onWorkImpl rebuilds one UploadPacket per ID from the stored upload units, marks each
 * inbox item as UPLOADING and hands the packet to its own UploadEngine with this worker as
 * listener. The engines report back through onComplete, which marks items SUCCESS, or through
 * onError, which stores the units again for a later retry. serverErrorMsg is the state these
 * callbacks keep between calls.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.data.UploadUnitDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.UploadEngine;
import com.samsung.android.fc.framework.share.model.UploadPacket;
import com.samsung.android.fc.framework.share.model.UploadUnit;
import com.samsung.android.fc.framework.utils.DLog;

import java.util.ArrayList;
import java.util.Iterator;

public class RetryUploadWorker extends CommonWorker implements UploadEngine.UploadEnginListener {

    public static final String TAG = "RetryUploadWorker";
    private ArrayList<String> arRetryContentsIDs = null;
    private UploadEngine uploadEngine = null;
    private ArrayList<UploadPacket> arUploadPacktes = null;
    private Context mContext = null;
    /**
     * Holds the first non-empty server error message from the latest onError call and decides
     * whether the daily size toast is shown.
     */
    private String serverErrorMsg = null;

    public RetryUploadWorker(Intent intent, Context context) {
        super(intent);
        this.arRetryContentsIDs = intent.getStringArrayListExtra("EXTRA_CONTENTIDS_ARR");
        this.uploadEngine = new UploadEngine(context);
        this.arUploadPacktes = new ArrayList();
        this.mContext = context;
    }

    @Override
    public void onWorkImpl() {
        // A missing ID list means no work and no toast.
        if(this.arRetryContentsIDs != null) {
           Iterator iterator = this.arRetryContentsIDs.iterator();

           while(iterator.hasNext()) {
              String ctsId = (String)iterator.next();
              // Stored units for the ID; onError reinserts them on failure, and those are what a
              // later retry reads here.
              ArrayList<UploadUnit> arUnits = UploadUnitDAO.getInstance().getUploadUnits(ctsId);
              DLog.e("RetryUploadWorker", "onWorkImpl", "Retry Upload Packet ContentsId :" + this.arUploadPacktes.size());
              this.arUploadPacktes.add(new UploadPacket(ctsId, arUnits));
           }

           // The list is empty only when the ID list was empty, which leads to the server error
           // toast below.
           if(this.arUploadPacktes.size() > 0) {
              iterator = this.arUploadPacktes.iterator();

              while(iterator.hasNext()) {
                 UploadPacket packet = (UploadPacket)iterator.next();
                 InboxItem item = InboxDAO.getInstance().getItemFromTable(packet.getContentsId());
                 // The upload still goes ahead when no inbox row exists for the ID; only the
                 // status write is skipped.
                 if(item != null) {
                    item.setShareResultCode(ShareType.ResultCode.UPLOADING);
                    InboxDAO.getInstance().update(item);
                 } else {
                    DLog.v("RetryUploadWorker", "onWorkerImpl", "inbox item not found. " + packet.getContentsId());
                 }

                 // A fresh engine per packet, keyed by its content ID, reports its result to this
                 // worker.
                 UploadEngine engine = new UploadEngine(this.mContext, packet.getContentsId());
                 engine.uploadPacket(packet, this);
                 DLog.v("RetryUploadWorker", "onWorkerImpl", "upload contentsId : " + packet.getContentsId());

                 // A 300 ms pause between packets staggers the uploads; an interruption is logged
                 // and the loop continues.
                 try {
                	 Thread.sleep(300L);
                 } catch (InterruptedException e) {
                	 e.printStackTrace();
                 }
              }

           } else {
              DLog.e("RetryUploadWorker", "onWorkImpl", "Retry Upload Packet Size :" + this.arUploadPacktes.size());
              this.toast(this.mContext, this.mContext.getString(R.string.notification_upload_server_error), Toast.LENGTH_SHORT);
           }
        }
    }

    @Override
    public void onComplete(ArrayList<UploadPacket> arResponsePacket) {
        DLog.d("RetryUploadWorker", "onComplete", "Share Success packets :" + arResponsePacket);
        ArrayList<InboxItem> arSuccInboxItems = new ArrayList();
        Iterator packetIterator = arResponsePacket.iterator();

        while(packetIterator.hasNext()) {
           UploadPacket packet = (UploadPacket)packetIterator.next();
           InboxItem item = InboxDAO.getInstance().getItemFromTable(packet.getContentsId());
           if(item != null) {
              InboxItem.Builder builder = new InboxItem.Builder(item);
              builder.setShareResult(ShareType.ResultCode.SUCCESS);
              arSuccInboxItems.add(builder.build());
           } else {
              DLog.e("RetryUploadWorker", "onComplete", "Not Found Contents Id: " + packet.getContentsId());
           }
        }

        // All found items are written in one transaction, and IDs without an inbox row are only
        // logged.
        int count = InboxDAO.getInstance().updateWithTx(arSuccInboxItems);
        DLog.d("RetryUploadWorker", "onComplete", "update inbox item count :" + count);
    }

    @Override
    public synchronized void onError(ShareType.ResultCode resultCode, ArrayList<UploadPacket> arResponsePacket) {
        this.serverErrorMsg = null;
        // Only FAILED re-stores units, marks inbox items and reads the server messages for the
        // quota toast.
        if(ShareType.ResultCode.FAILED == resultCode) {
           DLog.d("RetryUploadWorker", "onError", "Uploading Failed packets :" + arResponsePacket.size());
     		   for(Iterator failedPacketIterator = arResponsePacket.iterator(); failedPacketIterator.hasNext(); ) {
     		      UploadPacket p = (UploadPacket) failedPacketIterator.next();
     		      // Putting the units back lets a later retry for this ID rebuild the same packet.
     		      int insertedCount = UploadUnitDAO.getInstance().insert(p.getUploadUnitList());
     		      DLog.d("RetryUploadWorker", "onError", "insert try :" + p.getUploadUnitList().size() + " insert :" + insertedCount);
     		   }

           ArrayList failedItems = new ArrayList();
           Iterator packetIterator = arResponsePacket.iterator();

           while(packetIterator.hasNext()) {
              UploadPacket packet = (UploadPacket)packetIterator.next();
              InboxItem item = InboxDAO.getInstance().getItemFromTable(packet.getContentsId());
              if(item != null) {
                 InboxItem.Builder builder = new InboxItem.Builder(item);
                 // Items take the result code passed in and are saved in the same kind of batch
                 // write that onComplete uses.
                 builder.setShareResult(resultCode);
                 failedItems.add(builder.build());
              } else {
                 DLog.e("RetryUploadWorker", "onError", "Not Found Contents Id: " + packet.getContentsId());
              }
              // keep the first non-empty server error message
              if(serverErrorMsg == null && !packet.getServerErrorMsg().isEmpty()) {
                 serverErrorMsg = packet.getServerErrorMsg();
              }
           }

           int count = InboxDAO.getInstance().updateWithTx(failedItems);
           DLog.d("RetryUploadWorker", "onError", "update inbox item count :" + count);
        }

        // serverErrorMsg is cleared at the start of each onError call, so the daily limit toast
        // reflects only this call's packets.
        if(this.serverErrorMsg != null && this.serverErrorMsg.contains("20003")) {
           // The toast fills the daily limit message with 2 and GB; codes other than FAILED never
           // set the message, so they never show it.
           this.toast(this.mContext, this.mContext.getString(R.string.maximum_total_daily_file_size, 2, "GB"), Toast.LENGTH_LONG);
        }
    }
}
