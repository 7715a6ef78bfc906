/*
 * Shows the screen for a user who belongs to no group and may start a background update. It hides
 * the action bar, sets two preference flags and places a NoGroupFragment as the whole content. It
 * shows a backup popup when the intent asks for one. When online, it sends a silent update request
 * to the worker service. The request goes out straight away on Wi-Fi, when opened with from_intro,
 * or when via_mobile_network is already true; otherwise it waits for the user to accept the
 * mobile-network popup.
 */
package com.samsung.android.fc.vma.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;

import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.updater.SilentUpdateIView;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.worker.request.SilentUpdateRequest;
import com.samsung.android.fc.vma.service.VMAWorkerService;
import com.samsung.android.fc.vma.ui.BaseActivity;

public class NoGroupActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();

        // Both flags are written to Pref every time this activity is created, whatever extras the
        // intent carries.
        Pref.putBoolean("show_welcome", true);
        Pref.putBoolean("show_app_title_image", true);
        // Replacing into android.R.id.content makes the fragment the entire content view, so no
        // setContentView call is needed.
        getFragmentManager().beginTransaction().replace(android.R.id.content, NoGroupFragment.newInstance()).commit();

        if (getIntent().getBooleanExtra("is_show_save_data_popup", false)) {
            LocalBR.showPopup(this, "POPUP_BACKUP_CONTENTS", null);
        }

        boolean fromIntro = getIntent().getBooleanExtra("from_intro", false);
        // Run a silent update; on mobile data, ask first unless the user already allowed it
        if (NetworkUtil.isOnline(getApplicationContext())) {
            // The popup appears only when all three tests pass. Example: online on mobile data
            // with from_intro false and the preference false shows the popup; the same case with
            // from_intro true takes the else branch and requests at once.
            if (!fromIntro && !NetworkUtil.isWifiAvaliable(getApplicationContext()) && !Pref.getBoolean("via_mobile_network", false)) {
                showMobileNetworkPopup(new DialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog, int which) {
                        // This is the same request as the else branch, sent only on the positive
                        // button. The negative handler does nothing, so declining skips the update
                        // for this launch.
                        new WorkerServiceClient(getApplicationContext()).request(new SilentUpdateRequest(getApplicationContext(), VMAWorkerService.class, false), new SilentUpdateIView(getApplicationContext()));
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog, int which) {
                    }
                });
            } else {
                new WorkerServiceClient(getApplicationContext()).request(new SilentUpdateRequest(getApplicationContext(), VMAWorkerService.class, false), new SilentUpdateIView(getApplicationContext()));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }
}
