/*
 * Creates a group from the phone numbers stored as TwoFaPhoneNumber rows and reports the outcome
 * to the caller's ResultReceiver. The constructor reads the group name and loads the stored rows
 * into two parallel lists. onWorkImpl joins those lists into full numbers and calls
 * GroupManager.createGroup. When the device MSISDN is not yet known, it first asks AccountManager
 * to fetch it from the server and creates the group only from that callback. A created group
 * clears the stored rows; a failed one keeps them.
 */
package com.samsung.android.fc.framework.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.data.TwoFaPhoneNumberDAO;
import com.samsung.android.fc.framework.model.TwoFaPhoneNumber;
import com.samsung.android.fc.framework.type.ResultCode;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;

import java.util.ArrayList;

public class CreateGroupWorker extends CommonWorker{
    private static final String TAG = "CreateGroupWorker";

    public static final String CREATE_GROUP = "createGroup";

    private Context mContext = null;
    private String mGroupName = null;
    /**
     * Country codes and numbers share an index, so mCcs at i belongs to mPhoneNumbers at i.
     */
    private ArrayList<String> mCcs = new ArrayList<String>();
    private ArrayList<String> mPhoneNumbers = new ArrayList<String>();

    /**
     * Joined numbers sent to createGroup. It is a field that is never cleared, so a second run
     * appends the same numbers again.
     */
    private ArrayList<String> mPhoneNumbersForCreateGroup = new ArrayList<String>();

    public CreateGroupWorker(Intent data, Context context) {
        super(data);
        DLog.i(TAG, "CreateGroupWorker", "");

        this.mContext = context;
        mGroupName = data.getStringExtra("EXTRA_GROUP_NAME");

        if (mGroupName != null) {
            DLog.i(TAG, "CreateGroupWorker", "mGroupNmae = " + mGroupName);
        } else {
            DLog.i(TAG, "CreateGroupWorker", "mGroupNmae is null.");
        }
        ArrayList<TwoFaPhoneNumber> ts = TwoFaPhoneNumberDAO.getInstance().getModels(null, new ArrayList());

        for (TwoFaPhoneNumber t : ts) {
            mCcs.add(t.getCc());
            mPhoneNumbers.add(t.getPhoneNumber());
        }
    }

    @Override
    public void onWorkImpl() {
        DLog.i(TAG, "onWorkImpl", "");

        Bundle bundle = new Bundle();
        for (int i = 0; i < mPhoneNumbers.size(); i++) {
            // Joins country code and number with no separator, so cc "1" and number "5550100" give
            // "15550100".
            String p = mCcs.get(i) + mPhoneNumbers.get(i);

            DLog.i(TAG, "onWorkImpl", "phone number = " + p);
            mPhoneNumbersForCreateGroup.add(p);
        }

        String msisdn = EnhancedFeature.getInstance(mContext).getMsisdn();
        DLog.i(TAG, "onWorkImpl", "msisdn = " + msisdn);

        // Only whether the MSISDN is known matters; its value is not passed to createGroup.
        if (msisdn != null) {
            GroupManager.getInstance(this.mContext).createGroup(this.mGroupName, this.mPhoneNumbersForCreateGroup, new GroupManager.GroupManagerListener() {
                @Override
                public void onCallBack(int result, String groupServerErrorCode) {
                    if (result == GroupManager.CREATE_GROUP_SUCCESS) {
                        // Deleting the table uses up the stored numbers, so they are not reused
                        // for a later group.
                        TwoFaPhoneNumberDAO.getInstance().deleteTable();
                        DLog.i(TAG, "onWorkImpl", mContext.getString(R.string.created_group));

                        update();
                    } else {
                        DLog.i(TAG, "onWorkImpl", mContext.getString(R.string.failed_to_create_group));
                        // Failure shows the failed_to_create_group toast and sends FAILED with no
                        // bundle; no server error code reaches the caller.
                        toast(CreateGroupWorker.this.mContext, CreateGroupWorker.this.mContext.getString(R.string.failed_to_create_group), Toast.LENGTH_SHORT);
                        update(ResultCode.FAILED.getCode(), null);
                    }
                }
            });
        } else {
            // This follows the same flow as the branch above, but only after the MSISDN lookup
            // succeeds.
            AccountManager.getInstance(this.mContext).getMsisdnFromServer(new AccountManager.AccountManagerListener() {

                @Override
                public void onCallBack(int result) {
                    if (result == AccountManager.GET_MSISDN_SUCCESS) {
                        // The inner callback's result parameter shadows the outer one, so inside
                        // it result is the createGroup outcome.
                        GroupManager.getInstance(mContext).createGroup(mGroupName, mPhoneNumbersForCreateGroup, new GroupManager.GroupManagerListener() {

                            @Override
                            public void onCallBack(int result, String groupServerErrorCode) {
                                if (result == GroupManager.CREATE_GROUP_SUCCESS) {
                                    TwoFaPhoneNumberDAO.getInstance().deleteTable();
                                    DLog.i(TAG, "onWorkImpl", mContext.getString(R.string.created_group));

                                    update();
                                } else {
                                    DLog.i(TAG, "onWorkImpl", mContext.getString(R.string.failed_to_create_group));
                                    toast(CreateGroupWorker.this.mContext, CreateGroupWorker.this.mContext.getString(R.string.failed_to_create_group), Toast.LENGTH_SHORT);
                                    update(ResultCode.FAILED.getCode(), null);
                                }
                            }
                        });

                    } else {
                        // If the lookup fails, no toast is shown and the caller gets a failed
                        // result.
                        DLog.i(TAG, "onWorkImpl", mContext.getString(R.string.failed_to_get_msisdn));
                        update(ResultCode.FAILED.getCode(), null);
                    }
                }
            });
        }
    }
}
