/*
 * Shows a welcome card that invites the user to add members. On the first creation after the
 * account has joined and while Pref is still uninitialised, it marks Pref initialised. It then
 * builds a User on a background thread and inserts it only if no user rows exist. The view is
 * inflated into a plain FrameLayout that is cleared and refilled on configuration changes. The
 * add-members button opens InvitationActivity, and the close button asks the host MainActivity to
 * hide this fragment.
 */
package com.samsung.android.fc.vma.ui.main;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.EnhancedFeature.EnhancedFeature;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.model.User;
import com.samsung.android.fc.framework.utils.AndroidUtil;
import com.samsung.android.fc.framework.utils.ContactUtil;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.vma.ui.settings.InvitationActivity;

public class WelcomeFragment extends Fragment {

    private final String TAG = "WelcomeFragment";

    private TextView mUserName;

    public static WelcomeFragment newInstance() {

        WelcomeFragment mFrag = new WelcomeFragment();

        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The initialised flag is set on the main thread before the thread starts, so a later
        // onCreate does not start the same work again.
        if (!Pref.hasIntialized() && AccountManager.getInstance(getActivity()).isJoined()) {
            Pref.setInitialized(true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The phone number is used twice: as the first and the sixth argument to
                    // User.create.
                    String mPhoneNumber = EnhancedFeature.getInstance(getActivity()).getMsisdn();
                    String deviceName = AndroidUtil.getDeviceName(getActivity(), mPhoneNumber);
                    String duid = EnhancedFeature.getInstance(getActivity()).getDuid();
                    DLog.i(TAG, "onCreate", "duid = " + duid);
                    // The record's time field is the current wall-clock time in milliseconds.
                    User user = User.create(mPhoneNumber, 0, duid, deviceName, null, mPhoneNumber, System.currentTimeMillis());
                    // A count of zero or less inserts; any existing row leaves the table
                    // unchanged.
                    if(UserDAO.getInstance().getCount() <= 0) {
                        UserDAO.getInstance().insert(user);
                    }
                }
            }).start();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // in order to remove all views when config changes
        FrameLayout frameLayout = new FrameLayout(getActivity());
        // This FrameLayout is the container that setView clears and refills on each configuration
        // change.
        setView(inflater, frameLayout);
        return frameLayout;
    }

    private void setView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Old children are removed first so the new inflation does not stack on them. With a
        // non-null parent, inflate attaches the layout and returns that parent, so the lookups
        // below search the freshly added children.
        viewGroup.removeAllViewsInLayout();
        View view = inflater.inflate(R.layout.welcome_layout_f, viewGroup);
        TextView title = (TextView) view.findViewById(R.id.welcome_title);
        mUserName = (TextView) view.findViewById(R.id.welcome_user_name);

        Button addMembersButton = (Button) view.findViewById(R.id.welcome_add_members_button);
        addMembersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), InvitationActivity.class));
            }
        });
        Button closeButton = (Button) view.findViewById(R.id.welcome_close_button);
        // The cast means this fragment must be hosted by MainActivity; any other host throws
        // ClassCastException on click.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).hideWelcomeFragment();
            }
        });

        // The label comes from the stored current user's display name if there is one. Otherwise
        // it comes from a contact lookup on the phone number. If that lookup returns empty, the
        // label keeps its layout default.
        User user = UserDAO.getInstance().getCurrentUser();
        if(user != null) {
            mUserName.setText(user.getDisplayName());
        } else {
            String number = EnhancedFeature.getInstance(getActivity()).getMsisdn();
            // The device name for the number is passed as the third argument of the contact
            // lookup.
            String userName = ContactUtil.getNameFromContact(getActivity(), number, AndroidUtil.getDeviceName(getActivity(), number));
            if(!TextUtils.isEmpty(userName)){
                mUserName.setText(userName);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // getView() returns the FrameLayout from onCreateView, so this rebuilds the content for
        // the new configuration. The callback only fires when the host handles the change itself
        // rather than being recreated.
        setView(inflater, (ViewGroup) getView());
    }
}
