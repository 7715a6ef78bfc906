package com.samsung.android.sdk.ssf.message;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ssf.SsfClient;
import com.samsung.android.sdk.ssf.message.io.LeaveChatRoomData;
import com.samsung.android.sdk.ssf.message.io.MessageInfo;
import com.samsung.android.sdk.ssf.message.io.MessageMedia;
import com.samsung.android.sdk.ssf.message.io.MessageRoom;
import com.samsung.android.sdk.ssf.message.network.ChannelSocket;
import com.samsung.android.sdk.ssf.message.server.MessageServerProtocol;
import com.samsung.android.sdk.ssf.message.util.MessageLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * This class provides fundamental methods to manage message rooms and send and receive messages.
 *
 * Service users must specify a {@link MessageChannelListener} handler for a
 * message channel to handle the responses from asynchronous methods.
 *
 * The channel connects to the primary and secondary message proxies given by the SsfClient.
 */
public class MessageChannel {

    private static final String TAG = MessageChannel.class.getSimpleName();
    private ChannelSocket mChannelSocket = null;
    private SsfClient mClient = null;
    private int mSvcId;

    /**
     * Constructs a MessageChannel instance from a SsfClient instance.
     *
     * @param client
     *            {@link SsfClient} SSF Client
     * @param keySet
     *            {@link MessageSecurity.KeySet} API session key
     * @param svcId
     *            application id
     * @param callback
     *            callback handler for channel setup results from other session
     *            operations
     *
     * @throws IllegalArgumentException
     *             if client is null.
     */
    public MessageChannel(SsfClient client, MessageSecurity.KeySet keySet, int svcId,
            MessageChannelListener callback) {

        // This check has to come before the proxy lookups below, which dereference client.
        if (client == null) {
            throw new IllegalArgumentException();
        }

        // proxies are given as "host:port"
        String[] primaryIPandPort = client.getPrimaryMessageProxy().split(":");
        // Each proxy is split on every ':'. If a value has no ':' at all, index 1 below throws
        // ArrayIndexOutOfBoundsException. If the port is not a number, Integer.parseInt throws
        // NumberFormatException. Neither exception is caught here.
        String[] secondaryIPandPort = client.getSecondaryMessageProxy().split(":");

        // Both addresses start as null so that whatever the lookup fails to resolve reaches
        // ChannelSocket as null.
        InetSocketAddress primary = null;
        InetSocketAddress secondary = null;

        // InetAddress.getByName may do a name lookup, so the constructor can block. Only
        // UnknownHostException is caught and only logged; that address stays null. Each host is
        // looked up on its own, so a failing primary does not skip the secondary.
        try {
            primary = new InetSocketAddress(InetAddress.getByName(primaryIPandPort[0]),
                    Integer.parseInt(primaryIPandPort[1]));
        } catch (UnknownHostException e) {
            MessageLog.e(e, TAG);
        }

        try {
            secondary = new InetSocketAddress(InetAddress.getByName(secondaryIPandPort[0]),
                    Integer.parseInt(secondaryIPandPort[1]));
        } catch (UnknownHostException e) {
            MessageLog.e(e, TAG);
        }

        // Fields are assigned only after parsing succeeds. A parse exception therefore leaves no
        // half-built channel.
        this.mClient = client;
        this.mSvcId = svcId;
        // The callback goes to the socket, which delivers the results of every request made
        // through this channel.
        this.mChannelSocket = new ChannelSocket(client, keySet, svcId, primary, secondary, callback);
    }

    /**
     * Creates a new one-to-one conversation (SingleChat) between two parties.
     * A result of this operation is returned by
     * {@link MessageChannelListener#onCreateMessageRoom}.
     *
     * @param requestId
     *            request ID
     * @param messageUser
     *            {@link MessageUser} an MessageUser instance requested
     *            create an one-to-one conversation.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if messageUser is null or requestId is invalid.
     * @throws IllegalAccessException
     *             if any user in a message room has invalid user information.
     */
    public final void createMessageRoom(long requestId, MessageUser messageUser, int timeoutInSecs, Bundle clientData)
            throws IllegalArgumentException, IllegalAccessException {

        // A requestId of zero or below is rejected. timeoutInSecs and clientData are passed
        // through unchecked.
        if ((messageUser == null) || (requestId <= 0)) {
            throw new IllegalArgumentException("Invalid Parameters");
        }

        // The protocol call takes a list even for a one-to-one room, so the list holds exactly the
        // one given user.
        ArrayList<MessageUser> userList = new ArrayList<MessageUser>();
        userList.add(messageUser);

        // SINGLE rooms are sent with a null title. The GROUP overload sends the caller's title.
        MessageServerProtocol.sendCreateChatroomRequest(mChannelSocket, mClient, mSvcId, requestId,
                MessageRoom.Type.SINGLE, userList, null, timeoutInSecs, clientData);
    }

    /**
     * Creates a new group conversation among multiple parties.
     * A result of this operation is returned by
     * {@link MessageChannelListener#onCreateMessageRoom}.
     *
     * @param requestId
     *            request ID
     * @param messageUserList
     *            a list of MessageUser requested to create a group conversation.
     * @param messageRoomTitle
     *            a group name for a message room.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if messageUserList or messageRoomTitle is null or requestId is invalid.
     * @throws IllegalAccessException
     *             if any user in a message room has invalid user information.
     */
    public final void createMessageRoom(long requestId, ArrayList<MessageUser> messageUserList,
            String messageRoomTitle, int timeoutInSecs, Bundle clientData) throws IllegalArgumentException,
            IllegalAccessException {

        // Only null is rejected. An empty user list or an empty title passes this check.
        if ((messageUserList == null) || (messageRoomTitle == null) || (requestId <= 0)) {
            throw new IllegalArgumentException("Input NULL userList=" + messageUserList + " msgRoomTitle ="
                    + messageRoomTitle + " reqId =" + requestId);
        }

        MessageServerProtocol.sendCreateChatroomRequest(mChannelSocket, mClient, mSvcId, requestId,
                MessageRoom.Type.GROUP, messageUserList, messageRoomTitle, timeoutInSecs, clientData);
    }

    /**
     * Attends the specified message room.
     * A result of this operation is returned by
     * {@link MessageChannelListener#onJoinMessageRoom}.
     *
     * @param requestId
     *            request ID
     * @param messageRoomId
     *            the message room Id to be joined.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if requestId or messageRoomId is invalid.
     * @throws IllegalAccessException
     *             if the caller has no permission for the method.
     */
    public final void joinMessageRoom(long requestId, long messageRoomId, int timeoutInSecs, Bundle clientData)
            throws IllegalArgumentException, IllegalAccessException {

        if ((requestId <= 0) || (messageRoomId <= 0)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId);
        }

        // Join and enter share sendAllowChatRequest. The first flag is true for join and false for
        // enter. Join always sends true as the second flag, while enter passes the caller's
        // doPush.
        MessageServerProtocol.sendAllowChatRequest(mChannelSocket, requestId, messageRoomId, true, true, timeoutInSecs,
                clientData);
    }

    /**
     * Enters the specified message room.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onEnterMessageRoom}.
     *
     * @param requestId
     *            request ID
     * @param messageRoomId
     *            the message room Id to be entered.
     * @param doPush
     *            specifies whether the entry is made automatically by a push.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if requestId or messageRoomId is invalid.
     * @throws IllegalAccessException
     *             if the caller has no permission for the method.
     */
    public final void enterMessageRoom(long requestId, long messageRoomId, boolean doPush, int timeoutInSecs,
            Bundle clientData) throws IllegalArgumentException, IllegalAccessException {

        if ((requestId <= 0) || (messageRoomId <= 0)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId);
        }

        MessageServerProtocol.sendAllowChatRequest(mChannelSocket, requestId, messageRoomId, false, doPush,
                timeoutInSecs, clientData);
    }

    /**
     * Leaves message rooms.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onLeaveMessageRooms}.
     *
     * @param requestId
     *            request ID
     * @param LeaveChatRoomDataList
     *            list of message rooms to be left. It must not be empty.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if the list is null or empty or requestId is invalid.
     * @throws IllegalAccessException
     *             if the caller has no permission for the method.
     */
    public final void leaveMessageRooms(long requestId, ArrayList<LeaveChatRoomData> LeaveChatRoomDataList, int timeoutInSecs,
            Bundle clientData) throws IllegalArgumentException, IllegalAccessException {

        // An empty list is rejected here as well as null, unlike invite and expel, which accept
        // empty lists.
        if ((LeaveChatRoomDataList == null) || (LeaveChatRoomDataList.size() == 0) || (requestId <= 0)) {
            throw new IllegalArgumentException("Input NULL LeaveChatRoomDataList=" + LeaveChatRoomDataList + " reqId ="
                    + requestId);
        }

        MessageServerProtocol.sendEndChatRequest(mChannelSocket, requestId, LeaveChatRoomDataList, timeoutInSecs, clientData);
    }

    /**
     * Requests for deleting a message room
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onDestroyMessageRoom}.
     *
     * @param requestId
     *            request ID
     * @param chatRoomId
     *            the message room Id to be destroyed.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if requestId or chatRoomId is invalid.
     * @throws IllegalAccessException
     *             if the caller has no permission for the method.
     */
    public final void destroyMessageRoom(long requestId, long chatRoomId, int timeoutInSecs,
            Bundle clientData) throws IllegalArgumentException, IllegalAccessException {

        if ((requestId <= 0) || (chatRoomId <= 0)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + chatRoomId);
        }

        MessageServerProtocol.sendDestroyChatroomRequest(mChannelSocket, requestId, chatRoomId, timeoutInSecs, clientData);
    }

    /**
     * Changes a room owner of a message room.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onChangeMessageRoomOwner}.
     *
     * @param requestId
     *            request ID
     * @param messageRoomId
     *            the message room Id.
     * @param newOwnerDuid
     *            new device UID for the message room owner.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if requestId, messageRoomId or newOwnerDuid is invalid.
     * @throws IllegalAccessException
     *             if the caller has no permission for the method.
     */
    public final void changeMessageRoomOwner(long requestId, long messageRoomId, long newOwnerDuid, int timeoutInSecs,
            Bundle clientData) throws IllegalArgumentException, IllegalAccessException {

        // The requestId, the room id and the new owner's DUID must all be positive.
        if ((requestId <= 0) || (messageRoomId <= 0) || (newOwnerDuid <= 0)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId + "newOwnerDuid =" + newOwnerDuid);
        }

        // Owner, create, invite, expel, read and unseal requests also pass mClient and mSvcId.
        // Join, enter, leave, destroy, meta and chat requests pass only the socket.
        MessageServerProtocol.sendChangeOwnerRequest(mChannelSocket, mClient, mSvcId, requestId, messageRoomId,
                newOwnerDuid, timeoutInSecs, clientData);

    }

    /**
     * Changes a room title of a message room.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onChangeMessageRoomTitle}.
     *
     * @param requestId
     *            request ID
     * @param messageRoomId
     *            the message room Id.
     * @param messageRoomTitle
     *            group name for the message room.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     * @throws IllegalArgumentException
     *             if requestId or messageRoomId is invalid or messageRoomTitle is null.
     * @throws IllegalAccessException
     *             if the caller has no permission for the method.
     */
    public final void changeMessageRoomTitle(long requestId, long messageRoomId, String messageRoomTitle,
            int timeoutInSecs, Bundle clientData) throws IllegalArgumentException, IllegalAccessException {
        // Only a null title is rejected, so an empty title is sent as a change.
        if ((requestId <= 0) || (messageRoomId <= 0) || (messageRoomTitle == null)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId + "msgRoomTitle =" + messageRoomTitle);
        }

        // -1 leaves the message life time unchanged
        MessageServerProtocol.sendChangeChatroomMetaRequest(mChannelSocket, requestId, messageRoomId, messageRoomTitle,
                -1, timeoutInSecs, clientData);
    }

    /**
     * Changes a message life time of a message room.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onChangeMessageRoomMsgLifeTime}.
     *
     * @param requestId
     *            request ID
     * @param messageRoomId
     *            the message room Id.
     * @param messageLifeTimeInSecs
     *            message life time to be changed in seconds for the message room.
     *            This value must not be -1.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     * @throws IllegalArgumentException
     *             if requestId or messageRoomId is invalid or messageLifeTimeInSecs is -1.
     * @throws IllegalAccessException
     *             if the caller has no permission for the method.
     */
    public final void changeMessageRoomMsgLifeTime(long requestId, long messageRoomId, int messageLifeTimeInSecs,
            int timeoutInSecs, Bundle clientData) throws IllegalArgumentException, IllegalAccessException {
        // -1 is refused because the shared meta request treats it as "leave unchanged", as in
        // changeMessageRoomTitle. Zero and other negative values pass.
        if ((requestId <= 0) || (messageRoomId <= 0) || (messageLifeTimeInSecs == -1)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId + "msgLifeTimeInSecs =" + messageLifeTimeInSecs);
        }

        // The title is null here, mirroring the -1 life time used by changeMessageRoomTitle.
        MessageServerProtocol.sendChangeChatroomMetaRequest(mChannelSocket, requestId, messageRoomId, null,
                messageLifeTimeInSecs, timeoutInSecs, clientData);
    }

    /**
     * Invites other users to a message room to extend a conversation.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onInviteUsersToMessageRoom}.
     *
     * @param requestId
     *            request ID
     * @param messageRoomId
     *            messageRoom Id to be invited.
     * @param messageUserList
     *            list of {@link MessageUser} to be invited.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if requestId or messageRoomId is invalid or messageUserList is null.
     * @throws IllegalAccessException
     *             if the caller has no permission for the method.
     */
    public final void inviteUsersToMessageRoom(long requestId, long messageRoomId, ArrayList<MessageUser> messageUserList,
            int timeoutInSecs, Bundle clientData) throws IllegalArgumentException, IllegalAccessException {

        // Only a null list is rejected. An empty list, or null entries inside it, reach the
        // protocol call.
        if ((requestId <= 0) || (messageRoomId <= 0) || (messageUserList == null)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId + "userList =" + messageUserList);
        }

        MessageServerProtocol.sendInviteRequest(mChannelSocket, mClient, mSvcId, requestId, messageRoomId, messageUserList,
                timeoutInSecs, clientData);
    }

    /**
     * Kicks message room members out of a message room.
     *
     * A result of this method is returned by
     * {@link MessageChannelListener#onExpelMessageRoomMember}.
     *
     * @param requestId
     *            request ID
     * @param messageRoomId
     *            the message room Id.
     * @param memberDuidList
     *            device UID list for message room members.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if requestId or messageRoomId is invalid or memberDuidList is null.
     * @throws IllegalAccessException
     *             if the caller has no permission for this method.
     */
    public final void expelMessageRoomMember(long requestId, long messageRoomId, ArrayList<Long> memberDuidList,
            int timeoutInSecs, Bundle clientData) throws IllegalArgumentException, IllegalAccessException {

        // Only a null list is rejected. Entries are not checked, so an empty list or a
        // non-positive DUID is sent as given.
        if ((requestId <= 0) || (messageRoomId <= 0) || (memberDuidList == null)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId + "memberDuidList =" + memberDuidList);
        }

        MessageServerProtocol.sendRemoveMemberRequest(mChannelSocket, mClient, mSvcId, requestId, messageRoomId,
                memberDuidList, timeoutInSecs, clientData);
    }

    /* Message Send/Receive API */
    /**
     * A message sending method.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onSendMessage}.
     *
     * @param requestId
     *            request ID
     *
     * @param messageRoomId
     *            message room ID to send the message to.
     *
     * @param messageId
     *            message ID for message room.
     *
     * @param messageType
     *            message type.
     *
     * @param messageText
     *            message text. It must not be empty.
     *
     * @param messageMedia
     *            media of the message. It must not be null.
     *
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if an ID is invalid, messageText is empty or messageMedia is null.
     * @throws IllegalAccessException
     *             if the caller has no permission for the method.
     */
    public final void sendMessage(long requestId, long messageRoomId, long messageId, MessageInfo.Type messageType,
            String messageText, MessageMedia messageMedia, int timeoutInSecs, Bundle clientData)
            throws IllegalArgumentException, IllegalAccessException {

        // TextUtils.isEmpty rejects both null and "". Unlike sendTimedMessage, messageType is not
        // checked here.
        if ((requestId <= 0) || (messageRoomId <= 0) || (messageId <= 0) || (TextUtils.isEmpty(messageText))
                || (messageMedia == null)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId + "msgId =" + messageId + "msgTxt =" + messageText
                    + "msgMedia =" + messageMedia);
        }

        // -1 sends the message without a life time
        MessageServerProtocol.sendChatRequest(mChannelSocket, requestId, messageRoomId, messageId, messageType,
                messageText, messageMedia, -1, timeoutInSecs, clientData);
    }

    /**
     * A timed message sending method.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onSendTimedMessage}.
     *
     * @param requestId
     *            request ID
     *
     * @param messageRoomId
     *            message room ID to send the message to.
     *
     * @param messageId
     *            message ID for message room.
     *
     * @param messageType
     *            message type. It must not be null.
     *
     * @param messageText
     *            message text. It must not be empty.
     *
     * @param messageMedia
     *            media of the message. It must not be null.
     *
     * @param messageLifeTimeInSecs
     *            life time of the message in seconds.
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if an ID is invalid, messageText is empty or messageType or messageMedia is null.
     * @throws IllegalAccessException
     *             if the caller has no permission for this method.
     */
    public final void sendTimedMessage(long requestId, long messageRoomId, long messageId, MessageInfo.Type messageType,
            String messageText, MessageMedia messageMedia,
            int messageLifeTimeInSecs, int timeoutInSecs, Bundle clientData) throws IllegalArgumentException,
            IllegalAccessException {
        // messageLifeTimeInSecs is not validated. Passing -1 makes this identical to sendMessage,
        // which sends -1 for "no life time".
        if ((requestId <= 0) || (messageRoomId <= 0) || (messageId <= 0) || (TextUtils.isEmpty(messageText))
                || (messageType == null)
                || (messageMedia == null)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId + "msgId =" + messageId + "msgText =" + messageText
                    + "msgType =" + messageType
                    + "msgMedia=" + messageMedia);
        }

        // This is the same request as sendMessage; only the life time argument differs.
        MessageServerProtocol.sendChatRequest(mChannelSocket, requestId, messageRoomId, messageId, messageType,
                messageText, messageMedia, messageLifeTimeInSecs, timeoutInSecs, clientData);
    }

    /**
     * This method updates the last read message of a message room.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onReadMessageUpto}.
     *
     * @param requestId
     *            request ID
     *
     * @param messageRoomId
     *            message room ID.
     *
     * @param lastMessageId
     *            last message Id of room for user to be updated
     *
     * @param lastMessageType
     *            last message type of room for user to be updated
     *
     * @param lastMessageSenderDuid
     *            last message sender device UID of room for user to be updated
     *
     * @param lastMessageSentTimeInMillis
     *            last message sent time of room for user to be updated
     *
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if parameter is invalid.
     * @throws IllegalAccessException
     *             if the caller has no permission for this method.
     */
    public final void readMessageUpto(long requestId, long messageRoomId,
            long lastMessageId, MessageInfo.Type lastMessageType,
            long lastMessageSenderDuid, long lastMessageSentTimeInMillis,
            int timeoutInSecs, Bundle clientData)
            throws IllegalArgumentException, IllegalAccessException {
        // lastMessageSentTimeInMillis is not checked, so a zero or negative time is sent as given.
        if ((requestId <= 0) || (messageRoomId <= 0) || (lastMessageId <= 0)
                || (lastMessageSenderDuid <= 0) || (lastMessageType == null)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId
                    + " msgRoomId =" + messageRoomId + "lastMsgId ="
                    + lastMessageId
                    + "lastMsgSenderDuid =" + lastMessageSenderDuid
                    + "lastMsgType=" + lastMessageType);
        }

        // Read-up-to is sent with mClient and mSvcId.
        MessageServerProtocol.sendReadMessageRequest(mChannelSocket,
                mClient, mSvcId, requestId, messageRoomId,
                lastMessageId, lastMessageType,
                lastMessageSenderDuid, lastMessageSentTimeInMillis,
                timeoutInSecs, clientData);
    }

    /**
     * This method transmits a read notification for a timed message.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onReadTimedMessage}.
     *
     * @param requestId
     *            request ID
     *
     * @param messageRoomId
     *            message room ID.
     *
     * @param messageId
     *            message ID for message room.
     *
     * @param messageType
     *            media type of the message.
     *
     * @param senderDuid
     *            device UID of the sender of the message.
     *
     * @param timeoutInSecs
     *            the period of time before the request timeout
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if parameter is invalid.
     * @throws IllegalAccessException
     *             if the caller has no permission for this method.
     */
    public final void readTimedMessage(long requestId, long messageRoomId, long messageId,
            MessageMedia.Type messageType,
            long senderDuid, int timeoutInSecs, Bundle clientData) throws IllegalArgumentException,
            IllegalAccessException {
        // messageType here is a MessageMedia.Type, not a MessageInfo.Type, and it is not
        // null-checked.
        if ((requestId <= 0) || (messageRoomId <= 0) || (messageId <= 0) || (senderDuid <= 0)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId + "msgId =" + messageId + "senderDuid =" + senderDuid);
        }

        // A timed-message read is sent as an unseal request.
        MessageServerProtocol.sendUnsealMessageRequest(mChannelSocket, mClient, mSvcId, requestId, messageRoomId,
                messageId, messageType, senderDuid, timeoutInSecs, clientData);
    }

    /**
     * This method transmits a request to recall the message.
     *
     * A result of this operation is returned by
     * {@link MessageChannelListener#onRecallMessageReply}.
     *
     * @param requestId
     *            request ID
     *
     * @param messageRoomId
     *            message room ID.
     *
     * @param messageId
     *            message ID for message room.
     *
     * @param timeoutInSecs
     *            the period of time before the request timeout
     *
     * @param messageSentTime
     *            time for message sent
     *
     * @param clientData
     *            client's data
     *
     * @throws IllegalArgumentException
     *             if requestId, messageRoomId or messageId is invalid.
     *
     * @throws IllegalAccessException
     *             if the caller has no appropriate right
     *             to recall a message in the message room.
     */
    public final void recallMessage(long requestId, long messageRoomId, long messageId, int timeoutInSecs, 
                long messageSentTime, Bundle clientData) throws IllegalArgumentException, IllegalAccessException {
 
        // messageSentTime is not checked. Only the three ids must be positive.
        if ((requestId <= 0) || (messageRoomId <= 0) || (messageId <= 0)) {
            throw new IllegalArgumentException("Input NULL reqId=" + requestId + " msgRoomId ="
                    + messageRoomId + "msgId =" + messageId);
        }

        // mClient is passed but mSvcId is not. timeoutInSecs comes before messageSentTime,
        // matching this method's own parameter order.
        MessageServerProtocol.sendRecallMessageRequest(mChannelSocket, mClient,requestId, messageRoomId,
                messageId, timeoutInSecs, messageSentTime, clientData);
    }
    /**
     * This method updates the key set of the message channel.
     *
     * @param keySet
     *            new session keys
     *
     * @return result of operation, false if there is no channel
     */
    public final boolean updateKey(MessageSecurity.KeySet keySet) {
        // When there is no socket, this returns false without calling anything. Otherwise it
        // returns whatever the socket reports.
        return (mChannelSocket != null) && mChannelSocket.updateKey(keySet);
    }

    /**
     * Closes the message channel.
     *
     * @return result of operation, false if there is no channel
     */
    public final boolean close() {
        // When there is no socket, this returns false. Otherwise it returns the socket's own close
        // result.
        return (mChannelSocket != null) && mChannelSocket.close();
    }
}
