/*
 * Builds a settings screen from R.xml.general with two switches and a checkbox, and mirrors their
 * state in Pref. onCreate loads the XML, binds this fragment as change listener and copies stored
 * values into the widgets. onPreferenceChange ignores the proposed value, flips the widget itself,
 * writes Pref, and returns false so the framework does not apply the change. Turning on the
 * mobile-network option first needs confirmation in a dialog.
 */
package com.samsung.android.fc.vma.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;

public class GeneralFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener {
    /**
     * Cast from findPreference, so the XML must define these keys as SwitchPreference.
     */
    private SwitchPreference mNotification_preference;
    private SwitchPreference mSaveGallery_preference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getActionBar().setTitle(R.string.title_general);
        // Add 'general' preferences, defined in the XML file
        addPreferencesFromResource(R.xml.general);
        // setView must run before setValues, which uses the fields it assigns.
        setView();
        setValues();
        checkEnableSwitch();
    }

    private void setView() {
        mNotification_preference = (SwitchPreference) findPreference("settings_total_notification");
        mSaveGallery_preference = (SwitchPreference) findPreference("settings_save_to_gallery_auto");

        mNotification_preference.setOnPreferenceChangeListener(this);
        mSaveGallery_preference.setOnPreferenceChangeListener(this);
        findPreference("settings_connect_to_mobile").setOnPreferenceChangeListener(this);
    }

    private void setValues() {
        // Without a stored value, notifications default to on and saving to the gallery and
        // connecting over mobile networks default to off.
        mNotification_preference.setChecked(Pref.getBoolean(
                "settings_total_notification", true));
        mSaveGallery_preference.setChecked(Pref.getBoolean(
                "settings_save_to_gallery_auto", false));
        ((CheckBoxPreference) findPreference("settings_connect_to_mobile")).setChecked(Pref.getBoolean(
                Pref.KEY_CONNECT_VIA_MOBILE_NETWORK, false));

    }
    private void checkEnableSwitch(){
        
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean newState;
        
        switch (preference.getKey())
        {
            case "settings_photo_notification":
            // The switches share one path. The new state is the inverse of the current check (on
            // becomes off), and it is stored under the preference's own key.
            case "settings_total_notification":
            case "settings_memo_notification":
            case "settings_video_notification":
            case "settings_save_to_gallery_auto":
                newState = !((SwitchPreference) preference).isChecked();
                ((SwitchPreference) preference).setChecked(newState);
                Pref.putBoolean(preference.getKey(), newState);
                break;
            case "settings_connect_to_mobile":
                final CheckBoxPreference mCheckBoxPreference = (CheckBoxPreference) preference;
                boolean newValue1 = !mCheckBoxPreference.isChecked();
                // Turning the option on only sets the check and stores true if the user presses
                // Connect in the dialog. Cancel leaves both unchanged. Turning it off applies at
                // once.
                if (newValue1)
                {
                    new CustomAlertDialogBuilder(getActivity())
                            .setTitle(R.string.title_alert)
                            .setMessage(R.string.popup_alert_connect_to_mobile_message)
                            .setPositiveButton(R.string.text_connect,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            mCheckBoxPreference.setChecked(true);
                                            Pref.putBoolean(Pref.KEY_CONNECT_VIA_MOBILE_NETWORK, true);
                                        }
                                    }).setNegativeButton(R.string.text_cancel, null).show();

                }
                else
                {
                    mCheckBoxPreference.setChecked(newValue1);
                    Pref.putBoolean(Pref.KEY_CONNECT_VIA_MOBILE_NETWORK, newValue1);
                }
                break;
        }
        checkEnableSwitch();
        // Returning false stops the framework from applying newValue, so the widget keeps exactly
        // the state set above.
        return false;
    }
}
