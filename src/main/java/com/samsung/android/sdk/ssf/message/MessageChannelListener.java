package com.samsung.android.sdk.ssf.message;

import android.os.Bundle;

import com.samsung.android.sdk.ssf.message.io.MessageAck;
import com.samsung.android.sdk.ssf.message.io.MessageInfo;
import com.samsung.android.sdk.ssf.message.io.MessageResult;
import com.samsung.android.sdk.ssf.message.io.MessageRoom;
import com.samsung.android.sdk.ssf.message.io.MessageRoomResult;

import java.util.ArrayList;

/**
 * This interface is for applications to receive results and notifications of a message channel.
 * Service users must implement this interface in accordance with requirements of its
 * application and set the listener to a {@link MessageChannel} instance.
 *
 */
public interface MessageChannelListener {

    /**
     * Indicates the result of creating a message room.
     *
     * @param requestId
     *            request ID.
     * @param messageRoom
     *            {@link MessageRoom} a MessageRoom instance requested to
     *            create an one-to-one conversation or a conversation with multiple parties.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message room creating operation.
     */
    void onCreateMessageRoom(long requestId, MessageRoom messageRoom, MessageRoomResult result, Bundle clientData);

    /**
     * Indicates the result of joining a message room.
     *
     * @param requestId
     *            request ID.
     * @param messageRoom
     *            {@link MessageRoom} the joined MessageRoom instance.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message room joining operation.
     */
    void onJoinMessageRoom(long requestId, MessageRoom messageRoom, MessageResult result, Bundle clientData);

    /**
     * Indicates the result of entering a message room.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id requested to enter an existing conversation.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message room entering operation.
     */

    void onEnterMessageRoom(long requestId, long messageRoomId, MessageResult result, Bundle clientData);

    /**
     * Indicates the result of leaving message rooms.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomIdList
     *            a list of message room Id requested to leave from the conversation.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message rooms leaving operation.
     */
    void onLeaveMessageRooms(long requestId, ArrayList<Long> messageRoomIdList,
            MessageResult result, Bundle clientData);

    /**
     * Indicates the result of destroying a message room.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room ID requested to delete the message room.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message room deleting operation.
     */
    void onDestroyMessageRoom(long requestId, Long messageRoomId, MessageResult result, Bundle clientData);

    /**
     * This method notifies the result of changing the room owner.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id.
     * @param oldOwnerDuid
     *            old owner device UID.
     * @param newOwnerDuid
     *            new owner device UID.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message room change owner operation.
     */
    void onChangeMessageRoomOwner(long requestId, long messageRoomId, long oldOwnerDuid, long newOwnerDuid,
            MessageResult result, Bundle clientData);

    /**
     * This method notifies the result of changing the message room title.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id.
     * @param messageRoomTitle
     *            message room title to be changed.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message room change title operation.
     */
    void onChangeMessageRoomTitle(long requestId, long messageRoomId, String messageRoomTitle,
            MessageResult result, Bundle clientData);

    /**
     * This method notifies the result of changing the message life time of a message room.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id.
     * @param messageLifeTimeInSecs
     *            message life time to be changed in seconds.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message room change message life time operation.
     */
    void onChangeMessageRoomMsgLifeTime(long requestId, long messageRoomId, int messageLifeTimeInSecs,
            MessageResult result, Bundle clientData);

    /**
     * Indicates the result of inviting users to a message room.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id.
     * @param invitedMember
     *            {@link MessageRoom.Member} list which is invited.
     * @param inviterDuid
     *            the device UID of the user who invites users.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message room invite operation.
     */
    void onInviteUsersToMessageRoom(long requestId, long messageRoomId,
            ArrayList<MessageRoom.Member> invitedMember, long inviterDuid, MessageRoomResult result, Bundle clientData);

    /**
     * Indicates the result of expelling message room members.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id.
     * @param memberDuidList
     *            device UID list for the message room member to be expelled.
     * @param failedDuidList
     *            device UID list for which the operation failed.
     * @param requesterDuid
     *            the device UID of the user who requests to expel users.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message room expel member operation.
     */
    void onExpelMessageRoomMember(long requestId, long messageRoomId, ArrayList<Long> memberDuidList,
            ArrayList<Long> failedDuidList, long requesterDuid, MessageResult result, Bundle clientData);

    /**
     * This method notifies the result of sending a message.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id.
     *
     * @param sendMessageInfo
     *            a MessageInfo instance requested to send.
     *
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message send operation.
     */
    void onSendMessage(long requestId, long messageRoomId, MessageInfo sendMessageInfo,
            MessageResult result, Bundle clientData);

    /**
     * This method notifies the result of sending a timed message.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id.
     *
     * @param sendTimedMessageInfo
     *            a MessageInfo instance requested to send as a timed message.
     * @param messageLifeTimeInSecs
     *            life time of the message in seconds.
     *
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the message send operation.
     */
    void onSendTimedMessage(long requestId, long messageRoomId, MessageInfo sendTimedMessageInfo,
                int messageLifeTimeInSecs, MessageResult result, Bundle clientData);

    /**
     * This method notifies the result of updating the last read message.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id.
     * @param lastMessageId
     *            last read message Id.
     * @param lastMessageType
     *            type of the last read message.
     * @param lastMessageSenderDuid
     *            device UID of the sender of the last read message.
     * @param lastMessageSentTimeInMillis
     *            sent time of the last read message.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the read message operation.
     */
    void onReadMessageUpto(long requestId, long messageRoomId, long lastMessageId, MessageInfo.Type lastMessageType,
            long lastMessageSenderDuid, long lastMessageSentTimeInMillis, MessageResult result, Bundle clientData);

    /**
     * This method notifies the result of reading a timed message.
     *
     * @param requestId
     *            request ID.
     * @param messageRoomId
     *            message room Id.
     * @param result
     *            result code of the operation.
     * @param clientData
     *            a Bundle Data object that is delivered in the read timed message operation.
     */
    void onReadTimedMessage(long requestId, long messageRoomId, MessageResult result, Bundle clientData);

    /**
     * This method notifies receiving the message from other user.
     *
     * @param messageRoomId
     *            message room Id.
     * @param senderDuid
     *            device UID of the sender for the message.
     * @param messageRoomType
     *            message room type of the received message.
     *
     * @param receivedMessageInfo
     *            a MessageInfo instance received from the sender.
     */
    void onReceiveMessage(long messageRoomId, long senderDuid, MessageRoom.Type messageRoomType,
            MessageInfo receivedMessageInfo);

    /**
     * This method notifies receiving a timed message from other users.
     *
     * @param messageRoomId
     *            message room Id.
     * @param lifetimeInSecs
     *            Life time of the timed message.
     * @param senderDuid
     *            device UID of the sender for the message.
     * @param messageRoomType
     *            message room type of the received message.
     * @param receivedMessageInfo
     *            a MessageInfo instance received from the sender.
     */
    void onReceiveTimedMessage(long messageRoomId, long senderDuid, MessageRoom.Type messageRoomType,
                MessageInfo receivedMessageInfo, int lifetimeInSecs);

    /**
     * This method notifies receiving a list of messages that have been
     * delivered successfully.
     *
     * @param messageRoomId
     *            message room Id.
     *
     * @param deliveredMessageAckList
     *            list of {@link MessageAck} of the message that was delivered successfully.
     */
    void onReceiveMessageDelivered(long messageRoomId, ArrayList<MessageAck> deliveredMessageAckList);

    /**
     * This method notifies receiving a list of messages that have been
     * read successfully.
     *
     * @param messageRoomId
     *            message room Id.
     *
     * @param readMessageAckList
     *            list of {@link MessageAck} of the message that was read successfully.
     */
    void onReceiveMessageRead(long messageRoomId, ArrayList<MessageAck> readMessageAckList);

    /**
     * This method notifies receiving a timed message that has been read successfully.
     *
     * @param messageRoomId
     *            message room Id.
     *
     * @param messageId
     *            Id of the message that was read.
     *
     * @param timedMessageReadAck
     *            {@link MessageAck} of the timed message that was read successfully.
     */
    void onReceiveTimedMessageRead(long messageRoomId, long messageId, MessageAck timedMessageReadAck);

    /**
     * This method notifies the result of a request to recall a message.
     *
     * @param requestId
     *            request Id.
     * 
     * @param messageRoomId
     *            message room Id.
     * 
     * @param messageId
     *            message Id to be recalled.
     *
     * @param messageSentTime
     *            time for message sent
     *
     * @param result
     *            result code of the operation.
     */
    void onRecallMessageReply(long requestId, long messageRoomId, long messageId, long messageSentTime, MessageResult result);

    /**
     * This method notifies receiving messages which sender requests to recall.
     *
     * @param messageRoomId
     *            message room Id.
     * 
     * @param messageId
     *            message Id to be recalled.
     * 
     * @param senderDuid
     *            sender device UID which request to recall message.
     *
     * @param messageSentTime  
     *            time for message sent
     *
     * @param messageRecallMessageAck
     *            {@link MessageAck} of the recalled message.
     */
    void onReceiveRecallMessageNoti(long messageRoomId, long messageId, long senderDuid, long messageSentTime, MessageAck messageRecallMessageAck);

    /**
     * This method notifies that the members of a message room have been changed.
     *
     * @param messageRoomId
     *            message room ID.
     * @param invitedMemberList
     *            {@link MessageRoom.Member} list which is changed.
     * @param changeMemberType
     *            change member type.
     * @param changeMemberCause
     *            cause of the change.
     * @param inviterDuid
     *            the device UID of the user who changes the members.
     * @param timeInMillis
     *            time in millis.
     */
    void onReceiveMessageRoomMemberChanged(long messageRoomId, ArrayList<MessageRoom.Member> invitedMemberList,
                    int changeMemberType, int changeMemberCause, long inviterDuid, long timeInMillis);

    /**
     * This method notifies that message room has been destroyed.
     *
     * @param messageRoomId
     *            message room ID.
     *
     * @param messageRoomMember
     *            {@link MessageRoom.Member} instance which request destroy the message room.
     */
    void onReceiveMessageRoomDestroyed(long messageRoomId, MessageRoom.Member messageRoomMember);

    /**
     * This method notifies that message room title has been updated.
     *
     * @param messageRoomId
     *            message room ID.
     * @param messageRoomMember
     *            {@link MessageRoom.Member} instance which request change title the message room.
     * @param messageRoomTitle
     *             message room title
     * @param messageRoomMsgLifTimeInSecs
     *            message room message life time
     * @param timeInMillis
     *            time for message room title changed
     */
    void onReceiveMessageRoomTitleChanged(long messageRoomId, MessageRoom.Member messageRoomMember,
            String messageRoomTitle, int messageRoomMsgLifTimeInSecs, long timeInMillis);

    /**
     * This method notifies that message room message life time has been updated.
     *
     * @param messageRoomId
     *            message room ID.
     * @param messageRoomMember
     *            {@link MessageRoom.Member} instance which request change message life time of the message room.
     * @param messageRoomMsgLifTimeInSecs
     *            message room message life time
     * @param timeInMillis
     *            time for message room message life time changed
     * @param unknownMemberCount
     *            count of unknown members
     */
    void onReceiveMessageRoomMsgLifeTimeChanged(long messageRoomId, MessageRoom.Member messageRoomMember,
        int messageRoomMsgLifTimeInSecs, long timeInMillis, int unknownMemberCount);
    /**
     * This method indicates channel creation results.
     */
    void onConnected();

    /**
     * Indicates a unspecified error has been occurred in the message channel.
     */
    void onError();

    /**
     * Indicates an error for a request has been occurred in the message channel. <br>
     *
     * @param requestId
     *            request ID.
     * @param errorCode
     *            code of the error.
     */
    void onError(long requestId, int errorCode);

}
