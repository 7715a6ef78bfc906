package com.samsung.android.sdk.ssf.message.network;

import com.google.protobuf.GeneratedMessageLite;
import com.samsung.android.sdk.ssf.message.server.MessagePayload;

/**
 * One protobuf message of the channel with its request id, its frame type and the protocol version
 * of its frame.
 */
public class ChannelMessage<M extends GeneratedMessageLite> {
    private final long reqId;
    private final MessagePayload.Type type;
    private final M gpbMsg;
    private final int protocolVersion;

    public ChannelMessage(long reqId, MessagePayload.Type type, M gpbMsg, int protocolVersion) {
        this.reqId = reqId;
        this.type = type;
        this.gpbMsg = gpbMsg;
        this.protocolVersion = protocolVersion;
    }

    public long getReqId() {
        return reqId;
    }

    public MessagePayload.Type getType() {
        return type;
    }

    public M getGpbMsg() {
        return gpbMsg;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }
}
