/*
 * Runs the answer to an invitation as a chain of callbacks: each Step object starts the next
 * server call only when the previous one reports result 1. A refusal sends one NO response and
 * finishes. An acceptance may first remove this member from its current group, then sends YES,
 * clears a stored preference and registers this device's duid on the group, then requests the
 * group info and finishes. Any step that fails ends the worker with ResultCode.FAILED, and only an
 * acceptance also shows a toast.
 */
package com.samsung.android.fc.vma.worker;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.CommonWorker;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;
import com.samsung.android.fc.vma.worker.request.AcceptGroupJoinRequest;

/**
 * Answers a group invitation as GroupManagerForMobile answers a 2FA device's one: to accept, it
 * leaves the current group first when asked to, accepts on the server, sends this device's duid
 * to the group and fetches the group (the group and its members are stored from the answers);
 * to refuse, it sends the refusal.
 */
public class AcceptGroupJoinWorker extends CommonWorker {

    public final static String TAG = "AcceptGroupJoinWorker";

    private Context mContext = null;
    private String mGroupId;
    private String mMemberId;
    private boolean mAccept;
    private boolean mLeaveCurrentGroup;

    public AcceptGroupJoinWorker(Intent intent, Context context) {
        super(intent);
        mContext = context;
        mGroupId = intent.getStringExtra(AcceptGroupJoinRequest.EXTRA_GROUP_ID);
        mMemberId = intent.getStringExtra(AcceptGroupJoinRequest.EXTRA_MEMBER_ID);
        // Missing extras read as 0, and only exactly 1 counts, so accept 2 is a refusal; the leave
        // flag is read the same way.
        mAccept = intent.getIntExtra(AcceptGroupJoinRequest.EXTRA_ACCEPT, 0) == 1;
        mLeaveCurrentGroup = intent.getIntExtra(AcceptGroupJoinRequest.EXTRA_LEAVE_CURRENT_GROUP, 0) == 1;
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "group id = " + mGroupId + ", accept = " + mAccept + ", leave = " + mLeaveCurrentGroup);
        if (!mAccept) {
            GroupManagerForMobile.getInstance(mContext).sendGroupPushResponseForJoin(mGroupId, mMemberId,
                    GroupManagerForMobile.GROUP_PUSH_RESPONSE_NO, new Step(Step.DONE));
        } else if (mLeaveCurrentGroup) {
            GroupManagerForMobile.getInstance(mContext).deleteGroupMember(new Step(Step.ACCEPT));
        } else {
            // No leave is needed, so the chain starts at once by invoking the ACCEPT step as if an
            // earlier call had succeeded with result 1.
            new Step(Step.ACCEPT).onCallBack(1, null);
        }
    }

    /** One step of the chain: on success it starts the next. */
    private class Step implements GroupManagerForMobile.GroupManagerListener {
        static final int ACCEPT = 0;
        static final int UPDATE_DUID = 1;
        static final int DONE = 2;

        /**
         * The stage this step starts when its callback succeeds; a failure logs it, so a failed
         * leave logs 0, a failed YES response logs 1, and a failed duid update or refusal logs 2.
         */
        private final int mNext;

        Step(int next) {
            mNext = next;
        }

        @Override
        public void onCallBack(int result, String groupServerErrorCode) {
            GroupManagerForMobile manager = GroupManagerForMobile.getInstance(mContext);
            if (result != 1) {
                DLog.i(TAG, "onCallBack", "failed : " + mNext + ", " + groupServerErrorCode);
                if (mAccept) {
                    toast(mContext, mContext.getString(R.string.failed_to_join_group), Toast.LENGTH_SHORT);
                }
                update(ResultCode.FAILED.getCode(), null);
            } else if (mNext == ACCEPT) {
                manager.sendGroupPushResponseForJoin(mGroupId, mMemberId,
                        GroupManagerForMobile.GROUP_PUSH_RESPONSE_YES, new Step(UPDATE_DUID));
            } else if (mNext == UPDATE_DUID) {
                // The Pref key is cleared only after the server has taken the YES response, and
                // before the duid update is sent.
                Pref.remove("delete_me_group_id");
                manager.updateMyDuidOnGroup(mGroupId, new Step(DONE));
            } else {
                // A refusal also ends here, with DONE as its only step, but it skips the group
                // fetch; update() does not wait for that fetch to finish.
                if (mAccept) {
                    manager.getGroupInfoForMobile(mGroupId);
                }
                update();
            }
        }
    }
}
