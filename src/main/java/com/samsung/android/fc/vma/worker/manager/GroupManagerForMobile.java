/*
 * Keeps this device's group membership in step with a remote group service through asynchronous
 * SDK requests. Each public method sends one request, and a matching SsfListener inner class
 * handles the reply. The handlers update local tables through the framework GroupManager and DAOs,
 * show popups, notifications or toasts, and queue PendingRequest entries on unexpected errors.
 * Many handlers chain further requests: restore goes from user groups to group info to members,
 * and a push fetch can run a whole join chain. Results return through GroupManagerListener fields
 * that hold one listener each, and through preferences that the handlers share, such as
 * invite_accept_group_id and delete_me_group_id.
 */
package com.samsung.android.fc.vma.worker.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.GroupDAO;
import com.samsung.android.fc.framework.data.GroupInvitationDAO;
import com.samsung.android.fc.framework.data.GroupUsersDAO;
import com.samsung.android.fc.framework.data.PendingRequestDAO;
import com.samsung.android.fc.framework.model.GroupInvitation;
import com.samsung.android.fc.framework.model.PendingRequest;
import com.samsung.android.fc.framework.ui.notification.DescriptionNotification;
import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.framework.utils.ContactUtil;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.FileCache;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.ui.DialogActivity;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.group.io.GroupAction;
import com.samsung.android.sdk.ssf.group.io.GroupInfo;
import com.samsung.android.sdk.ssf.group.io.GroupListRequest;
import com.samsung.android.sdk.ssf.group.io.GroupMemberResponse;
import com.samsung.android.sdk.ssf.group.io.GroupUserInfoResponse;
import com.samsung.android.sdk.ssf.group.io.GroupsPushInfo;
import com.samsung.android.sdk.ssf.group.io.Member;
import com.samsung.android.sdk.ssf.group.io.MemberRequest;
import com.samsung.android.sdk.ssf.group.io.PushInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A process-wide singleton. The inner listener classes are non-static, so they read mContext,
 * mGroupIdForJoin and the listener fields of the single instance.
 */
public class GroupManagerForMobile {

    /**
     * Result codes handed to GroupManagerListener.onCallBack. Every pair uses 0 for the negative
     * case and 1 for the positive one, so a callback that tests one pair's constant also matches
     * the other pairs. The automatic join does this when it checks a leave result against
     * GROUP_PUSH_RESPONSE_YES.
     */
    public static final int QUIT_FROM_GROUP_FAIL = 0;
    public static final int QUIT_FROM_GROUP_SUCCESS = 1;

    public static final int SEND_GROUP_PUSH_RESULT_FAIL = 0;
    public static final int SEND_GROUP_PUSH_RESULT_SUCCESS = 1;

    public static final int GROUP_PUSH_RESPONSE_NO = 0;
    public static final int GROUP_PUSH_RESPONSE_YES = 1;

    public static final int GROUP_PUSH_RECEIVER_TYPE = 2;

    public static final int UPDATE_MY_DUID_ON_GROUP_FAIL = 0;
    public static final int UPDATE_MY_DUID_ON_GROUP_SUCCESS = 1;

    private static final String TAG = "GroupManagerForMobile";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object and never a half-built one.
     */
    private static volatile GroupManagerForMobile instance = null;
    /**
     * The context is captured by the first getInstance call. Later calls with a different context
     * do not replace it, and every handler uses it for preferences, resources, notifications and
     * toasts.
     */
    private Context mContext = null;
    /**
     * Holds the group id of the invitation being joined automatically. The nested callbacks of the
     * join chain read this field when they run, not when they are created, so it has to keep its
     * value until the whole chain has finished.
     */
    private String mGroupIdForJoin = null;

    /**
     * One SDK listener per kind of request. Each is created once with the instance and reused for
     * every request of that kind, so all replies of a kind go through the same handler object.
     */
    private getGroupMembersForMobileSsfListener mGetGroupMembersForMobileListener = new getGroupMembersForMobileSsfListener();
    private getGroupPushDatasSsfListener mGetGroupPushDatasSsfListener = new getGroupPushDatasSsfListener();
    private sendGroupPushResponseForJoinSsfListener mSendGroupPushResponseForJoinSsfListener = new sendGroupPushResponseForJoinSsfListener();
    private getGroupInfoForMobileSsfListener mGetGroupInfoForMobileSsfListener = new getGroupInfoForMobileSsfListener();
    private deleteGroupMemberSsfListener mDeleteGroupMemberSsfListener = new deleteGroupMemberSsfListener();
    private restoreGroupDataSsfListener mRestoreGroupDataSsfListener = new restoreGroupDataSsfListener();
    private quitAllGroupsSsfListener mQuitAllGroupsSsfListener = new quitAllGroupsSsfListener();
    private deleteGroupMemberForDEVSsfListener mDeleteGroupMemberForDEVSsfListener = new deleteGroupMemberForDEVSsfListener();
    private updateMyDuidOnGroupSsfListener mUpdateMyDuidOnGroupSsfListener = new updateMyDuidOnGroupSsfListener();

    /**
     * Caller callbacks for the replies that report back. Each starting method overwrites its
     * field, so the field holds only the most recent caller, and it may be null; every handler
     * checks for null before calling it. mDeleteGroupMemberListener is shared by deleteGroupMember
     * and deleteGroupMemberForDEV.
     */
    public GroupManagerListener mGetGroupMembersInfoForMobileListener;
    public GroupManagerListener mSendGroupPushResponseForJoinListener;
    public GroupManagerListener mDeleteGroupMemberListener;
    public GroupManagerListener mUpdateMyDuidOnGroupListener;

    /**
     * One-letter codes compared exactly, case included, against PushInfo.push_type in the push
     * handler. A push whose type matches none of them is logged and otherwise ignored.
     */
    private final String GROUP_PUSH_TYPE_INVITE = "I";
    private final String GROUP_PUSH_TYPE_GROUP_DELETE = "D";
    private final String GROUP_PUSH_TYPE_MEMBER_JOIN = "A";
    private final String GROUP_PUSH_TYPE_MEMBER_DELETE = "M";
    private final String GROUP_PUSH_TYPE_UPDATE_GROUP = "U";
    private final String GROUP_PUSH_TYPE_ACCEPT_DENY = "N";

    /**
     * Records the last type given to getGroupPushDatas, either TYPE_LAUNCH or TYPE_NORMAL. It
     * starts as TYPE_NORMAL and is read only in the branch where a push reports that this device
     * was removed from its group.
     */
    private int mGetGroupPushDatasType = 1;
    public final static int TYPE_LAUNCH = 0;
    public final static int TYPE_NORMAL = 1;

    /**
     * The PushInfo.device_2fa value that sends an invite down the automatic join path instead of
     * the invitation dialog or notification.
     */
    private final int INVITE_FROM_2FA_DEVICE = 1;

    /**
     * The single callback shape used by every flow here. result is one of the 0/1 constants above,
     * and groupServerErrorCode carries a matched server code string or null.
     */
    public interface GroupManagerListener {
        void onCallBack(int result, String groupServerErrorCode);

    }

    /**
     * Private, so instances come only from getInstance.
     */
    private GroupManagerForMobile(Context context) {
        mContext = context;
    }

    /**
     * The first, unlocked check keeps the usual path free of locking. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static GroupManagerForMobile getInstance(Context context) {
        if (instance == null) {
            synchronized (GroupManagerForMobile.class) {
                if (instance == null) {
                    instance = new GroupManagerForMobile(context);
                }
            }
        }
        return instance;
    }

    /**
     * If there are no group rows locally (a count of zero or less), the group is rebuilt from the
     * server through restoreGroupData. Otherwise the members of the current group are refreshed
     * with no caller listener. If the current group id is null, the member fetch returns at its
     * own null check and sends nothing.
     */
    public void checkGroupData() {
        if (GroupDAO.getInstance().getCount() <= 0) {
            restoreGroupData();
        } else {
            getGroupMembersInfoForMobile(
                    GroupManager.getInstance(mContext).getCurrentGroupId(), null);
        }
    }

    /**
     * Fetches the group pushes waiting for this device's msisdn; getGroupPushDatasSsfListener
     * handles the reply. A null msisdn returns before the type is stored, so
     * mGetGroupPushDatasType keeps its earlier value.
     */
    public void getGroupPushDatas(int type) {
        DLog.i(TAG, "GetGroupPushDatas", "");
        String id = EnhancedFeature.getInstance(mContext).getMsisdn();
        if (id == null) {
            DLog.i(TAG, "GetGroupPushDatas", "id is null.");
            return;
        }

        // Stored before the request is sent, so the reply handler can tell what kind of fetch
        // started it.
        mGetGroupPushDatasType = type;

        // An IllegalArgumentException from the SDK is printed and swallowed. Then no reply arrives
        // and no listener is ever called, and every request method here follows the same pattern.
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.requestGroupPushInfo(EnhancedFeature
                    .getInstance(mContext).getSsfClientInstance(), 112,
                    id, mGetGroupPushDatasSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers an invitation for memberId with the given action, GROUP_PUSH_RESPONSE_YES or
     * GROUP_PUSH_RESPONSE_NO. groupId and memberId go to the SDK unchecked.
     * sendGroupPushResponseForJoinSsfListener handles the reply and reports to listener.
     */
    public void sendGroupPushResponseForJoin(String groupId, String memberId, int action,
            GroupManagerListener listener) {
        GroupAction groupAction = new GroupAction();
        groupAction.action = action;

        // Stored before sending, because the reply handler reads the field and not this parameter.
        mSendGroupPushResponseForJoinListener = listener;

        try {
            com.samsung.android.sdk.ssf.group.GroupManager.responseGroupPushInfo(EnhancedFeature
                    .getInstance(mContext).getSsfClientInstance(),
                    113, groupId, memberId, groupAction,
                    mSendGroupPushResponseForJoinSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the restore chain. It lists the groups the msisdn belongs to, the reply picks
     * one group and asks for its info, and the info reply then asks for its members. quitAllGroups
     * sends the same kind of request with a different handler.
     */
    public void restoreGroupData() {
        DLog.i(TAG, "restoreGroupData", "");
        String id = EnhancedFeature.getInstance(mContext).getMsisdn();

        if (id == null) {
            DLog.i(TAG, "restoreGroupData", "msisdn is null.");
            return;
        }

        try {
            com.samsung.android.sdk.ssf.group.GroupManager.getUserGroups(EnhancedFeature
                    .getInstance(mContext).getSsfClientInstance(),
                    111, id, mRestoreGroupDataSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests one group's info. The handler writes the group locally and then refreshes the
     * current group's members. It is called from restore, from update pushes, from the answer
     * handler and at the end of the join chain.
     */
    public void getGroupInfoForMobile(String groupId) {
        DLog.i(TAG, "getGroupInfoForMobile", "group id - " + groupId);
        if (groupId == null) {
            DLog.i(TAG, "getGroupInfoForMobile", "groupId is null");
            return;
        }
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.getGroupInfo(EnhancedFeature.getInstance(
                    mContext).getSsfClientInstance(), 102, groupId,
                    mGetGroupInfoForMobileSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * listener may be null. A null groupId returns before the listener field is replaced, so the
     * previous listener stays registered and is not called.
     */
    public void getGroupMembersInfoForMobile(String groupId, GroupManagerListener listener) {
        DLog.i(TAG, "getGroupMembersInfo", "");
        if (groupId == null) {
            DLog.i(TAG, "getGroupMembersInfoForMobile", "groupId is null");
            return;
        }

        mGetGroupMembersInfoForMobileListener = listener;
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.getGroupMembers(EnhancedFeature
                    .getInstance(mContext).getSsfClientInstance(), 104,
                    groupId, 10, 0, mGetGroupMembersForMobileListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes this device's msisdn from the current group. It returns false only when there is no
     * current group, and then no callback fires. true means only that sending was tried: if the
     * SDK threw, no callback follows either. On success the handler also clears local group data.
     */
    public boolean deleteGroupMember(GroupManagerListener listener) {
        String groupId = GroupManager.getInstance(mContext).getCurrentGroupId();
        String memberId = EnhancedFeature.getInstance(mContext).getMsisdn();

        if (groupId == null) {
            return false;
        }
        // Set only after the null check, so an early return leaves the previous listener in place.
        mDeleteGroupMemberListener = listener;
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.deleteGroupMembers(EnhancedFeature
                    .getInstance(mContext).getSsfClientInstance(),
                    107, groupId, memberId,
                    mDeleteGroupMemberSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sends the same group-list request as restoreGroupData, but its handler leaves every listed
     * group through deleteGroupMemberForDEV.
     */
    public void quitAllGroups() {
        DLog.i(TAG, "GetBelongsGroupList", "");
        String id = EnhancedFeature.getInstance(mContext).getMsisdn();
        if (id == null) {
            DLog.i(TAG, "GetBelongsGroupList", "msisdn is null.");
            return;
        }

        try {
            com.samsung.android.sdk.ssf.group.GroupManager.getUserGroups(EnhancedFeature
                    .getInstance(mContext).getSsfClientInstance(),
                    111, id, mQuitAllGroupsSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like deleteGroupMember, but for the given group. Its handler does not touch local
     * data, and it shares mDeleteGroupMemberListener with deleteGroupMember.
     */
    public boolean deleteGroupMemberForDEV(String groupId, GroupManagerListener listener) {
        String memberId = EnhancedFeature.getInstance(mContext).getMsisdn();

        if (groupId == null) {
            return false;
        }

        mDeleteGroupMemberListener = listener;
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.deleteGroupMembers(EnhancedFeature
                    .getInstance(mContext).getSsfClientInstance(),
                    107, groupId, memberId,
                    mDeleteGroupMemberForDEVSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Writes this device's duid as the optional_id of its own msisdn entry in groupId. A null duid
     * returns before the listener is stored, so that caller never gets a callback. groupId itself
     * is not checked.
     */
    public void updateMyDuidOnGroup(String groupId, GroupManagerListener listener) {
        DLog.i(TAG, "updateMyDuidOnGroup", "");
        String id = EnhancedFeature.getInstance(mContext).getDuid();
        if (id == null) {
            DLog.i(TAG, "updateMyDuidOnGroup", "duid is null");
            return;
        }

        mUpdateMyDuidOnGroupListener = listener;
        // The request body holds exactly one member entry: the msisdn as id, permission 1, and the
        // duid as optional_id.
        List<MemberRequest> membersReq = new ArrayList<MemberRequest>();

        GroupListRequest groupListRequest = new GroupListRequest();
        MemberRequest memberRequest = new MemberRequest();

        memberRequest.id = EnhancedFeature.getInstance(mContext).getMsisdn();
        memberRequest.permission = 1;
        memberRequest.optional_id = EnhancedFeature.getInstance(mContext).getDuid();
        membersReq.add(memberRequest);

        groupListRequest.setMembersList(membersReq);

        try {
            com.samsung.android.sdk.ssf.group.GroupManager
                    .updateGroupMembers(EnhancedFeature.getInstance(mContext).getSsfClientInstance(),
                            106, groupId, groupListRequest,
                            mUpdateMyDuidOnGroupSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * In the foreground the same removal popup appears at once whatever the type. In the
     * background only a preference flag is set: show_removed_from_group for
     * TYPE_REMOVED_FROM_GROUP, show_deleted_group for any other type. type must not be null in the
     * background, because equals is called on it.
     */
    private void showDeletedGroupDialog(String type) {
        if (AndroidUtil.isAppOnForeground(mContext) == true) {
            LocalBR.showPopup(mContext, "POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS", null);
        } else {
            if (type.equals("TYPE_REMOVED_FROM_GROUP")) {
                Pref.putBoolean("show_removed_from_group", true);
            } else {
                Pref.putBoolean("show_deleted_group", true);
            }
       }
    }

    /**
     * Handles the user-groups reply of the restore chain and continues the chain with a group info
     * request.
     */
    public class restoreGroupDataSsfListener extends SsfListener {
        @Override
        public void onProgress(int token, int totalSize, Object userData) {
        }

        @Override
        public void onResponse(int token, Object responseInfo, SsfResult status, Object userData) {
            // A non-200 reply is only logged. No pending request is queued, so nothing here
            // retries the restore.
            if (status.httpStatusCode == HttpURLConnection.HTTP_OK) {
                DLog.i(TAG, "restoreGroupDataSsfListener onResponse",
                        "httpStatusCode == 200");
                DLog.i(TAG, "restoreGroupDataSsfListener onResponse", "response : "
                        + responseInfo.toString());

                GroupUserInfoResponse response = (GroupUserInfoResponse) responseInfo;
                int count = response.groups_count;
                ArrayList<String> groupIdList = new ArrayList<String>();
                DLog.i(TAG, "restoreGroupDataSsfListener onResponse", "group count = "
                        + String.valueOf(count));
                // Collects the ids of groups whose status is 2. groups_count is only logged; the
                // loop runs over the real list size.
                for (int index = 0; index < response.groups.size(); index++) {
                    if (response.groups.get(index).status == 2) {
                        groupIdList.add(response.groups.get(index).id);
                    }
                }

                DLog.i(TAG, "restoreGroupDataSsfListener onResponse", "groupIdList size = "
                        + String.valueOf(groupIdList.size()));
                // Only the last matching group in server order is restored. For example, with
                // matches g1, g2, g3 the size is 3 and index 2 gives g3. With no match, nothing
                // more is requested.
                if (groupIdList.size() > 0) {
                    int size = groupIdList.size();
                    String groupId = groupIdList.get(size - 1);

                    getGroupInfoForMobile(groupId);
                }

            } else {
                DLog.i(TAG, "restoreGroupDataSsfListener onResponse",
                        "httpStatusCode =" + String.valueOf(status.httpStatusCode));
            }
        }
    }

    /**
     * Handles a group-info reply. It writes the group locally and then asks for members, or
     * handles the error codes.
     */
    public class getGroupInfoForMobileSsfListener extends SsfListener {
        @Override
        public void onProgress(int token, int totalSize, Object userData) {
        }

        @Override
        public void onResponse(int token, Object responseInfo, SsfResult status, Object userData) {
            DLog.i(TAG, "getGroupInfoSsfListener onResponse", "");
            if (status.httpStatusCode == HttpURLConnection.HTTP_OK) {
                GroupInfo info = (GroupInfo) responseInfo;

                DLog.i(TAG, "getGroupInfoSsfListener onResponse",
                        "result : getGroupInfo success : httpStatusCode = 200,, gid = " + info.id
                                + ", name = " + info.group_name);

                // delete_me_group_id is set when a push reports that this device was removed from
                // that group. Info for that group is then ignored, so the group is not written
                // back locally. The join callbacks remove the key after a successful answer.
                String deleteMeGroupId = Pref.getString("delete_me_group_id", null);
                if ((deleteMeGroupId != null) && deleteMeGroupId.equals(info.id)) {
                    DLog.i(TAG, "getGroupInfoSsfListener onResponse",
                            info.id + " is delete me group id.");
                } else {

                    // createOrUpdateGroup runs before the member request. That request uses
                    // getCurrentGroupId rather than info.id, so it targets whichever group is
                    // current after this write.
                    GroupManager.getInstance(mContext).createOrUpdateGroup(info.id, info.group_name);
                    DLog.i(TAG,
                            "getGroupInfoSsfListener onResponse",
                            "GroupManager.getInstance(mContext).getCurrentGroupId() = "
                                    + GroupManager.getInstance(mContext).getCurrentGroupId());
                    getGroupMembersInfoForMobile(GroupManager.getInstance(mContext)
                            .getCurrentGroupId(), null);
                }
            } else {
                DLog.i(TAG, "getGroupInfoSsfListener onResponse",
                        "httpStatusCode = " + String.valueOf(status.httpStatusCode));
                DLog.i(TAG, "getGroupInfoSsfListener onResponse",
                        "serverErrorMsg = " + status.serverErrorMsg);

                // On failure, serverErrorMsg is expected to be non-null. 4000701153 clears local
                // group data and shows the removal notice, 4000701159 does nothing, and any other
                // failure queues a GET_GROUP_INFO pending request, created from its type string
                // alone.
                if (status.serverErrorMsg.contains("4000701153")) {
                    GroupManager.getInstance(mContext).deleteGroupDataInDB();
                    showDeletedGroupDialog("TYPE_REMOVED_FROM_GROUP");
                } else if (status.serverErrorMsg
                        .contains("4000701159")) {
                    // no pending request for this error

                } else {
                    DLog.i(TAG, "getGroupInfoSsfListener onResponse",
                            "add pending request = GET_GROUP_INFO");

                    PendingRequest pr = PendingRequest.create("GET_GROUP_INFO");
                    PendingRequestDAO.getInstance().insert(pr);
                }
            }
        }
    }

    /**
     * Handles a member-list reply. It brings the local member rows in line with the server list,
     * names each member, and reports to the caller.
     */
    public class getGroupMembersForMobileSsfListener extends SsfListener {
        @Override
        public void onProgress(int token, int totalSize, Object userData) {
        }

        @Override
        public void onResponse(int token, Object responseInfo, SsfResult status, Object userData) {
            DLog.i(TAG, "getGroupMembersForMobileSsfListener onResponse", "");
            if (status.httpStatusCode == HttpURLConnection.HTTP_OK) {

                GroupMemberResponse response = (GroupMemberResponse) responseInfo;

                DLog.i(TAG, "getGroupMembersForMobileSsfListener onResponse",
                        "result : getGroupMembers success : httpStatusCode = 200,, gid = "
                                + response.id + ", member count = " + String.valueOf(response.count));

                // The same delete_me_group_id guard as the info handler. When it matches, no
                // member rows change and the caller listener is not called at all.
                String deleteMeGroupId = Pref.getString("delete_me_group_id", null);
                if ((deleteMeGroupId != null) && deleteMeGroupId.equals(response.id)) {
                    DLog.i(TAG, "getGroupMembersForMobileSsfListener onResponse",
                            response.id + " is delete me group id.");
                } else {
                    // deleteNotIn runs before the null-or-empty check on the member list, so it
                    // receives whatever list arrived. The count it returns is only logged.
                    int deleteCount = GroupUsersDAO.getInstance().deleteNotIn(response.id, response.members);
                    DLog.i(TAG, "getGroupMembersForMobileSsfListener onResponse", "delete count - " + deleteCount);
                    if (response.members != null && response.members.size() > 0) {
                        // The whole list is handed over first. The loop below then inserts or
                        // updates each member row separately, with a name and a user type.
                        GroupManager.getInstance(mContext).replaceAliveUserListInDB(response.members);

                        for (int i = 0; i < response.members.size(); i++) {
                            DLog.i(TAG,
                                    "getGroupMembersForMobileSsfListener onResponse",
                                    "member : id = " + response.members.get(i).id + ", optional_id = "
                                            + response.members.get(i).optional_id + ", permission = "
                                            + response.members.get(i).permission + ", status = "
                                            + response.members.get(i).status);

                            // update group member info except removed groups, and except members
                            // without an id, which is their key.
                            if (GroupDAO.getInstance().isGroupId(response.id) == true
                                    && response.members.get(i).id != null) {
                                // Only members of a group that is still stored locally and that
                                // carry an id reach this point, so member.id is non-null from here
                                // on.
                                Member member = response.members.get(i);
                                String userName = null;
                                boolean isGalaxyView = false;


                                String gid = response.id;
                                String uid = member.id;
                                int userType;

                                // userType 0 marks this device's own number and 1 everyone else.
                                if (member.id != null
                                        && member.id.equals(EnhancedFeature.getInstance(mContext)
                                                .getMsisdn())) {
                                    userType = 0;
                                } else {
                                    userType = 1;
                                }

                                // Only other members are looked up in the address book by their
                                // number. This device's own name comes from the fallback below.
                                if ((userType == 1) && (member.id != null)) {

                                    userName = ContactUtil.getContactForPhoneNumber(mContext,
                                                member.id).getName();
                                }

                                // Fallback when no name was found. This device uses
                                // getNameFromContact with the device name as its default. Another
                                // member stays unnamed unless its id contains a colon; then it is
                                // marked isGalaxyView and named after the current group. For
                                // example, an id of a:b gets the group name, while a plain number
                                // with no contact keeps a null name.
                                if (TextUtils.isEmpty(userName)) {
                                    if (userType == 0) {
                                        userName = ContactUtil.getNameFromContact(mContext, uid,
                                                AndroidUtil.getDeviceName(mContext,
                                                        EnhancedFeature.getInstance(mContext).getMsisdn()));
                                    } else {
                                        userName = null;
                                        if (member.id.contains(":")) {
                                            isGalaxyView = true;
                                            userName = GroupManager.getInstance(mContext)
                                                    .getCurrentGroupName();
                                        }
                                    }

                                }

                                // The returned flag is only logged, and processing continues
                                // whether or not a row changed.
                                boolean updated = GroupManager.getInstance(mContext)
                                        .insertOrUpdateMember(gid, userType, userName, member,
                                                isGalaxyView);

                                DLog.i(TAG, "onResponse", "member updated ? " + updated);

                                // If this device's own entry has no optional_id, its duid is sent
                                // to the server, but only while a current group id exists. The
                                // update runs asynchronously and can finish after the caller below
                                // has been notified.
                                if (userType == 0) {
                                    // check me (optional_id is null or not)
                                    if ((member.optional_id == null || member.optional_id.isEmpty())
                                            && GroupManager.getInstance(mContext)
                                            .getCurrentGroupId() != null) {
                                        updateMyDuidOnGroup(
                                                GroupManager.getInstance(mContext).getCurrentGroupId(),
                                                    new GroupManagerListener() {

                                                        @Override
                                                        public void onCallBack(int result,
                                                                String groupServerErrorCode) {
                                                            if (result == UPDATE_MY_DUID_ON_GROUP_FAIL) {

                                                                getInstance(mContext).updateMyDuidOnGroup(
                                                                        GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                                                                getInstance(mContext).updateMyDuidOnGroup(
                                                                        GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                                                                getInstance(mContext).updateMyDuidOnGroup(
                                                                        GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                                                                getInstance(mContext).updateMyDuidOnGroup(
                                                                        GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                                                                getInstance(mContext).updateMyDuidOnGroup(
                                                                        GroupManager.getInstance(mContext).getCurrentGroupId(), null);
                                                            }

                                                        }

                                                    });
                                    }
                                }
                            }

                        }

                    }
                    // Success is reported as GROUP_PUSH_RESPONSE_YES with no error code, and only
                    // after every member has been processed.
                    if (mGetGroupMembersInfoForMobileListener != null) {
                        mGetGroupMembersInfoForMobileListener.onCallBack(GroupManagerForMobile.GROUP_PUSH_RESPONSE_YES, null);
                    }
                }
            } else {
                DLog.i(TAG, "getGroupMembersForMobileSsfListener onResponse",
                        "httpStatusCode = " + String.valueOf(status.httpStatusCode));
                DLog.i(TAG, "getGroupMembersForMobileSsfListener onResponse",
                        "serverErrorMsg = " + status.serverErrorMsg);

                // On 4000701153, local group data is cleared, the notice is shown, and the caller
                // still gets YES, but with the code, so it can tell this case apart from a plain
                // success.
                if (status.serverErrorMsg.contains("4000701153")) {
                    // delete group info from Group Table in local DB
                    GroupManager.getInstance(mContext).deleteGroupDataInDB();
                    showDeletedGroupDialog("TYPE_REMOVED_FROM_GROUP");

                    if (mGetGroupMembersInfoForMobileListener != null) {
                        mGetGroupMembersInfoForMobileListener.onCallBack(GroupManagerForMobile.GROUP_PUSH_RESPONSE_YES,
                                "4000701153");
                    }
                } else if (status.serverErrorMsg.contains("4000701159")) {
                    // 4000701159 also reports YES with its code and changes nothing locally.
                    if (mGetGroupMembersInfoForMobileListener != null) {
                        mGetGroupMembersInfoForMobileListener.onCallBack(GroupManagerForMobile.GROUP_PUSH_RESPONSE_YES,
                                "4000701159");
                    }
                } else {
                    DLog.i(TAG, "getGroupMembersForMobileSsfListener onResponse",
                            "add pending request = GET_GROUP_MEMBER");
                    // Any other failure queues a GET_GROUP_MEMBER pending request and reports
                    // GROUP_PUSH_RESPONSE_NO with no code.
                    PendingRequest pr = PendingRequest.create("GET_GROUP_MEMBER");
                    PendingRequestDAO.getInstance().insert(pr);

                    if (mGetGroupMembersInfoForMobileListener != null) {
                        mGetGroupMembersInfoForMobileListener.onCallBack(GroupManagerForMobile.GROUP_PUSH_RESPONSE_NO, null);
                    }
                }
            }
        }
    }

    /**
     * Handles the reply to an invitation answer. On success it creates the joined group locally
     * and fetches its info.
     */
    public class sendGroupPushResponseForJoinSsfListener extends SsfListener {
        @Override
        public void onProgress(int token, int totalSize, Object userData) {
        }

        @Override
        public void onResponse(int token, Object responseInfo, SsfResult status, Object userData) {
            if (status.httpStatusCode == HttpURLConnection.HTTP_OK) {
                DLog.i(TAG, "sendGroupPushResponseSsfListener onResponse", "httpStatusCode = "
                        + String.valueOf(status.httpStatusCode));
                // The group id comes from the invite_accept_group_id preference written when the
                // invite push was handled. A refusal clears that preference first, so it gets only
                // the answer.
                String groupId = Pref.getString("invite_accept_group_id", null);
                if (groupId != null) {
                    // The caller hears of success before the group row is written. In the join
                    // chain, that callback removes delete_me_group_id before the
                    // getGroupInfoForMobile call below, so the info handler does not skip the new
                    // group.
                    if (mSendGroupPushResponseForJoinListener != null) {
                        mSendGroupPushResponseForJoinListener.onCallBack(
                                SEND_GROUP_PUSH_RESULT_SUCCESS, null);
                    }
                    // Cleared once it has been read, so a later answer reply does not pick up the
                    // same invitation id again.
                    Pref.putString("invite_accept_group_id", null);

                    // The group is first written with a placeholder name from resources. The info
                    // request below replaces it with the server's name. Our home is used only when
                    // the resource string is empty.
                    String groupName = mContext.getResources().getString(R.string.default_galaxy_view_name);
                    
                    if (groupName == null || groupName.isEmpty()) {
                        groupName = "Our home";
                    }
                    DLog.i(TAG, "sendGroupPushResponseSsfListener onResponse", "id : " + groupId
                            + ", group name : " + groupName);
                    
                    GroupManager.getInstance(mContext).createOrUpdateGroup(groupId, groupName);
                    getGroupInfoForMobile(groupId);
                } else {
                    // With no stored invitation id, success is still reported, but no local group
                    // is created and no info is fetched.
                    DLog.i(TAG, "sendGroupPushResponseSsfListener onResponse", "groupId is null");
                    if (mSendGroupPushResponseForJoinListener != null) {
                        mSendGroupPushResponseForJoinListener.onCallBack(SEND_GROUP_PUSH_RESULT_SUCCESS, null);
                    }
                }
            } else {
                DLog.i(TAG, "sendGroupPushResponseSsfListener onResponse", "httpStatusCode = "
                        + String.valueOf(status.httpStatusCode));
                // The two matched codes go back to the caller as groupServerErrorCode, and any
                // other failure as null. invite_accept_group_id is then cleared in every failure
                // case.
                if(status.serverErrorMsg.contains("4000701153")) {
                    if (mSendGroupPushResponseForJoinListener != null) {
                        mSendGroupPushResponseForJoinListener.onCallBack(SEND_GROUP_PUSH_RESULT_FAIL, "4000701153");
                    }
                } else if(status.serverErrorMsg.contains("4000701160")) {
                    if (mSendGroupPushResponseForJoinListener != null) {
                        mSendGroupPushResponseForJoinListener.onCallBack(SEND_GROUP_PUSH_RESULT_FAIL, "4000701160");
                    }
                } else {
                    if (mSendGroupPushResponseForJoinListener != null) {
                        mSendGroupPushResponseForJoinListener.onCallBack(SEND_GROUP_PUSH_RESULT_FAIL, null);
                    }
                }
                Pref.putString("invite_accept_group_id", null);
            }
        }
    }

    /**
     * Sorts the pending pushes by type, then handles them in a fixed order: member deletes, group
     * deletes, joins, group updates, accept/deny notices, and last the newest invitation. A failed
     * fetch or an empty list falls back to re-offering the newest stored invitation.
     */
    public class getGroupPushDatasSsfListener extends SsfListener {
        @Override
        public void onProgress(int token, int totalSize, Object userData) {
        }

        @Override
        public void onResponse(int token, Object responseInfo, SsfResult status, Object userData) {
            if (status.httpStatusCode == HttpURLConnection.HTTP_OK) {

                GroupsPushInfo response = (GroupsPushInfo) responseInfo;
                ArrayList<PushInfo> list = (ArrayList<PushInfo>) response.push_info;
                ArrayList<PushInfo> tempList = new ArrayList<PushInfo>();
                ArrayList<PushInfo> memberDeleteList = new ArrayList<PushInfo>();
                ArrayList<PushInfo> groupDeleteList = new ArrayList<PushInfo>();
                ArrayList<PushInfo> joinList = new ArrayList<PushInfo>();
                ArrayList<PushInfo> updateList = new ArrayList<PushInfo>();
                ArrayList<PushInfo> acceptDenyList = new ArrayList<PushInfo>();

                // A null or empty push list goes to the stored-invitation fallback in the else
                // branch further down.
                if (list != null && !list.isEmpty()) {
                        Iterator<PushInfo> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            // Each push is tested against every type in turn, so push_type must be
                            // non-null, since equals is called on it.
                            PushInfo info = iterator.next();

                            DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "PushInfo : "
                                    + "message = " + info.message + ", id = " + info.id +
                                    "group name = " + info.group_name + ", type = "
                                    + info.push_type + ", requestedAt = " + info.requested_at
                                    + ", requesterId = " + info.requester_id);

                            if (info.push_type.equals(GROUP_PUSH_TYPE_INVITE)) {
                                DLog.i(TAG, "getGroupPushDatasSsfListener onResponse",
                                        "GROUP_PUSH_TYPE_INVITE");
                                tempList.add(info);
                            }

                            // Member-delete, group-delete, join and accept/deny pushes are kept
                            // only when their id equals the current group id, which is read again
                            // for each push. Invite and update pushes are kept for any group.
                            if (info.push_type.equals(GROUP_PUSH_TYPE_MEMBER_DELETE)) {
                                DLog.i(TAG, "getGroupPushDatasSsfListener onResponse",
                                        "GROUP_PUSH_TYPE_MEMBER_DELETE");
                                String gid = GroupManager.getInstance(mContext).getCurrentGroupId();
                                if (gid != null && gid.equals(info.id)){
                                    memberDeleteList.add(info);
                                }
                            }

                            if (info.push_type.equals(GROUP_PUSH_TYPE_GROUP_DELETE)) {
                                DLog.i(TAG, "getGroupPushDatasSsfListener onResponse",
                                        "GROUP_PUSH_TYPE_GROUP_DELETE");
                                String gid = GroupManager.getInstance(mContext).getCurrentGroupId();
                                if (gid != null && gid.equals(info.id)) {
                                    groupDeleteList.add(info);
                                }
                            }

                            if (info.push_type.equals(GROUP_PUSH_TYPE_MEMBER_JOIN)) {
                                DLog.i(TAG, "getGroupPushDatasSsfListener onResponse",
                                        "GROUP_PUSH_TYPE_MEMBER_JOIN");
                                String gid = GroupManager.getInstance(mContext).getCurrentGroupId();
                                if (gid != null && gid.equals(info.id)) {
                                    joinList.add(info);
                                }
                            }

                            if (info.push_type.equals(GROUP_PUSH_TYPE_UPDATE_GROUP)) {
                                DLog.i(TAG, "getGroupPushDatasSsfListener onResponse",
                                        "GROUP_PUSH_TYPE_MEMBER_JOIN");
                                updateList.add(info);
                            }

                            if (info.push_type.equals(GROUP_PUSH_TYPE_ACCEPT_DENY)) {
                                DLog.i(TAG, "getGroupPushDatasSsfListener onResponse",
                                        "GROUP_PUSH_TYPE_ACCEPT_DENY");

                                String gid = GroupManager.getInstance(mContext).getCurrentGroupId();
                                if (gid != null && gid.equals(info.id)) {
                                    acceptDenyList.add(info);
                                }
                            }
                        }

                    // Runs before the group deletes. A self-removal here clears local group data,
                    // and the group-delete step below checks the current group id again at that
                    // later point.
                    if (memberDeleteList != null && !memberDeleteList.isEmpty()) {
                        DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "member deleted");
                        iterator = memberDeleteList.iterator();
                        while (iterator.hasNext()) {
                            PushInfo pi = iterator.next();
                            // message is compared with this device's msisdn. If they match, the
                            // device itself was removed. The group id is saved in
                            // delete_me_group_id so that info and member replies for it are
                            // ignored, local group data is cleared, and the removal notice is
                            // shown.
                            if(pi.message != null) {
                                if (pi.message.equals(EnhancedFeature.getInstance(mContext)
                                        .getMsisdn())) {
                                    DLog.i(TAG, "getGroupPushDatasSsfListener onResponse",
                                            "Deleted me");
                                    Pref.putString("delete_me_group_id", pi.id);
                                    GroupManager.getInstance(mContext).deleteGroupDataInDB();
                                    showDeletedGroupDialog("TYPE_REMOVED_FROM_GROUP");

                                    if (mGetGroupPushDatasType == TYPE_LAUNCH) {
                                    }
                                } else {
                                    // Another member was removed. Their row is deleted using the
                                    // group id and message, and the group's member list is fetched
                                    // again.
                                    DLog.i(TAG, "getGroupPushDatasSsfListener onResponse",
                                            "Deleted other");
                                    GroupManager.getInstance(mContext).deleteUserDataInDB(pi.id, pi.message);
                                    getInstance(mContext).getGroupMembersInfoForMobile(pi.id, null);
                                }
                            }
                        }
                    }

                    if (groupDeleteList != null & !groupDeleteList.isEmpty()) {
                        DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "group deleted");
                        iterator = groupDeleteList.iterator();
                        while (iterator.hasNext()) {
                            PushInfo pi = iterator.next();
                            // The current group id is checked again for each push at processing
                            // time, not at sorting time, and the stored group is cleared only when
                            // it still matches.
                            String gid = GroupManager.getInstance(mContext).getCurrentGroupId();
                            if (gid != null && pi.id != null
                                    && pi.id.equals(GroupManager.getInstance(mContext)
                                            .getCurrentGroupId())){
                                GroupManager.getInstance(mContext).deleteGroupDataInDB();
                                showDeletedGroupDialog("TYPE_DELETED_GROUP");
                            }
                        }
                    }

                    // Each join push triggers its own member fetch, so two join pushes for the
                    // same group send two requests.
                    if (joinList != null && !joinList.isEmpty()) {
                        iterator = joinList.iterator();
                        while (iterator.hasNext()) {
                            PushInfo pi = iterator.next();

                            DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "Joined Member");
                            getInstance(mContext).getGroupMembersInfoForMobile(pi.id, null);
                        }
                    }

                    // Each update push refetches that group's info, whichever group it names.
                    if (updateList != null && !updateList.isEmpty()) {
                        iterator = updateList.iterator();
                        while (iterator.hasNext()) {
                            PushInfo pi = iterator.next();

                            DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "Update Group");
                            getInstance(mContext).getGroupInfoForMobile(pi.id);
                        }
                    }

                    // Each accept/deny push raises a notification naming the requester and
                    // refetches the group's members. Every notification here uses the same id, so
                    // each one replaces the one before and only the last stays visible.
                    if (acceptDenyList != null && !acceptDenyList.isEmpty()) {
                        iterator = acceptDenyList.iterator();
                        while (iterator.hasNext()) {
                            PushInfo pi = iterator.next();

                            DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "Accept Deny");
                            Intent notiIntent = new Intent();
                            notiIntent.putExtra(DescriptionNotification.CONTENTS_TITLE,
                                    mContext.getString(com.samsung.android.familyshare.mobile.R.string.app_title));

                            // requester_id is resolved to a contact name, which fills the format
                            // slot in the denied-invitation text.
                            String name = ContactUtil.getNameFromContact(mContext,
                                        pi.requester_id);
                            String text = String.format(
                                    mContext.getString(R.string.notification_denied_group_invitation),
                                    name);

                            notiIntent.putExtra(DescriptionNotification.CONTENTS_TEXT, text);
                            Notification notification = DescriptionNotification.create(notiIntent, mContext);
                            NotificationManager nm = (NotificationManager) mContext
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            nm.notify(R.id.notification_invite_group, notification);

                            getInstance(mContext).getGroupMembersInfoForMobile(pi.id, null);
                        }
                    }

                    // Only the newest invite, last in server order, is acted on. For example,
                    // three invites give size 3 and index 2. Its group id goes into
                    // invite_accept_group_id first, for the answer handler to read.
                    if (tempList != null && !tempList.isEmpty()) {
                        int size = tempList.size();
                        PushInfo pi = tempList.get(size - 1);
                        DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "last invite push : "
                                + "message = " + pi.message + ", id = " + pi.id + "group name = "
                                + pi.group_name + ", type = " + pi.push_type + ", requestedAt = "
                                + pi.requested_at + ", requesterId = " + pi.requester_id
                                + ", 2fa = " + String.valueOf(pi.device_2fa));

                        Pref.putString("invite_accept_group_id", pi.id);

                        // already_received_twofa_invite limits the automatic path to the first
                        // invite from an INVITE_FROM_2FA_DEVICE source. Nothing in this class
                        // removes the flag, so later such invites take the dialog path.
                        final String twoFaFlag = Pref.getString("already_received_twofa_invite", null);
                        if (twoFaFlag != null) {
                            DLog.i("already_received_twofa_invite", "getGroupPushDatasSsfListener", "twoFaFlag : " + twoFaFlag);
                        } else {
                            DLog.i("already_received_twofa_invite", "getGroupPushDatasSsfListener", "twoFaFlag : null");
                        }

                        // Automatic join chain. A paired device first leaves its current group,
                        // then answers yes, then writes its duid to the new group, then fetches
                        // that group's info. An unpaired device skips the leave. Any failed step
                        // shows the failed-to-join toast and stops the chain.
                        if ((pi.device_2fa == INVITE_FROM_2FA_DEVICE) && (twoFaFlag == null)) {
                            Pref.putString("already_received_twofa_invite", "true");
                            // Read back only for logging.
                            String s = Pref.getString("already_received_twofa_invite", null);
                            if (s != null) {
                                DLog.i(TAG, "getGroupPushDatasSsfListener", "s : " + s);
                            } else {
                                DLog.i(TAG, "getGroupPushDatasSsfListener", "s : null");
                            }

                            if (GroupManager.getInstance(mContext).isPaired() == true) {
                                // Kept in the field because the nested callbacks read
                                // mGroupIdForJoin when they run.
                                mGroupIdForJoin = pi.id;
                                // deleteGroupMember returns false with no callback when there is
                                // no current group, and then this chain never continues.
                                getInstance(mContext).deleteGroupMember(new GroupManagerListener() {

                                    @Override
                                    public void onCallBack(int result, String groupServerErrorCode) {
                                        // QUIT_FROM_GROUP_SUCCESS and GROUP_PUSH_RESPONSE_YES are
                                        // both 1. So this branch runs whenever the delete handler
                                        // reports success, which includes the two error codes it
                                        // treats as success.
                                        if (result == GROUP_PUSH_RESPONSE_YES) {
                                            getInstance(mContext).sendGroupPushResponseForJoin(
                                                    mGroupIdForJoin,
                                                    EnhancedFeature.getInstance(mContext).getMsisdn(),
                                                    GROUP_PUSH_RESPONSE_YES,
                                                    new GroupManagerListener() {

                                                        @Override
                                                        public void onCallBack(int result, String groupServerErrorCode) {
                                                            DLog.i(TAG, "getGroupPushDatasSsfListener", "onCallBack");
                                                            if (result == SEND_GROUP_PUSH_RESULT_SUCCESS) {
                                                                // Removed before the answer handler requests group
                                                                // info, so the info and member handlers stop
                                                                // ignoring a group this device had once been removed
                                                                // from.
                                                                Pref.remove("delete_me_group_id");

                                                                getInstance(mContext).updateMyDuidOnGroup(
                                                                        mGroupIdForJoin,
                                                                        new GroupManagerListener() {

                                                                            @Override
                                                                            public void onCallBack(int result, String groupServerErrorCode) {
                                                                                // The duid handler also reports its two special
                                                                                // error codes as success, so those cases also lead
                                                                                // to this second info fetch for the joined group.
                                                                                if (result == UPDATE_MY_DUID_ON_GROUP_SUCCESS) {
                                                                                    DLog.i(TAG, "getGroupPushDatasSsfListener", "updated duid");
                                                                                    getInstance(mContext).
                                                                                            getGroupInfoForMobile(mGroupIdForJoin);
                                                                                } else {
                                                                                    DLog.i(TAG, "getGroupPushDatasSsfListener", "Failed update duid");
                                                                                    Toast.makeText(mContext,
                                                                                            mContext.getString(R.string.failed_to_join_group),
                                                                                            Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            }
                                                                        });
                                                            } else {
                                                                Toast.makeText(mContext,
                                                                        mContext.getString(R.string.failed_to_join_group),
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                        } 
                                        else {
                                            Toast.makeText(mContext,
                                                    mContext.getString(R.string.failed_to_join_group),
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            } else {
                                // An unpaired device has no current group to leave, so it answers
                                // the invite straight away, then continues with the same duid and
                                // info steps as the paired path.
                                DLog.i(TAG, "getGroupPushDatasSsfListener", "4");
                                mGroupIdForJoin = pi.id;
                                getInstance(mContext).sendGroupPushResponseForJoin(mGroupIdForJoin,
                                        EnhancedFeature.getInstance(mContext).getMsisdn(),
                                        GROUP_PUSH_RESPONSE_YES, new GroupManagerListener() {

                                            @Override
                                            public void onCallBack(int result, String groupServerErrorCode) {
                                                DLog.i(TAG, "getGroupPushDatasSsfListener", "onCallBack");
                                                if (result == SEND_GROUP_PUSH_RESULT_SUCCESS) {
                                                    Pref.remove("delete_me_group_id");

                                                    getInstance(mContext).updateMyDuidOnGroup(mGroupIdForJoin,
                                                            new GroupManagerListener() {
                                                                @Override
                                                                public void onCallBack(int result, String groupServerErrorCode) {
                                                                    if (result == UPDATE_MY_DUID_ON_GROUP_SUCCESS) {
                                                                        DLog.i(TAG, "getGroupPushDatasSsfListener", "updated duid");
                                                                        getInstance(mContext).getGroupInfoForMobile(mGroupIdForJoin);
                                                                    } else {
                                                                        DLog.i(TAG, "getGroupPushDatasSsfListener", "Failed update duid");
                                                                        Toast.makeText(mContext,
                                                                                mContext.getString(R.string.failed_to_join_group),
                                                                                Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                    });
                                                } else {
                                                    Toast.makeText(mContext,
                                                            mContext.getString(R.string.failed_to_join_group),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        } else {
                            // The invite is stored so that a later fetch with no pushes, or a
                            // failed fetch, can offer it again. requested_at must be non-null,
                            // because longValue is called on it.
                            GroupInvitationDAO.getInstance().insert(
                                    GroupInvitation.create(pi.id, pi.group_name, pi.requested_at.longValue()));

                            Intent intent = new Intent(mContext, DialogActivity.class);
                            intent.putExtra("dialog_type",
                                    "com.samsung.android.grouppushtest.ACTOIN_GROUP_PUSH");
                            intent.putExtra("EXTRA_GROUP_ID", pi.id);
                            intent.putExtra("EXTRA_GROUP_NAME", pi.group_name);
                            intent.putExtra("EXTRA_MEMBER_ID",
                                    EnhancedFeature.getInstance(mContext).getMsisdn());
                            // NEW_TASK is needed because startActivity below runs on a context
                            // that may not be an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // In the foreground the dialog opens at once. In the background a
                            // notification is posted instead, carrying this same dialog intent as
                            // its link extra.
                            if (AndroidUtil.isAppOnForeground(mContext)) {
                                mContext.startActivity(intent);
                            } else {
                                Intent notiIntent = new Intent();
                                notiIntent.putExtra(DescriptionNotification.CONTENTS_TITLE,
                                        mContext.getString(com.samsung.android.familyshare.mobile.R.string.app_title));

                                // A paired device's text names both the invited group and the
                                // current group. Otherwise only the invited group is named.
                                if (GroupManager.getInstance(mContext).isPaired() == true) {
                                    String text = mContext.getString(R.string.invitation_the_new_group_message,
                                            pi.group_name,
                                            GroupManager.getInstance(mContext).getCurrentGroupName());
                                    notiIntent.putExtra(DescriptionNotification.CONTENTS_TEXT, text);

                                } else {
                                    String text = mContext.getString(com.samsung.android.familyshare.mobile.R.string.popup_alert_invitiation_receive_message,
                                                pi.group_name);
                                    notiIntent.putExtra(DescriptionNotification.CONTENTS_TEXT, text);

                                }
                                notiIntent.putExtra(DescriptionNotification.CONTENTS_LINK, intent);
                                Notification notification = DescriptionNotification.create(notiIntent, mContext);
                                NotificationManager nm = (NotificationManager) mContext
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                nm.notify(R.id.notification_invite_group, notification);
                            }
                        }
                        // Logged for every invite handled, whichever path it took.
                        DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "send intent : "
                                + "group id = " + pi.id + ", member id = "
                                + EnhancedFeature.getInstance(mContext).getMsisdn());
                    }
                } else {
                    DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "PushInfo is empty");

                    // With no pushes, the newest stored invitation, if there is one, is shown
                    // again in the same dialog or notification form as a fresh invite. Nothing
                    // here deletes the stored row, so it can come back on every empty fetch.
                    if (GroupInvitationDAO.getInstance().getCount() > 0) {
                        GroupInvitation gi = GroupInvitationDAO.getInstance()
                                .getLastInGroupInvitation();
                        if (gi != null) {
                            DLog.i(TAG,
                                    "getGroupPushDatasSsfListener onResponse",
                                    "GroupInvitation id : " + gi.getGroupId() + ", name : "
                                            + gi.getGroupName() + ", requested at : "
                                            + String.valueOf(gi.getRequestedAt()));

                            Intent intent = new Intent(mContext, DialogActivity.class);
                            intent.putExtra("dialog_type",
                                    "com.samsung.android.grouppushtest.ACTOIN_GROUP_PUSH");
                            intent.putExtra("EXTRA_GROUP_ID", gi.getGroupId());
                            intent.putExtra("EXTRA_GROUP_NAME", gi.getGroupName());
                            intent.putExtra("EXTRA_MEMBER_ID",
                                    EnhancedFeature.getInstance(mContext).getMsisdn());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            if (AndroidUtil.isAppOnForeground(mContext)) {
                                mContext.startActivity(intent);
                            } else {
                                Intent notiIntent = new Intent();
                                notiIntent.putExtra(DescriptionNotification.CONTENTS_TITLE,
                                        mContext.getString(com.samsung.android.familyshare.mobile.R.string.app_title));

                                if (GroupManager.getInstance(mContext).isPaired() == true) {
                                    String text = mContext.getString(R.string.invitation_the_new_group_message,
                                            gi.getGroupName(),
                                            GroupManager.getInstance(mContext).getCurrentGroupName());
                                    notiIntent.putExtra(DescriptionNotification.CONTENTS_TEXT, text);

                                } else {
                                    String text = mContext.getString(com.samsung.android.familyshare.mobile.R.string.popup_alert_invitiation_receive_message,
                                                gi.getGroupName());
                                     notiIntent.putExtra(DescriptionNotification.CONTENTS_TEXT, text);

                                }
                                notiIntent.putExtra(DescriptionNotification.CONTENTS_LINK, intent);
                                Notification notification = DescriptionNotification.create(notiIntent, mContext);
                                NotificationManager nm = (NotificationManager) mContext
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                nm.notify(R.id.notification_invite_group, notification);
                            }
                        }
                    }
                }
            } else {
                DLog.i(TAG, "getGroupPushDatasSsfListener onResponse", "httpStatusCode = "
                        + String.valueOf(status.httpStatusCode));
                // A failed fetch takes the same stored-invitation fallback, so a network error
                // still offers the last invitation again.
                if (GroupInvitationDAO.getInstance().getCount() > 0) {
                    GroupInvitation gi = GroupInvitationDAO.getInstance()
                            .getLastInGroupInvitation();
                    if (gi != null) {
                        DLog.i(TAG,
                                "getGroupPushDatasSsfListener onResponse",
                                "GroupInvitation id : " + gi.getGroupId() + ", name : "
                                        + gi.getGroupName() + ", requested at : "
                                        + String.valueOf(gi.getRequestedAt()));

                        Intent intent = new Intent(mContext, DialogActivity.class);
                        intent.putExtra("dialog_type",
                                "com.samsung.android.grouppushtest.ACTOIN_GROUP_PUSH");
                        intent.putExtra("EXTRA_GROUP_ID", gi.getGroupId());
                        intent.putExtra("EXTRA_GROUP_NAME", gi.getGroupName());
                        intent.putExtra("EXTRA_MEMBER_ID",
                                EnhancedFeature.getInstance(mContext).getMsisdn());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (AndroidUtil.isAppOnForeground(mContext)) {
                            mContext.startActivity(intent);
                        } else {
                            Intent notiIntent = new Intent();
                            notiIntent.putExtra(DescriptionNotification.CONTENTS_TITLE,
                                    mContext.getString(com.samsung.android.familyshare.mobile.R.string.app_title));

                            if (GroupManager.getInstance(mContext).isPaired() == true) {
                                String text = mContext.getString(R.string.invitation_the_new_group_message,
                                        gi.getGroupName(),
                                        GroupManager.getInstance(mContext).getCurrentGroupName());
                                notiIntent.putExtra(DescriptionNotification.CONTENTS_TEXT, text);

                            } else {
                                String text = mContext.getString(com.samsung.android.familyshare.mobile.R.string.popup_alert_invitiation_receive_message,
                                            gi.getGroupName());
                                notiIntent.putExtra(DescriptionNotification.CONTENTS_TEXT, text);

                            }
                            notiIntent.putExtra(DescriptionNotification.CONTENTS_LINK, intent);
                            Notification notification = DescriptionNotification.create(notiIntent, mContext);
                            NotificationManager nm = (NotificationManager) mContext
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            nm.notify(R.id.notification_invite_group, notification);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the reply to leaving the current group, clearing local state whenever the leave
     * counts as done.
     */
    public class deleteGroupMemberSsfListener extends SsfListener {
        @Override
        public void onProgress(int token, int totalSize, Object userData) {
        }

        @Override
        public void onResponse(int token, Object responseInfo, SsfResult status, Object userData) {
            if (status.httpStatusCode == HttpURLConnection.HTTP_OK) {
                DLog.i(TAG, "deleteGroupMemberSsfListener onResponse", "httpStatusCode == 200");
                DLog.i(TAG, "deleteGroupMemberSsfListener onResponse", "response : "
                        + responseInfo.toString());
                // Both local group data and the cached KEY_GROUP_ID are removed before the caller
                // hears QUIT_FROM_GROUP_SUCCESS, so the callback already sees a device with no
                // group.
                GroupManager.getInstance(mContext).deleteGroupDataInDB();
                FileCache.remove("KEY_GROUP_ID");

                if (mDeleteGroupMemberListener != null) {
                    mDeleteGroupMemberListener.onCallBack(QUIT_FROM_GROUP_SUCCESS, null);
                }

            } else {
                DLog.i(TAG, "deleteGroupMemberSsfListener onResponse", "httpStatusCode = "
                        + String.valueOf(status.httpStatusCode));
                DLog.i(TAG, "deleteGroupMemberSsfListener onResponse", "serverErrorMsg = "
                        + status.serverErrorMsg);
                // The two codes get the same cleanup and report success, but the code itself is
                // not passed on. Other failures leave local data as it is and report
                // QUIT_FROM_GROUP_FAIL without queuing a pending request.
                if (status.serverErrorMsg.contains("4000701153")
                        || status.serverErrorMsg.contains("4000701159")) {
                    GroupManager.getInstance(mContext).deleteGroupDataInDB();
                    FileCache.remove("KEY_GROUP_ID");

                    if (mDeleteGroupMemberListener != null) {
                        mDeleteGroupMemberListener.onCallBack(QUIT_FROM_GROUP_SUCCESS, null);
                    }
                } else {
                    if (mDeleteGroupMemberListener != null) {
                        mDeleteGroupMemberListener.onCallBack(QUIT_FROM_GROUP_FAIL, null);
                    }
                }
            }
        }
    }

    /**
     * Handles the user-groups reply for quitAllGroups. A non-200 reply is ignored without any
     * callback.
     */
    public class quitAllGroupsSsfListener extends SsfListener {
        @Override
        public void onProgress(int token, int totalSize, Object userData) {

        }

        @Override
        public void onResponse(int token, Object responseInfo, SsfResult status, Object userData) {
            if (status.httpStatusCode == HttpURLConnection.HTTP_OK) {
                DLog.i(TAG, "getUserBelongsGroupListSsfListener onResponse",
                        "httpStatusCode == 200");

                GroupUserInfoResponse response = (GroupUserInfoResponse) responseInfo;
                int count = response.groups_count;
                String group_id = null;
                DLog.i(TAG, "getUserBelongsGroupListSsfListener onResponse", "group count = "
                        + String.valueOf(count));
                // Every listed group is left with its own request, whatever its status, unlike
                // restore's filter. Each call passes a null listener and sets
                // mDeleteGroupMemberListener to null, so any listener stored earlier is dropped.
                for (int index = 0; index < response.groups.size(); index++) {
                    getInstance(mContext).deleteGroupMemberForDEV(
                            response.groups.get(index).id, null);
                }

                DLog.i(TAG, "getUserBelongsGroupListSsfListener onResponse",
                        "Max group id is " + group_id);
            }
        }

    }

    /**
     * Reports only the HTTP outcome: 200 means success and anything else means failure. It clears
     * no local data and gives no server error code special handling.
     */
    public class deleteGroupMemberForDEVSsfListener extends SsfListener {
        @Override
        public void onProgress(int token, int totalSize, Object userData) {
        }

        @Override
        public void onResponse(int token, Object responseInfo, SsfResult status, Object userData) {
            if (status.httpStatusCode == HttpURLConnection.HTTP_OK) {
                DLog.i(TAG, "deleteGroupMemberSsfListener onResponse", "httpStatusCode == 200");
                DLog.i(TAG, "deleteGroupMemberSsfListener onResponse", "response : "
                        + responseInfo.toString());

                if (mDeleteGroupMemberListener != null) {
                    mDeleteGroupMemberListener.onCallBack(QUIT_FROM_GROUP_SUCCESS, null);
                }

            } else {
                DLog.i(TAG, "deleteGroupMemberSsfListener onResponse", "httpStatusCode != 200");
                if (mDeleteGroupMemberListener != null) {
                    mDeleteGroupMemberListener.onCallBack(QUIT_FROM_GROUP_FAIL, null);
                }
            }
        }
    }

    /**
     * Handles the reply to the duid update and reports to whoever last called updateMyDuidOnGroup.
     */
    public class updateMyDuidOnGroupSsfListener extends SsfListener {
        @Override
        public void onProgress(int token, int totalSize, Object userData) {
        }

        @Override
        public void onResponse(int token, Object responseInfo, SsfResult status, Object userData) {
            if (status.httpStatusCode == HttpURLConnection.HTTP_OK) {
                DLog.i(TAG, "updateMyDuidOnGroupSsfListener onResponse", "httpStatusCode ="
                        + String.valueOf(status.httpStatusCode));
                if (mUpdateMyDuidOnGroupListener != null) {
                    mUpdateMyDuidOnGroupListener.onCallBack(UPDATE_MY_DUID_ON_GROUP_SUCCESS, null);
                }
            } else {
                DLog.i(TAG, "updateMyDuidOnGroupSsfListener onResponse", "httpStatusCode = "
                        + String.valueOf(status.httpStatusCode));
                DLog.i(TAG, "updateMyDuidOnGroupSsfListener onResponse", "serverErrorMsg = "
                        + status.serverErrorMsg);

                // These two codes count as success, with no pending request and no code passed on.
                // The return keeps them out of the retry queue below.
                if (status.serverErrorMsg.contains("4000701153")
                        || status.serverErrorMsg.contains("4000701159")) {
                    if (mUpdateMyDuidOnGroupListener != null) {
                        mUpdateMyDuidOnGroupListener.onCallBack(UPDATE_MY_DUID_ON_GROUP_SUCCESS, null);
                    }
                    return;
                }

                DLog.i(TAG, "updateMyDuidOnGroupSsfListener onResponse",
                        "add pending request = UPDATE_GROUP_MEMBER");
                // Any other failure queues UPDATE_GROUP_MEMBER from its type string alone, then
                // reports UPDATE_MY_DUID_ON_GROUP_FAIL.
                PendingRequest pr = PendingRequest.create("UPDATE_GROUP_MEMBER");
                PendingRequestDAO.getInstance().insert(pr);

                if (mUpdateMyDuidOnGroupListener != null) {
                    mUpdateMyDuidOnGroupListener.onCallBack(UPDATE_MY_DUID_ON_GROUP_FAIL, null);
                }
            }
        }
    }
}
