/*
 * Adds two user lists from a room operation to the common result code and message: users reported
 * as invalid, and groups of users reported as duplicated. Each DuplicatedMessageUsers wraps one
 * list of MessageUser, so duplicatedUsersList is a list of such groups rather than a flat list of
 * users.
 */
package com.samsung.android.sdk.ssf.message.io;

import com.samsung.android.sdk.ssf.message.MessageUser;

import java.util.ArrayList;

public class MessageRoomResult extends MessageResult {
    /**
     * Wraps one group of MessageUser entries. The list is stored and returned by reference, not
     * copied.
     */
    public static class DuplicatedMessageUsers {
        private ArrayList<MessageUser> userList;

        public DuplicatedMessageUsers(ArrayList<MessageUser> userList) {
            this.userList = userList;
        }

        public ArrayList<MessageUser> getUserList() {
            return userList;
        }
    }

    private ArrayList<MessageUser> invalidUserList;
    private ArrayList<MessageRoomResult.DuplicatedMessageUsers> duplicatedUsersList;

    public MessageRoomResult(int resultCode, String resultMsg, ArrayList<MessageUser> invalidUserList,
                             ArrayList<MessageRoomResult.DuplicatedMessageUsers> duplicatedUsersList) {
        super(resultCode, resultMsg);
        this.invalidUserList = invalidUserList;
        this.duplicatedUsersList = duplicatedUsersList;
    }

    public ArrayList<MessageUser> getInvalidUserList() {
        return invalidUserList;
    }

    public ArrayList<MessageRoomResult.DuplicatedMessageUsers> getDuplicatedUsersList() {
        return duplicatedUsersList;
    }
}
