/*
 * Runs an upload of one or more packets and then shares the result to the current group.
 * uploadPackets resets state, adds up packet sizes, registers a notification task, builds one
 * UploadSession per packet and runs each on the shared thread pool. Meanwhile a 500 ms timer
 * pushes progress to every registered view and closes all sessions if bytes stall or the device
 * goes offline. Each session reports back through onSessionResponse. Once every session has
 * answered, the engine either reports failure with a retry task, or shares all uploaded units and
 * then reports completion or failure to the listener and the views.
 */
package com.samsung.android.fc.framework.share;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.fc.framework.br.RefreshGroupMemberInfoSR;
import com.samsung.android.fc.framework.br.RefreshInvalidTokenBR;
import com.samsung.android.fc.framework.share.ShareType.Progress;
import com.samsung.android.fc.framework.share.ShareType.ResultCode;
import com.samsung.android.fc.framework.share.model.ShareDefine;
import com.samsung.android.fc.framework.share.model.UploadPacket;
import com.samsung.android.fc.framework.share.model.UploadUnit;
import com.samsung.android.fc.framework.ui.notification.UploadNotificationManager;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.ThreadPoolManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UploadEngine implements UploadSession.SessionListener, ShareEngineProxy.CommendListener{

    /**
     * Bundle key under which getProgressInfo stores the notification id, next to the transfer
     * count and percent keys below.
     */
    public final static String NOTIFICATION_ID = "NOTIFICATION_ID";

    public final static String TAG = "UploadEngine";

    /**
     * Sum of getPacketSize over the packets of the current upload; it is zeroed by reset and
     * refilled by uploadPackets.
     */
    private long totalByteSize = 0;
    private Timer timer;
    private Context context = null;
    /**
     * Holds one session per packet of the latest uploadPackets call; its size is compared with
     * arResponsePacket to tell when every session has answered.
     */
    private ArrayList<UploadSession> arSession = null;
    private ArrayList<UploadPacket> arPacket;
    private ArrayList<UploadPacket> arResponsePacket;
    private UploadEnginListener uploadListener = null;
    private UploadNotificationManager uploadNotification;
    /**
     * Lock for onSessionResponse, which is called from pool threads running sessions and also from
     * close on the timer or cancel path.
     */
    private Object obj = new Object();
    private String engineId;

    /**
     * Every id registered with the proxy; each progress bundle is sent to all of them, and an id
     * registered twice appears twice.
     */
    private ArrayList<String> viewIds = new ArrayList<String>();

    /**
     * Set by cancel and never cleared in this class; afterwards resetTimer starts no timer and
     * responses no longer advance the notification's count.
     */
    private boolean bCanceled = false;

    public static final String TRANSFER_COUNT = "TRANSFER_COUNT";
    public static final String TRANSFER_PERCENT = "TRANSFER_PERCENT";

    public static final int COMMAND_CANCEL_UPLOAD = 100001;
    public static final String EXTRA_COMMEND_TYPE = "COMMEND_TYPE";


    /**
     * Makes this engine the command listener for viewId, so a cancel command sent to that id
     * reaches onCommend, and adds the id to the progress targets.
     */
    public void registerProxy ( String viewId ) {
        ShareEngineProxy.getInst().registerCommendListener(viewId, this);
        viewIds.add(viewId);
    }

    /**
     * This engine ends up registered under two ids: its notification-derived id from the other
     * constructor and the caller's viewId.
     */
    public UploadEngine ( Context context, String viewId ) {
        this(context);

        registerProxy(viewId);
    }

    public UploadEngine ( Context context) {
        init(context);

        // The engine id is the notification id as text, so each engine can be reached through the
        // proxy by its own notification.
        engineId = String.valueOf(uploadNotification.getNotificationId());
        registerProxy(engineId);
    }

    private void init ( Context context) {
        this.context = context;
        arPacket = new ArrayList<UploadPacket>();
        arResponsePacket = new ArrayList<UploadPacket>();
        uploadNotification = new UploadNotificationManager(context);
        arSession = new ArrayList<UploadSession>();
    }

    @Override
    public void onCommend ( Bundle args ) {
        if ( args == null ) {
            DLog.e(TAG, "onCommend", "bundle is null");
            return;
        }

        int commend = args.getInt(EXTRA_COMMEND_TYPE);
        switch (commend) {
            case COMMAND_CANCEL_UPLOAD:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public long getProgress () {
        if ( uploadNotification != null )
            return uploadNotification.getProgressPercent();
        return 0;
    }

    long previousUploadedBytes = 0;
    long lockingTime = 0;
    /**
     * Called once per 500 ms tick. Each tick with no change in uploaded bytes adds 500 ms, and any
     * change resets the count. For example, 41 unchanged ticks give 20500 > 20000 and return true,
     * while 40 give exactly 20000 and false.
     */
    private boolean isLocked() {
        if ( getUploadedByteSize() == previousUploadedBytes )
            lockingTime += 500;
        else
            lockingTime = 0;
        previousUploadedBytes = getUploadedByteSize();
        return ( lockingTime > 20000 );
    }

    /**
     * On a stall or no network, every session is closed; each close marks its packet FAILED and
     * reports it, so the failure path of onSessionResponse handles the outcome.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run () {
            if ( isLocked() || !NetworkUtil.isOnline(context) ) {
                for (UploadSession session : arSession)
                    session.close();
                return;
            }
            if ( uploadNotification != null ) {
                DLog.v(TAG, "ProgressTimer", "upload percent :" + uploadNotification.getProgressPercent());
                DLog.v(TAG, "ProgressTimer", "uploaded bytes :" + getUploadedByteSize());
                DLog.v(TAG, "ProgressTimer", "total bytes :" + getTotalByteSize());
                uploadNotification.setUploadBytes(getUploadedByteSize());
                ShareEngineProxy.getInst().updateViews(viewIds, getProgressInfo(Progress.PROGRESS));
            }
            else
                stopProgressTimer();

        }
    };

    /**
     * Closing each session also reports its packet, so a cancel ends in onSessionResponse like any
     * other finish.
     */
    private void cancel () {
        bCanceled = true;
        for (UploadSession session : arSession)
            session.close();
        return;
    }

    public long getUploadProgressPercent () {
        if ( uploadNotification != null )
            return uploadNotification.getProgressPercent();
        return 0;
    }

    /**
     * Reads the notification for count, percent and id, so it needs uploadNotification to be
     * non-null.
     */
    private Bundle getProgressInfo ( Progress status ) {
        Bundle data = new Bundle();
        data.putInt("UPLOADING_STATUS", status.getCode());
        data.putString(TRANSFER_COUNT, uploadNotification.getProgressCount());
        data.putInt(TRANSFER_PERCENT, uploadNotification.getProgressPercent());
        data.putInt(NOTIFICATION_ID, uploadNotification.getNotificationId());
        return data;
    }

    /**
     * Safe to call repeatedly; nulling the field lets resetTimer tell that no timer is running.
     */
    private void stopProgressTimer () {
        if ( timer != null ) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Keeps only SUCCESS packets, in list order; CANCELED and FAILED packets are dropped.
     */
    private ArrayList<UploadPacket> getSuccessTransferPackets ( ArrayList<UploadPacket> packets ) {
        ArrayList<UploadPacket> arResult = new ArrayList<UploadPacket>();
        for ( UploadPacket packet : packets ) {
            if ( packet.getResultCode() == ResultCode.SUCCESS )
                arResult.add(packet);
        }
        return arResult;
    }

    /**
     * Only FAILED counts; a list of SUCCESS and CANCELED packets returns false.
     */
    private boolean isUploadFailed ( ArrayList<UploadPacket> packets ) {
        for ( UploadPacket packet : packets ) {
            if ( packet.getResultCode() == ResultCode.FAILED )
                return true;
        }
        return false;
    }

    /**
     * The first CANCELED or FAILED packet in list order decides the code; an empty list gives
     * SUCCESS.
     */
    private ResultCode getResultCode ( ArrayList<UploadPacket> responsePackets ) {
        for ( UploadPacket packet : responsePackets ) {
            if ( packet.getResultCode() == ResultCode.CANCELED || packet.getResultCode() == ResultCode.FAILED )
                return packet.getResultCode();
        }
        return ResultCode.SUCCESS;
    }

    @Override
    public void onSessionResponse ( UploadPacket resPacket ) {
        synchronized ( obj ) {
            DLog.e(TAG, "onSessionResponse", "resPacket ReturnCode :" + resPacket.getResultCode().getCode());
            if ( resPacket == null )
                return;

            arResponsePacket.add(resPacket);
            DLog.e(TAG, "onSessionResponse", "session size  :" + arSession.size() + " packet size:" + arResponsePacket.size() );

            if ( !bCanceled )
                uploadNotification.addUploadCount(1);

            if ( arSession.size() == arResponsePacket.size() ) {
                if ( isUploadFailed(arResponsePacket) ) {
                    DLog.e(TAG, "onSessionResponse", "upload error");
                    // A failed upload queues a retry of these contents ids in the notification
                    // before telling the listener and the views.
                    uploadNotification.retryTask(getContentsIds(arResponsePacket));
                    uploadListener.onError(ResultCode.FAILED, arResponsePacket);
                    ShareEngineProxy.getInst().updateViews(viewIds, getProgressInfo(Progress.FAILED));
                    stopProgressTimer();
                } else {
                    // Without a paired group nothing is shared, and unlike an upload failure no
                    // retry task is queued.
                    if ( GroupManager.getInstance(context).isPaired() == false ) {
                        uploadListener.onError(ResultCode.FAILED, arResponsePacket);
                        ShareEngineProxy.getInst().updateViews(viewIds, getProgressInfo(Progress.FAILED));
                        stopProgressTimer();
                        return;
                    }

                    // The share call is asynchronous. Its callback runs outside this lock and ends
                    // by stopping the timer whether it succeeds or fails.
                    Share.api(context).shareContent(getPublicUnits(arResponsePacket),
                            GroupManager.getInstance(context).getCurrentGroupId(),
                            new SsfListener() {
                                @Override
                                public void onProgress(int what, int totalSize, Object userData) {

                                }

                                @Override
                                public void onResponse ( int what, Object resultObject, SsfResult result, Object requester ) {
                                    // Success needs both a non-null result and a response of type
                                    // SHARE_MEDIA; anything else takes the failure and retry path.
                                    if ( resultObject != null && what == ShareDefine.SHARE_MEDIA ) {
                                        uploadNotification.completeTask();
                                        DLog.e(TAG, "onSessionResponse", "completeTask");
                                        uploadListener.onComplete(arResponsePacket);
                                        ShareEngineProxy.getInst().updateViews(viewIds, getProgressInfo(Progress.COMPLETED));
                                    } else {
                                        DLog.e(TAG, "onSessionResponse", "share error");
                                        uploadNotification.retryTask(getContentsIds(arResponsePacket));
                                        uploadListener.onError(ResultCode.FAILED, arResponsePacket);
                                        ShareEngineProxy.getInst().updateViews(viewIds, getProgressInfo(Progress.FAILED));
                                        // When the server error message contains one of the listed
                                        // codes, a group-member refresh or a token refresh is
                                        // started.
                                        if(result.serverErrorMsg != null){
                                            DLog.e(TAG, "onSessionResponse", "serverErrorMsg : " + result.serverErrorMsg);
                                            if(result.serverErrorMsg.contains("4000201031")){
                                                DLog.e(TAG, "onSessionResponse", "RefreshGroupMemberInfoSR");
                                                RefreshGroupMemberInfoSR.refresh(context);
                                            }else if(result.serverErrorMsg.contains("4000400112") || result.serverErrorMsg.contains("19008")){
                                                RefreshInvalidTokenBR.refresh(context);
                                            }
                                        }
                                    }
                                    stopProgressTimer();
                                }
                            });
                }
            }
        }
    }

    /**
     * Flattens the units of all packets into one list, keeping packet order and then unit order
     * within each packet.
     */
    public ArrayList<UploadUnit> getPublicUnits ( ArrayList<UploadPacket> arPackets ) {
        ArrayList<UploadUnit> arPublicUnits = new ArrayList<UploadUnit>();

        for ( UploadPacket packet : arPackets )
            arPublicUnits.addAll(packet.getUploadUnitList());

        return arPublicUnits;
    }

    /**
     * One contents id per packet, in order, with duplicates kept.
     */
    public ArrayList<String> getContentsIds ( ArrayList<UploadPacket> arPackets ) {
        ArrayList<String> arCtsIds = new ArrayList<String>();

        for ( UploadPacket packet : arPackets )
            arCtsIds.add(packet.getContentsId());

        return arCtsIds;
    }

    public int getPacketSize () {
        return arPacket.size();
    }

    public long getTotalByteSize () {
        return totalByteSize;
    }

    /**
     * Leaves sessions, viewIds and bCanceled untouched; uploadPackets clears the sessions
     * separately after calling this.
     */
    public void reset () {
        arResponsePacket.clear();
        arPacket.clear();
        totalByteSize = 0;
    }

    /**
     * Adds completed plus in-flight bytes over all sessions; this is the figure the stall check
     * and the notification use.
     */
    private long getUploadedByteSize () {
        long uploadedBytes = 0;
        for (UploadSession session : arSession)
            uploadedBytes += session.getPacketUploadedByte();

        return uploadedBytes;
    }

    public void uploadPacket ( UploadPacket uploadPacket, UploadEnginListener listener ) {
        ArrayList<UploadPacket> packets = new ArrayList<UploadPacket>();
        packets.add(uploadPacket);
        uploadPackets(packets, listener);
    }

    /**
     * Runs on the thread pool and swaps any running timer for a new one that first fires after 500
     * ms and then every 500 ms. It does nothing once the engine is canceled.
     */
    private void resetTimer () {
        ThreadPoolManager.getSingle().execute(new Runnable() {

            @Override
            public void run () {
                if (bCanceled)
                    return;

                stopProgressTimer();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run () {
                        // Wrapping the shared progressTask in a fresh TimerTask matters because a
                        // TimerTask instance can be scheduled only once, so scheduling
                        // progressTask itself on a second Timer would throw.
                        progressTask.run();
                    }
                }, 500, 500);
                DLog.v(TAG, "resetTimer", "start Timer engineId :" + engineId);
            }
        });
    }

    /**
     * All sessions are built before the timer starts and before any session runs, so arSession has
     * its final size before a response can arrive. For example, packets of 100 and 250 bytes give
     * totalByteSize 350 and addTask(2, 350). Null packets go straight to onError with whatever
     * responses are already stored.
     */
    public void uploadPackets ( ArrayList<UploadPacket> packets, UploadEnginListener listener ) {
        uploadListener = listener;
        if ( packets != null ) {
            reset();
            arPacket.addAll(packets);
            for (UploadPacket packet : packets)
                totalByteSize += packet.getPacketSize();

            uploadNotification.addTask(packets.size(), totalByteSize);

            arSession.clear();

            for (UploadPacket packet : packets) {
                UploadSession session = new UploadSession(packet, context, this);
                arSession.add(session);
            }
            resetTimer();

            for (UploadSession session : arSession)
                ThreadPoolManager.getSingle().execute(session);
        } else {
            if ( uploadListener != null )
                uploadListener.onError(ResultCode.FAILED, arResponsePacket);
        }
    }

    /**
     * Callbacks receive the full response list, including failed packets on error.
     */
    public interface UploadEnginListener {
        public void onComplete ( ArrayList<UploadPacket> arPackets );

        public void onError ( ResultCode code, ArrayList<UploadPacket> arPackets );
    }

}
