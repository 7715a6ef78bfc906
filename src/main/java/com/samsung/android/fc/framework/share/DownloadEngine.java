/*
 * Downloads a batch of packets in parallel sessions on a thread pool picked by download type, and
 * reports progress and the end result. downloadPackets clears earlier state, sums the packet
 * sizes, starts one DownloadSession per packet and posts a polling timer. Each session calls back
 * onSessionResponse, and once the response count equals the packet count the listener's onComplete
 * fires and the timer stops. While the timer runs, progressTask pushes status and percent bundles
 * to ShareEngineProxy under engineId, and closes every session if the downloaded byte total stalls
 * or the device goes offline.
 */
package com.samsung.android.fc.framework.share;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.fc.framework.share.model.DownloadPacket;
import com.samsung.android.fc.framework.share.model.DownloadPacketResponse;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the callback target of its own sessions and as a command listener registered with
 * ShareEngineProxy under engineId.
 */
public class DownloadEngine implements DownloadSession.SessionListener, ShareEngineProxy.CommendListener {
	public static final String TAG = "DownloadEngine";
	
	/**
	 * Bundle keys that getProgressInfo fills for the view updates sent through ShareEngineProxy.
	 */
	public static String EXTRA_PROGRESS_PERCENT	= "EXTRA_PROGRESS_PERCENT";
	public static String EXTRA_PROGRESS_STATUS = "EXTRA_PROGRESS_STATUS";
	
	private long totalByteSize = 0;
	private Context context = null;
	private ArrayList<DownloadSession> arSession = null;
	private ArrayList<DownloadPacketResponse> arResponsePacket = null;

	private DownloadEngineListener downloadListener = null;
	private ArrayList<DownloadPacket> arPacket;
	private String engineId;
	/**
	 * Lock taken in onSessionResponse so that concurrent session callbacks add to arResponsePacket
	 * and check its size one at a time.
	 */
	private Object obj = new Object();
	/**
	 * Written by onSessionResponse and downloadPackets, and read by progressTask on the timer
	 * thread to pick its branch.
	 */
	private ShareType.Progress currentStatus = ShareType.Progress.READY;
	
	private Timer timer;
	private ThreadPoolManager g_threadMrg = null;
	private Type downloadType = Type.THUMBNAIL;
	
	public static enum Type {
	    THUMBNAIL(1),
	    ORIGIN(2),
	    PREVIEW(3),
	    INBOX(4);

	    private int value;

	    Type(int value) {
	        this.value = value;
	    }

	    public int getValue() {
	        return value;
	    }

	    /**
	     * Unknown values fall back to ORIGIN, so create(3) gives PREVIEW while create(7) gives
	     * ORIGIN.
	     */
	    public static Type create(int value) {
	        for (Type type : Type.values()) {
	            if (type.getValue() == value) {
	                return type;
	            }
	        }
	        
	        return ORIGIN;
	    }
    }

	public DownloadEngine(Context context, DownloadEngine.Type type) {
		this.context = context;
		arPacket = new ArrayList<DownloadPacket>();
		arSession = new ArrayList<DownloadSession>();
		arResponsePacket = new ArrayList<DownloadPacketResponse>();
		// The id keys this engine in ShareEngineProxy for both command and view registration;
		// stopProgressTimer and the empty-input branch of downloadPackets unregister it.
		engineId = String.valueOf(System.currentTimeMillis());
		ShareEngineProxy.getInst().registerCommendListener(engineId, this);
		downloadType =type;
		// PREVIEW, ORIGIN and INBOX each get their own pool; THUMBNAIL and anything else use the
		// thumbnail pool.
		if (type == Type.PREVIEW) {
			g_threadMrg = ThreadPoolManager.download_preview();
		} else if (type == Type.ORIGIN) {
			g_threadMrg = ThreadPoolManager.download_origin();
		} else if (type == Type.INBOX) {
			g_threadMrg = ThreadPoolManager.download_inbox();
		} else {
			g_threadMrg = ThreadPoolManager.download_thumb();
		}
		
	}

/** session listener */
	@Override
	public void onSessionResponse(DownloadPacketResponse resPacket) {
		synchronized (obj) {
			if (resPacket != null) {
				DLog.v(TAG, "onSessionResponse", "DownloadPacketResponse:"
						+ resPacket.toString() + "type:"+downloadType.toString());
				arResponsePacket.add(resPacket);
				// Completion counts responses of any result code, not successes: with 3 packets,
				// the third response triggers onComplete even if all three failed.
				if (arResponsePacket.size() == arPacket.size()) {
					downloadListener.onComplete(arResponsePacket);
					currentStatus = ShareType.Progress.COMPLETED;
					stopProgressTimer();
				}
			}
		}
	}
	
	@Override
	public void onCommend(Bundle bundle) {
	}	
	 
    public String getEngineId() {
        return engineId;
    }
    
    @Override
    public long getProgress() {
    	long progress = 0;
        if (getTotalByteSize() > 0) {
        	// Multiplying by 100 before dividing keeps integer precision: 250 of 1000 bytes gives
        	// 25, where dividing first would give 0.
        	progress = (int) ((getDownloadedByteSize() * 100) / getTotalByteSize());
        } else {
        	progress = 0;
        }
        
        return progress;
    }
    
    public int getPacketSize() {
        return arPacket.size();
    }
    
    public long getTotalByteSize() {
        return totalByteSize;
    }
    
    /**
     * Clears packets, sessions, responses and the byte total, but leaves currentStatus, the timer
     * and the listener as they are.
     */
    public void reset() {
        arPacket.clear();
        arSession.clear();
        arResponsePacket.clear();
        totalByteSize = 0;
    }
    
    /**
     * Sums each session's own byte counter; called from the timer thread by isLocked and
     * getProgressInfo.
     */
    private long getDownloadedByteSize() {
        long size = 0;
        for (DownloadSession session : arSession) {
            size += session.getPacketDownloadedByte();
        }
        
        return size;
    }
    
    public void downloadPacket(DownloadPacket packet, DownloadEngineListener listener) {
    	ArrayList<DownloadPacket> packets = new ArrayList<DownloadPacket>(); 
    	packets.add(packet);
    	downloadPackets(packets,listener);
    }
    private boolean bCanceled = false;
    private void resetTimer() {
    	// The timer is built on a pool thread; any earlier timer is stopped first, so a new batch
    	// replaces the old polling. The 500 ms period is the step isLocked adds per unchanged
    	// poll.
    	g_threadMrg.execute(new Runnable() {
            @Override
            public void run() {
            	if (!bCanceled) {
            		stopProgressTimer();
                	timer = new Timer();
                	timer.schedule(new TimerTask() {
                		@Override
                		public void run() {
                			// A fresh TimerTask wraps the shared progressTask because
                			// java.util.Timer refuses to schedule the same TimerTask instance
                			// twice.
                			progressTask.run();
                		}
                	}, 500, 500);
                	DLog.v(TAG,"resetTimer","start Timer engineId :" + engineId);	
                }
			}
        });
    }
    
    public void downloadPackets(ArrayList<DownloadPacket> packets, DownloadEngineListener listener) {
        downloadListener = listener;        
        // A null or empty list starts no session and reports FAILED with whatever responses are
        // held.
        if(packets != null && !packets.isEmpty()){
        	resetTimer();
            reset();
            arPacket.addAll(packets);            
            for(DownloadPacket it : packets){
                // The sum of declared packet sizes is the denominator of every progress percent.
                totalByteSize += it.getPacketSize();
            }
            
            for (DownloadPacket it : packets) {
            	DLog.v(TAG,"downloadPackets","packet unit count :" + it.getDownloadUnitList().size());
                DownloadSession session = new DownloadSession(it, context, this, downloadType);
                arSession.add(session);
                // Status is set to PROGRESS before the session is queued, so the poller keeps
                // pushing updates while sessions run.
                currentStatus = ShareType.Progress.PROGRESS;
                g_threadMrg.execute(session);
            }            
        }else{
            if (downloadListener != null) {
            	downloadListener.onError(ShareType.ResultCode.FAILED, arResponsePacket);
            }
            ShareEngineProxy.getInst().unregisterCommendListener(engineId);

        }
        

    }
    
/** packet download callback */
    public static interface DownloadEngineListener {
        public void onComplete(ArrayList<DownloadPacketResponse> responsePackets);
        public void onError(ShareType.ResultCode errCode, ArrayList<DownloadPacketResponse> responsePackets);
    }

/** polling task */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
        	// PROGRESS either sends an update or, once bytes have stalled or the device is
        	// offline, closes all sessions and stops polling without changing currentStatus. The
        	// end states send one last bundle, then unregister the view and stop the timer.
        	switch (currentStatus) {
        		  case PROGRESS:
                  	  if (!isLocked() && NetworkUtil.isOnline(context)) {
                        ShareEngineProxy.getInst().updateView(engineId, getProgressInfo());
                  	  } else {
                  		  for (DownloadSession session : arSession) {
                              session.close();
                          }
                  		stopProgressTimer();
                  		ShareEngineProxy.getInst().unregisterView(engineId);
                  	  }
                      break;
        		  case COMPLETED:
        		  case FAILED:
        		  case CANCEL:
        			  ShareEngineProxy.getInst().updateView(engineId, getProgressInfo());
        			  ShareEngineProxy.getInst().unregisterView(engineId);	  
        			  stopProgressTimer();
        		  default:	  
        	}
        }
    };
    
    long previousDownloadBytes = 0;
    long lockingTime = 0;
    
    /**
     * Each unchanged poll adds 500 ms and any byte change resets the count; since the test is
     * strictly greater than 30000, the 61st unchanged poll in a row (30500) is the first to report
     * locked.
     */
    private boolean isLocked() {
        if (getDownloadedByteSize() == previousDownloadBytes) {
            lockingTime += 500;
        } else {
            lockingTime = 0;
        }
        
        previousDownloadBytes = getDownloadedByteSize();
        
        return (lockingTime > 30000);
    }
    
    /**
     * Unregisters the command listener only when a timer exists, so a second call does nothing.
     */
    private void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            ShareEngineProxy.getInst().unregisterCommendListener(engineId);
        }
    }
    
    /**
     * Computes the same percent as getProgress, paired with the numeric code of currentStatus.
     */
    private Bundle getProgressInfo() {
        Bundle data = new Bundle();
        data.putInt(EXTRA_PROGRESS_STATUS, currentStatus.getCode());
        if (getTotalByteSize() > 0) {
            data.putInt(EXTRA_PROGRESS_PERCENT, (int) ((getDownloadedByteSize() * 100) / getTotalByteSize()));
        } else {
            data.putInt(EXTRA_PROGRESS_PERCENT, 0);
        }
        
        return data;
    }
    
    /**
     * PENDING responses count as successful along with SUCCESS.
     */
    private ArrayList<DownloadPacketResponse> getSuccessDownloadPackets(ArrayList<DownloadPacketResponse> packets) {
    	ArrayList<DownloadPacketResponse> arResult = new ArrayList<DownloadPacketResponse>();
        for (DownloadPacketResponse it : packets) {
            if (it.getResultCode() == ShareType.ResultCode.SUCCESS || it.getResultCode() == ShareType.ResultCode.PENDING) {
            	arResult.add(it);
            }
        }
        
        return arResult;
    }
    
    private ArrayList<DownloadPacketResponse> getFailedDownloadPackets(ArrayList<DownloadPacketResponse> packets) {
    	ArrayList<DownloadPacketResponse> arResult = new ArrayList<DownloadPacketResponse>();
        for (DownloadPacketResponse it : packets) {
            if (it.getResultCode() == ShareType.ResultCode.FAILED) {
            	arResult.add(it);
            }
        }
        
        return arResult;
    }
    
    
    /**
     * The first CANCELED or FAILED response decides the result: [SUCCESS, FAILED, CANCELED] gives
     * FAILED, and an empty list gives SUCCESS.
     */
    private ShareType.ResultCode getResultCode(ArrayList<DownloadPacketResponse> responsePackets) {
        ShareType.ResultCode result = ShareType.ResultCode.SUCCESS;
        for (DownloadPacketResponse it : responsePackets) {
            if (it.getResultCode() == ShareType.ResultCode.CANCELED || it.getResultCode() == ShareType.ResultCode.FAILED) {
                result = it.getResultCode();
                break;
            }
        }
        
        return result;
    }
}
