/*
 * Three kinds of thread share the object. The single writer thread runs connect, every frame write
 * and every timeout in the order they were submitted. A reader thread, started after a successful
 * connect, parses incoming frames. Callers of send, updateKey and close run on their own threads.
 * Because connect is queued first, a request sent early is written only after the connection
 * attempt ends, and if no socket was made its write fails with ERROR_SOCKET. mRequests is the one
 * shared record of waiting requests, and mClosed, once set, ends the read loop and refuses new
 * sends.
 */
package com.samsung.android.sdk.ssf.message.network;

import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.message.MessageChannelListener;
import com.samsung.android.sdk.ssf.message.MessageSecurity;
import com.samsung.android.sdk.ssf.message.server.MessagePayload;
import com.samsung.android.sdk.ssf.message.server.MessageServerProtocol;
import com.samsung.android.sdk.ssf.message.server.SSMGPB;
import com.samsung.android.sdk.ssf.message.util.AesCipher;
import com.samsung.android.sdk.ssf.message.util.MessageLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The message channel's TCP connection. It connects to the primary proxy, or else the secondary,
 * authenticates with the key set, then writes each request as one MessagePayload frame (version,
 * type, body size, AES-encrypted body) and reads the server's frames on its own thread. A reply
 * goes to the listener with the request it answers; a request unanswered within its timeout, or
 * that cannot be written, goes to onError(requestId, code) with the SDK's result codes. Writes,
 * timeouts and the connection run on one thread, in order.
 */
public class ChannelSocket {
    /**
     * Used both as the log tag and as the reader thread's name.
     */
    private static final String TAG = ChannelSocket.class.getSimpleName();

    /**
     * Passed as the code of onError(requestId, code): ERROR_TIMEOUT when the timer fires first,
     * ERROR_SOCKET when the write fails.
     */
    public static final int ERROR_TIMEOUT = 11001;
    public static final int ERROR_SOCKET = 11002;

    /**
     * Applied to each address, so two unreachable proxies can take up to 20 seconds before
     * onError() is called.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Its reply is handled by type in receive and never goes through mRequests.
     */
    private static final long AUTH_REQUEST_ID = 1;

    private final SsfClient mClient;
    private final int mSvcId;
    private final MessageChannelListener mListener;
    /**
     * Requests waiting for a reply, looked up by id and type; send adds, receive removes on a
     * reply, fail removes on timeout or write error, and close drains it.
     */
    private final ChannelRequestQueue mRequests = new ChannelRequestQueue();
    /**
     * One thread, so connect, writes, echo replies and timeouts never overlap and frames are never
     * interleaved.
     */
    private final ScheduledExecutorService mWriter = Executors.newSingleThreadScheduledExecutor();
    /**
     * Volatile because updateKey swaps it while the reader and writer threads use it.
     */
    private volatile AesCipher mCipher;
    /**
     * Set on the writer thread and read by the reader thread and by close, hence volatile.
     */
    private volatile Socket mSocket;
    /**
     * Set in connect and used by write, both on the writer thread only.
     */
    private DataOutputStream mOut;
    private volatile boolean mClosed;

    public ChannelSocket(SsfClient client, MessageSecurity.KeySet keySet, int svcId, final InetSocketAddress primary,
            final InetSocketAddress secondary, MessageChannelListener listener) {
        mClient = client;
        mSvcId = svcId;
        mListener = listener;
        // Built before connect is queued so the auth frame can be encrypted; a null keySet gives a
        // null auth key.
        mCipher = new AesCipher(keySet);
        final String authKey = keySet == null ? null : keySet.getGpbauthkey();
        // Queued rather than run, so the constructor never blocks on the network.
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                connect(authKey, primary, secondary);
            }
        });
    }

    /**
     * Tries the addresses in order, skipping null ones, and stops at the first that connects.
     */
    private void connect(String authKey, InetSocketAddress... addresses) {
        for (InetSocketAddress address : addresses) {
            if (address == null || mClosed) {
                continue;
            }
            Socket socket = new Socket();
            try {
                socket.connect(address, CONNECT_TIMEOUT_MS);
                mOut = new DataOutputStream(socket.getOutputStream());
                mSocket = socket;
                // close may have run during the blocking connect while mSocket was still null, so
                // it could not close this socket; it is closed here instead.
                if (mClosed) {
                    socket.close();
                    return;
                }
                // The secondary is tried only when the primary fails to connect.
                break;
            } catch (IOException e) {
                // The failure is logged and the next address is tried.
                MessageLog.e(e, TAG);
            }
        }
        // No address connected: onError() is reported and no reader thread is started.
        if (mSocket == null) {
            mListener.onError();
            return;
        }
        // The reader starts before the auth frame is written, so the ChannelAuthReply is read by
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, TAG).start();
        // Request ids are positive, as MessageChannel's are: a reply holding only zeros would
        // serialize to no bytes, which MessagePayload refuses to send.
        SSMGPB.ChannelAuthRequest auth = SSMGPB.ChannelAuthRequest.newBuilder().setRequestId(AUTH_REQUEST_ID)
                .setDuid(MessageServerProtocol.text(mClient.getDuid())).setServiceId(mSvcId)
                .setAuthKey(MessageServerProtocol.text(authKey)).build();
        // Written directly, since connect already runs on the writer thread; it has no entry in
        // mRequests and no timeout.
        write(new ChannelMessage<SSMGPB.ChannelAuthRequest>(AUTH_REQUEST_ID, MessagePayload.Type.ChannelAuthRequest,
                auth, MessageServerProtocol.PROTOCOL_VERSION));
    }

    /**
     * Waits for the request's reply and writes the request. A request whose id and type already
     * wait is not sent again.
     */
    public void send(final ChannelRequest request, int timeoutInSecs) {
        final ChannelMessage msg = request.getReqChannelMsg();
        // A closed socket or a request whose id and type already wait makes the call log and
        // return, and the listener is told nothing; a second send of id 5 with the same type is
        // dropped this way.
        if (mClosed || !mRequests.add(request)) {
            MessageLog.e("send. Not sent: " + msg.getType() + " " + msg.getReqId(), TAG);
            return;
        }
        // Queued behind connect and earlier writes; a failed write is reported as ERROR_SOCKET
        // through fail.
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                if (!write(msg)) {
                    fail(msg, ERROR_SOCKET);
                }
            }
        });
        // A timeout of zero or less schedules no timer, so the request waits until a reply arrives
        // or close drains it.
        if (timeoutInSecs > 0) {
            // If the reply already removed the request, fail finds nothing and stays silent.
            mWriter.schedule(new Runnable() {
                @Override
                public void run() {
                    fail(msg, ERROR_TIMEOUT);
                }
            }, timeoutInSecs, TimeUnit.SECONDS);
        }
    }

    /**
     * Reports only if the request still waits, so a request is reported at most once; after a
     * write error the later timeout finds nothing.
     */
    private void fail(ChannelMessage msg, int errorCode) {
        if (mRequests.timeout(msg.getReqId(), msg.getType()) != null) {
            mListener.onError(msg.getReqId(), errorCode);
        }
    }

    private boolean write(ChannelMessage msg) {
        MessagePayload payload = MessagePayload.buildFrom(msg, mCipher);
        // Fails when MessagePayload.buildFrom gives null or when no connection was made.
        if (payload == null || mOut == null) {
            return false;
        }
        // Frame layout: one version byte, one type byte, a big-endian four-byte length, then the
        // body; a 100-byte body makes a 106-byte frame.
        byte[] body = payload.getEncryptedBody();
        try {
            mOut.writeByte(payload.getProtocolVersion());
            mOut.writeByte(payload.getType().getValue());
            mOut.writeInt(body.length);
            mOut.write(body);
            mOut.flush();
            return true;
        } catch (IOException e) {
            MessageLog.e(e, TAG);
            return false;
        }
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
            while (!mClosed) {
                // readUnsignedByte yields 0 to 255, the same values writeByte wrote.
                int version = in.readUnsignedByte();
                MessagePayload.Type type = MessagePayload.Type.valueOf(in.readUnsignedByte());
                int size = in.readInt();
                // The size is checked before allocating; a negative or oversized value ends the
                // connection through the IOException path.
                if (size < 0 || size > MessagePayload.TCP_BODY_MAX_BYTES) {
                    throw new IOException("Invalid body size " + size);
                }
                byte[] body = new byte[size];
                // The body is read in full even for an unknown type, so the stream stays aligned
                // with the next frame.
                in.readFully(body);
                if (type == null) {
                    MessageLog.e("read. Unknown type.", TAG);
                    continue;
                }
                // A frame that parses to null is dropped.
                ChannelMessage msg = MessagePayload.parse(new MessagePayload(version, type, body), mCipher);
                if (msg != null) {
                    receive(msg);
                }
            }
        } catch (IOException e) {
            // A close() made by this side also makes the read throw, and mClosed keeps that case
            // silent; a drop by the server or a bad frame closes the socket and reports onError().
            if (!mClosed) {
                MessageLog.e(e, TAG);
                close();
                mListener.onError();
            }
        }
    }

    /**
     * Runs on the reader thread; frames the server starts are answered here, and all other frames
     * are matched to waiting requests.
     */
    private void receive(final ChannelMessage msg) {
        switch (msg.getType()) {
            case ChannelAuthReply:
                // Result code 0 means connected; anything else closes the socket and reports
                // onError().
                if (((SSMGPB.ChannelAuthReply) msg.getGpbMsg()).getResultCode() == 0) {
                    mListener.onConnected();
                } else {
                    close();
                    mListener.onError();
                }
                break;
            case ClientEcho:
                // The echo is answered with the same id and the received frame's protocol version.
                reply(new ChannelMessage<SSMGPB.ClientEchoReply>(msg.getReqId(), MessagePayload.Type.ClientEchoReply,
                        SSMGPB.ClientEchoReply.newBuilder().setRequestId(msg.getReqId()).build(),
                        msg.getProtocolVersion()));
                break;
            case ForwardOnlineMessage:
                // The message goes to the listener before the acknowledgement is queued.
                MessageServerProtocol.deliverForward(msg, mListener);
                reply(new ChannelMessage<SSMGPB.ForwardOnlineMessageReply>(msg.getReqId(),
                        MessagePayload.Type.ForwardOnlineMessageReply,
                        SSMGPB.ForwardOnlineMessageReply.newBuilder().setRequestId(msg.getReqId()).build(),
                        msg.getProtocolVersion()));
                break;
            case ForwardUnreadMessage:
                MessageServerProtocol.deliverForward(msg, mListener);
                reply(new ChannelMessage<SSMGPB.ForwardUnreadMessageReply>(msg.getReqId(),
                        MessagePayload.Type.ForwardUnreadMessageReply,
                        SSMGPB.ForwardUnreadMessageReply.newBuilder().setRequestId(msg.getReqId()).build(),
                        msg.getProtocolVersion()));
                break;
            default:
                // Looked up by id and reply type; a reply whose request already timed out finds
                // nothing and is dropped.
                ChannelRequest request = mRequests.remove(msg.getReqId(), msg.getType());
                if (request != null) {
                    MessageServerProtocol.deliverReply(request, msg, mListener);
                }
                break;
        }
    }

    private void reply(final ChannelMessage msg) {
        // Queued on the writer thread so it keeps order with the other writes; the result of write
        // is not checked.
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                write(msg);
            }
        });
    }

    public boolean updateKey(MessageSecurity.KeySet keySet) {
        // Frames built or parsed after this use the new cipher; the call always returns true.
        mCipher = new AesCipher(keySet);
        return true;
    }

    /**
     * Closes the connection and drops what waits; false if it was closed already.
     */
    public boolean close() {
        if (mClosed) {
            return false;
        }
        mClosed = true;
        // Drops queued writes and pending timers, so no ERROR_TIMEOUT follows close, and
        // interrupts a task that is running.
        mWriter.shutdownNow();
        // Waiting requests are removed without any report to the listener.
        while (mRequests.poll() != null) {
            // dropped: no reply can come now
        }
        try {
            if (mSocket != null) {
                // Closing the socket makes a blocked read throw, and since mClosed is already set
                // the reader exits without reporting.
                mSocket.close();
            }
        } catch (IOException e) {
            MessageLog.e(e, TAG);
        }
        return true;
    }
}
