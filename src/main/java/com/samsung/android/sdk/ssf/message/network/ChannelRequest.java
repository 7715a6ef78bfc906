package com.samsung.android.sdk.ssf.message.network;

import android.os.Bundle;

import com.samsung.android.sdk.ssf.message.server.MessagePayload;

/**
 * A sent request waiting in the ChannelRequestQueue for its reply: the request, the type of the
 * reply that answers it and the caller's data, handed back with the result.
 */
public class ChannelRequest {
    private final ChannelMessage reqChannelMsg;
    private final MessagePayload.Type replyChannelMsgType;
    private final Bundle clientData;

    public ChannelRequest(ChannelMessage reqChannelMsg, MessagePayload.Type replyChannelMsgType,
            Bundle clientData) {
        this.reqChannelMsg = reqChannelMsg;
        this.replyChannelMsgType = replyChannelMsgType;
        this.clientData = clientData;
    }

    public ChannelMessage getReqChannelMsg() {
        return reqChannelMsg;
    }

    public MessagePayload.Type getReplyChannelMsgType() {
        return replyChannelMsgType;
    }

    public Bundle getClientData() {
        return clientData;
    }
}
