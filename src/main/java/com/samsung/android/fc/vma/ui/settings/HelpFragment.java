/*
 * Builds the help settings screen from the help preferences XML and connects its two entries to
 * the support module. The FAQ entry calls NSupportModule.moveToNSupport with the FAQ menu type,
 * and the contact entry calls it with the inquiry menu type.
 */
package com.samsung.android.fc.vma.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.utils.NSupportModule;
import com.samsung.android.fc.vma.ViewMobileApp;

public class HelpFragment  extends PreferenceFragment{

    public static final String KEY_HELP_FAQ = "help_cs_and_faq";
    public static final String KEY_HELP_CONTACT = "help_contact_us";

    private PreferenceScreen mFaq;
    private PreferenceScreen mContact;

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getActionBar().setTitle(R.string.title_help);

        addPreferencesFromResource(R.xml.help);

        // The cast requires the XML entry with this key to be a PreferenceScreen, and the listener
        // call below requires it to exist.
        mFaq = (PreferenceScreen) findPreference(KEY_HELP_FAQ);

        mFaq.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The application-wide instance is passed as the context, not the fragment's
                // activity.
                NSupportModule.moveToNSupport(ViewMobileApp.getInstance(), NSupportModule.NSUPPORT_MENU_TYPE_FAQ);
                // Returning true marks the click as handled.
                return true;
            }
        });

        // Same lookup as the FAQ entry, for the contact key.
        mContact = (PreferenceScreen) findPreference(KEY_HELP_CONTACT);

        mContact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NSupportModule.moveToNSupport(ViewMobileApp.getInstance(), NSupportModule.NSUPPORT_MENU_TYPE_INQUIRY);
                return true;
            }
        });
    }
}
