/*
 * Invites a list of phone numbers into the current group and reports the outcome to the caller's
 * ResultReceiver through CommonWorker.update. The constructor only reads the intent extras.
 * onWorkImpl copies the numbers, hands them to GroupManager.addGroupMembers and returns at once,
 * so the result is sent later from the GroupManagerListener callback. On failure the server error
 * code decides both the toast broadcast and whether that code is echoed back in the result bundle.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.sdk.ssf.group.io.GroupListRequest;

import java.util.ArrayList;

public class AddGroupMemberWorker extends CommonWorker {

    private static final String TAG = AddGroupMemberWorker.class.getSimpleName();

    public static final String ADD_GROUP_MEMBER = "addGroupMember";

    private Context mContext = null;

    /**
     * Numbers read from the EXTRA_MSISDN list extra; null when the extra is absent.
     */
    private ArrayList<String> phoneNumbers = null;

    /**
     * List actually sent to GroupManager. It is a field that is never cleared, so each run of
     * onWorkImpl appends the numbers to it again.
     */
    private ArrayList<String> mPhoneNumberForAddMember = new ArrayList<>();

    private String mOrderMemberType = null;

    public AddGroupMemberWorker(Intent data, Context context) {
        super(data);
        DLog.i(TAG, "AddGroupMemberWorker", "");
        this.mContext = context;
        this.phoneNumbers = data.getStringArrayListExtra("EXTRA_MSISDN");

        // Logs each number counted from one, so two extras give "1. phone number = ..." and "2.
        // phone number = ...".
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            for (int i = 0; i < phoneNumbers.size(); i++) {
                DLog.i(TAG, "AddGroupMemberWorker", (i + 1) + ". phone number = " + phoneNumbers.get(i));
            }
        }
        this.mOrderMemberType = data.getStringExtra("EXTRA_ORDER_MEMBER_TYPE");
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");
        ArrayList<String> phoneNumbersForAddMember = new ArrayList<String>();
        GroupListRequest groupListRequest = new GroupListRequest();
        // The device's own MSISDN is passed to addGroupMembers as the memberId argument, next to
        // the current group id taken from the same GroupManager instance.
        String memberId = EnhancedFeature.getInstance(mContext).getMsisdn();

        // With no numbers the method logs and reports a FAILED result with no bundle to the
        // caller's ResultReceiver.
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            for (int i = 0; i < phoneNumbers.size(); i++){
                mPhoneNumberForAddMember.add(phoneNumbers.get(i));
            }

            GroupManager.getInstance(this.mContext).addGroupMembers(
              GroupManager.getInstance(this.mContext).getCurrentGroupId(),
              memberId, mPhoneNumberForAddMember, new GroupManager.GroupManagerListener() {

              @Override
              public void onCallBack(int result, String groupServerErrorCode) {
                DLog.i(TAG, "onWorkImpl", "onCallBack");

                // Only ADD_GROUP_MEMBERS_RESULT_SUCCESS counts as success. Any other value is a
                // failure, and the server code picks the toast and the result bundle.
                if (result == GroupManager.ADD_GROUP_MEMBERS_RESULT_SUCCESS) {
                  // The no-argument update sends SUCCESS with an otherwise empty bundle.
                  AddGroupMemberWorker.this.update();
                } else {
                  DLog.i(TAG, "onWorkImpl", "groupServerErrorCode : " + groupServerErrorCode);
                  // A failure without a server code gets the generic failed_to_invite toast and no
                  // bundle.
                  if ((groupServerErrorCode == null) || (groupServerErrorCode.isEmpty())) {
                    toast(AddGroupMemberWorker.this.mContext, AddGroupMemberWorker.this.mContext
                        .getString(R.string.failed_to_invite), Toast.LENGTH_SHORT);
                    AddGroupMemberWorker.this.update(ResultCode.FAILED.getCode(), null);
                  } else {
                    // Only these two codes are forwarded, each under the GroupServerErrorCode key
                    // with its own fixed toast text. That key lets the caller tell them apart from
                    // a generic failure.
                    if (groupServerErrorCode.equals("4000701160")) {
                      Bundle b = new Bundle();
                      b.putString("GroupServerErrorCode",
                          "4000701160");
                      toast(AddGroupMemberWorker.this.mContext, "Already accepted",
                          Toast.LENGTH_SHORT);
                      AddGroupMemberWorker.this.update(ResultCode.FAILED.getCode(), b);
                    } else if (groupServerErrorCode.equals("4000701153")) {
                      Bundle b = new Bundle();
                      b.putString("GroupServerErrorCode",
                          "4000701153");
                      toast(AddGroupMemberWorker.this.mContext, "Invalid group ID",
                          Toast.LENGTH_SHORT);
                      AddGroupMemberWorker.this.update(ResultCode.FAILED.getCode(), b);
                    } else {
                      toast(AddGroupMemberWorker.this.mContext, AddGroupMemberWorker.this.mContext
                          .getString(R.string.failed_to_invite), Toast.LENGTH_SHORT);
                      AddGroupMemberWorker.this.update(ResultCode.FAILED.getCode(), null);
                    }
                  }
                }
              }
            });
        } else {
            DLog.i(TAG, "onWorkImpl", "phoneNumbers is null");
            update(ResultCode.FAILED.getCode(), null);
        }
    }
}
