/*
 * Keeps waiting channel requests in insertion order in one linked list, guarded by that list's own
 * monitor so several threads can share it. add refuses a request whose request id and message type
 * match one already waiting. poll takes the oldest entry. remove finds an entry by request id and
 * the reply type it expects, while timeout finds one by request id and the request's own type.
 * Each of the two takes out the first match and returns it, or returns null.
 */
package com.samsung.android.sdk.ssf.message.network;

import com.samsung.android.sdk.ssf.message.server.MessagePayload;
import com.samsung.android.sdk.ssf.message.util.MessageLog;

import java.util.LinkedList;

public class ChannelRequestQueue {
    private static final String TAG = ChannelRequestQueue.class.getSimpleName();

    /**
     * Every access happens inside synchronized(mWaitingRequestList). This also makes each
     * scan-then-add or scan-then-remove step atomic against other callers.
     */
    private final LinkedList<ChannelRequest> mWaitingRequestList = new LinkedList<ChannelRequest>();

    public int size() {
        synchronized (mWaitingRequestList) {
            return mWaitingRequestList.size();
        }
    }
    /**
     * Returns true only when the request was appended. A null request is logged and rejected. A
     * request whose id and type both equal a waiting one's is rejected with false and no log. For
     * example, a second request with id 5 and type ChatRequest is refused while the first is still
     * queued. Waiting entries that are null or carry no request message are skipped during the
     * scan.
     */
    public boolean add(ChannelRequest newRequest) {
        if (newRequest != null) {
            synchronized (mWaitingRequestList) {
                boolean exceptionFlag = false;
                for (ChannelRequest waitingRequest : mWaitingRequestList) {
                    if (waitingRequest == null) {
                        continue;
                    }

                    ChannelMessage waitingReqChannelMsg = waitingRequest.getReqChannelMsg();
                    if (waitingReqChannelMsg == null) {
                        continue;
                    }

                    ChannelMessage newReqChannelMsg = newRequest.getReqChannelMsg();
                    if (waitingReqChannelMsg.getReqId() == newReqChannelMsg.getReqId() &&
                            waitingReqChannelMsg.getType() == newReqChannelMsg.getType()) {
                        exceptionFlag = true;
                        break;
                    }
                }

                if (exceptionFlag == false) {
                    mWaitingRequestList.add(newRequest);
                    return true;
                }
            }
        } else {
            MessageLog.e("add. Invalid newRequest.", TAG);
        }

        return false;
    }
    /**
     * Removes and returns the oldest waiting request, or null when the queue is empty.
     */
    public ChannelRequest poll() {
        synchronized (mWaitingRequestList) {
            return mWaitingRequestList.poll();
        }
    }
    /**
     * Matches a reply to its request: the request id must be equal and the waiting request's
     * expected reply type (getReplyChannelMsgType) must equal the given type; the request's own
     * type is not compared. For example, a request with id 5 that expects ChatReply is returned by
     * remove(5, ChatReply).
     */
    public ChannelRequest remove(long reqId, MessagePayload.Type replyChannelMsgType) {
        synchronized (mWaitingRequestList) {
            for (ChannelRequest waitingRequest : mWaitingRequestList) {
                if (waitingRequest == null) {
                    continue;
                }

                ChannelMessage waitingReqChannelMsg = waitingRequest.getReqChannelMsg();
                if (waitingReqChannelMsg == null) {
                    continue;
                }

                if (waitingReqChannelMsg.getReqId() == reqId &&
                        waitingRequest.getReplyChannelMsgType() == replyChannelMsgType) {
                    // Removing inside a for-each loop does not throw
                    // ConcurrentModificationException here only because the method returns at
                    // once, so the iterator is never advanced again.
                    mWaitingRequestList.remove(waitingRequest);
                    return waitingRequest;
                }
            }

            return null;
        }
    }
    /**
     * Unlike remove, this compares the request's own message type, so the same request with id 5
     * is taken out by timeout(5, ChatRequest).
     */
    public ChannelRequest timeout(long reqId, MessagePayload.Type reqChannelMsgType) {
        synchronized (mWaitingRequestList) {
            for (ChannelRequest waitingRequest : mWaitingRequestList) {
                if (waitingRequest == null) {
                    continue;
                }

                ChannelMessage waitingReqChannelMsg = waitingRequest.getReqChannelMsg();
                if (waitingReqChannelMsg == null) {
                    continue;
                }

                if (waitingReqChannelMsg.getReqId() == reqId &&
                        waitingReqChannelMsg.getType() == reqChannelMsgType) {
                    // The same early return keeps this removal from breaking the loop's iterator.
                    mWaitingRequestList.remove(waitingRequest);
                    return waitingRequest;
                }
            }

            return null;
        }
    }
}
