/*
 * Holds one message as values set once in the constructor and read back only through getters: its
 * id, whether it is text or media, the text and media content, the sender's DUID and the send time
 * in milliseconds. The nested Type enum pairs each constant with the server's protobuf MsgType, so
 * conversion works both ways through getValue and valueOf.
 */
package com.samsung.android.sdk.ssf.message.io;

import com.samsung.android.sdk.ssf.message.server.SSMGPB;

public class MessageInfo {
    public enum Type {
        TEXT(SSMGPB.MsgType.TEXT), MEDIA(SSMGPB.MsgType.MEDIA);

        private final SSMGPB.MsgType value;

        private Type(SSMGPB.MsgType value) {
            this.value = value;
        }

        /**
         * Converts a protobuf MsgType back to this enum. Any value other than TEXT or MEDIA gives
         * null rather than an exception, so callers must check for null. A null argument throws
         * NullPointerException, because Java switch statements reject a null enum.
         */
        public static Type valueOf(SSMGPB.MsgType value) {
            switch (value) {
            case TEXT:
                return TEXT;
            case MEDIA:
                return MEDIA;
            default:
                return null;
            }
        }

        public final SSMGPB.MsgType getValue() {
            return value;
        }
    }

    private long msgId;
    private Type msgType;
    private String msgText;
    private MessageMedia msgMedia;
    private long senderDuid;
    private long sentTimeInMillis;

    public MessageInfo(long msgId, Type msgType, String msgText, MessageMedia msgMedia, long senderDuid, long sentTimeInMillis) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.msgText = msgText;
        this.msgMedia = msgMedia;
        this.senderDuid = senderDuid;
        this.sentTimeInMillis = sentTimeInMillis;
    }

    public long getMsgId() {
        return msgId;
    }

    public Type getMsgType() {
        return msgType;
    }

    public String getMsgText() {
        return msgText;
    }

    public MessageMedia getMsgMedia() {
        return msgMedia;
    }

    public long getSenderDuid() {
        return senderDuid;
    }

    public long getSentTimeInMillis() {
        return sentTimeInMillis;
    }
}
