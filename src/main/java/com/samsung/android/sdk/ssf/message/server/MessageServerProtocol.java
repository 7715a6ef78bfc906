/*
 * Static helpers translate between the listener-facing types (MessageRoom, MessageUser,
 * MessageInfo, MessageMedia) and the SSMGPB protobuf messages. Each send method fills a builder
 * with the request id and its arguments, then passes it to the private send. That method wraps the
 * body in a ChannelMessage stamped with PROTOCOL_VERSION, inside a ChannelRequest that records the
 * expected reply type and the caller's Bundle. deliverReply takes that ChannelRequest back
 * together with the reply, because many listener calls get room ids, duids, titles or times from
 * the stored request rather than from the reply. deliverForward needs no request. The small
 * converters (member, members, room, info and both media methods) do the field mapping in each
 * direction.
 */
package com.samsung.android.sdk.ssf.message.server;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.GeneratedMessageLite;
import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.message.MessageChannelListener;
import com.samsung.android.sdk.ssf.message.MessageUser;
import com.samsung.android.sdk.ssf.message.io.LeaveChatRoomData;
import com.samsung.android.sdk.ssf.message.io.MessageInfo;
import com.samsung.android.sdk.ssf.message.io.MessageMedia;
import com.samsung.android.sdk.ssf.message.io.MessageResult;
import com.samsung.android.sdk.ssf.message.io.MessageRoom;
import com.samsung.android.sdk.ssf.message.io.MessageRoomResult;
import com.samsung.android.sdk.ssf.message.network.ChannelMessage;
import com.samsung.android.sdk.ssf.message.network.ChannelRequest;
import com.samsung.android.sdk.ssf.message.network.ChannelSocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message channel's protocol: each send method builds the SSMGPB request of one
 * MessageChannel call and hands it to the socket with the reply type that answers it; the
 * deliver methods turn a reply, read with its request, or a forwarded message into the
 * listener's call. A message's media travels as MediaMessage in JSON; a life time of -1 means
 * none.
 */
public class MessageServerProtocol {

    /**
     * Every outgoing ChannelMessage is built in send with this value, so each request made here
     * carries version 1.
     */
    public static final int PROTOCOL_VERSION = 1;

    /**
     * Not instantiable: every member is static.
     */
    private MessageServerProtocol() {
    }

    /**
     * Members are added in the order of users, each reduced by member to duid and msisdn (a null
     * msisdn is sent as ""). An empty list sends a room with no members. deliverReply later turns
     * the CreateChatroomReply into onCreateMessageRoom, with the room taken from the reply.
     */
    public static void sendCreateChatroomRequest(ChannelSocket socket, SsfClient client, int svcId, long reqId,
            MessageRoom.Type type, ArrayList<MessageUser> users, String title, int timeoutInSecs, Bundle clientData) {
        // type.getValue() is read with no null check, so type must not be null; a null title
        // becomes "" through text.
        SSMGPB.CreateChatroomRequest.Builder msg = SSMGPB.CreateChatroomRequest.newBuilder().setRequestId(reqId)
                .setType(type.getValue()).setTitle(text(title));
        for (MessageUser user : users) {
            msg.addMembers(member(user));
        }
        send(socket, reqId, MessagePayload.Type.CreateChatroomRequest, msg.build(),
                MessagePayload.Type.CreateChatroomReply, timeoutInSecs, clientData);
    }

    /**
     * join decides the listener call later. deliverReply reads join back from this request: true
     * gives onJoinMessageRoom with the full room from the reply, false gives onEnterMessageRoom
     * with only the requested room id.
     */
    public static void sendAllowChatRequest(ChannelSocket socket, long reqId, long roomId, boolean join, boolean push,
            int timeoutInSecs, Bundle clientData) {
        send(socket, reqId, MessagePayload.Type.AllowChatRequest, SSMGPB.AllowChatRequest.newBuilder()
                .setRequestId(reqId).setChatroomId(roomId).setJoin(join).setPush(push).build(),
                MessagePayload.Type.AllowChatReply, timeoutInSecs, clientData);
    }

    /**
     * Only each room's id is sent. deliverReply copies these ids back out of the request for
     * onLeaveMessageRooms, in the order given here.
     */
    public static void sendEndChatRequest(ChannelSocket socket, long reqId, ArrayList<LeaveChatRoomData> rooms,
            int timeoutInSecs, Bundle clientData) {
        SSMGPB.EndChatRequest.Builder msg = SSMGPB.EndChatRequest.newBuilder().setRequestId(reqId);
        for (LeaveChatRoomData room : rooms) {
            msg.addChatroomIds(room.getMessageRoomId());
        }
        send(socket, reqId, MessagePayload.Type.EndChatRequest, msg.build(), MessagePayload.Type.EndChatReply,
                timeoutInSecs, clientData);
    }

    /**
     * The room id reported by onDestroyMessageRoom comes from this request, not from the reply.
     */
    public static void sendDestroyChatroomRequest(ChannelSocket socket, long reqId, long roomId, int timeoutInSecs,
            Bundle clientData) {
        send(socket, reqId, MessagePayload.Type.DestroyChatroomRequest, SSMGPB.DestroyChatroomRequest.newBuilder()
                .setRequestId(reqId).setChatroomId(roomId).build(),
                MessagePayload.Type.DestroyChatroomReply, timeoutInSecs, clientData);
    }

    /**
     * The reply supplies only the old owner's duid. deliverReply takes the room id and the new
     * owner from this request.
     */
    public static void sendChangeOwnerRequest(ChannelSocket socket, SsfClient client, int svcId, long reqId,
            long roomId, long newOwnerDuid, int timeoutInSecs, Bundle clientData) {
        send(socket, reqId, MessagePayload.Type.ChangeOwnerRequest, SSMGPB.ChangeOwnerRequest.newBuilder()
                .setRequestId(reqId).setChatroomId(roomId).setNewOwnerDuid(newOwnerDuid).build(),
                MessagePayload.Type.ChangeOwnerReply, timeoutInSecs, clientData);
    }

    /**
     * A null title leaves the title, a life time of -1 the messages' life time.
     */
    public static void sendChangeChatroomMetaRequest(ChannelSocket socket, long reqId, long roomId, String title,
            int lifeTimeInSecs, int timeoutInSecs, Bundle clientData) {
        // Title and TTL are always both set, and deliverReply tells the two changes apart by the
        // title alone. A non-empty title reports onChangeMessageRoomTitle; an empty one (null
        // becomes "" through text) reports onChangeMessageRoomMsgLifeTime with msgTtl. So a call
        // meant to change only the life time must pass a null or empty title.
        send(socket, reqId, MessagePayload.Type.ChangeChatroomMetaRequest, SSMGPB.ChangeChatroomMetaRequest
                .newBuilder().setRequestId(reqId).setChatroomId(roomId).setTitle(text(title))
                .setMsgTtl(lifeTimeInSecs).build(),
                MessagePayload.Type.ChangeChatroomMetaReply, timeoutInSecs, clientData);
    }

    /**
     * Members are converted as for room creation. The list that reaches onInviteUsersToMessageRoom
     * is the reply's invited list, not the users passed here.
     */
    public static void sendInviteRequest(ChannelSocket socket, SsfClient client, int svcId, long reqId, long roomId,
            ArrayList<MessageUser> users, int timeoutInSecs, Bundle clientData) {
        // The inviter is the client's own duid, parsed from its string form. Long.parseLong throws
        // NumberFormatException for a null or non-numeric duid before anything is sent.
        SSMGPB.InviteRequest.Builder msg = SSMGPB.InviteRequest.newBuilder().setRequestId(reqId)
                .setChatroomId(roomId).setInviterDuid(Long.parseLong(client.getDuid()));
        for (MessageUser user : users) {
            msg.addMembers(member(user));
        }
        send(socket, reqId, MessagePayload.Type.InviteRequest, msg.build(), MessagePayload.Type.InviteReply,
                timeoutInSecs, clientData);
    }

    /**
     * All duids go in one request, and the requester duid is parsed as in the invite.
     * onExpelMessageRoomMember later receives this list, copied from the request, next to the
     * reply's failed duids.
     */
    public static void sendRemoveMemberRequest(ChannelSocket socket, SsfClient client, int svcId, long reqId,
            long roomId, ArrayList<Long> duids, int timeoutInSecs, Bundle clientData) {
        send(socket, reqId, MessagePayload.Type.RemoveMemberRequest, SSMGPB.RemoveMemberRequest.newBuilder()
                .setRequestId(reqId).setChatroomId(roomId).addAllDuids(duids)
                .setRequesterDuid(Long.parseLong(client.getDuid())).build(),
                MessagePayload.Type.RemoveMemberReply, timeoutInSecs, clientData);
    }

    /**
     * Sent time is left unset here and filled in from the reply by deliverReply. A negative
     * lifetime such as -1 later reports onSendMessage; 0 or more reports onSendTimedMessage.
     */
    public static void sendChatRequest(ChannelSocket socket, long reqId, long roomId, long msgId,
            MessageInfo.Type type, String text, MessageMedia media, int lifeTimeInSecs, int timeoutInSecs,
            Bundle clientData) {
        // media(MessageMedia) reads media's getters at once to build the MediaMessage JSON, so
        // media must not be null.
        SSMGPB.Message.Builder msg = SSMGPB.Message.newBuilder().setMsgId(msgId).setText(text)
                .setMedia(media(media)).setLifetime(lifeTimeInSecs);
        // A null type leaves the protobuf field at its default value.
        if (type != null) {
            msg.setType(type.getValue());
        }
        send(socket, reqId, MessagePayload.Type.ChatRequest, SSMGPB.ChatRequest.newBuilder().setRequestId(reqId)
                .setChatroomId(roomId).setMessage(msg).build(),
                MessagePayload.Type.ChatReply, timeoutInSecs, clientData);
    }

    /**
     * The last read message is described by id, type, sender and sent time, and lastMsgType must
     * not be null. deliverReply echoes all four back from this request to onReadMessageUpto,
     * mapping the type back with MessageInfo.Type.valueOf.
     */
    public static void sendReadMessageRequest(ChannelSocket socket, SsfClient client, int svcId, long reqId,
            long roomId, long lastMsgId, MessageInfo.Type lastMsgType, long lastSenderDuid, long lastSentTime,
            int timeoutInSecs, Bundle clientData) {
        SSMGPB.Message last = SSMGPB.Message.newBuilder().setMsgId(lastMsgId).setType(lastMsgType.getValue())
                .setSenderDuid(lastSenderDuid).setSentTime(lastSentTime).build();
        send(socket, reqId, MessagePayload.Type.ReadMessageRequest, SSMGPB.ReadMessageRequest.newBuilder()
                .setRequestId(reqId).setChatroomId(roomId).setLastMessage(last).build(),
                MessagePayload.Type.ReadMessageReply, timeoutInSecs, clientData);
    }

    public static void sendUnsealMessageRequest(ChannelSocket socket, SsfClient client, int svcId, long reqId,
            long roomId, long msgId, MessageMedia.Type mediaType, long senderDuid, int timeoutInSecs,
            Bundle clientData) {
        // A null mediaType is sent as 0. The reply leads to onReadTimedMessage with the room id
        // read from this request.
        send(socket, reqId, MessagePayload.Type.UnsealMessageRequest, SSMGPB.UnsealMessageRequest.newBuilder()
                .setRequestId(reqId).setChatroomId(roomId).setMsgId(msgId)
                .setMediaType(mediaType == null ? 0 : mediaType.getValue()).setSenderDuid(senderDuid).build(),
                MessagePayload.Type.UnsealMessageReply, timeoutInSecs, clientData);
    }

    /**
     * timeoutInSecs comes before sentTime in this signature, unlike the order of the fields in the
     * request. deliverReply returns the room, message id and sent time from this request.
     */
    public static void sendRecallMessageRequest(ChannelSocket socket, SsfClient client, long reqId, long roomId,
            long msgId, int timeoutInSecs, long sentTime, Bundle clientData) {
        send(socket, reqId, MessagePayload.Type.RecallMessageRequest, SSMGPB.RecallMessageRequest.newBuilder()
                .setRequestId(reqId).setChatroomId(roomId).setMsgId(msgId).setSentTime(sentTime).build(),
                MessagePayload.Type.RecallMessageReply, timeoutInSecs, clientData);
    }

    /**
     * Every send method ends here, so each request goes out tagged with both its own type and the
     * reply type expected. deliverReply casts the request body it is given to the type built here,
     * so a reply must be paired with the request of its own call.
     */
    private static <M extends GeneratedMessageLite> void send(ChannelSocket socket, long reqId,
            MessagePayload.Type type, M msg, MessagePayload.Type replyType, int timeoutInSecs, Bundle clientData) {
        socket.send(new ChannelRequest(new ChannelMessage<M>(reqId, type, msg, PROTOCOL_VERSION), replyType,
                clientData), timeoutInSecs);
    }

    /**
     * Hands a reply to the listener's call for its request.
     */
    public static void deliverReply(ChannelRequest request, ChannelMessage reply, MessageChannelListener listener) {
        // id is the request id carried by the reply, and data is the Bundle given when the request
        // was sent. req is the protobuf that was sent, needed because most replies carry little
        // beyond a result code.
        long id = reply.getReqId();
        Bundle data = request.getClientData();
        Object req = request.getReqChannelMsg().getGpbMsg();
        // Each case casts the reply body to the type named by its reply type and req to the
        // matching request type; a mismatched pair throws ClassCastException.
        switch (reply.getType()) {
            case CreateChatroomReply: {
                SSMGPB.CreateChatroomReply r = (SSMGPB.CreateChatroomReply) reply.getGpbMsg();
                // Only the code and message come from the reply; the last two arguments of
                // MessageRoomResult are null here and for invites.
                listener.onCreateMessageRoom(id, room(r.getChatroom()),
                        new MessageRoomResult(r.getResultCode(), r.getResultMsg(), null, null), data);
                break;
            }
            case AllowChatReply: {
                SSMGPB.AllowChatReply r = (SSMGPB.AllowChatReply) reply.getGpbMsg();
                SSMGPB.AllowChatRequest q = (SSMGPB.AllowChatRequest) req;
                MessageResult result = new MessageResult(r.getResultCode(), r.getResultMsg());
                if (q.getJoin()) {
                    listener.onJoinMessageRoom(id, room(r.getChatroom()), result, data);
                } else {
                    listener.onEnterMessageRoom(id, q.getChatroomId(), result, data);
                }
                break;
            }
            case EndChatReply: {
                SSMGPB.EndChatReply r = (SSMGPB.EndChatReply) reply.getGpbMsg();
                // The request's id list is copied into a new ArrayList, so the listener gets a
                // list apart from the request's own.
                listener.onLeaveMessageRooms(id, new ArrayList<Long>(((SSMGPB.EndChatRequest) req).getChatroomIdsList()),
                        new MessageResult(r.getResultCode(), r.getResultMsg()), data);
                break;
            }
            case DestroyChatroomReply: {
                SSMGPB.DestroyChatroomReply r = (SSMGPB.DestroyChatroomReply) reply.getGpbMsg();
                listener.onDestroyMessageRoom(id, ((SSMGPB.DestroyChatroomRequest) req).getChatroomId(),
                        new MessageResult(r.getResultCode(), r.getResultMsg()), data);
                break;
            }
            case ChangeOwnerReply: {
                SSMGPB.ChangeOwnerReply r = (SSMGPB.ChangeOwnerReply) reply.getGpbMsg();
                SSMGPB.ChangeOwnerRequest q = (SSMGPB.ChangeOwnerRequest) req;
                // Old owner from the reply, new owner from the request.
                listener.onChangeMessageRoomOwner(id, q.getChatroomId(), r.getOldOwnerDuid(), q.getNewOwnerDuid(),
                        new MessageResult(r.getResultCode(), r.getResultMsg()), data);
                break;
            }
            case ChangeChatroomMetaReply: {
                SSMGPB.ChangeChatroomMetaReply r = (SSMGPB.ChangeChatroomMetaReply) reply.getGpbMsg();
                SSMGPB.ChangeChatroomMetaRequest q = (SSMGPB.ChangeChatroomMetaRequest) req;
                MessageResult result = new MessageResult(r.getResultCode(), r.getResultMsg());
                // Example: title "Trip" with TTL -1 reports only the title change; a null title
                // with TTL 3600 reports the life time 3600.
                if (!q.getTitle().isEmpty()) {
                    listener.onChangeMessageRoomTitle(id, q.getChatroomId(), q.getTitle(), result, data);
                } else {
                    listener.onChangeMessageRoomMsgLifeTime(id, q.getChatroomId(), q.getMsgTtl(), result, data);
                }
                break;
            }
            case InviteReply: {
                SSMGPB.InviteReply r = (SSMGPB.InviteReply) reply.getGpbMsg();
                SSMGPB.InviteRequest q = (SSMGPB.InviteRequest) req;
                // Invited members come from the reply, each status mapped through
                // MessageRoom.Member.Status.valueOf; the inviter is read back from the request.
                listener.onInviteUsersToMessageRoom(id, q.getChatroomId(), members(r.getInvitedList()),
                        q.getInviterDuid(), new MessageRoomResult(r.getResultCode(), r.getResultMsg(), null, null),
                        data);
                break;
            }
            case RemoveMemberReply: {
                SSMGPB.RemoveMemberReply r = (SSMGPB.RemoveMemberReply) reply.getGpbMsg();
                SSMGPB.RemoveMemberRequest q = (SSMGPB.RemoveMemberRequest) req;
                // Requested duids from the request, failed duids from the reply, both copied into
                // new ArrayLists.
                listener.onExpelMessageRoomMember(id, q.getChatroomId(), new ArrayList<Long>(q.getDuidsList()),
                        new ArrayList<Long>(r.getFailedDuidsList()), q.getRequesterDuid(),
                        new MessageResult(r.getResultCode(), r.getResultMsg()), data);
                break;
            }
            case ChatReply: {
                SSMGPB.ChatReply r = (SSMGPB.ChatReply) reply.getGpbMsg();
                SSMGPB.ChatRequest q = (SSMGPB.ChatRequest) req;
                SSMGPB.Message msg = q.getMessage();
                // The sent message is rebuilt from the request with the sent time the server
                // returned. The MessageInfo therefore carries the server's time while its other
                // fields match what was sent, and the media JSON is parsed back into MessageMedia.
                MessageInfo info = info(msg.toBuilder().setSentTime(r.getSentTime()).build());
                MessageResult result = new MessageResult(r.getResultCode(), r.getResultMsg());
                // Example: lifetime -1 calls onSendMessage; lifetime 10 calls onSendTimedMessage
                // with 10. Lifetime 0 also takes the timed branch.
                if (msg.getLifetime() < 0) {
                    listener.onSendMessage(id, q.getChatroomId(), info, result, data);
                } else {
                    listener.onSendTimedMessage(id, q.getChatroomId(), info, msg.getLifetime(), result, data);
                }
                break;
            }
            case ReadMessageReply: {
                SSMGPB.ReadMessageReply r = (SSMGPB.ReadMessageReply) reply.getGpbMsg();
                SSMGPB.ReadMessageRequest q = (SSMGPB.ReadMessageRequest) req;
                SSMGPB.Message last = q.getLastMessage();
                listener.onReadMessageUpto(id, q.getChatroomId(), last.getMsgId(), MessageInfo.Type.valueOf(last.getType()),
                        last.getSenderDuid(), last.getSentTime(), new MessageResult(r.getResultCode(), r.getResultMsg()),
                        data);
                break;
            }
            case UnsealMessageReply: {
                SSMGPB.UnsealMessageReply r = (SSMGPB.UnsealMessageReply) reply.getGpbMsg();
                listener.onReadTimedMessage(id, ((SSMGPB.UnsealMessageRequest) req).getChatroomId(),
                        new MessageResult(r.getResultCode(), r.getResultMsg()), data);
                break;
            }
            case RecallMessageReply: {
                SSMGPB.RecallMessageReply r = (SSMGPB.RecallMessageReply) reply.getGpbMsg();
                SSMGPB.RecallMessageRequest q = (SSMGPB.RecallMessageRequest) req;
                // Unlike the other calls, onRecallMessageReply receives no Bundle.
                listener.onRecallMessageReply(id, q.getChatroomId(), q.getMsgId(), q.getSentTime(),
                        new MessageResult(r.getResultCode(), r.getResultMsg()));
                break;
            }
            // Reply types with no case above reach no listener.
            default:
                break;
        }
    }

    /**
     * Hands the messages the server forwards (ForwardOnlineMessage, ForwardUnreadMessage) to the
     * listener, each as received or, with a life time, as a timed message.
     */
    public static void deliverForward(ChannelMessage forward, MessageChannelListener listener) {
        long roomId;
        SSMGPB.ChatType chatType;
        List<SSMGPB.Message> messages;
        // A ForwardOnlineMessage holds a single message, wrapped as a one-element list so that
        // both kinds share the loop below. Any other body is cast to ForwardUnreadMessage, which
        // throws ClassCastException for a different type.
        if (forward.getGpbMsg() instanceof SSMGPB.ForwardOnlineMessage) {
            SSMGPB.ForwardOnlineMessage f = (SSMGPB.ForwardOnlineMessage) forward.getGpbMsg();
            roomId = f.getChatroomId();
            chatType = f.getChatType();
            messages = Collections.singletonList(f.getMessage());
        } else {
            SSMGPB.ForwardUnreadMessage f = (SSMGPB.ForwardUnreadMessage) forward.getGpbMsg();
            roomId = f.getChatroomId();
            chatType = f.getChatType();
            messages = f.getMessagesList();
        }
        // The room type is resolved once, since every message in the batch belongs to the same
        // room.
        MessageRoom.Type roomType = MessageRoom.Type.valueOf(chatType);
        for (SSMGPB.Message msg : messages) {
            // Here only a positive lifetime counts as timed. Example: lifetimes 30, 0 and -1 give
            // one onReceiveTimedMessage with 30, then two onReceiveMessage calls, in list order.
            if (msg.getLifetime() > 0) {
                listener.onReceiveTimedMessage(roomId, msg.getSenderDuid(), roomType, info(msg), msg.getLifetime());
            } else {
                listener.onReceiveMessage(roomId, msg.getSenderDuid(), roomType, info(msg));
            }
        }
    }

    /**
     * A protobuf string is never null: null is sent as "".
     */
    public static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Only duid and msisdn are sent; a member's status is read only in the other direction, by
     * members.
     */
    private static SSMGPB.Member member(MessageUser user) {
        return SSMGPB.Member.newBuilder().setDuid(user.getDuid()).setMsisdn(text(user.getMsisdn())).build();
    }

    /**
     * Keeps the order of the protobuf list. An empty list gives an empty ArrayList, not null.
     */
    private static ArrayList<MessageRoom.Member> members(List<SSMGPB.Member> members) {
        ArrayList<MessageRoom.Member> list = new ArrayList<MessageRoom.Member>();
        for (SSMGPB.Member member : members) {
            list.add(new MessageRoom.Member(member.getDuid(), member.getMsisdn(),
                    MessageRoom.Member.Status.valueOf(member.getStatus())));
        }
        return list;
    }

    /**
     * Maps a chatroom from a reply; msgTtl passes through unchanged.
     */
    private static MessageRoom room(SSMGPB.Chatroom room) {
        return new MessageRoom(room.getChatroomId(), MessageRoom.Type.valueOf(room.getType()),
                members(room.getMembersList()), room.getTitle(), room.getMsgTtl());
    }

    /**
     * Used for both reply echoes and forwarded messages. The media string is parsed back by
     * media(String), which gives null for an empty string.
     */
    private static MessageInfo info(SSMGPB.Message msg) {
        return new MessageInfo(msg.getMsgId(), MessageInfo.Type.valueOf(msg.getType()), msg.getText(),
                media(msg.getMedia()), msg.getSenderDuid(), msg.getSentTime());
    }

    /**
     * A null media type is written as 0; a new Gson is made on each call.
     */
    private static String media(MessageMedia media) {
        return new Gson().toJson(new MediaMessage(media.getType() == null ? 0 : media.getType().getValue(),
                media.getMessage(), media.getFileContents(), media.getShopContentIds(), media.getUrl(),
                media.getLatitude(), media.getLongitude()));
    }

    private static MessageMedia media(String json) {
        // A null or empty string gives null without calling Gson. Gson also returns null for a
        // JSON null literal, which leads to the same null result.
        MediaMessage media = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, MediaMessage.class);
        return media == null ? null : new MessageMedia(MessageMedia.Type.valueOf(media.getType()), media.getMessage(),
                media.getFileContents(), media.getShopContentIds(), media.getUrl(), media.getLatitude(),
                media.getLongitude());
    }
}
