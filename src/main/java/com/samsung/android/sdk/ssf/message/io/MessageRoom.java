/*
 * Describes a chat room: its id, single or group type, member list, title and a TTL value, each
 * set in the constructor and read through getters. Member pairs a DUID and MSISDN with a Status
 * that mirrors a protobuf notification type. A server notification can therefore become a member
 * state through Status.valueOf and turn back through getValue. Type does the same for the protobuf
 * chat type.
 */
package com.samsung.android.sdk.ssf.message.io;

import com.samsung.android.sdk.ssf.message.server.SSMGPB;

import java.util.ArrayList;

public class MessageRoom {
    /**
     * One room participant. Its status comes from the notification type, so it records the last
     * membership event, such as entered, left or expelled, rather than a fixed role.
     */
    public static class Member {
        public enum Status {
            ENTERED(SSMGPB.NotiType.ENTER),
            LEFT(SSMGPB.NotiType.LEAVE),
            ENABLED(SSMGPB.NotiType.ENABLED),
            DISABLED(SSMGPB.NotiType.DISABLED),
            DEREGISTERED(SSMGPB.NotiType.DEREGISTERED),
            OWNER(SSMGPB.NotiType.OWNER_CHANGED),
            OWNER_BY_SYSTEM(SSMGPB.NotiType.OWNER_CHANGED_BY_SYSTEM),
            EXPELLED(SSMGPB.NotiType.EXPELLED),
            MEMBER(SSMGPB.NotiType.CHATROOM_MEMBER);

            private final SSMGPB.NotiType value;

            private Status(SSMGPB.NotiType value) {
                this.value = value;
            }

            /**
             * Maps each of the nine NotiType cases to its Status, and several names differ: ENTER
             * becomes ENTERED, LEAVE becomes LEFT, OWNER_CHANGED becomes OWNER and CHATROOM_MEMBER
             * becomes MEMBER. Any other NotiType gives null, and a null argument throws
             * NullPointerException from the switch.
             */
            public static Status valueOf(SSMGPB.NotiType value) {
                switch (value) {
                case ENTER:
                    return ENTERED;
                case LEAVE:
                    return LEFT;
                case ENABLED:
                    return ENABLED;
                case DISABLED:
                    return DISABLED;
                case DEREGISTERED:
                    return DEREGISTERED;
                case OWNER_CHANGED:
                    return OWNER;
                case OWNER_CHANGED_BY_SYSTEM:
                    return OWNER_BY_SYSTEM;
                case EXPELLED:
                    return EXPELLED;
                case CHATROOM_MEMBER:
                    return MEMBER;
                default:
                    return null;
                }
            }

            public final SSMGPB.NotiType getValue() {
                return value;
            }
        }

        private long duid;
        private String msisdn;
        private Status status;

        public Member(long duid, String msisdn, Status status) {
            this.duid = duid;
            this.msisdn = msisdn;
            this.status = status;
        }

        public long getDuid() {
            return duid;
        }

        public String getMsisdn() {
            return msisdn;
        }

        public Status getStatus() {
            return status;
        }
    }

    public enum Type {
        SINGLE(SSMGPB.ChatType.SINGLE), GROUP(SSMGPB.ChatType.GROUP);

        private final SSMGPB.ChatType value;

        private Type(SSMGPB.ChatType value) {
            this.value = value;
        }

        /**
         * Reverse of getValue for the two chat types. Any other ChatType gives null, and null
         * input throws NullPointerException.
         */
        public static Type valueOf(SSMGPB.ChatType value) {
            switch (value) {
            case SINGLE:
                return SINGLE;
            case GROUP:
                return GROUP;
            default:
                return null;
            }
        }

        public final SSMGPB.ChatType getValue() {
            return value;
        }
    }

    private long msgRoomId;
    private Type msgRoomType;
    /**
     * The constructor keeps the caller's list reference and the getter returns that same list. A
     * change made through either one is therefore visible to both.
     */
    private ArrayList<Member> msgRoomMemberList;
    private String msgRoomTitle;
    private int msgTtl;

    public MessageRoom(long msgRoomId, Type roomType, ArrayList<Member> msgRoomMemberList, String msgRoomTitle, int msgTtl) {
        this.msgRoomId = msgRoomId;
        this.msgRoomType = roomType;
        this.msgRoomMemberList = msgRoomMemberList;
        this.msgRoomTitle = msgRoomTitle;
        this.msgTtl = msgTtl;
    }

    public long getMsgRoomId() {
        return msgRoomId;
    }

    public Type getMsgRoomType() {
        return msgRoomType;
    }

    public ArrayList<Member> getMsgRoomMemberList() {
        return msgRoomMemberList;
    }

    public String getMsgRoomTitle() {
        return msgRoomTitle;
    }

    public int getMsgTtl() {
        return msgTtl;
    }
}
