/*
 * Represents one channel packet as a protocol version, a message type and an encrypted body, and
 * converts between it and ChannelMessage. buildFrom serializes a ChannelMessage's protobuf
 * message, encrypts it with the given AesCipher and wraps the result. parse decrypts a payload's
 * body and parses it as the protobuf class chosen by the type, then builds a ChannelMessage
 * carrying that message's request id. Each failure the two methods check for is logged and returns
 * null rather than throwing.
 */
package com.samsung.android.sdk.ssf.message.server;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.samsung.android.sdk.ssf.message.network.ChannelMessage;
import com.samsung.android.sdk.ssf.message.util.AesCipher;
import com.samsung.android.sdk.ssf.message.util.MessageLog;

public class MessagePayload {
    private static final String TAG = MessagePayload.class.getSimpleName();

    /**
     * Header field sizes: 1 byte for the version, 1 byte for the type and 4 bytes for the body
     * size, so TCP_HEADER_BYTES is 1 + 1 + 4 = 6. The body is limited to 500000 bytes, well below
     * what a 4-byte size field can express.
     */
    public static final int TCP_HEADER_VERSION_BYTES = 1;
    public static final int TCP_HEADER_TYPE_BYTES = 1;
    public static final int TCP_HEADER_BODYSIZE_BYTES = 4;
    public static final int TCP_HEADER_BYTES = TCP_HEADER_VERSION_BYTES + TCP_HEADER_TYPE_BYTES + TCP_HEADER_BODYSIZE_BYTES;
    public static final int TCP_BODY_MAX_BYTES = 500000;

    /**
     * Each constant carries its numeric wire code. Every request, ClientEcho and forward message
     * has an even code, and its reply has the next odd code, for example ChatRequest 10 and
     * ChatReply 11, or DestroyChatroomRequest 40 and DestroyChatroomReply 41.
     */
    public enum Type {
        ChannelAuthRequest(0),
        ChannelAuthReply(1),
        ClientEcho(2),
        ClientEchoReply(3),
        CurrentTimeRequest(6),
        CurrentTimeReply(7),
        CreateChatroomRequest(8),
        CreateChatroomReply(9),
        ChatRequest(10),
        ChatReply(11),
        AllowChatRequest(12),
        AllowChatReply(13),
        GetAllUnreadMessageRequest(14),
        GetAllUnreadMessageReply(15),
        ForwardOnlineMessage(16),
        ForwardOnlineMessageReply(17),
        ForwardUnreadMessage(18),
        ForwardUnreadMessageReply(19),
        ReadMessageRequest(20),
        ReadMessageReply(21),
        EndChatRequest(22),
        EndChatReply(23),
        InviteRequest(24),
        InviteReply(25),
        RemoveMemberRequest(26),
        RemoveMemberReply(27),
        ChangeOwnerRequest(28),
        ChangeOwnerReply(29),
        ChangeChatroomMetaRequest(30),
        ChangeChatroomMetaReply(31),
        RecallMessageRequest(38),
        RecallMessageReply(39),
        DestroyChatroomRequest(40),
        DestroyChatroomReply(41),
        UnsealMessageRequest(46),
        UnsealMessageReply(47);

        private final int value;

        private Type(int value) {
            this.value = value;
        }

        /**
         * Reverse of getValue. The codes are not contiguous: 4, 5, 32 to 37, 42 to 45, negatives
         * and anything above 47 give null, so code that decodes a header gets null for an unknown
         * type. This overloads the compiler-generated valueOf(String), which looks up constants by
         * name instead.
         */
        public static Type valueOf(int value) {
            switch (value) {
            case 0:
                return ChannelAuthRequest;
            case 1:
                return ChannelAuthReply;
            case 2:
                return ClientEcho;
            case 3:
                return ClientEchoReply;
            case 6:
                return CurrentTimeRequest;
            case 7:
                return CurrentTimeReply;
            case 8:
                return CreateChatroomRequest;
            case 9:
                return CreateChatroomReply;
            case 10:
                return ChatRequest;
            case 11:
                return ChatReply;
            case 12:
                return AllowChatRequest;
            case 13:
                return AllowChatReply;
            case 14:
                return GetAllUnreadMessageRequest;
            case 15:
                return GetAllUnreadMessageReply;
            case 16:
                return ForwardOnlineMessage;
            case 17:
                return ForwardOnlineMessageReply;
            case 18:
                return ForwardUnreadMessage;
            case 19:
                return ForwardUnreadMessageReply;
            case 20:
                return ReadMessageRequest;
            case 21:
                return ReadMessageReply;
            case 22:
                return EndChatRequest;
            case 23:
                return EndChatReply;
            case 24:
                return InviteRequest;
            case 25:
                return InviteReply;
            case 26:
                return RemoveMemberRequest;
            case 27:
                return RemoveMemberReply;
            case 28:
                return ChangeOwnerRequest;
            case 29:
                return ChangeOwnerReply;
            case 30:
                return ChangeChatroomMetaRequest;
            case 31:
                return ChangeChatroomMetaReply;
            case 38:
                return RecallMessageRequest;
            case 39:
                return RecallMessageReply;
            case 40:
                return DestroyChatroomRequest;
            case 41:
                return DestroyChatroomReply;
            case 46:
                return UnsealMessageRequest;
            case 47:
                return UnsealMessageReply;
            default:
                return null;
            }
        }

        public final int getValue() {
            return value;
        }
    }

    private final int protocolVersion;
    private final Type type;
    /**
     * The ciphertext as the cipher produced it. The array is kept and returned by reference, so a
     * write through getEncryptedBody changes this payload.
     */
    private final byte[] encryptedBody;

    /**
     * Stores its arguments without checking them; buildFrom does the validation.
     */
    public MessagePayload(int protocolVersion, Type type, byte[] encryptedBody) {
        this.protocolVersion = protocolVersion;
        this.type = type;
        this.encryptedBody = encryptedBody;
    }

    /**
     * Works in order: check both arguments, read the type, protobuf message and version from
     * channelMsg, serialize, encrypt, then wrap. The protocol version is copied unchanged. Every
     * failing step logs its own message and returns null, so a caller only needs one null check.
     */
    public static MessagePayload buildFrom(ChannelMessage channelMsg, AesCipher cipher) {
        if (channelMsg == null) {
            MessageLog.e("buildFrom. Invalid channelMsg.", TAG);
            return null;
        }

        if (cipher == null) {
            MessageLog.e("buildFrom. Invalid cipher.", TAG);
            return null;
        }

        Type type = channelMsg.getType();
        GeneratedMessageLite gpbMsg = channelMsg.getGpbMsg();
        int protocolVersion = channelMsg.getProtocolVersion();

        if (type == null) {
            MessageLog.e("buildFrom. Invalid type.", TAG);
            return null;
        }

        if (gpbMsg == null) {
            MessageLog.e("buildFrom. Invalid gpbMsg.", TAG);
            return null;
        }

        // An empty body is rejected as well as null. A protobuf message whose fields are all at
        // their defaults serializes to zero bytes, so such a message cannot be sent through this
        // method.
        byte[] body = gpbMsg.toByteArray();
        if (body == null || body.length == 0) {
            MessageLog.e("buildFrom. Invalid body.", TAG);
            return null;
        }

        // The cipher's output is checked for null or empty, so a failed encryption is never
        // wrapped into a payload.
        byte[] encryptedBody = cipher.encrypt(body);
        if (encryptedBody == null || encryptedBody.length == 0) {
            MessageLog.e("buildFrom. Invalid encryptedBody.", TAG);
            return null;
        }

        MessagePayload payload = new MessagePayload(protocolVersion, type, encryptedBody);
        return payload;
    }

    /**
     * Decodes seventeen types: ClientEcho, ForwardOnlineMessage, ForwardUnreadMessage and fourteen
     * replies. Every request type, and the replies ClientEchoReply, CurrentTimeReply,
     * ForwardOnlineMessageReply and ForwardUnreadMessageReply, fall to the default case. There
     * they are logged as unknown and give null.
     */
    public static ChannelMessage parse(MessagePayload payload, AesCipher cipher) {
        if (payload == null) {
            MessageLog.e("parse. Invalid payload.", TAG);
            return null;
        }

        if (cipher == null) {
            MessageLog.e("parse. Invalid cipher.", TAG);
            return null;
        }

        int protocolVersion = payload.getProtocolVersion();
        Type type = payload.getType();
        // Decryption runs before the type is examined, so the body is decrypted even for a type
        // that the switch then rejects.
        byte[] body = cipher.decrypt(payload.getEncryptedBody());
        ChannelMessage channelMessage = null;

        // Each case parses the body with that type's protobuf parser and puts the message's own
        // request id into the ChannelMessage. A reply can then be looked up by request id and
        // reply type, as ChannelRequestQueue.remove does.
        try {
            switch (type) {
                case ChannelAuthReply: {
                    SSMGPB.ChannelAuthReply channelAuthReply = SSMGPB.ChannelAuthReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.ChannelAuthReply>(channelAuthReply.getRequestId(), type, channelAuthReply, protocolVersion);
                }
                break;
                case ClientEcho: {
                    SSMGPB.ClientEcho clientEcho = SSMGPB.ClientEcho.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.ClientEcho>(clientEcho.getRequestId(), type, clientEcho, protocolVersion);
                }
                break;
                case CreateChatroomReply: {
                    SSMGPB.CreateChatroomReply createChatroomReply = SSMGPB.CreateChatroomReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.CreateChatroomReply>(createChatroomReply.getRequestId(), type, createChatroomReply, protocolVersion);
                }
                break;
                case ChatReply: {
                    SSMGPB.ChatReply chatReply = SSMGPB.ChatReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.ChatReply>(chatReply.getRequestId(), type, chatReply, protocolVersion);
                }
                break;
                case AllowChatReply: {
                    SSMGPB.AllowChatReply allowChatReply = SSMGPB.AllowChatReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.AllowChatReply>(allowChatReply.getRequestId(), type, allowChatReply, protocolVersion);
                }
                break;
                case GetAllUnreadMessageReply: {
                    SSMGPB.GetAllUnreadMessageReply getAllUnreadMessageReply = SSMGPB.GetAllUnreadMessageReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.GetAllUnreadMessageReply>(getAllUnreadMessageReply.getRequestId(), type, getAllUnreadMessageReply, protocolVersion);
                }
                break;
                case ReadMessageReply: {
                    SSMGPB.ReadMessageReply readMessageReply = SSMGPB.ReadMessageReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.ReadMessageReply>(readMessageReply.getRequestId(), type, readMessageReply, protocolVersion);
                }
                break;
                case EndChatReply: {
                    SSMGPB.EndChatReply endChatReply = SSMGPB.EndChatReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.EndChatReply>(endChatReply.getRequestId(), type, endChatReply, protocolVersion);
                }
                break;
                case InviteReply: {
                    SSMGPB.InviteReply inviteReply = SSMGPB.InviteReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.InviteReply>(inviteReply.getRequestId(), type, inviteReply, protocolVersion);
                }
                break;
                case RemoveMemberReply: {
                    SSMGPB.RemoveMemberReply removeMemberReply = SSMGPB.RemoveMemberReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.RemoveMemberReply>(removeMemberReply.getRequestId(), type, removeMemberReply, protocolVersion);
                }
                break;
                case ChangeOwnerReply: {
                    SSMGPB.ChangeOwnerReply changeOwnerReply = SSMGPB.ChangeOwnerReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.ChangeOwnerReply>(changeOwnerReply.getRequestId(), type, changeOwnerReply, protocolVersion);
                }
                break;
                case ChangeChatroomMetaReply: {
                    SSMGPB.ChangeChatroomMetaReply changeChatroomMetaReply = SSMGPB.ChangeChatroomMetaReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.ChangeChatroomMetaReply>(changeChatroomMetaReply.getRequestId(), type, changeChatroomMetaReply, protocolVersion);
                }
                break;
                case DestroyChatroomReply: {
                    SSMGPB.DestroyChatroomReply destroyChatroomReply = SSMGPB.DestroyChatroomReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.DestroyChatroomReply>(destroyChatroomReply.getRequestId(), type, destroyChatroomReply, protocolVersion);
                }
                break;
                case UnsealMessageReply: {
                    SSMGPB.UnsealMessageReply unsealMessageReply = SSMGPB.UnsealMessageReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.UnsealMessageReply>(unsealMessageReply.getRequestId(), type, unsealMessageReply, protocolVersion);
                }
                break;
                case RecallMessageReply: {
                    SSMGPB.RecallMessageReply recallMessageReply = SSMGPB.RecallMessageReply.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.RecallMessageReply>(recallMessageReply.getRequestId(), type, recallMessageReply, protocolVersion);
                }
                break;
                // These two forward types are not replies, yet they are decoded the same way,
                // including their request id.
                case ForwardOnlineMessage: {
                    SSMGPB.ForwardOnlineMessage forwardOnlineMessage = SSMGPB.ForwardOnlineMessage.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.ForwardOnlineMessage>(forwardOnlineMessage.getRequestId(), type, forwardOnlineMessage, protocolVersion);
                }
                break;
                case ForwardUnreadMessage: {
                    SSMGPB.ForwardUnreadMessage forwardUnreadMessage = SSMGPB.ForwardUnreadMessage.parseFrom(body);
                    channelMessage = new ChannelMessage<SSMGPB.ForwardUnreadMessage>(forwardUnreadMessage.getRequestId(), type, forwardUnreadMessage, protocolVersion);
                }
                break;
                default:
                    MessageLog.e("parse. Unknown payload.", TAG);
                    break;
            }
        } catch (InvalidProtocolBufferException ipbe) {
            // A body that is not a valid message of the chosen type is only logged, so
            // channelMessage stays null and parse returns null instead of throwing.
            MessageLog.e("parse. " + ipbe, TAG);
        }

        return channelMessage;
    }

    public int getProtocolVersion() {
        return this.protocolVersion;
    }

    public Type getType() {
        return type;
    }

    public byte[] getEncryptedBody() {
        return this.encryptedBody;
    }
}
