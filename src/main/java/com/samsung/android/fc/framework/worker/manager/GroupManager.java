package com.samsung.android.fc.framework.worker.manager;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.br.RefreshInvalidTokenBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.GroupDAO;
import com.samsung.android.fc.framework.data.GroupUsersDAO;
import com.samsung.android.fc.framework.data.PendingRequestDAO;
import com.samsung.android.fc.framework.data.ShareContentsTokenDAO;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.model.Group;
import com.samsung.android.fc.framework.model.GroupUsers;
import com.samsung.android.fc.framework.model.PendingRequest;
import com.samsung.android.fc.framework.model.User;
import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.framework.utils.ContactNameSyncer;
import com.samsung.android.fc.framework.utils.ContactUtil;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.sdk.ssf.SsfListener;
import com.samsung.android.sdk.ssf.SsfResult;
import com.samsung.android.sdk.ssf.contact.ProfileManager;
import com.samsung.android.sdk.ssf.contact.io.ContactResponse;
import com.samsung.android.sdk.ssf.contact.io.ContactsListResponse;
import com.samsung.android.sdk.ssf.contact.io.GetGroupProfileReqInfo;
import com.samsung.android.sdk.ssf.group.io.GroupAddResponse;
import com.samsung.android.sdk.ssf.group.io.GroupInfo;
import com.samsung.android.sdk.ssf.group.io.GroupInfoDetails;
import com.samsung.android.sdk.ssf.group.io.GroupInfoRequest;
import com.samsung.android.sdk.ssf.group.io.GroupInfoResponse;
import com.samsung.android.sdk.ssf.group.io.GroupListRequest;
import com.samsung.android.sdk.ssf.group.io.GroupMemberResponse;
import com.samsung.android.sdk.ssf.group.io.GroupUpdateRequest;
import com.samsung.android.sdk.ssf.group.io.GroupUserInfoResponse;
import com.samsung.android.sdk.ssf.group.io.Member;
import com.samsung.android.sdk.ssf.group.io.MemberRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * All callers share the single instance, so each listener field holds whichever
 * GroupManagerListener the last call of that operation passed in; two overlapping calls of one
 * operation both report to the later listener.
 */
public class GroupManager {
    /**
     * WAITING_FOR_ACCEPT and ACCEPT_DONE are the join states tested in isWaitingMember,
     * isJoinedMember and hasWaitingMember. The success and fail pairs are the first argument of
     * onCallBack.
     */
    public static final int ACCEPT_DONE = 2;
    public static final int ADD_GROUP_MEMBERS_RESULT_FAIL = 0;
    public static final int ADD_GROUP_MEMBERS_RESULT_SUCCESS = 1;
    public static final int CREATE_GROUP_FAIL = 0;
    public static final int CREATE_GROUP_SUCCESS = 1;
    public static final int DELETE_GROUP_FAIL = 0;
    public static final int DELETE_GROUP_MEMBER_FAIL = 0;
    public static final int DELETE_GROUP_MEMBER_SUCCESS = 1;
    public static final int DELETE_GROUP_SUCCESS = 1;
    public static final int GET_GROUP_MEMBERS_RESULT_FAIL = 0;
    public static final int GET_GROUP_MEMBERS_RESULT_SUCCESS = 1;
    private static final String TAG = "GroupManager";
    public static final int UPDATE_GROUP_NAME_FAIL = 0;
    public static final int UPDATE_GROUP_NAME_SUCCESS = 1;
    public static final int WAITING_FOR_ACCEPT = 1;
    /**
     * volatile so that a thread seeing a non-null instance outside the lock also sees its
     * constructed fields, which the unlocked first test in getInstance depends on.
     */
    private static volatile GroupManager instance = null;
    private static int count = 0;
    /**
     * Each GroupManagerListener field is written by its request method and read by the matching
     * inner SsfListener when the reply comes. A null field means the reply is handled with no
     * callback, as happens when getGroupInfoSsfListener or createGroupSsfListener chain into
     * getGroupMembersInfo with a null listener.
     */
    public GroupManagerListener mAddGroupMemberListener;
    GroupManagerListener mCreateGroupListener;
    public GroupManagerListener mDeleteGroupListener;
    public GroupManagerListener mDeleteGroupMemberListener;
    public GroupManagerListener mDeleteMyGroupListener;
    public GroupManagerListener mGetGroupMemberListener;
    GroupManagerListener mUpdateGroupNameListener;
    private Context mContext = null;
    /**
     * Set by createGroup just before the name is copied into the request; the shown code reads it
     * nowhere else.
     */
    private String mGroupName = null;
    private String mGroupId = null;
    private boolean mGroupIdChanged = false;
    /**
     * These SsfListener objects are built once with the manager and reused for every request of
     * their kind, so they hold no per-request data; anything a reply needs, such as the member
     * being deleted, travels through the listener fields or Pref instead.
     */
    private createGroupSsfListener mCreateGrouplistener = new createGroupSsfListener();
    private addGroupMembersSsfListener mAddGroupMembersListener = new addGroupMembersSsfListener();
    private getGroupMembersSsfListener mGetGroupMembersListener = new getGroupMembersSsfListener();
    private deleteGroupMemberSsfListener mDeleteGroupMemberSsfListener = new deleteGroupMemberSsfListener();
    private getGroupInfoSsfListener mGetGroupInfoSsfListener = new getGroupInfoSsfListener();
    private getUserBelongsGroupListSsfListener mGetUserBelongsGroupListSsfListener = new getUserBelongsGroupListSsfListener();
    private deleteGroupSsfListener mDeleteGroupSsfListener = new deleteGroupSsfListener();
    private deleteMyGroupSsfListener mDeleteMyGroupSsfListener = new deleteMyGroupSsfListener();
    private createdGroupByMeSsfListener mCreatedGroupByMeSsfListener = new createdGroupByMeSsfListener();
    private updateGroupNameSsfListener mUpdateGroupNameSsfListener = new updateGroupNameSsfListener();
    private getGroupMemberProfileSsfListener mGetGroupMemberProfileSsfListener = new getGroupMemberProfileSsfListener();
    private deleteAllMyCreatedGroupsSsfListener mDeleteAllMyCreatedGroupsSsfListener = new deleteAllMyCreatedGroupsSsfListener();
    private deleteGroupForDevSsfListener mDeleteGroupForDevSsfListener = new deleteGroupForDevSsfListener();

    /**
     * Private so that getInstance is the only way to build one. The Context is kept for string
     * resources, the package name, and the EnhancedFeature, AccountManager, ContactUtil and
     * broadcast helper calls.
     */
    private GroupManager(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building one. The
     * Context argument is used only by the call that builds the instance; later calls get the same
     * object whatever Context they pass.
     */
    public static GroupManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The id comes straight from UserDAO.getMyUid; deleteGroup and deleteMyGroups stop without
     * sending anything when it is null.
     */
    public String getCurrentUserId() {
        return UserDAO.getInstance().getMyUid();
    }

    /**
     * Reads the group row with no where clause. createOrUpdateGroup deletes every group row but
     * the one it writes, so after it runs this yields that group's id; when no row is found it
     * returns null, which updateGroupName, deleteGroupMember and isPaired treat as having no
     * group.
     */
    public String getCurrentGroupId() {
        String groupId = null;
        DLog.i(TAG, "getCurrentGroupId", "");
        Group group = GroupDAO.getInstance().getModel(null);
        if (group != null) {
            DLog.i(TAG, "getCurrentGroupId", "group id is " + group.getGID());
            groupId = group.getGID();
        } else {
            DLog.i(TAG, "getCurrentGroupId", "group id is null");
        }
        return groupId;
    }

    /**
     * Counts link rows in GroupUsersDAO, which getGroupMembersSsfListener prunes and refills from
     * the server's member list; isPossibleToShare needs this to be at least 2.
     */
    public int getGroupMemberCount() {
        DLog.i(TAG, "getGroupMemberCount", "count : " + GroupUsersDAO.getInstance().getCount());
        return GroupUsersDAO.getInstance().getCount();
    }

    /**
     * Reads the same group row as getCurrentGroupId and returns its name, or null when no group
     * row is stored. getGroupMembersSsfListener uses this as the own user's default name.
     */
    public String getCurrentGroupName() {
        String groupName = null;
        DLog.i(TAG, "getGroupMemberCount", "");
        Group group = GroupDAO.getInstance().getModel(null);
        if (group != null) {
            DLog.i(TAG, "getGroupMemberCount", "group name is " + group.getName());
            groupName = group.getName();
        } else {
            DLog.i(TAG, "getGroupMemberCount", "group name is null");
        }
        return groupName;
    }

    /**
     * This clears share tokens, the share sync point (KEY_MODIFIER_AFTER) and the group table. Of
     * the user rows, only the current user survives. Under the dashboard package that row is renamed
     * to "fake_id" first, which is the row replaceAliveUserListInDB later looks up as the fake user.
     */
    public void deleteGroupDataInDB() {
        DLog.i(TAG, "deleteGroupDataInDB", "");
        ShareContentsTokenDAO.getInstance().deleteTable();
        GroupDAO.getInstance().deleteTable();
        Pref.putLong("KEY_MODIFIER_AFTER", 1L);
        User model = UserDAO.getInstance().getCurrentUser();
        ArrayList<User> myRecords = new ArrayList();
        if (model != null && this.mContext.getPackageName().equals("com.samsung.android.familyshare.dashboard")) {
            String beforeUid = model.getUID();
            model.setUID("fake_id");
            // The where clause matches the old uid, because the model already carries "fake_id" in
            // memory and matching on the new value would find no row. sqlEscapeString quotes the
            // value so a uid holding quotes stays one literal.
            UserDAO.getInstance().update(model, "uid=" + DatabaseUtils.sqlEscapeString(beforeUid));
            DLog.i(TAG, "deleteGroupDataInDB", "dashboard package. so remain fake id.");
        }
        if (model != null) {
            // The current user, renamed or not, goes into the keep list so deleteNotIn removes
            // every other user row.
            myRecords.add(model);
        }
        // Passing an empty list when there is no current user deletes every user row.
        int deletedUser = UserDAO.getInstance().deleteNotIn(myRecords);
        DLog.i(TAG, "deleteGroupDataInDB", "package name = " + this.mContext.getPackageName() + ", deleted - " + deletedUser);
    }

    /**
     * Removes one member locally: first its link row for the given group, then its user row by
     * uid, quoted with sqlEscapeString before it is joined into the where clause. Nothing is sent
     * to the server here.
     */
    public void deleteUserDataInDB(String groupId, String memberId) {
        DLog.i(TAG, "deleteUserDataInDB", "");
        GroupUsersDAO.getInstance().deleteGroupUser(groupId, memberId);
        String whereClause = "uid=" + DatabaseUtils.sqlEscapeString(memberId);
        UserDAO.getInstance().deleteByWhereClause(whereClause);
    }

    /**
     * Starts from true and turns false only when no row passes the filter, so an empty GroupUsers
     * table gives false.
     */
    public boolean hasWaitingMember() {
        boolean result = true;
        ArrayList<GroupUsers> gs = GroupUsersDAO.getInstance().getModels(null, new ArrayList());
        int count = 0;
        for (GroupUsers u : gs) {
            // Only rows whose DID has no ":" and whose join state is WAITING_FOR_ACCEPT count as
            // waiting. Rows with a ":" are skipped even when waiting.
            if (!u.getDID().contains(":") && u.getJOINSTATE() == WAITING_FOR_ACCEPT) {
                count++;
            }
        }
        DLog.i(TAG, "hasWaitingMember", "count - " + count);
        if (count <= 0) {
            result = false;
        }
        return result;
    }

    /**
     * Scans every link row and returns true at the first whose DID equals uid exactly and whose
     * join state is WAITING_FOR_ACCEPT. Unlike hasWaitingMember it does not skip DIDs containing
     * ":". A null uid gives false, since String.equals(null) is false.
     */
    public boolean isWaitingMember(String uid) {
        DLog.i(TAG, "isWatingMember", "");
        ArrayList<GroupUsers> gs = GroupUsersDAO.getInstance().getModels(null, new ArrayList());
        for (GroupUsers u : gs) {
            if (u.getDID().equals(uid) && u.getJOINSTATE() == WAITING_FOR_ACCEPT) {
                DLog.i(TAG, "isWatingMember", "member is waiting");
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isWaitingMember but for ACCEPT_DONE; a member in any other join state, or with
     * no row at all, gives false.
     */
    public boolean isJoinedMember(String uid) {
        DLog.i(TAG, "isJoinedMember", "");
        ArrayList<GroupUsers> gs = GroupUsersDAO.getInstance().getModels(null, new ArrayList());
        for (GroupUsers u : gs) {
            if (u.getDID().equals(uid) && u.getJOINSTATE() == ACCEPT_DONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user_type=0 row is the one getGroupMembersSsfListener writes, through
     * insertOrUpdateMember, for the member whose id equals this device's MSISDN.
     */
    public int myJoinState() {
        DLog.i(TAG, "myJoinState", "");
        // The user_type=0 row must exist, or getJoinState is called on null and throws.
        String whereClause = "user_type=0";
        User user = UserDAO.getInstance().getModel(whereClause);
        return user.getJoinState();
    }

    /**
     * Paired means joined and authenticated with AccountManager and holding a stored group.
     * getCurrentGroupId runs twice, once for the log line and once for the result.
     */
    public boolean isPaired() {
        boolean isJoined = AccountManager.getInstance(this.mContext).isJoined();
        boolean isAuthed = AccountManager.getInstance(this.mContext).isAuthed();
        DLog.i(TAG, "isPaired", "joined : " + isJoined + ", isAuthed : " + isAuthed + ", current_group : " + getCurrentGroupId());
        return isJoined && isAuthed && getCurrentGroupId() != null;
    }

    /**
     * Builds a create request with the app id from the SDK client, owner_id from the device
     * MSISDN, optional_id from the DUID, type "FAM", and one MemberRequest with permission 1 for
     * each entry of phoneNumbers, which must not be null. The reply goes to
     * createGroupSsfListener, which stores the group, calls the listener and then fetches members.
     */
    public void createGroup(String groupName, ArrayList<String> phoneNumbers, GroupManagerListener listener) {
        DLog.i(TAG, "createGroup", "groupNmae = " + groupName);
        GroupInfoRequest groupInfoReq = new GroupInfoRequest();
        String appId = EnhancedFeature.getInstance(this.mContext).getSsfClientInstance().getAppId();
        groupInfoReq.app_id = appId;
        String ownerId = EnhancedFeature.getInstance(this.mContext).getMsisdn();
        groupInfoReq.owner_id = ownerId;
        String optional_id = EnhancedFeature.getInstance(this.mContext).getDuid();
        groupInfoReq.optional_id = optional_id;
        groupInfoReq.type = "FAM";
        groupInfoReq.sid = 16;
        // The invite text comes from the invite_message string resource with groupName as its
        // format argument.
        String message = this.mContext.getString(R.string.invite_message, groupName);
        groupInfoReq.message = message;
        this.mGroupName = groupName;
        groupInfoReq.group_name = this.mGroupName;
        for (int i = 0; i < phoneNumbers.size(); i++) {
            MemberRequest m = new MemberRequest();
            m.id = phoneNumbers.get(i);
            m.permission = 1;
            groupInfoReq.members.add(m);
        }
        // The listener is stored only once the request is built, so an exception thrown while
        // building leaves the previous listener in place.
        this.mCreateGroupListener = listener;
        // An IllegalArgumentException from the SDK is only printed; this method makes no callback
        // of its own in that case, so a caller cannot count on onCallBack always arriving.
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.createGroup(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 100, this.mCreateGrouplistener, groupInfoReq, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the stored row for gid when one exists and only renames it; otherwise creates a row
     * stamped with the current time. The name also goes to Pref under "group_name". deleteNotIn
     * then removes every group row except this one before insertOrUpdate writes it, so the table
     * ends with exactly this group. Example: with group "A" stored and gid "B" arriving, row A is
     * deleted and B inserted; with "B" already stored, B keeps its row and only its name changes.
     */
    public void createOrUpdateGroup(String gid, String name) {
        Group group = GroupDAO.getInstance().getGroup(gid);
        if (group == null) {
            group = Group.create(gid, name, System.currentTimeMillis());
        } else {
            group.setName(name);
        }
        Pref.putString("group_name", name);
        ArrayList<Group> notDelete = new ArrayList();
        notDelete.add(group);
        int delete = GroupDAO.getInstance().deleteNotIn(notDelete);
        DLog.d(TAG, "createOrUpdateGroup", "deleted group count - " + delete);
        GroupDAO.getInstance().insertOrUpdate(group);
    }

    /**
     * Returns without calling the listener when no group is stored. On success
     * updateGroupNameSsfListener only calls back, so the local group row and the "group_name" Pref
     * keep the old name until createOrUpdateGroup runs again with the server's name.
     */
    public void updateGroupName(String name, GroupManagerListener listener) {
        DLog.i(TAG, "updateGroupName", "");
        if (getCurrentGroupId() == null) {
            DLog.i(TAG, "updateGroupName", "group id is null");
            return;
        }
        this.mUpdateGroupNameListener = listener;
        GroupUpdateRequest groupInfoReq1 = new GroupUpdateRequest();
        groupInfoReq1.group_name = name;
        try {
            // getCurrentGroupId is read again here, after the null test above, so the request goes
            // to whichever group is stored at this moment.
            com.samsung.android.sdk.ssf.group.GroupManager.updateGroup(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 101, getCurrentGroupId(), this.mUpdateGroupNameSsfListener, groupInfoReq1, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no listener: the reply is handled by getGroupInfoSsfListener, which stores the group
     * and then calls getGroupMembersInfo with a null listener. A null groupId returns before
     * anything is sent.
     */
    public void getGroupInfo(String groupId) {
        DLog.i(TAG, "getGroupInfo", "group id - " + groupId);
        if (groupId == null) {
            DLog.i(TAG, "getGroupInfo", "groupId is null");
            return;
        }
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.getGroupInfo(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 102, groupId, this.mGetGroupInfoSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is stored only when groupId is non-null, so a null groupId leaves the previous
     * listener in place and makes no callback. The numbers 11 and 0 go to the SDK unchanged, and
     * the reply is handled by getGroupMembersSsfListener.
     */
    public void getGroupMembersInfo(String groupId, GroupManagerListener listener) {
        DLog.i(TAG, "getGroupMembersInfo", "");
        if (groupId == null) {
            DLog.i(TAG, "getGroupMembersInfo", "groupId is null");
            return;
        }
        this.mGetGroupMemberListener = listener;
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.getGroupMembers(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 104, groupId, 11, 0, this.mGetGroupMembersListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one server member into the user table and the link table. A missing user row is
     * created from the member id, type, optional_id, default name, stored country code, the
     * default notification tone and a contact photo looked up by number. An existing row keeps its
     * name and image unless they are empty or null, and always takes optional_id as its DUID.
     * update is set true in both branches, so the user row is always written and the method always
     * returns true.
     */
    public boolean insertOrUpdateMember(String gid, int memberType, String defaultName, Member member, boolean isGalaxyView) {
        String uid = member.id;
        User user = UserDAO.getInstance().getUser(uid);
        String cc = Pref.getString("country_code", null);
        boolean update;
        if (user == null) {
            update = true;
            user = User.create(uid, memberType, member.optional_id, defaultName, cc, member.id, System.currentTimeMillis(), AndroidUtil.getDefaultNotificationTone(this.mContext, "Family Square Receive"), ContactUtil.getProfileFromContact(this.mContext, ContactUtil.getMsisdnExceptMcc(cc, uid, true)));
            if (isGalaxyView) {
                user.setModifyByUser(isGalaxyView);
            }
        } else {
            update = true;
            if (TextUtils.isEmpty(user.getName())) {
                user.setName(defaultName);
                DLog.i(TAG, "insertOrUpdateMember", "name updated. name - " + defaultName);
            }
            String profilePath = ContactUtil.getProfileFromContact(this.mContext, ContactUtil.getMsisdnExceptMcc(cc, uid, true));
            if (user.getProfileImage() == null) {
                user.setProfileImage(profilePath);
                DLog.i(TAG, "insertOrUpdateMember", "profile updated. path - " + profilePath);
            }
            user.setDuid(member.optional_id);
        }
        DLog.d(TAG, "insertOrUpdateMember", "user - " + user);
        if (update) {
            UserDAO.getInstance().updateOrInsert(user);
        }
        // The name syncer is pinged after each user write; then the link row for gid and the
        // member id is written with the member's status, whether the user row was new or not.
        ContactNameSyncer.getInstance(this.mContext).ping();
        GroupUsersDAO.getInstance().updateOrInsert(GroupUsers.create(gid, member.id, cc, member.status));
        return update;
    }

    /**
     * The listener is stored before any check, so it replaces the previous one even when a null
     * groupId or a null or empty phoneNumbers list makes the method return without sending or
     * calling back. Each number becomes a MemberRequest with permission 1, and memberId goes to
     * the SDK as given.
     */
    public void addGroupMembers(String groupId, String memberId, ArrayList<String> phoneNumbers, GroupManagerListener listener) {
        DLog.i(TAG, "addGroupMembers", "");
        this.mAddGroupMemberListener = listener;
        if (groupId == null) {
            DLog.i(TAG, "addGroupMembers", "groupId is null");
        } else if (phoneNumbers == null || phoneNumbers.size() <= 0) {
            DLog.i(TAG, "addGroupMembers", "phoneNumbers is null");
        } else {
            GroupListRequest glr = new GroupListRequest();
            List<MemberRequest> membersReq = new ArrayList();
            for (int i = 0; i < phoneNumbers.size(); i++) {
                MemberRequest m = new MemberRequest();
                m.id = phoneNumbers.get(i);
                m.permission = 1;
                membersReq.add(m);
            }
            glr.setMembersList(membersReq);
            try {
                com.samsung.android.sdk.ssf.group.GroupManager.addGroupMembers(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 105, groupId, memberId, glr, this.mAddGroupMembersListener, null, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false only when no group is stored; true means the request was attempted, not that
     * the member was removed. The member id is saved in Pref under "delete_member_id" because the
     * shared deleteGroupMemberSsfListener has no other way to learn which member a reply is for. A
     * second call before the first reply overwrites the key, so both replies act on the later id.
     */
    public boolean deleteGroupMember(String memberId, GroupManagerListener listener) {
        boolean result = true;
        String groupId = getInstance(this.mContext).getCurrentGroupId();
        if (groupId == null) {
            result = false;
        } else {
            this.mDeleteGroupMemberListener = listener;
            Pref.putString("delete_member_id", memberId);
            try {
                com.samsung.android.sdk.ssf.group.GroupManager.deleteGroupMembers(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 107, groupId, memberId, this.mDeleteGroupMemberSsfListener, null, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * type 1 looks groups up by the DUID and any other value by the MSISDN; a null id returns
     * before sending. The reply is only logged, reduced to the numerically largest group id.
     */
    public void getUserBelongsGroupList(int type) {
        DLog.i(TAG, "GetBelongsGroupList", "");
        String id;
        if (type == 1) {
            id = EnhancedFeature.getInstance(this.mContext).getDuid();
            if (id == null) {
                DLog.i(TAG, "GetBelongsGroupList", "duid is null.");
                return;
            }
        } else {
            id = EnhancedFeature.getInstance(this.mContext).getMsisdn();
            if (id == null) {
                DLog.i(TAG, "GetBelongsGroupList", "msisdn is null.");
                return;
            }
        }
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.getUserGroups(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 111, id, this.mGetUserBelongsGroupListSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both the stored group id and the current user id; if either is missing the method
     * returns without storing the listener or calling it back. On success deleteGroupSsfListener
     * wipes local group data and reports DELETE_GROUP_SUCCESS.
     */
    public void deleteGroup(GroupManagerListener listener) {
        DLog.i(TAG, "deleteGroup", "");
        String groupId = getCurrentGroupId();
        String requester_id = getCurrentUserId();
        if (groupId == null || requester_id == null) {
            if (groupId == null) {
                DLog.i(TAG, "deleteGroup", "groupId == null");
            }
            if (requester_id == null) {
                DLog.i(TAG, "deleteGroup", "requester_id == null");
                return;
            }
            return;
        }
        DLog.i(TAG, "deleteGroup", "groupId = " + groupId + ", requesterId = " + requester_id);
        this.mDeleteGroupListener = listener;
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.deleteGroup(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 103, groupId, requester_id, this.mDeleteGroupSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a delete for every group owned by the current user id; a null id returns without a
     * callback. On success deleteMyGroupSsfListener wipes local group data through
     * deleteGroupDataInDB.
     */
    public void deleteMyGroups(GroupManagerListener listener) {
        DLog.i(TAG, "deleteMyGroups", "");
        String ownerId = getCurrentUserId();
        if (ownerId != null) {
            DLog.i(TAG, "deleteMyGroups", "ownerId : " + ownerId);
            this.mDeleteMyGroupListener = listener;
            try {
                com.samsung.android.sdk.ssf.group.GroupManager.deleteMyGroups(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 110, ownerId, this.mDeleteMyGroupSsfListener, null, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            DLog.i(TAG, "deleteMyGroups", "ownerId : null");
        }
    }

    /**
     * Asks the server for groups owned by this device's DUID, sent as given even when null.
     * createdGroupByMeSsfListener only logs the ids it gets back, so nothing local changes.
     */
    public void createdGroupByMe() {
        DLog.i(TAG, "createdGroupByMe", "");
        String ownerId = EnhancedFeature.getInstance(this.mContext).getDuid();
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.getMyGroups(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 109, ownerId, this.mCreatedGroupByMeSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only users whose DUID is set and whose join state is above 1, that is ACCEPT_DONE or higher,
     * go into the profile request. If getUsers returns null or an empty list nothing is sent; if
     * users exist but none qualifies, the request goes out with an empty DUID list. Replies update
     * each user's profile image and name through contactResponseToProfileDetails.
     */
    public void getGroupMemberProfile() {
        DLog.i(TAG, "getGroupMemberProfile", "");
        if (getInstance(this.mContext).getCurrentGroupId() == null) {
            DLog.i(TAG, "getGroupMemberProfile", "group id is null");
        }
        ArrayList<User> users = UserDAO.getInstance().getUsers(getInstance(this.mContext).getCurrentGroupId());
        if (users != null && !users.isEmpty()) {
            ArrayList<String> duidList = new ArrayList();
            for (User user : users) {
                if (user.getDUID() != null) {
                    if (user.getJoinState() > 1) {
                        duidList.add(user.getDUID());
                    }
                }
            }
            GetGroupProfileReqInfo getGroupProfileReqInfo = new GetGroupProfileReqInfo();
            getGroupProfileReqInfo.setDuidList(duidList);
            getGroupProfileReqInfo.setType("FAM");
            try {
                ProfileManager.getGroupProfile(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), getGroupProfileReqInfo, 112, this.mGetGroupMemberProfileSsfListener);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same token as createdGroupByMe but asks by MSISDN, and its listener sends a
     * deleteGroupForDev for each returned group id; each of those replies wipes local group data
     * on success.
     */
    public void deleteAllMyCreatedGroups() {
        DLog.i(TAG, "deleteAllMyCreatedGroups", "");
        String ownerId = EnhancedFeature.getInstance(this.mContext).getMsisdn();
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.getMyGroups(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 109, ownerId, this.mDeleteAllMyCreatedGroupsSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one group on the server with the DUID as requester and no GroupManagerListener; the
     * only effect of success is deleteGroupDataInDB in deleteGroupForDevSsfListener.
     */
    public void deleteGroupForDev(String groupId) {
        String requester_id = EnhancedFeature.getInstance(this.mContext).getDuid();
        try {
            com.samsung.android.sdk.ssf.group.GroupManager.deleteGroup(EnhancedFeature.getInstance(this.mContext).getSsfClientInstance(), 103, groupId, requester_id, this.mDeleteGroupForDevSsfListener, null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs pairing plus at least two member rows: a paired device with one row gives false, with
     * two gives true.
     */
    public boolean isPossibleToShare() {
        return isPaired() && getGroupMemberCount() >= 2;
    }

    /**
     * A null or empty member list returns at once and deletes nothing. Members with no user row
     * yet are skipped here; insertOrUpdateMember may create their rows afterwards in the same
     * member reply.
     */
    public void replaceAliveUserListInDB(List<Member> members) {
        ArrayList<User> users = new ArrayList();
        if (members == null || members.isEmpty()) {
            return;
        }
        for (Member member : members) {
            User u = UserDAO.getInstance().getUser(member.id);
            if (u != null) {
                users.add(u);
            }
        }
        ArrayList<User> remainUser = new ArrayList();
        // The fake user is kept alongside the live ones. With no fake user, the keep list passed
        // to deleteNotIn stays empty even when live users were found, so every user row is
        // deleted. Those users are then written back by insertWithTx.
        User fake = UserDAO.getInstance().getFakeUser();
        if (fake != null) {
            remainUser.add(fake);
            remainUser.addAll(users);
        }
        int delete = UserDAO.getInstance().deleteNotIn(remainUser);
        DLog.d(TAG, "replaceAliveUserListInDB", "delete - " + delete);
        // users is never null at this point, so only the empty test decides whether anything is
        // written back.
        if (users != null && !users.isEmpty()) {
            UserDAO.getInstance().insertWithTx(users);
        }
    }

    /**
     * Parses both strings as ints and returns first unless second is larger, so equal values keep
     * first: "7" and "7" give the first "7", while "3" and "10" give "10". Values outside the int
     * range throw NumberFormatException like any other unparsable id.
     */
    private String returnBiggerStringAsInt(String first, String second) {
        String result = first;
        int int_a = Integer.parseInt(first);
        int int_b = Integer.parseInt(second);
        if (int_a < int_b) {
            result = second;
        }
        return result;
    }

    /**
     * Logs every field of the profile reply, then finds the local user by the reply's device
     * unique id and sets its profile image and profile name to the reply's values as given before
     * updating the row. When no user matches, only an error is logged and nothing is written.
     */
    private void contactResponseToProfileDetails(ContactResponse mContactResponse) {
        DLog.d(TAG, "contactResponseToProfileDetails", "Name : " + mContactResponse.getName());
        DLog.d(TAG, "contactResponseToProfileDetails", "image : " + mContactResponse.getImage());
        DLog.d(TAG, "contactResponseToProfileDetails", "Status : " + mContactResponse.getStatus());
        DLog.d(TAG, "contactResponseToProfileDetails", "Url : " + mContactResponse.getUrl());
        if (!(mContactResponse.getEvents() == null || mContactResponse.getEvents().size() <= 0 || mContactResponse.getEvents() == null)) {
            for (int i = 0; i < mContactResponse.getEvents().size(); i++) {
                DLog.d(TAG, "contactResponseToProfileDetails", "Type : " + mContactResponse.getEvents().get(i).getType());
                DLog.d(TAG, "contactResponseToProfileDetails", "Date : " + mContactResponse.getEvents().get(i).getDate());
            }
        }
        if (!(mContactResponse.getImgs() == null || mContactResponse.getImgs().size() <= 0 || mContactResponse.getImgs() == null)) {
            for (int i2 = 0; i2 < mContactResponse.getImgs().size(); i2++) {
                DLog.d(TAG, "contactResponseToProfileDetails", "img : " + mContactResponse.getImgs().get(i2).getImage());
                DLog.d(TAG, "contactResponseToProfileDetails", "no : " + mContactResponse.getImgs().get(i2).getNo());
            }
        }
        if (!(mContactResponse.getAddresses() == null || mContactResponse.getAddresses().size() <= 0 || mContactResponse.getAddresses() == null)) {
            for (int i3 = 0; i3 < mContactResponse.getAddresses().size(); i3++) {
                DLog.d(TAG, "contactResponseToProfileDetails", "Street : " + mContactResponse.getAddresses().get(i3).getStreet());
                DLog.d(TAG, "contactResponseToProfileDetails", "PoBox : " + mContactResponse.getAddresses().get(i3).getPoBox());
                DLog.d(TAG, "contactResponseToProfileDetails", "City : " + mContactResponse.getAddresses().get(i3).getCity());
                DLog.d(TAG, "contactResponseToProfileDetails", "Region : " + mContactResponse.getAddresses().get(i3).getRegion());
                DLog.d(TAG, "contactResponseToProfileDetails", "PostCode : " + mContactResponse.getAddresses().get(i3).getPostCode());
                DLog.d(TAG, "contactResponseToProfileDetails", "Country : " + mContactResponse.getAddresses().get(i3).getCountry());
                DLog.d(TAG, "contactResponseToProfileDetails", "Label : " + mContactResponse.getAddresses().get(i3).getLabel());
            }
        }
        if (!(mContactResponse.getMails() == null || mContactResponse.getMails().size() <= 0 || mContactResponse.getMails() == null)) {
            for (int i4 = 0; i4 < mContactResponse.getMails().size(); i4++) {
                DLog.d(TAG, "contactResponseToProfileDetails", "Type : " + mContactResponse.getMails().get(i4).getType());
                DLog.d(TAG, "contactResponseToProfileDetails", "Address : " + mContactResponse.getMails().get(i4).getAddress());
                DLog.d(TAG, "contactResponseToProfileDetails", "Label : " + mContactResponse.getMails().get(i4).getLabel());
            }
        }
        if (mContactResponse.getOrganization() != null) {
            DLog.i(TAG, "contactResponseToProfileDetails", "Company : " + mContactResponse.getOrganization().getCompany());
            DLog.i(TAG, "contactResponseToProfileDetails", "Department : " + mContactResponse.getOrganization().getDepartment());
            DLog.i(TAG, "contactResponseToProfileDetails", "Position : " + mContactResponse.getOrganization().getPosition());
        }
        User user = UserDAO.getInstance().getUserByDuid(mContactResponse.getDeviceuniqueId());
        if (user == null) {
            DLog.e(TAG, "contactResponseToProfileDetails", "no users in db");
            return;
        }
        user.setProfileImage(mContactResponse.getImage());
        user.setProfileName(mContactResponse.getName());
        UserDAO.getInstance().update(user);
    }

    /**
     * The first argument is one of the *_SUCCESS (1) and *_FAIL (0) constants. The second is null
     * or a server code string such as "4000701153".
     */
    public interface GroupManagerListener {
        void onCallBack(int i, String str);
    }

    /**
     * Runs when the add-members reply arrives. A 200 reply only reports
     * ADD_GROUP_MEMBERS_RESULT_SUCCESS; this handler writes nothing locally. Failures are matched
     * against two codes in order, and the listener gets at most one callback.
     */
    public class addGroupMembersSsfListener extends SsfListener {
        public addGroupMembersSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult result, Object cookie) {
            DLog.i(GroupManager.TAG, "addGroupMembersSsfListener onResponse", "");
            StringBuilder stringBuilder;
            if (result.httpStatusCode == 200) {
                GroupAddResponse resp = (GroupAddResponse) response;
                stringBuilder = new StringBuilder();
                stringBuilder.append("result : addGroupMembers success : httpStatusCode = 200,, gid = ");
                stringBuilder.append(resp.id);
                stringBuilder.append(", member count = ");
                stringBuilder.append(String.valueOf(resp.count));
                DLog.i(GroupManager.TAG, "addGroupMembersSsfListener onResponse", stringBuilder.toString());
                if (GroupManager.this.mAddGroupMemberListener != null) {
                    GroupManager.this.mAddGroupMemberListener.onCallBack(GroupManager.ADD_GROUP_MEMBERS_RESULT_SUCCESS, null);
                }
            } else {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("httpStatusCode = ");
                stringBuilder2.append(String.valueOf(result.httpStatusCode));
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder2.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("serverErrorMsg = ");
                stringBuilder.append(result.serverErrorMsg);
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder.toString());
                if (result.serverErrorMsg.contains("4000701153")) {
                    // On this code the local group data is wiped and the POPUP_BACKUP_CONTENTS
                    // popup is shown before the listener hears of it, so the listener already sees
                    // a state with no stored group.
                    GroupManager.this.deleteGroupDataInDB();
                    LocalBR.showPopup(GroupManager.this.mContext, "POPUP_BACKUP_CONTENTS", null);
                    if (GroupManager.this.mAddGroupMemberListener != null) {
                        GroupManager.this.mAddGroupMemberListener.onCallBack(GroupManager.ADD_GROUP_MEMBERS_RESULT_FAIL, "4000701153");
                    }
                } else if (result.serverErrorMsg.contains("4000701160")) {
                    if (GroupManager.this.mAddGroupMemberListener != null) {
                        GroupManager.this.mAddGroupMemberListener.onCallBack(GroupManager.ADD_GROUP_MEMBERS_RESULT_FAIL, "4000701160");
                    }
                } else if (GroupManager.this.mAddGroupMemberListener != null) {
                    GroupManager.this.mAddGroupMemberListener.onCallBack(GroupManager.ADD_GROUP_MEMBERS_RESULT_FAIL, null);
                }
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * Handles the reply to getGroupMemberProfile. A reply of the wrong type is caught as
     * ClassCastException and leaves the list null, so nothing is written; each non-null contact in
     * the list is applied to its user row. Failures are only logged, with no retry or pending
     * request.
     */
    public class getGroupMemberProfileSsfListener extends SsfListener {
        public getGroupMemberProfileSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            if (ssfResult.httpStatusCode == 200) {
                DLog.i(GroupManager.TAG, "getGroupMemberProfileSsfListener", "httpStatusCode == 200");
                ContactsListResponse contactsListResponse = null;
                try {
                    contactsListResponse = (ContactsListResponse) response;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                if (!(contactsListResponse == null || contactsListResponse.getContactsList() == null || contactsListResponse.getContactsList().size() <= 0)) {
                    for (int j = 0; j < contactsListResponse.getContactsList().size(); j++) {
                        ContactResponse mContactResponse = contactsListResponse.getContactsList().get(j);
                        if (mContactResponse != null) {
                            GroupManager.this.contactResponseToProfileDetails(mContactResponse);
                        }
                    }
                }
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("httpStatusCode = ");
                stringBuilder.append(String.valueOf(ssfResult.httpStatusCode));
                DLog.i(GroupManager.TAG, "getGroupMemberProfileSsfListener onResponse", stringBuilder.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("serverErrorMsg = ");
                stringBuilder.append(ssfResult.serverErrorMsg);
                DLog.i(GroupManager.TAG, "getGroupMemberProfileSsfListener onResponse", stringBuilder.toString());
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * Logs the ids of groups owned by this device. The loop runs to groups_count, so it relies on
     * groups holding at least that many entries.
     */
    public class createdGroupByMeSsfListener extends SsfListener {
        public createdGroupByMeSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            if (ssfResult.httpStatusCode == 200) {
                DLog.i(GroupManager.TAG, "createdGroupByMeSsfListener onResponse", "httpStatusCode == 200");
                GroupInfoResponse resp = (GroupInfoResponse) response;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("group count = ");
                stringBuilder.append(String.valueOf(resp.groups_count));
                DLog.i(GroupManager.TAG, "createdGroupByMeSsfListener onResponse", stringBuilder.toString());
                for (int m = 0; m < resp.groups_count; m++) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("groupId = ");
                    stringBuilder2.append(resp.groups.get(m).id);
                    DLog.i(GroupManager.TAG, "createdGroupByMeSsfListener onResponse", stringBuilder2.toString());
                }
            } else {
                DLog.i(GroupManager.TAG, "createdGroupByMeSsfListener onResponse", "httpStatusCode != 200");
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * Sends one deleteGroupForDev for each returned group with a non-null, non-empty id, numbering
     * them from 1 in the log. A null response or a non-200 status deletes nothing.
     */
    public class deleteAllMyCreatedGroupsSsfListener extends SsfListener {
        public deleteAllMyCreatedGroupsSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            if (ssfResult.httpStatusCode == 200) {
                DLog.i(GroupManager.TAG, "deleteAllMyCreatedGroupsSsfListener onResponse", "httpStatusCode == 200");
                if (response != null) {
                    GroupInfoResponse resp = (GroupInfoResponse) response;
                    int count = resp.groups_count;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("group count = ");
                    stringBuilder.append(String.valueOf(count));
                    DLog.i(GroupManager.TAG, "deleteAllMyCreatedGroupsSsfListener onResponse", stringBuilder.toString());
                    for (int m = 0; m < resp.groups.size(); m++) {
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append(String.valueOf(m + 1));
                        stringBuilder2.append(". group id = ");
                        stringBuilder2.append(resp.groups.get(m).id);
                        DLog.i(GroupManager.TAG, "getUserBelongsGroupListSsfListener onResponse", stringBuilder2.toString());
                        if (resp.groups.get(m).id != null && !resp.groups.get(m).id.isEmpty()) {
                            GroupManager.this.deleteGroupForDev(resp.groups.get(m).id);
                        }
                    }
                }
            } else {
                DLog.i(GroupManager.TAG, "deleteAllMyCreatedGroupsSsfListener onResponse", "httpStatusCode != 200");
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * getInstance returns this same manager, so this wipes the same local data as calling
     * deleteGroupDataInDB directly. Each successful reply wipes it again, once per deleted group.
     */
    public class deleteGroupForDevSsfListener extends SsfListener {
        public deleteGroupForDevSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            if (ssfResult.httpStatusCode == 200) {
                DLog.i(GroupManager.TAG, "deleteGroupSsfListener onResponse", "httpStatusCode == 200");
                GroupManager.getInstance(GroupManager.this.mContext).deleteGroupDataInDB();
                return;
            }
            DLog.i(GroupManager.TAG, "deleteGroupSsfListener onResponse", "httpStatusCode != 200");
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * On success the member saved by deleteGroupMember is read from Pref and the key removed, so a
     * later reply cannot act on it; then its link row in the current group and its user row, found
     * by phone number, are deleted before DELETE_GROUP_MEMBER_SUCCESS is reported. A missing key
     * skips the deletes but still reports success.
     */
    public class deleteGroupMemberSsfListener extends SsfListener {
        public deleteGroupMemberSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            StringBuilder stringBuilder;
            if (ssfResult.httpStatusCode == 200) {
                DLog.i(GroupManager.TAG, "deleteGroupMemberSsfListener onResponse", "httpStatusCode == 200");
                stringBuilder = new StringBuilder();
                stringBuilder.append("response : ");
                stringBuilder.append(response.toString());
                DLog.i(GroupManager.TAG, "deleteGroupMemberSsfListener onResponse", stringBuilder.toString());
                String memberId = Pref.getString("delete_member_id", null);
                Pref.remove("delete_member_id");
                if (memberId != null) {
                    GroupUsersDAO.getInstance().deleteGroupUser(GroupManager.getInstance(GroupManager.this.mContext).getCurrentGroupId(), memberId);
                    UserDAO.getInstance().removeUserByPhoneNumber(memberId);
                }
                if (GroupManager.this.mDeleteGroupMemberListener != null) {
                    GroupManager.this.mDeleteGroupMemberListener.onCallBack(GroupManager.DELETE_GROUP_MEMBER_SUCCESS, null);
                }
            } else {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("httpStatusCode = ");
                stringBuilder2.append(String.valueOf(ssfResult.httpStatusCode));
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder2.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("serverErrorMsg = ");
                stringBuilder.append(ssfResult.serverErrorMsg);
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder.toString());
                // The listener is called once, with the first code the message holds.
                if (ssfResult.serverErrorMsg.contains("4000701153")) {
                    GroupManager.getInstance(GroupManager.this.mContext).deleteGroupDataInDB();
                    LocalBR.showPopup(GroupManager.this.mContext, "POPUP_BACKUP_CONTENTS", null);
                    if (GroupManager.this.mDeleteGroupMemberListener != null) {
                        GroupManager.this.mDeleteGroupMemberListener.onCallBack(GroupManager.DELETE_GROUP_MEMBER_FAIL, "4000701153");
                    }
                // On this code the local rows are dropped just as on success, but the listener
                // still receives the fail value with the code string.
                } else if (ssfResult.serverErrorMsg.contains("4000701159")) {
                    String memberId = Pref.getString("delete_member_id", null);
                    Pref.remove("delete_member_id");
                    if (memberId != null) {
                        GroupUsersDAO.getInstance().deleteGroupUser(GroupManager.getInstance(GroupManager.this.mContext).getCurrentGroupId(), memberId);
                        UserDAO.getInstance().removeUserByPhoneNumber(memberId);
                    }
                    if (GroupManager.this.mDeleteGroupMemberListener != null) {
                        GroupManager.this.mDeleteGroupMemberListener.onCallBack(GroupManager.DELETE_GROUP_MEMBER_FAIL, "4000701159");
                    }
                } else {
                    // The key is cleared on this path too, so a failed delete leaves no stale
                    // member id for the next reply.
                    Pref.remove("delete_member_id");
                    if (GroupManager.this.mDeleteGroupMemberListener != null) {
                        GroupManager.this.mDeleteGroupMemberListener.onCallBack(GroupManager.DELETE_GROUP_MEMBER_FAIL, null);
                    }
                }
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * On success local group data is wiped before DELETE_GROUP_SUCCESS is reported. On failure
     * with 4000701153 the listener gets the code, but unlike addGroupMembersSsfListener and
     * updateGroupNameSsfListener this handler leaves local data in place and shows no popup.
     */
    public class deleteGroupSsfListener extends SsfListener {
        public deleteGroupSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            StringBuilder stringBuilder;
            if (ssfResult.httpStatusCode == 200) {
                DLog.i(GroupManager.TAG, "deleteGroupSsfListener onResponse", "httpStatusCode == 200");
                GroupManager.this.deleteGroupDataInDB();
                if (GroupManager.this.mDeleteGroupListener != null) {
                    GroupManager.this.mDeleteGroupListener.onCallBack(GroupManager.DELETE_GROUP_SUCCESS, null);
                }
            } else {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("httpStatusCode = ");
                stringBuilder2.append(String.valueOf(ssfResult.httpStatusCode));
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder2.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("serverErrorMsg = ");
                stringBuilder.append(ssfResult.serverErrorMsg);
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder.toString());
                if (ssfResult.serverErrorMsg.contains("4000701153")) {
                    if (GroupManager.this.mDeleteGroupListener != null) {
                        GroupManager.this.mDeleteGroupListener.onCallBack(GroupManager.DELETE_GROUP_FAIL, "4000701153");
                    }
                } else if (GroupManager.this.mDeleteGroupListener != null) {
                    GroupManager.this.mDeleteGroupListener.onCallBack(GroupManager.DELETE_GROUP_FAIL, null);
                }
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * Reports through the same DELETE_GROUP_SUCCESS and DELETE_GROUP_FAIL values as
     * deleteGroupSsfListener. On success local group data is wiped first, so the listener already
     * sees no stored group.
     */
    public class deleteMyGroupSsfListener extends SsfListener {
        public deleteMyGroupSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            StringBuilder stringBuilder;
            if (ssfResult.httpStatusCode == 200) {
                DLog.i(GroupManager.TAG, "deleteMyGroupSsfListener onResponse", "httpStatusCode == 200");
                // Every failure reports the fail value with a null code. Server codes are not passed
                // on here.
                GroupManager.this.deleteGroupDataInDB();
                if (GroupManager.this.mDeleteMyGroupListener != null) {
                    GroupManager.this.mDeleteMyGroupListener.onCallBack(GroupManager.DELETE_GROUP_SUCCESS, null);
                }
            } else {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("httpStatusCode = ");
                stringBuilder2.append(String.valueOf(ssfResult.httpStatusCode));
                DLog.i(GroupManager.TAG, "deleteMyGroupSsfListener onResponse", stringBuilder2.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("serverErrorMsg = ");
                stringBuilder.append(ssfResult.serverErrorMsg);
                DLog.i(GroupManager.TAG, "deleteMyGroupSsfListener onResponse", stringBuilder.toString());
                if (GroupManager.this.mDeleteMyGroupListener != null) {
                    GroupManager.this.mDeleteMyGroupListener.onCallBack(GroupManager.DELETE_GROUP_FAIL, null);
                }
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * A 200 reply stores the group and starts a member fetch for it with a null listener, which
     * replaces any listener an earlier getGroupMembersInfo call stored. On failure, 4000701153
     * wipes local data and shows the popup, 4000701159 does nothing more, and any other failure
     * queues a GET_GROUP_INFO pending request.
     */
    public class getGroupInfoSsfListener extends SsfListener {
        public getGroupInfoSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            StringBuilder stringBuilder;
            DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", "");
            if (ssfResult.httpStatusCode == 200) {
                GroupInfo resp = (GroupInfo) response;
                stringBuilder = new StringBuilder();
                stringBuilder.append("result : getGroupInfo success : httpStatusCode = 200,, gid = ");
                stringBuilder.append(resp.id);
                stringBuilder.append(", name = ");
                stringBuilder.append(resp.group_name);
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder.toString());
                GroupManager.this.createOrUpdateGroup(resp.id, resp.group_name);
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("GroupManager.getInstance(mContext).getCurrentGroupId() = ");
                stringBuilder2.append(GroupManager.getInstance(GroupManager.this.mContext).getCurrentGroupId());
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder2.toString());
                // getCurrentGroupId is read after createOrUpdateGroup has stored resp.id as the
                // only group row, so the member fetch targets the group just received.
                GroupManager.this.getGroupMembersInfo(GroupManager.getInstance(GroupManager.this.mContext).getCurrentGroupId(), null);
            } else {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("httpStatusCode = ");
                stringBuilder3.append(String.valueOf(ssfResult.httpStatusCode));
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder3.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("serverErrorMsg = ");
                stringBuilder.append(ssfResult.serverErrorMsg);
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder.toString());
                if (ssfResult.serverErrorMsg.contains("4000701153")) {
                    GroupManager.this.deleteGroupDataInDB();
                    LocalBR.showPopup(GroupManager.this.mContext, "POPUP_BACKUP_CONTENTS", null);
                } else if (!ssfResult.serverErrorMsg.contains("4000701159")) {
                    DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", "add pending request = GET_GROUP_INFO");
                    PendingRequestDAO.getInstance().insert(PendingRequest.create("GET_GROUP_INFO"));
                }
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * On 200, link rows of the replied group whose member is absent from the reply are deleted
     * first, then user rows are narrowed by replaceAliveUserListInDB, then each member is logged
     * and, when it passes the group check, written through insertOrUpdateMember. The success
     * callback fires once after the loop.
     */
    public class getGroupMembersSsfListener extends SsfListener {
        public getGroupMembersSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object cookie) {
            DLog.i(GroupManager.TAG, "getGroupMembersSsfListener onResponse", "");
            StringBuilder stringBuilder;
            if (ssfResult.httpStatusCode == 200) {
                GroupMemberResponse resp = (GroupMemberResponse) response;
                stringBuilder = new StringBuilder();
                stringBuilder.append("result : getGroupMembers success : httpStatusCode = 200,, gid = ");
                stringBuilder.append(resp.id);
                stringBuilder.append(", member count = ");
                stringBuilder.append(String.valueOf(resp.count));
                DLog.i(GroupManager.TAG, "getGroupMembersSsfListener onResponse", stringBuilder.toString());
                int deleteCount = GroupUsersDAO.getInstance().deleteNotIn(resp.id, resp.members);
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("delete count - ");
                stringBuilder2.append(deleteCount);
                DLog.i(GroupManager.TAG, "getGroupMembersForMobileSsfListener onResponse", stringBuilder2.toString());
                if (resp.members != null && resp.members.size() > 0) {
                    GroupManager.this.replaceAliveUserListInDB(resp.members);
                    for (int i = 0; i < resp.members.size(); i++) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("member : id = ");
                        stringBuilder.append(resp.members.get(i).id);
                        stringBuilder.append(", optional_id = ");
                        stringBuilder.append(resp.members.get(i).optional_id);
                        stringBuilder.append(", permission = ");
                        stringBuilder.append(resp.members.get(i).permission);
                        stringBuilder.append(", status = ");
                        stringBuilder.append(resp.members.get(i).status);
                        DLog.i(GroupManager.TAG, "getGroupMembersSsfListener onResponse", stringBuilder.toString());
                        // Member rows are written only when the response belongs to the stored
                        // group, and only for members with an id, which is their key. A reply for
                        // a group replaced in the meantime is logged and dropped, yet the success
                        // callback below still fires.
                        if (GroupDAO.getInstance().isGroupId(resp.id) && resp.members.get(i).id != null) {
                            Member member = resp.members.get(i);
                            String gid = resp.id;
                            String uid = member.id;
                            // A member whose id equals this device's MSISDN is the own user, type
                            // 0; every other member is type 1. myJoinState later reads that type 0
                            // row.
                            int userType = uid.equals(EnhancedFeature.getInstance(GroupManager.this.mContext).getMsisdn()) ? 0 : 1;
                            StringBuilder stringBuilder3 = new StringBuilder();
                            stringBuilder3.append("userType = ");
                            stringBuilder3.append(String.valueOf(userType));
                            DLog.i(GroupManager.TAG, "getGroupMembersSsfListener onResponse", stringBuilder3.toString());
                            // The member's stored country code is used unless it is the empty
                            // string, in which case the Pref country_code is used. The chosen code
                            // and the id go to getMsisdnExceptMcc to give the number used for the
                            // contact lookup.
                            String cc = "".equals(UserDAO.getInstance().getCcByUid(uid)) ? Pref.getString("country_code", null) : UserDAO.getInstance().getCcByUid(uid);
                            String phoneNumber = ContactUtil.getMsisdnExceptMcc(cc, uid, true);
                            StringBuilder stringBuilder4 = new StringBuilder();
                            stringBuilder4.append("CC : ");
                            stringBuilder4.append(cc);
                            stringBuilder4.append(" PhoneNumber : ");
                            stringBuilder4.append(phoneNumber);
                            DLog.i(GroupManager.TAG, "getGroupMembersSsfListener onResponse", stringBuilder4.toString());
                            // Only type 1 members get a contact name. The own user always has a
                            // null name here, so it always takes the stored group name with
                            // isGalaxyView true, which insertOrUpdateMember applies only when it
                            // creates the row. A type 1 member with no contact name passes null: a
                            // new row gets no name, and an existing row with an empty name is set
                            // to null.
                            String name = userType == 1 ? ContactUtil.getNameFromContact(GroupManager.this.mContext, phoneNumber, uid) : null;
                            boolean isGalaxyView = false;
                            if (TextUtils.isEmpty(name)) {
                                if (userType == 0) {
                                    name = GroupManager.this.getCurrentGroupName();
                                    isGalaxyView = true;
                                } else {
                                    name = null;
                                }
                            }
                            boolean updated = GroupManager.this.insertOrUpdateMember(gid, userType, name, member, isGalaxyView);
                            StringBuilder stringBuilder5 = new StringBuilder();
                            stringBuilder5.append("userType - ");
                            stringBuilder5.append(userType);
                            stringBuilder5.append(", updated - ");
                            stringBuilder5.append(updated);
                            DLog.i(GroupManager.TAG, "onResponse", stringBuilder5.toString());
                        }
                    }
                }
                if (GroupManager.this.mGetGroupMemberListener != null) {
                    GroupManager.this.mGetGroupMemberListener.onCallBack(GroupManager.GET_GROUP_MEMBERS_RESULT_SUCCESS, null);
                }
            } else {
                StringBuilder stringBuilder6 = new StringBuilder();
                stringBuilder6.append("httpStatusCode = ");
                stringBuilder6.append(String.valueOf(ssfResult.httpStatusCode));
                DLog.i(GroupManager.TAG, "getGroupMembersSsfListener onResponse", stringBuilder6.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("serverErrorMsg = ");
                stringBuilder.append(ssfResult.serverErrorMsg);
                DLog.i(GroupManager.TAG, "getGroupMembersSsfListener onResponse", stringBuilder.toString());
                // On these two codes the callback carries the success value together with the
                // code string. Only other failures queue a GET_GROUP_MEMBER pending request and
                // report the fail value.
                if (ssfResult.serverErrorMsg.contains("4000701153")) {
                    if (GroupManager.this.mGetGroupMemberListener != null) {
                        GroupManager.this.mGetGroupMemberListener.onCallBack(GroupManager.GET_GROUP_MEMBERS_RESULT_SUCCESS, "4000701153");
                    }
                } else if (ssfResult.serverErrorMsg.contains("4000701159")) {
                    if (GroupManager.this.mGetGroupMemberListener != null) {
                        GroupManager.this.mGetGroupMemberListener.onCallBack(GroupManager.GET_GROUP_MEMBERS_RESULT_SUCCESS, "4000701159");
                    }
                } else {
                    DLog.i(GroupManager.TAG, "getGroupMembersSsfListener onResponse", "add pending request = GET_GROUP_MEMBER");
                    PendingRequestDAO.getInstance().insert(PendingRequest.create("GET_GROUP_MEMBER"));
                    if (GroupManager.this.mGetGroupMemberListener != null) {
                        GroupManager.this.mGetGroupMemberListener.onCallBack(GroupManager.GET_GROUP_MEMBERS_RESULT_FAIL, null);
                    }
                }
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * On 200 the group is stored, the listener gets CREATE_GROUP_SUCCESS, and only then does a
     * member fetch start with a null listener, so members are not yet local when the callback
     * runs. On failure, either of two codes triggers RefreshInvalidTokenBR.refresh before the fail
     * callback, which never carries a code.
     */
    public class createGroupSsfListener extends SsfListener {
        public createGroupSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult result, Object cookie) {
            DLog.i(GroupManager.TAG, "createGroupSsfListener onResponse", "");
            StringBuilder stringBuilder;
            if (result.httpStatusCode == 200) {
                GroupInfoDetails resp = (GroupInfoDetails) response;
                stringBuilder = new StringBuilder();
                stringBuilder.append("result : createGroup success : httpStatusCode = 200,, gid = ");
                stringBuilder.append(resp.id);
                stringBuilder.append(", group name = ");
                stringBuilder.append(resp.group_name);
                DLog.i(GroupManager.TAG, "createGroupSsfListener onResponse", stringBuilder.toString());
                GroupManager.this.createOrUpdateGroup(resp.id, resp.group_name);
                String id = GroupManager.getInstance(GroupManager.this.mContext).getCurrentGroupId();
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("GroupDAO testGetGroupId() = ");
                stringBuilder2.append(id);
                DLog.i(GroupManager.TAG, "createGroupSsfListener onResponse", stringBuilder2.toString());
                if (GroupManager.this.mCreateGroupListener != null) {
                    GroupManager.this.mCreateGroupListener.onCallBack(GroupManager.CREATE_GROUP_SUCCESS, null);
                }
                GroupManager.this.getGroupMembersInfo(id, null);
                return;
            }
            stringBuilder = new StringBuilder();
            stringBuilder.append("result : createGroup fail : httpErrorMsg = ");
            stringBuilder.append(result.httpErrorMsg);
            stringBuilder.append(", code - ");
            stringBuilder.append(result.resultCode);
            stringBuilder.append(", server code - ");
            stringBuilder.append(result.serverErrorCode);
            stringBuilder.append(", server message - ");
            stringBuilder.append(result.serverErrorMsg);
            DLog.i(GroupManager.TAG, "createGroupSsfListener onResponse", stringBuilder.toString());
            if (result.serverErrorMsg.contains("4000400112") || result.serverErrorMsg.contains("19008")) {
                RefreshInvalidTokenBR.refresh(GroupManager.this.mContext, true);
            }
            if (GroupManager.this.mCreateGroupListener != null) {
                GroupManager.this.mCreateGroupListener.onCallBack(GroupManager.CREATE_GROUP_FAIL, null);
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * A 200 reply only reports UPDATE_GROUP_NAME_SUCCESS and writes nothing locally. On 4000701153
     * local data is wiped and the popup shown before the fail callback carrying that code; any
     * other failure reports the fail value with a null code.
     */
    public class updateGroupNameSsfListener extends SsfListener {
        public updateGroupNameSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            StringBuilder stringBuilder;
            if (ssfResult.httpStatusCode == 200) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("httpStatusCode = ");
                stringBuilder2.append(String.valueOf(ssfResult.httpStatusCode));
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder2.toString());
                if (GroupManager.this.mUpdateGroupNameListener != null) {
                    GroupManager.this.mUpdateGroupNameListener.onCallBack(GroupManager.UPDATE_GROUP_NAME_SUCCESS, null);
                }
            } else {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("httpStatusCode = ");
                stringBuilder3.append(String.valueOf(ssfResult.httpStatusCode));
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder3.toString());
                stringBuilder = new StringBuilder();
                stringBuilder.append("serverErrorMsg = ");
                stringBuilder.append(ssfResult.serverErrorMsg);
                DLog.i(GroupManager.TAG, "getGroupInfoSsfListener onResponse", stringBuilder.toString());
                if (ssfResult.serverErrorMsg.contains("4000701153")) {
                    GroupManager.this.deleteGroupDataInDB();
                    LocalBR.showPopup(GroupManager.this.mContext, "POPUP_BACKUP_CONTENTS", null);
                    if (GroupManager.this.mUpdateGroupNameListener != null) {
                        GroupManager.this.mUpdateGroupNameListener.onCallBack(GroupManager.UPDATE_GROUP_NAME_FAIL, "4000701153");
                    }
                } else if (GroupManager.this.mUpdateGroupNameListener != null) {
                    GroupManager.this.mUpdateGroupNameListener.onCallBack(GroupManager.UPDATE_GROUP_NAME_FAIL, null);
                }
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }

    /**
     * On 200 the reply is logged and reduced to the largest group id; nothing is stored and no
     * listener is called. A non-200 reply is ignored without a log.
     */
    public class getUserBelongsGroupListSsfListener extends SsfListener {
        public getUserBelongsGroupListSsfListener() {
        }

        public void onResponse(int token, Object response, SsfResult ssfResult, Object userData) {
            if (ssfResult.httpStatusCode == 200) {
                DLog.i(GroupManager.TAG, "getUserBelongsGroupListSsfListener onResponse", "httpStatusCode == 200");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("response : ");
                stringBuilder.append(response.toString());
                DLog.i(GroupManager.TAG, "getUserBelongsGroupListSsfListener onResponse", stringBuilder.toString());
                GroupUserInfoResponse resp = (GroupUserInfoResponse) response;
                int count = resp.groups_count;
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("group count = ");
                stringBuilder2.append(String.valueOf(count));
                DLog.i(GroupManager.TAG, "getUserBelongsGroupListSsfListener onResponse", stringBuilder2.toString());
                int m = 0;
                String group_id = null;
                // This keeps the numerically largest group id, not the lexically largest. For
                // example, "9" and "12" give "12", where a string compare would pick "9". Every id
                // must parse as an int, or Integer.parseInt throws NumberFormatException. The
                // result is only logged.
                while (m < resp.groups.size()) {
                    if (group_id == null) {
                        group_id = resp.groups.get(m).id;
                    } else {
                        group_id = GroupManager.this.returnBiggerStringAsInt(group_id, resp.groups.get(m).id);
                    }
                    m++;
                }
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("Max group id is ");
                stringBuilder3.append(group_id);
                DLog.i(GroupManager.TAG, "getUserBelongsGroupListSsfListener onResponse", stringBuilder3.toString());
            }
        }

        public void onProgress(int token, int progress, Object userData) {
        }
    }
}
