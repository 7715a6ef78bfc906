/*
 * Builds a list of phone numbers to invite into a group and submits it, taking numbers typed into
 * an edit field under a chosen country code or picked through a contact chooser. onCreate sets up
 * a custom action bar holding cancel and send buttons and builds the country list, defaulting to
 * the SIM's country; onCreateView then wires the input field, invite list, country spinner and
 * buttons. Typed numbers pass through editActionListener and picked ones through onActivityResult,
 * and both paths reject numbers already listed or already joined. The send button issues an
 * add-member request to a worker service with this fragment as callback; onUpdate or onError
 * dismisses the progress dialog, and on success an SMS composer may open before the activity
 * finishes.
 */
package com.samsung.android.fc.vma.ui.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.data.GroupUsersDAO;
import com.samsung.android.fc.framework.model.Contact;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.ui.widget.ContactArrayAdapter;
import com.samsung.android.fc.framework.utils.ContactUtil;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.utils.HandleShareComposer;
import com.samsung.android.fc.framework.utils.NSupportModule;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.AddGroupMemberRequest;
import com.samsung.android.fc.framework.worker.request.CommonRequestId;
import com.samsung.android.fc.vma.service.VMAWorkerService;
import com.samsung.android.fc.vma.worker.request.GetGroupMemberInfoForMobileRequest;

import java.io.File;
import java.util.ArrayList;

public class InvitationFragment extends PreferenceFragment implements IView {

    private static final String TAG = InvitationFragment.class.getSimpleName();
    private EditText mInputEditText;
    private Spinner mCountrySpinner;
    private ImageButton mContactButton;
    private ProgressDialog mProgressDialog;

    /**
     * Pending invitees, shared as the backing list of mInviteAdapter, so every change must be
     * followed by contactNotifyDataSetChanged to refresh both the list view and the send button.
     */
    private ArrayList<Contact> mInviteList = new ArrayList<>();
    private ListView mInviteListView;

    private ArrayAdapter<Contact> mInviteAdapter;

    private Button mSendButton;
    private Button mSupportLinkButton;
    private ActionBar mActionbar = null;

    /**
     * Parallel arrays loaded from resources: makeCountryList reads countryISO and countryCode at
     * each index of allCountries, so entry i of each must describe the same country.
     */
    private CharSequence[] countryISO;
    private CharSequence[] countryCode;
    private CharSequence[] allCountries;

    /**
     * Stays -1 until makeCountryList finds the SIM country; later updated by the spinner.
     */
    private int mSelectedCountryPosition = -1;
    private ArrayList<String> mCountryList = new ArrayList<>();
    private ArrayAdapter<String> mCountryAdapter;

    // default country code
    private String mSlectedMcc;
    /**
     * Set once from the SIM country and, unlike mSlectedMcc, never changed by the spinner; it
     * normalizes numbers for duplicate checks and for listed contacts lacking a normalized number.
     */
    private String mUsimCountryNumber;

    /**
     * Cap on the group size including existing members; getMaxRecipients subtracts the stored
     * member count, so with 4 members stored, 7 more can be invited.
     */
    private static final int MAX_RECIPIENTS = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because mSendButton is created here and onCreateView both
        // attaches its listener and enables it through contactNotifyDataSetChanged.
        initActionbar();
        makeCountryList();
    }

    /**
     * Builds spinner labels as name plus code, so a country "France" with code "33" becomes
     * "France (+33)", and matches the SIM ISO code against countryISO. The first match sets both
     * country codes and the default position; with no SIM match they stay null and -1.
     */
    private void makeCountryList() {
        countryISO = getResources().getTextArray(com.samsung.android.fc.doodle.R.array.ISO_country_code_Letter2);
        countryCode = getResources().getTextArray(com.samsung.android.fc.doodle.R.array.country_code);
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Uppercased because the equals comparison below is case-sensitive against the resource
        // ISO letters.
        String simCountryCode = tm.getSimCountryIso().toUpperCase();
        allCountries = getResources().getTextArray(com.samsung.android.fc.doodle.R.array.country);
        countryISO = getResources().getTextArray(com.samsung.android.fc.doodle.R.array.ISO_country_code_Letter2);
        countryCode = getResources().getTextArray(com.samsung.android.fc.doodle.R.array.country_code);
        boolean findCountryCode = false;
        for (int i = 0; i < allCountries.length; i++) {
            mCountryList.add(allCountries[i] + " (+" + countryCode[i] + ")");
            // The flag keeps the first matching country even if a later entry shares the same ISO
            // code.
            if (!findCountryCode && countryISO[i].equals(simCountryCode)) {
                mUsimCountryNumber = mSlectedMcc = countryCode[i].toString();
                mSelectedCountryPosition = i;
                findCountryCode = true;
            }
        }
    }


    private void initActionbar() {

        getActivity().getActionBar().setTitle(R.string.title_add_members);
        mActionbar = getActivity().getActionBar();
        // Using only DISPLAY_SHOW_CUSTOM clears the other display options, so the custom view is
        // the bar's sole content.
        mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.invitaion_custom_actionbar_layout, null);
        mActionbar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // On these versions the bar may be hosted by a Toolbar, whose default content insets would
        // otherwise leave a gap at the bar edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewParent switchBarParent = customView.getParent();
            if (switchBarParent instanceof Toolbar) {
                Toolbar parent = (Toolbar) customView.getParent();
                parent.setContentInsetsAbsolute(0, 0);
            }
        }

        Button cancel = (Button) customView.findViewById(R.id.custom_actionbar_negative_button);
        mSendButton = (Button) customView.findViewById(R.id.custom_actionbar_positive_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel just behaves like back, leaving without sending anything.
                getActivity().onBackPressed();
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_add_members_fragment_layout_f, null);

        mCountrySpinner = (Spinner) view.findViewById(R.id.invitation_country_spinner);
        mInputEditText = (EditText) view.findViewById(R.id.invitation_input_edittext);
        mContactButton = (ImageButton) view.findViewById(R.id.invitation_contact_button);
        mInviteListView = (ListView) view.findViewById(R.id.invitation_contacts_list);
        mSupportLinkButton = (Button) view.findViewById(R.id.invitation_support_link);

        mInputEditText.setOnEditorActionListener(editActionListener);
        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The activated state records whether text is typed; the click handler reads it to
                // choose between adding the typed number and opening the contact chooser.
                mContactButton.setActivated(s.length() > 0);
            }
        });


        mInviteAdapter = new ContactArrayAdapter(getActivity(), R.layout.invitation_list_item_i, R.id.setup_invitation_item_text, mInviteList);
        mInviteListView.setAdapter(mInviteAdapter);

        // Tapping a row removes that invitee.
        mInviteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mInviteList.remove(position);
                contactNotifyDataSetChanged();
            }
        });
        // Runs once with the list still empty, so the send button starts disabled.
        contactNotifyDataSetChanged();

        mCountryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.setup_country_list_item, R.id.setup_invitation_item_text, mCountryList);
        mCountryAdapter.notifyDataSetChanged();
        mCountrySpinner.setAdapter(mCountryAdapter);
        // The selected country code is what typed numbers are converted with; picked contacts and
        // duplicate checks use mUsimCountryNumber instead.
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedCountryPosition = position;
                mSlectedMcc = countryCode[mSelectedCountryPosition].toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Applies the SIM-derived default position found by makeCountryList.
        mCountrySpinner.setSelection(mSelectedCountryPosition);

        mSupportLinkButton.setText(getString(com.samsung.android.fc.doodle.R.string.device_that_support, getString(R.string.app_title)));
        mSupportLinkButton.setPaintFlags(mSupportLinkButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSupportLinkButton.setOnClickListener(clickListener);
        mContactButton.setOnClickListener(clickListener);
        mSendButton.setOnClickListener(clickListener);

        // Opens the keyboard on entry so the user can type a number at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return view;
    }

    /**
     * Keeps the send button state in step with the list: enabled only while at least one invitee
     * is present.
     */
    private void contactNotifyDataSetChanged() {
        mInviteAdapter.notifyDataSetChanged();
        mSendButton.setEnabled(isEnabledSendButton());
    }


    private void hideSoftInput() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Slots left in the group, e.g. 11 - 3 stored members = 8; callers subtract
     * getCurrentRecipients to get the room still open.
     */
    private int getMaxRecipients() {
        return MAX_RECIPIENTS - GroupUsersDAO.getInstance().getCount();
    }

    private int getCurrentRecipients() {
        return mInviteList.size();
    }

    /**
     * The message reports the slot count from getMaxRecipients, not the room left after pending
     * invitees.
     */
    private void showMaxInvitationDialog() {
        String message = getString(com.samsung.android.fc.doodle.R.string.unable_to_send_invitations_message, getMaxRecipients());
        new CustomAlertDialogBuilder(getActivity()).setTitle(com.samsung.android.fc.doodle.R.string.unable_to_send_invitations)
                .setMessage(message).setPositiveButton(com.samsung.android.fc.doodle.R.string.ok, null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The "result" extra holds the picked number strings.
        if (resultCode == Activity.RESULT_OK && requestCode == HandleShareComposer.REQUEST_CONTACTS) {
            // Each picked number is resolved to a Contact; joined or already-listed numbers are
            // skipped and named in one toast, and valid remaining ones are appended, while invalid
            // ones are dropped without notice.
            ArrayList<String> selectedNumbers = data.getExtras().getStringArrayList("result");
            ArrayList<String> duplicatedNumber = new ArrayList<>();
            for (String selectedNumber : selectedNumbers) {
                DLog.v(TAG, "onActivityResult", "number - " + selectedNumber);
                Contact contact = ContactUtil.getContactForPhoneNumber(getActivity(), ContactUtil.extractPhoneNumber(selectedNumber));

                // The joined-member check strips non-digits from the normalized number, e.g. "+1
                // 555-0100" becomes "15550100".
                if ((!TextUtils.isEmpty(contact.getNormalizedNumber()) &&
                        GroupManager.getInstance(getActivity()).isJoinedMember(contact.getNormalizedNumber().replaceAll("[^0-9]", "")))
                        || isDuplicatedNumber(contact.getNumber())) {
                    duplicatedNumber.add(contact.getName());
                    continue;
                }

                if (ContactUtil.isPhoneValid(ContactUtil.getMsisdnExceptMcc(null, contact.getNumber()))) {
                    mInviteList.add(contact);
                    DLog.v(TAG, "onActivityResult", "name : " + contact.getName() + " / number : " + contact.getNumber() + " / " + "NormalizedNumber : " + contact.getNormalizedNumber());
                }
            }
            // Refresh once after the whole batch instead of per contact, then report all skipped
            // names together.
            contactNotifyDataSetChanged();
            showDuplicatedNumberToast(duplicatedNumber);
        }
    }

    @Override
    public void onUpdate(int requestId, Bundle data) {
        DLog.v(TAG, "onUpdate", "requestId - " + requestId);
        // Only ADD_GROUP_MEMBER is handled; other ids are just logged.
        switch (requestId) {
            case CommonRequestId.ADD_GROUP_MEMBER:
                // Dismisses the dialog that the send click opened before issuing the request.
                mProgressDialog.dismiss();

                // SMS is offered only with a SIM; each number gets a "+" prefix and they are
                // comma-joined, so two contacts give "sms:+15550100,+15550101".
                if (NetworkUtil.isSimAvaliable(getActivity())) {
                    String phoneNumbers = "";
                    for (Contact contact : mInviteList) {
                        String number = "+" + (TextUtils.isEmpty(contact.getNormalizedNumber()) ?
                                ContactUtil.convertToMSISDN(mUsimCountryNumber, contact.getNumber()) : contact.getNormalizedNumber());
                        if (phoneNumbers.equals("")) {
                            phoneNumbers = number;
                        } else {
                            phoneNumbers += "," + number;
                        }
                    }
                    String message = getDefaultSmsMessage();

                    DLog.v(TAG, "onUpdate", "invited numbers  - " + phoneNumbers);
                    DLog.v(TAG, "onUpdate", "message  - " + message);

                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("sms:" + phoneNumbers));
                    sendIntent.putExtra("sms_body", message);
                    startActivity(sendIntent);
                }
                // Requests fresh member info with this fragment as callback; that reply reaches
                // onUpdate under another id and is only logged.
                new WorkerServiceClient(getActivity()).request(new GetGroupMemberInfoForMobileRequest(getActivity(), VMAWorkerService.class), this);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onError(int requestId, int errorCode, Bundle data) {
        // Dismisses for any failed request id, leaving the invite list intact so the user can
        // retry.
        mProgressDialog.dismiss();
    }

    /**
     * The message is the app-name sentence, a newline, then one of two links chosen by isStgMode.
     */
    private String getDefaultSmsMessage() {
        getString(com.samsung.android.fc.doodle.R.string.app_name);
        String message = getString(com.samsung.android.fc.doodle.R.string.sms_message, getString(com.samsung.android.fc.doodle.R.string.app_name));
        message += "\n";
        if (isStgMode()) {
            message += "http://goo.gl/7bgOeD";
        } else {
            message += "http://goo.gl/dMl1bU";
        }

        return message;
    }

    /**
     * Staging mode is signalled only by the presence of a file on external storage; any exception
     * while checking counts as absent.
     */
    private boolean isStgMode() {
        File file = new File("/sdcard/go_to_andromeda.test");
        boolean bVal = false;
        try {
            bVal = file.exists();
        } catch (Exception e) {
            bVal = false;
        }

        return bVal;
    }

    private boolean isEnabledSendButton() {
        return mInviteList.size() > 0;
    }

    /**
     * Shared by the send, contact and support-link buttons and dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.custom_actionbar_positive_button:

                    // When offline the helper handles the notice and nothing is sent.
                    if (NetworkUtil.isOnlineWithToast(getActivity())) {

                        if (mInviteList.size() > 0) {
                            ArrayList<String> mPhoneNumberList = new ArrayList<>();

                            for (Contact contact : mInviteList) {

                                // Prefers the contact's normalized number, else converts the raw
                                // number with the SIM country code; unlike the SMS path, no "+" is
                                // added here.
                                String number = TextUtils.isEmpty(contact.getNormalizedNumber()) ?
                                                ContactUtil.convertToMSISDN(mUsimCountryNumber, contact.getNumber()) : contact.getNormalizedNumber();
                                mPhoneNumberList.add(number);
                                Log.d("TJ", "name : " + contact.getName() + " / number : " + contact.getNumber() + " / NormalizedNumber : " + contact.getNormalizedNumber());
                            }

                            // This dialog is dismissed in onUpdate for request ADD_GROUP_MEMBER.
                            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(com.samsung.android.fc.doodle.R.string.requesting));
                            // The request carries the number list and this fragment as callback,
                            // so completion arrives in onUpdate or onError.
                            new WorkerServiceClient(getActivity()).request(new AddGroupMemberRequest
                                    (getActivity(), VMAWorkerService.class, null, mPhoneNumberList, "ORDER_MEMBER_TYPE_MOBILE"), InvitationFragment.this);
                        } else {
                            Toast.makeText(getActivity(), com.samsung.android.fc.doodle.R.string.phone_number_incorrect, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.invitation_contact_button:
                    // With text typed, this button acts as an add button by replaying the editor's
                    // done action.
                    if (mContactButton.isActivated()) {
                        editActionListener.onEditorAction(mInputEditText, EditorInfo.IME_ACTION_DONE, null);
                    } else if (getMaxRecipients() - getCurrentRecipients() > 0) {
                        // The chooser is given the remaining room as its selection limit, so picks
                        // normally cannot overflow the group.
                        HandleShareComposer.getInstance().startActivityForContact(InvitationFragment.this,
                                HandleShareComposer.REQUEST_CONTACTS, getMaxRecipients() - getCurrentRecipients());
                    } else {
                        showMaxInvitationDialog();
                    }
                    break;
                case R.id.invitation_support_link:
                    NSupportModule.moveToNSupport(getActivity(), NSupportModule.NSUPPORT_MENU_TYPE_FAQ);
                    break;
            }
        }
    };

    /**
     * Runs on the IME done action or an Enter key event and checks in order: group full,
     * duplicate, valid number, empty text, otherwise an invalid-number toast. It returns false
     * only for the full and empty cases and true otherwise, consuming the action.
     */
    TextView.OnEditorActionListener editActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;

            final String text = v.getText().toString();

            boolean isSendKey = actionId == EditorInfo.IME_ACTION_DONE;
            if (isSendKey || (event != null &&
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (getMaxRecipients() - getCurrentRecipients() <= 0) {
                    showMaxInvitationDialog();
                    return result;
                } else if (isDuplicatedNumber(text)) {
                    showDuplicatedNumberToast(new ArrayList<String>() {
                        {
                            add(text);
                        }
                    });
                    // The field is cleared on a duplicate so the same number is not retried.
                    v.setText("");
                } else if (ContactUtil.isPhoneValid(text)) {
                    // Looks the number up in contacts to find a display name.
                    String number = ContactUtil.getMsisdnExceptMcc(null, text, false);
                    String name = ContactUtil.getNameFromContact(getActivity(), number, null);
                    if (name == null) {
                        // Without a contact name the label is built from the selected code, e.g.
                        // "+33 " followed by the local number.
                        name = "+" + mSlectedMcc + " " + ContactUtil.getPhoneNumberForMsisdnExceptMcc(text);
                    }
                    // The contact keeps the typed text as its number and its MSISDN form under the
                    // selected country code as its normalized number.
                    Contact contact = new Contact(name, text, ContactUtil.convertToMSISDN(mSlectedMcc, text));
                    mInviteList.add(contact);
                    contactNotifyDataSetChanged();
                    v.setText("");
                } else if (text.length() == 0) {
                    return result;
                } else {
                    Toast.makeText(getActivity(), com.samsung.android.fc.doodle.R.string.phone_number_incorrect, Toast.LENGTH_LONG).show();
                }
            }

            return true;
        }
    };

    /**
     * Null or empty input shows nothing; one name is shown alone, while several are joined with
     * spaces into a single toast.
     */
    private void showDuplicatedNumberToast(ArrayList<String> numbers) {
        if (numbers != null && numbers.size() != 0) {
            if (numbers.size() == 1) {
                Toast.makeText(getActivity(), getString(com.samsung.android.fc.doodle.R.string.already_added, numbers.get(0)), Toast.LENGTH_LONG).show();
            } else {
                StringBuilder sb = new StringBuilder();
                for (String num : numbers) {
                    sb.append(num + " ");
                }
                Toast.makeText(getActivity(), getString(com.samsung.android.fc.doodle.R.string.already_added, sb.toString()), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Converts the candidate with the SIM country code and treats it as a duplicate when any
     * listed contact's number without country code is contained in it; if none match, the answer
     * is whether the group already has the converted number as a joined member.
     */
    private boolean isDuplicatedNumber(String number) {
        boolean duplication = true;
        String modifiedNumber = ContactUtil.convertToMSISDN(mUsimCountryNumber, number);
        for (Contact contact : mInviteList) {
            if (modifiedNumber.contains(ContactUtil.getMsisdnExceptMcc(mUsimCountryNumber, contact.getNumber(), true))) {
                return duplication;
            }
        }
        duplication = GroupManager.getInstance(getActivity()).isJoinedMember(modifiedNumber) ? true : false;
        return duplication;
    }
}
