/*
 * Uploads the units of one packet in order, one file at a time, on a pool thread. For each unit it
 * starts an upload through the share API and blocks on a one-count latch until the listener's
 * onResponse or close releases it. Units that already have a public URL are skipped and their size
 * counted as done. Progress is finished bytes plus in-flight bytes from onProgress, which the
 * engine's timer reads. The packet goes to the SessionListener at the end of run when not
 * cancelled, or from close.
 */
package com.samsung.android.fc.framework.share;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.samsung.android.fc.framework.br.RefreshGroupMemberInfoSR;
import com.samsung.android.fc.framework.br.RefreshInvalidTokenBR;
import com.samsung.android.fc.framework.share.ShareType.ResultCode;
import com.samsung.android.fc.framework.share.model.UploadPacket;
import com.samsung.android.fc.framework.share.model.UploadUnit;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.common.model.RequestManager;
import com.samsung.android.sdk.ssf.file.io.UploadFileResponse;

import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;

public class UploadSession implements Runnable{

    public interface SessionListener {
        public void onSessionResponse ( UploadPacket packet );
    }

    private static final String TAG = "UploadSession";

    private UploadPacket packet;
    /**
     * Volatile because run creates it while the response callback or close counts it down from
     * other threads.
     */
    private volatile CountDownLatch doneSignal = null;
    private Context context = null;
    private SessionListener sessionListener = null;
    private UploadUnit currentUploadUnit = null;

    /**
     * Volatile because close sets it on another thread while the run loop and the response
     * callback poll it.
     */
    private volatile boolean transferCancel = false;
    /**
     * uploadedByte holds bytes of finished or skipped units, and uploadingByte holds bytes
     * reported so far for the unit in flight.
     */
    private long uploadedByte = 0;
    private long uploadingByte = 0;



    public UploadSession ( UploadPacket packet, Context context, SessionListener sessionListener ) {
        this.packet = packet;
        this.context = context;
        this.sessionListener = sessionListener;
    }

    /**
     * A unit counts as already uploaded only when its public URL is non-null and non-empty.
     */
    private static boolean isComplete ( UploadUnit unit ) {
        return unit.getPublicUrl() != null && !unit.getPublicUrl().isEmpty();
    }

    /**
     * For example, 1000 bytes finished plus 300 in flight give 1300.
     */
    public long getPacketUploadedByte () {
        return uploadedByte + uploadingByte;
    }

    @Override
    public void run () {
        // The loop stops at the first cancel or failure, so later units are left unsent.
        for (UploadUnit unit : packet.getUploadUnitList()) {
            if ( transferCancel || packet.getResultCode() == ResultCode.FAILED )
                break;

            if ( isComplete(unit) ) {
                uploadedByte += unit.getFileSize();
                continue;
            }

            // A fresh latch for each unit means this countDown releases only the wait for the
            // current file; the cancel check right after narrows the gap with close.
            doneSignal = new CountDownLatch(1);
            if ( transferCancel )
                break;

            try {
                currentUploadUnit = unit;
                Share.api(context).uploadFile(unit, mUploadListener);
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
                DLog.e(TAG, "run", "input file error :" + unit.getFilePath());
                packet.setResultCode(ResultCode.FAILED);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                packet.setResultCode(ResultCode.FAILED);
                break;
            }

            try {
                doneSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                packet.setResultCode(ResultCode.FAILED);
                break;
            }

            if ( transferCancel )
                break;
        }

        // After close has already reported the packet, run stays silent here.
        if ( transferCancel == false )
            sessionListener.onSessionResponse(packet);
    }

    SsfListener mUploadListener = new SsfListener() {
        @Override
        public void onResponse ( int what, Object result, SsfResult status, Object requestData ) {

            if ( transferCancel ) // this object might be deleted. event could be happned after delete UploadSession
                return;

            UploadFileResponse resp = (UploadFileResponse) result;
            // On success the in-flight count is folded into the final size, and the unit is
            // matched by the local path stored in the request bundle; if no unit matches, the
            // packet is marked FAILED.
            if ( resp != null && resp.getPublicUrl() != null && resp.getPublicUrl().isEmpty() == false ) {
                String filePath = ((Bundle) requestData).getString("extra_local_url");
                uploadingByte = 0;
                uploadedByte += resp.getSize();
                boolean ret = packet.updateUnit(filePath, resp.getPublicUrl());
                if ( ret == false ) {
                    DLog.v(TAG, "onResponse", "ret false , packet :" + packet.toString());
                    packet.setResultCode(ResultCode.FAILED);
                }
            } else {
                DLog.v(TAG, "onResponse", "Upload Error resp :" + resp);
                packet.setResultCode(ResultCode.FAILED);
                // Two listed codes start a group-member refresh or a token refresh, and a third is
                // kept on the packet as its server error message.
                if(status.serverErrorMsg != null){
                    DLog.e(TAG, "onSessionResponse", "serverErrorMsg : " + status.serverErrorMsg);
                    if(status.serverErrorMsg.contains("4000201031")){
                        DLog.e(TAG, "onSessionResponse", "RefreshGroupMemberInfoSR");
                        RefreshGroupMemberInfoSR.refresh(context);
                    }else if(status.serverErrorMsg.contains("4000400112") || status.serverErrorMsg.contains("19008")){
                        RefreshInvalidTokenBR.refresh(context);
                    }else if(status.serverErrorMsg.contains("20003")){
                        packet.setServerErrorMsg(status.serverErrorMsg);
                    }
                }
            }
            DLog.v(TAG, "onResponse", "countDown resultcode : " + status.resultCode);
            DLog.v(TAG, "onResponse", "countDown httpcode : " + status.httpStatusCode);
            DLog.v(TAG, "onResponse", "countDown serverErrorCode : " + status.serverErrorCode);
            // Both branches reach this countDown, so run wakes and moves on or stops after either
            // a success or a failure.
            doneSignal.countDown();
        }

        @Override
        public void onProgress ( int what, int bytes, Object requestData ) {
            DLog.v(TAG, "onProgress", "bytes :" + bytes + " uploadedBytes:" + uploadedByte + "uploading bytes :" + uploadingByte);
            // Each report is added as an increment, and the sum is reset only when a unit
            // succeeds.
            uploadingByte += bytes;
        }
    };

    /**
     * Order matters. The flag is set first so run and late callbacks stop, then the packet is
     * marked FAILED and pending requests for the current unit's transfer id are cancelled. Next
     * the packet is reported, and last the latch is released so a waiting run wakes and exits
     * without reporting again.
     */
    public void close () {
        transferCancel = true;
        if ( packet != null ) {
            packet.setResultCode(ResultCode.FAILED);
            RequestQueue rQueue = RequestManager.getRequestQueue();
            if ( packet != null && rQueue != null && currentUploadUnit != null )
                rQueue.cancelAll(currentUploadUnit.getTransferId());
        }
        sessionListener.onSessionResponse(packet);

        if ( doneSignal != null )
            doneSignal.countDown();
    }
}
