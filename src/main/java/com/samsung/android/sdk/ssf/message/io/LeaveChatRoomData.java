/*
 * Holds one room id, set once by the constructor; nothing here changes it afterwards.
 */
package com.samsung.android.sdk.ssf.message.io;

/**
 * One message room that MessageChannel.leaveMessageRooms leaves.
 */
public class LeaveChatRoomData {
    private long messageRoomId;

    public LeaveChatRoomData(long messageRoomId) {
        this.messageRoomId = messageRoomId;
    }

    public long getMessageRoomId() {
        return messageRoomId;
    }
}
