package com.samsung.android.fc.vma.ui.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.Menu;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.data.UserDAO;
import com.samsung.android.fc.framework.model.User;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.ui.BaseActivity;

/**
 * Settings hub reached from the global menu: the group's members (each opens MemberDetailFragment),
 * add members, general settings, announcements, help and the information screen. Sub-pages go on
 * the back stack, and the list is rebuilt when they are left, so renames and removals show.
 */
public class SettingsActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().addOnBackStackChangedListener(this);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /** Back leaves a sub-page for the list first (the member page leaves itself so, too). */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getActionBar().setTitle(R.string.action_settings);
            ((SettingsFragment) getFragmentManager().findFragmentById(android.R.id.content)).showEntries();
        }
    }

    void showPage(Fragment page) {
        getFragmentManager().beginTransaction().replace(android.R.id.content, page).addToBackStack(null).commit();
    }

    /** The list of the hub, built in code from the group's members. */
    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getActivity().getActionBar().setTitle(R.string.action_settings);
            showEntries();
        }

        void showEntries() {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            for (User user : UserDAO.getInstance().getUsers(GroupManager.getInstance(getActivity()).getCurrentGroupId())) {
                addEntry(screen, "member:" + user.getUID(), user.getDisplayName()).setSummary("+" + user.getPhoneNumber());
            }
            addEntry(screen, "add_members", getString(R.string.title_add_members));
            addEntry(screen, "general", getString(R.string.title_general));
            addEntry(screen, "announcements", getString(R.string.title_announcements));
            addEntry(screen, "help", getString(R.string.title_help));
            addEntry(screen, "information", getString(R.string.title_information));
            setPreferenceScreen(screen);
        }

        private Preference addEntry(PreferenceScreen screen, String key, String title) {
            Preference entry = new Preference(getActivity());
            entry.setKey(key);
            entry.setTitle(title);
            entry.setOnPreferenceClickListener(this);
            screen.addPreference(entry);
            return entry;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            SettingsActivity host = (SettingsActivity) getActivity();
            String key = preference.getKey();
            if (key.startsWith("member:")) {
                host.showPage(MemberDetailFragment.newInstance(key.substring("member:".length())));
            } else if (key.equals("add_members")) {
                startActivity(new Intent(host, InvitationActivity.class));
            } else if (key.equals("general")) {
                host.showPage(new GeneralFragment());
            } else if (key.equals("announcements")) {
                host.showPage(new AnnouncementsFragment());
            } else if (key.equals("help")) {
                host.showPage(new HelpFragment());
            } else {
                startActivity(new Intent(host, InformationsActivity.class));
            }
            return true;
        }
    }
}
