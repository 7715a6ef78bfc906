/*
 * Shows one popup chosen by the launching intent's "dialog_type" extra, then closes itself once
 * that popup is dismissed. onCreate copies the extras into fields, cancels the matching
 * notification and picks one show method. Answers to group invitations go out as an
 * AcceptGroupJoinRequest through WorkerServiceClient, with this activity as the IView callback.
 * Two-factor answers go out as an ACTION_REQ_AUTH activity intent. Two static fields are shared by
 * every instance in the process, so a single two-factor push is dropped while another is on screen
 * or when it repeats the last code.
 */
package com.samsung.android.fc.vma.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.data.GroupInvitationDAO;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.ui.main.NoGroupActivity;
import com.samsung.android.fc.vma.worker.request.AcceptGroupJoinRequest;

public class DialogActivity extends Activity implements IView {
    private final String TAG = DialogActivity.class.getSimpleName();
    /**
     * Action of the activity intent that carries the user's two-factor answer. Both buttons in
     * showAlertFor2FA send it, the accept button with the real code and the cancel button with
     * "refuse".
     */
    private final String ACTION_REQ_AUTH = "com.samsung.android.coreapps.easysignup.ACTION_REQ_AUTH";

    /**
     * Static, so shared across instances. It is set true when showAlertFor2FA runs and reset by
     * that dialog's dismiss listener, and onCreate reads it to drop a single two-factor push while
     * a popup is still open.
     */
    private static boolean mIsShow2FAReqPopup = false;
    /**
     * Last code accepted by the single two-factor branch. Nothing here clears it, so a later push
     * with the same code is finished without a popup even after the first popup has closed.
     */
    private static String mBeforeAuthcode = null;

    /**
     * Filled only by the group push branch and read by both invitation popups when they build
     * their messages and requests.
     */
    private String mGroupId = null;
    private String mGroupName = null;
    private String mMemberId = null;
    /**
     * Filled only by the single two-factor branch and read by the no-argument showAlertFor2FA.
     */
    private String authType = null;
    private String modelNumber = null;
    private String authCode = null;
    private int mResult;
    /**
     * Parallel arrays from the multi two-factor branch, where index i of each array describes one
     * request. showChoice2FAPopup reads mns and requestTimes at every index of authCodes, so both
     * need at least as many entries.
     */
    private String[] authCodes = null;
    private String[] mns = null;
    private long[] requestTimes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0, 0 here and again in finish turns off the open and close animations, so only
        // the dialog itself appears to change.
        overridePendingTransition(0, 0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A value not matched by any case reaches default and finishes at once. The multi join
        // case does nothing and shows no popup.
        switch (getIntent().getStringExtra("dialog_type")) {
            case "com.samsung.android.grouppushtest.ACTOIN_GROUP_PUSH":
                mGroupId = getIntent().getStringExtra("EXTRA_GROUP_ID");
                mGroupName = getIntent().getStringExtra("EXTRA_GROUP_NAME");
                mMemberId = getIntent().getStringExtra("EXTRA_MEMBER_ID");
                DLog.i(TAG, "ACTOIN_GROUP_PUSH", "mGroupId = " + mGroupId + ", mGroupName = "
                        + mGroupName + ", mMemberId = " + mMemberId);

                NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The popup now stands in for the invitation notification, so that notification is
                // removed before the popup is shown.
                mNotificationManager.cancel(R.id.notification_invite_group);
                // When paired, the popup also names the current group from GroupManager, and
                // accepting sends 1, 1 as the last two request arguments. Otherwise the plain join
                // popup is shown, and accepting there sends 1, 0.
                if (GroupManager.getInstance(this).isPaired()) {
                    showInvitingTheNewGroupPopup();
                } else {
                    showAlertGroupJoin();
                }
                break;
            case "com.samsung.android.coreapps.easysignup.ACTION_2FA_AUTH_REQ_PUSH":
                authCode = getIntent().getStringExtra("auth_code");
                // Example: a first push with code A shows the popup and stores A. A second push
                // with A, or a push with any code while the first popup is open, reaches the else
                // branch and finishes silently.
                if (!mIsShow2FAReqPopup && !authCode.equals(mBeforeAuthcode)) {
                    authType = getIntent().getStringExtra("auth_type");
                    modelNumber = getIntent().getStringExtra("mn");
                    // The code is stored before the popup appears, so a repeat is rejected even if
                    // the user has not answered yet.
                    mBeforeAuthcode = authCode;
                    DLog.i(TAG, "ACTION_2FA_AUTH_REQ", "authType = " + authType + ", modelNumber = " + modelNumber + ", authCode = " + authCode);

                    NotificationManager mNotificationManagerGroup = (NotificationManager) getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManagerGroup.cancel(R.id.notification_two_fa);
                    showAlertFor2FA();
                } else {
                    finish();
                }
                break;
            case "TYPE_REMOVED_FROM_GROUP":
                showRemovedFromGroupPopup();
                break;
            case "TYPE_DELETED_GROUP":
                showDeletedGroupPopup();
                break;
            case "TYPE_MULTI_GROUP_JOIN_REQUEST":
                break;
            case "TYPE_MULTI_2FA_AUTH_REQ":
                Bundle bundle = getIntent().getExtras();
                authCodes = bundle.getStringArray("auth_code");
                mns = bundle.getStringArray("mn");
                requestTimes = bundle.getLongArray("request_time");

                NotificationManager mNotificationManager2FA = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager2FA.cancel(R.id.notification_two_fa);
                // With one pending request the confirm dialog opens directly with type "2FA". With
                // several requests a chooser comes first, and an empty array finishes the
                // activity.
                if (authCodes.length == 1) {
                    showAlertFor2FA("2FA", authCodes[0], mns[0]);
                } else if (authCodes.length > 1){
                    showChoice2FAPopup();
                } else {
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Overridden only to suppress the closing animation. The dismiss listeners and several
     * onCreate branches end here.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Marks a two-factor popup as showing, then builds a dialog that cannot be cancelled, with mn
     * placed in its message. FLAG_INCLUDE_STOPPED_PACKAGES lets the ACTION_REQ_AUTH intent match
     * components of packages in the stopped state.
     */
    private void showAlertFor2FA(final String type, final String authCode, String mn) {
        mIsShow2FAReqPopup = true;

        new CustomAlertDialogBuilder(DialogActivity.this)
                .setTitle(com.samsung.android.familyshare.mobile.R.string.title_alert)
                .setMessage(getString(com.samsung.android.familyshare.mobile.R.string.popup_alert_2fa_request_receive_message, mn))
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(ACTION_REQ_AUTH);
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        intent.putExtra("auth_type", type);
                        intent.putExtra("auth_code", authCode);
                        startActivity(intent);
                        // The "already_received_twofa_invite" preference is cleared only on
                        // accept. Refusing leaves it as it is.
                        Pref.remove("already_received_twofa_invite");
                        DLog.i("already_received_twofa_invite", "already_received_twofa_invite", "Remove2");
                    }
                })
                .setNegativeButton(com.samsung.android.familyshare.mobile.R.string.text_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(ACTION_REQ_AUTH);
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        intent.putExtra("auth_type", type);
                        intent.putExtra("auth_code", "refuse");
                        startActivity(intent);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Because setCancelable(false) blocks back and outside taps, this listener
                    // runs after one of the two buttons is pressed. It resets the static flag so
                    // the next push can show a popup, then closes the activity.
                    public void onDismiss(DialogInterface arg0) {
                        mIsShow2FAReqPopup = false;
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Uses the fields stored by the single two-factor branch in onCreate, so it is valid only
     * after that branch has run.
     */
    private void showAlertFor2FA() {
        showAlertFor2FA(authType, authCode, modelNumber);
    }

    //Dialog: Inviting The New Group
    private void showInvitingTheNewGroupPopup() {
        // Used when GroupManager reports the user as paired. The message inserts the invited
        // group's name and then the current group's name.
        new CustomAlertDialogBuilder(this)
                .setTitle(R.string.invitation_received_title)
                .setMessage(getString(R.string.invitation_the_new_group_message, mGroupName, GroupManager.getInstance(getApplicationContext()).getCurrentGroupName()))
                .setPositiveButton(com.samsung.android.familyshare.mobile.R.string.text_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DLog.i(TAG, "showInvitingTheNewGroupPopup", "Click OK");
                        // Records the accepted group id in preferences. Both refusing handlers
                        // write null to the same key instead.
                        Pref.putString("invite_accept_group_id", mGroupId);
                        // The last two arguments are 1, 1 here, 1, 0 in the plain join popup, and
                        // 0, 0 for either refusal. This activity is passed as the IView, and its
                        // onUpdate and onError are empty.
                        new WorkerServiceClient(getApplicationContext()).request(new AcceptGroupJoinRequest(getApplicationContext(), mGroupId, mMemberId, 1, 1), DialogActivity.this);
                        LocalBR.showPopup(DialogActivity.this, "POPUP_BACKUP_CONTENTS", null);
                        // The stored invitation is deleted whichever button is pressed, so the
                        // same invitation is not kept after it has been answered.
                        GroupInvitationDAO.getInstance().deleteByGroupId(mGroupId);
                    }
                })
                .setNegativeButton(com.samsung.android.familyshare.mobile.R.string.text_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DLog.i(TAG, "showInvitingTheNewGroupPopup", "Click Cancel");
                        Pref.putString("invite_accept_group_id", null);
                        new WorkerServiceClient(getApplicationContext()).request(new AcceptGroupJoinRequest(getApplicationContext(), mGroupId, mMemberId, 0, 0), DialogActivity.this);
                        GroupInvitationDAO.getInstance().deleteByGroupId(mGroupId);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * Shown for an invitation when the user is not paired. Its message carries only the invited
     * group's name.
     */
    private void showAlertGroupJoin() {
        new CustomAlertDialogBuilder(DialogActivity.this)
                .setTitle(R.string.invitation_received_title)
                .setMessage(getString(com.samsung.android.familyshare.mobile.R.string.popup_alert_invitiation_receive_message, mGroupName))
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DLog.i(TAG, "showAlertGroupJoin", "Click OK");
                        Pref.putString("invite_accept_group_id", mGroupId);
                        new WorkerServiceClient(getApplicationContext()).request(new AcceptGroupJoinRequest(getApplicationContext(), mGroupId, mMemberId, 1, 0), DialogActivity.this);
                        GroupInvitationDAO.getInstance().deleteByGroupId(mGroupId);
                    }
                })
                .setNegativeButton(com.samsung.android.familyshare.mobile.R.string.text_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DLog.i(TAG, "showInvitingTheNewGroupPopup", "Click Cancel");
                        Pref.putString("invite_accept_group_id", null);
                        new WorkerServiceClient(getApplicationContext()).request(new AcceptGroupJoinRequest(getApplicationContext(), mGroupId, mMemberId, 0, 0), DialogActivity.this);
                        GroupInvitationDAO.getInstance().deleteByGroupId(mGroupId);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Builds a chooser whose custom view is a LinearLayout holding one button per pending request.
     * Clicking a button opens showAlertFor2FA for that index and then dismisses the chooser. The
     * chooser has no dismiss listener, so the activity stays open until the confirm dialog's
     * listener finishes it.
     */
    private void showChoice2FAPopup(){
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
        // getDimension returns pixels as a float, and the cast truncates it. The padding is
        // applied only to the left and right edges.
        int padding = (int) getResources().getDimension(R.dimen.popup_padding);
        LinearLayout buttonsLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        buttonsLinearLayout.setPadding(padding,0,padding,0);

        // create is used instead of show so that the button listeners below can capture the dialog
        // and dismiss it themselves.
        final AlertDialog mDialog = builder
                .setTitle(com.samsung.android.familyshare.mobile.R.string.popup_inviting_the_groups_title)
                .setMessage(getString(com.samsung.android.familyshare.mobile.R.string.popup_inviting_the_groups_message, authCodes.length))
                .setCancelable(false)
                .setView(buttonsLinearLayout)
                .setCancelable(false)
                .create();

        for (int i = 0; i < authCodes.length; i++) {
            // A final copy of the index, because the anonymous listener can only capture final or
            // effectively final locals.
            final int temp = i;
            //every loop create a new button
            Button button = new Button(this);
            // The label is the model number, a space and the raw long request time. For example,
            // mns {"A"} and requestTimes {5} give the label "A 5".
            button.setText(mns[i] + " " + requestTimes[i]);
            buttonsLinearLayout.addView(button, lp);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertFor2FA("2FA", authCodes[temp], mns[temp]);
                    // The confirm dialog is shown before the chooser is dismissed. Dismissing the
                    // chooser therefore leaves the confirm dialog on screen and does not finish
                    // the activity.
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

    /**
     * Unlike the invitation popups, this one is cancelable, so back or an outside tap also
     * dismisses it. Every dismissal leads to startActivityAfterDeletingGroup, while the OK button
     * only logs.
     */
    private void showRemovedFromGroupPopup() {
        new CustomAlertDialogBuilder(this)
                .setTitle(R.string.not_find_group_title)
                .setMessage(R.string.not_find_group_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DLog.i(TAG, "showRemovedFromGroupPopup", "Click OK");
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        startActivityAfterDeletingGroup();
                    }
                })
                .show();
    }

    /**
     * Built the same way as the removal popup, with different texts. Any dismissal, not only OK,
     * runs startActivityAfterDeletingGroup.
     */
    private void showDeletedGroupPopup() {
        new CustomAlertDialogBuilder(this)
                .setTitle(R.string.deleted_group_title)
                .setMessage(R.string.deleted_group_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DLog.i(TAG, "showDeletedGroupPopup", "Click OK");
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        startActivityAfterDeletingGroup();
                    }
                })
                .show();
    }

    /**
     * Sets the two welcome flags first. If the account is both joined and authed, it starts
     * NoGroupActivity in a new, cleared task with is_show_save_data_popup set. Otherwise it asks
     * LocalBR for the backup popup and finishes.
     */
    private void startActivityAfterDeletingGroup() {
        Pref.putBoolean("show_welcome", true);
        Pref.putBoolean("show_app_title_image", true);
        Log.d("TJ", "" + AccountManager.getInstance(this).isJoined() + " " + AccountManager.getInstance(this).isAuthed());
        if (AccountManager.getInstance(this).isJoined() && AccountManager.getInstance(this).isAuthed()) {
            Intent intent = new Intent(this, NoGroupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("is_show_save_data_popup", true);
            startActivity(intent);
        } else {
            LocalBR.showPopup(this, "POPUP_BACKUP_CONTENTS", null);
            finish();
        }
    }

    //IView
    @Override
    public void onUpdate(int requestCode, Bundle bundle) {
    }

    /**
     * Both IView callbacks are empty, so results and errors of the join requests sent from this
     * activity are not acted on here.
     */
    @Override
    public void onError(int requestCode, int errorCode, Bundle bundle) {
    }
}
