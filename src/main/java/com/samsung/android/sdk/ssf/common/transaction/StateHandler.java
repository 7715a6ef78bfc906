package com.samsung.android.sdk.ssf.common.transaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.sdk.ssf.common.util.CommonLog;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The StateHandler serializes message handling by processing each message
 * to completion before moving to the next message. This mechanism
 * is like a {@link Handler}. It depends on the specified
 * {@link HandlerState}
 * <p>
 * Loop execution sequence  (or) Lifetime of a state
 * <p>
 * enter -> handleMessage ==> processMessage -> exit
 * 
 * @see HandlerState
 * 
 */
public class StateHandler extends Handler {
    /**
     * Current state
     */
    private HandlerState mCurrentState;
    /**
     * Destination State
     */
    private HandlerState mDestState;
    /**
     * Deferred message queue
     */
    private final LinkedList<Message> mDeferredMessages = new LinkedList<Message>();
    /** Tag of the {@link StateHandler} */
    private String TAG = "StateHandler";

    /**
     * Default Constructor
     */
    public StateHandler() {
    }

    /**
     * Constructor for StateHandler
     * 
     * @param looper Received looper
     * @param tag TAG for printing log
     */
    public StateHandler(Looper looper, String tag) {
        // handleMessage and every state callback run on this looper's thread. The no-argument
        // constructor uses the calling thread's looper instead.
        super(looper);
        this.TAG = tag;
    }

    /**
     * This method is supposed to set the initial state so that the transactions can be proceeded
     * 
     * @param initialState Initial state of the {@link StateHandler}
     */
    public void setInitialState(HandlerState initialState) {
        // The state is only stored as the destination. Its enter() runs when the next message
        // arrives, and it receives that message.
        mDestState = initialState;
        CommonLog.i("Set initState to " + mDestState, TAG);
    }

    /**
     * This method provides state switching if any Handler state wants to switch to any other state
     * 
     * @param destState Destination state of the {@link StateHandler}
     */
    public final void transTo(HandlerState destState) {
        mDestState = destState;
        CommonLog.i("Set destState to " + mDestState, TAG);
    }

    /**
     * This method defers any message that cannot be handled in the current state or moved to the next state for later processing
     * 
     * @param message Message to be deferred
     */
    public final void deferMessage(Message message) {
        /* Copy the "msg" to "newMsg" as "msg" will be recycled */
        Message newMsg = obtainMessage();
        // A fresh copy is kept because the original is recycled once handled. The copy comes from
        // this handler, so it targets this handler.
        newMsg.copyFrom(message);

        // Newest first, so that replaying each one at the queue front restores arrival order.
        // Deferring A then B gives [B, A]. B goes to the front, then A ahead of it, so A runs
        // before B.
        mDeferredMessages.addFirst(newMsg);
    }

    /**
     * This method removes all deferred messages from the queue
     * 
     * @return Returns messages in the deferred queue to be removed
     */
    public ArrayList<Message> removeDeferredMessagesAll() {
        ArrayList<Message> msgs;
        // The result is null, not an empty list, when nothing is deferred.
        if (mDeferredMessages.size() == 0) {
            msgs = null;
        } else {
            /**
             * Remove all messages from mDeferredMessages queue and store <br>
             * them into one array list
             */
            msgs = new ArrayList<Message>();
            // Drained messages are handed to the caller and will not be replayed on the next
            // transition.
            while (mDeferredMessages.size() != 0) {
                Message msg = mDeferredMessages.poll();
                msgs.add(msg);
            }
        }
        return msgs;
    }

    /**
     * This method processes the message which is received from the HandlerState
     * 
     * @param message Message to be processed
     */
    @Override
    public final void handleMessage(Message message) {
        /** Log the current state before handling the message */
        if (mCurrentState != null) {
            CommonLog.i("BEFORE : " + mCurrentState, TAG);
        }

        /** First of all, call the "enter()" method for a "HandlerState" */
        if (mDestState != null) {
            // enter() receives the same message that processMessage() then handles.
            mCurrentState = mDestState;
            mDestState = null;
            CommonLog.i("ENTER : " + mCurrentState, TAG);
            mCurrentState.enter(message);
        }

        /** Next, process the "HandlerState" by own logic */
        if (mCurrentState != null) {
            CommonLog.i("PROCESS - BEGIN : " + mCurrentState, TAG);
            // A call to transTo() during processing is what ends this state, by setting mDestState
            // for the exit step below. With no state set at all, the message is dropped.
            mCurrentState.processMessage(message);
            CommonLog.i("PROCESS - END : " + mCurrentState, TAG);
        }

        /** Last, call the "exit()" method for a "HandlerState" */
        if (mDestState != null) {
            CommonLog.i("EXIT : " + mCurrentState, TAG);
            mCurrentState.exit(message);
            while (mDeferredMessages.size() != 0) {
                Message deferredMessage = mDeferredMessages.poll();
                sendMessageAtFrontOfQueue(deferredMessage);
            }
        }
    }
}
