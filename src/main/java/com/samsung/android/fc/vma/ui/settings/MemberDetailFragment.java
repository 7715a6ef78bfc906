/*
 * Shows the settings screen for one group member, whose uid arrives in the fragment arguments and
 * is looked up through UserDAO in onCreate. Preference clicks open either a name-edit dialog or
 * the system ringtone picker; both write the changed User back through UserDAO and call setView to
 * refresh the row summaries. A remove button, shown only for some members, opens a confirmation
 * dialog that sends a ban request to the worker service with this fragment as the IView callback.
 * onUpdate and onError receive that request's outcome, dismiss the progress dialog opened when it
 * was sent, and report the result with a toast.
 */
package com.samsung.android.fc.vma.ui.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.model.User;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.BanGroupMemberRequest;
import com.samsung.android.fc.vma.service.VMAWorkerService;
import com.samsung.android.fc.vma.worker.request.RequestType;

/**
 * Acts both as the click listener for its two preferences and as the IView that receives
 * worker-service results for the ban request.
 */
public class MemberDetailFragment extends PreferenceFragment

        implements Preference.OnPreferenceClickListener,
        IView {
    /**
     * Request code passed to startActivityForResult for the ringtone picker and matched again in
     * onActivityResult to recognise its result.
     */
    public static final int REQUEST_RINGTONE_PICKER = 201;

    /**
     * Preference keys that must match the keys declared in R.xml.members_detail, since onCreate
     * finds the preferences by them and onPreferenceClick switches on them.
     */
    public static final String KEY_SETTINGS_MEMBERS_INFORMATION = "members_information";
    public static final String KEY_SETTINGS_MEMBERS_NOTIFICATION_TONE = "members_notification_tone";

    private static final String TAG = MemberDetailFragment.class.getSimpleName();

    private Button mRemoveMemberButton;
    private View mRemoveMemberButtonLayout;
    private Button mInviteAgainButton;


    private PreferenceScreen members_information_preference;
    private PreferenceScreen notification_tone_preference;
    /**
     * Holds the name text while the edit dialog is open: seeded with the current display name,
     * updated by the text watcher, and saved when OK is pressed.
     */
    private String mTempUserName;
    /**
     * Shown when the ban request is sent and dismissed by onUpdate or onError for that request.
     */
    private ProgressDialog mProgressDialog;

    private User mUser;
    private String mUid;

    /**
     * Stores the uid under the "uid" argument key, which onCreate reads back; a fragment created
     * without it closes its screen in onCreate.
     */
    public static MemberDetailFragment newInstance(String uid) {
        MemberDetailFragment mFragment = new MemberDetailFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a uid there is no member to show, so the screen is closed and setup stops before
        // any preference is inflated.
        mUid = (getArguments() != null) ? getArguments().getString("uid") : null;
        if (mUid != null) {
            mUser = UserDAO.getInstance().getUser(mUid);
        } else {
            getActivity().onBackPressed();
            return;
        }
        // Preferences must be inflated before findPreference can return them, and setView below
        // needs both references set.
        addPreferencesFromResource(R.xml.members_detail);
        members_information_preference = (PreferenceScreen) findPreference(KEY_SETTINGS_MEMBERS_INFORMATION);
        notification_tone_preference = (PreferenceScreen) findPreference(KEY_SETTINGS_MEMBERS_NOTIFICATION_TONE);

        members_information_preference.setOnPreferenceClickListener(this);
        notification_tone_preference.setOnPreferenceClickListener(this);
        setView();

        // Members of type 0 get no notification tone option; the preference is removed after
        // setView has already filled its summary.
        if (mUser.getType() == 0) {
            getPreferenceScreen().removePreference(notification_tone_preference);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_member_detail_fragment_layout_f, null);
        mRemoveMemberButtonLayout = view.findViewById(R.id.member_detail_remove_member_button_layout);
        mRemoveMemberButton = (Button) view.findViewById(R.id.member_detail_remove_member_button);
        // The remove button is shown only when the member was loaded, is not of type 0, and has a
        // uid without a colon; otherwise its visibility stays as the layout defines it.
        if (mUser != null && mUser.getType() != 0 && !mUser.getUID().contains(":")) {
            mRemoveMemberButtonLayout.setVisibility(View.VISIBLE);
            mRemoveMemberButton.setVisibility(View.VISIBLE);
            mRemoveMemberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBanMemberPopup();
                }
            });
        }

        return view;
    }

    /**
     * Refreshes both preference rows from mUser; called on creation and again after each edit so
     * the displayed name and tone match the stored user.
     */
    private void setView() {
        members_information_preference.setTitle(mUser.getDisplayName());
        String phoneNumber = "+" + mUser.getPhoneNumber();

        // For uids containing a colon the summary gets a verified label plus the number cut before
        // its first colon, e.g. a phone value "123:x" shows as "+123".
        if (!mUser.getUID().contains(":")) {
            members_information_preference.setSummary(phoneNumber);
        } else {
            members_information_preference.setSummary(getString(com.samsung.android.fc.doodle.R.string.phone_number_verified) + "\n" + phoneNumber.substring(0, phoneNumber.indexOf(":")));
        }

        // The tone is stored as a URI string; if no Ringtone can be resolved for it, the summary
        // is left unchanged.
        if (mUser.getNotificationTone() != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(mUser.getNotificationTone()));
            if (ringtone != null) {
                notification_tone_preference.setSummary(ringtone.getTitle(getActivity()));
            }
        }

        // Members that GroupManager reports as waiting get an extra widget layout on their row.
        if (GroupManager.getInstance(getActivity()).isWaitingMember(mUser.getUID())) {
            members_information_preference.setWidgetLayoutResource(R.layout.settings_manage_member_waiting);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Cases are the key constants above, so each matches one preference from the XML.
        switch (preference.getKey()) {
            case KEY_SETTINGS_MEMBERS_INFORMATION:
                showEditUserNamePopup();
                break;
            case KEY_SETTINGS_MEMBERS_NOTIFICATION_TONE: {
                // Configures the system notification picker without the default and silent
                // entries, and preselects the member's current tone when one is stored.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select notification tone");
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                if (mUser.getNotificationTone() != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(mUser.getNotificationTone()));
                }
                startActivityForResult(intent, REQUEST_RINGTONE_PICKER);
            }
            break;
        }
        // Returns false in both cases, so the click is not reported as consumed.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker leaves the stored tone
        // unchanged.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RINGTONE_PICKER:
                    // The picked URI is saved as a string on the user, persisted asynchronously
                    // with no callback, and setView then shows the new tone title.
                    Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    Log.d("TJ", pickedUri.toString());
                    mUser.setNotificationTone(pickedUri.toString());
                    UserDAO.getInstance().updateAsync(mUser, null);
                    setView();
                    break;
            }
        }

    }

    /**
     * Opens a dialog whose edit text is prefilled with the display name; OK sets the name from
     * mTempUserName, saves the profile asynchronously and refreshes the row.
     */
    private void showEditUserNamePopup() {
        CustomAlertDialogBuilder mDialogBuilder = new CustomAlertDialogBuilder(getActivity());

        mTempUserName = mUser.getDisplayName();

        Button mPositiveButton = mDialogBuilder.setEditText(mTempUserName)
                .setTitle(R.string.popup_edit_user_name_title)
                .setMessage(R.string.popup_edit_user_name_message)
                .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUser.setName(mTempUserName);
                        UserDAO.getInstance().updateProfileAsync(mUser, null);
                        setView();
                    }

                }).setNegativeButton(R.string.text_cancel, null)
                .show().getButton(DialogInterface.BUTTON_POSITIVE);

        // Positive button stays disabled until the name is edited
        mPositiveButton.setEnabled(false);

        EditText mEditText = mDialogBuilder.getEditText();
        // The watcher keeps mTempUserName in step with the field so the OK listener reads the
        // latest text.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not Implemented
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not Implemented
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the pending name; under the rule below, "  a " trims to
                // length 1 and keeps OK disabled, while "ab" enables it.
                mTempUserName = s.toString();
                // enable the positive button only if the trimmed name is longer than one character
                mPositiveButton.setEnabled(mTempUserName.trim().length() > 1);
            }
        });
    }

    /**
     * Colors the first occurrence of word in the theme color; if word is absent, indexOf gives -1
     * and nothing is spanned. For example, in "Remove abc now" the word "abc" spans indices 7 to
     * 10, end exclusive.
     */
    private void setColorSpan(Spannable spannable, String word) {
        int startNum = spannable.toString().indexOf(word);
        int endNum = startNum + word.length();
        if (startNum > -1) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the name outside the
            // colored range.
            spannable.setSpan(
                    new ForegroundColorSpan(getResources().getColor(com.samsung.android.fc.doodle.R.color.app_default_theme_color)), startNum, endNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Builds the removal confirmation from a formatted message that contains the member's name,
     * highlighted by setColorSpan.
     */
    private void showBanMemberPopup() {
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(getActivity());
        String userName = mUser.getDisplayName();
        String dialogText = getString(com.samsung.android.fc.doodle.R.string.removed_group_message, userName);
        Spannable dialogMessage = new SpannableString(dialogText);
        setColorSpan(dialogMessage, userName);
        builder.setTitle(com.samsung.android.fc.doodle.R.string.setting_ben_member)
                .setMessage(dialogMessage)
                .setPositiveButton(com.samsung.android.fc.doodle.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the network check fails, nothing is sent and no progress dialog
                        // opens.
                        if (NetworkUtil.isOnlineWithToast(getActivity())) {
                            WorkerServiceClient client = new WorkerServiceClient(getActivity());
                            // The ban request is keyed by the member's phone number and runs
                            // through VMAWorkerService; passing this fragment routes the outcome
                            // to onUpdate or onError.
                            client.request(new BanGroupMemberRequest(getActivity(), VMAWorkerService.class, mUser.getPhoneNumber()), MemberDetailFragment.this);
                            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(com.samsung.android.fc.doodle.R.string.requesting));
                        }
                    }
                })
                .setNegativeButton(com.samsung.android.fc.doodle.R.string.cancel, null)
                .show();
    }

    @Override
    public void onUpdate(int requestId, Bundle resultData) {
        // Request ids are mapped to RequestType; only BAN_GROUP_MEMBER is handled, and other types
        // fall through with no effect.
        switch (RequestType.create(requestId)) {
            case BAN_GROUP_MEMBER:
                DLog.i(TAG, "onUpdate", "BAN_GROUP_MEMBER");
                // On success the progress dialog is closed, a removal toast is shown and the
                // screen is left.
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), getString(com.samsung.android.fc.doodle.R.string.member_removed), Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
                break;

        }
    }

    @Override
    public void onError(int requestId, int errorCode, Bundle errorData) {
        switch (RequestType.create(requestId)) {
            case BAN_GROUP_MEMBER: {
                DLog.i(TAG, "onError", "BAN_GROUP_MEMBER");
                mProgressDialog.dismiss();
                // The server error code arrives as a string under EXTRA_ERROR_MSG; a missing or
                // empty value yields the generic failure toast.
                String groupServerErrorCode = errorData.getString("EXTRA_ERROR_MSG");
                if (groupServerErrorCode == null || groupServerErrorCode.isEmpty()) {
                    Toast.makeText(getActivity(), getString(com.samsung.android.fc.doodle.R.string.ban_member_fail), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Two specific server codes each show their own toast and close the screen; any
                // other non-empty code only dismisses the progress dialog.
                if (groupServerErrorCode.equals("4000701159")) {
                    Toast.makeText(getActivity(), getString(com.samsung.android.fc.doodle.R.string.invalid_member), Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
                if (groupServerErrorCode.equals("4000701153")) {
                    Toast.makeText(getActivity(), "Invalid group ID", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }

            }
            break;

        }
    }

}
