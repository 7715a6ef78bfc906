/*
 * Shows the installed version and the latest version that SilentUpdateAppManager reports for this
 * package. It shows update controls only when an update is available. It also opens
 * DescriptionActivity for the three legal documents. onCreate binds every view before calling
 * setUpdateButton, because that method changes the visibility of views it expects to be assigned.
 * If the package lookup throws, the stack trace is printed and neither the version labels nor the
 * update controls are set, so they stay as the layout defines them.
 */
package com.samsung.android.fc.vma.ui.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.updater.data.AppVersionInfo;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.utils.UpdateUtil;
import com.samsung.android.fc.vma.ui.BaseActivity;

public class InformationsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mCurrentVersionTextView;
    private TextView mLatestVersionTextView;

    private Button mTermsAndConditionBtn;
    private Button mPolicyBtn;
    private Button mOpenSourceBtn;

    private View mUpdateBtn;
    private View mInformUpdateAvailable;
    private View mUpdateBtnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call, or the lookups return null.
        setContentView(R.layout.informations_layout_a);

        mCurrentVersionTextView = (TextView) findViewById(R.id.informations_current_version);
        mLatestVersionTextView = (TextView) findViewById(R.id.informations_latest_version);
        mInformUpdateAvailable = findViewById(R.id.informations_update_text);

        mTermsAndConditionBtn = (Button) findViewById(R.id.informations_terms_and_conditions);
        mPolicyBtn = (Button) findViewById(R.id.informations_privacy_policy);
        mOpenSourceBtn = (Button) findViewById(R.id.informations_open_source_license);

        mTermsAndConditionBtn.setOnClickListener(this);
        mPolicyBtn.setOnClickListener(this);
        mOpenSourceBtn.setOnClickListener(this);

        mUpdateBtnLayout = findViewById(R.id.informations_update_layout);
        mUpdateBtn = findViewById(R.id.informations_update_btn);

        try {
            // The lookup reads this app's own package, flags 0, so only basic fields such as
            // versionName are needed.
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The label is the localized version word plus a space plus versionName. For example,
            // with versionName 2.1.0 it reads "<version text> 2.1.0".
            mCurrentVersionTextView.setText(getString(com.samsung.android.fc.doodle.R.string.version)
                    + " " + packInfo.versionName);

            String latestVersion = SilentUpdateAppManager.INSTANCE.getAvailableVersionName(getPackageName());

            Log.d("InformationsActivity", "latestVersion: "+latestVersion);
            // An empty or unset available-version name means nothing newer is known, so the latest
            // label falls back to the installed version.
            if(TextUtils.isEmpty(latestVersion)){
                latestVersion = packInfo.versionName;
            }
            // The latest version is wrapped in parentheses after its localized label. For example,
            // an empty latest name with installed 2.1.0 gives "(<latest text> 2.1.0)".
            mLatestVersionTextView.setText("("+getString(com.samsung.android.fc.doodle.R.string.latest_version) + " " + latestVersion + ")");
            // This runs only inside the try, so the update controls are configured only when the
            // package lookup succeeded.
            setUpdateButton();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps this screen from showing an options menu.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch; a click from an unmatched id leaves it unused.
        Intent it = new Intent(getApplicationContext(), DescriptionActivity.class);

        switch (v.getId()) {
        case R.id.informations_terms_and_conditions:
            // Each legal button sends a distinct int under the "target" key: 0 for terms, 1 for
            // privacy policy, 2 for open source licenses.
            it.putExtra("target", 0);
            startActivity(it);
            break;
        case R.id.informations_privacy_policy:
            it.putExtra("target", 1);
            startActivity(it);
            break;
        case R.id.informations_open_source_license:
            it.putExtra("target", 2);
            startActivity(it);
            break;
        }
    }

    /**
     * Sets the update controls from the update type for this package, and attaches the click
     * handler only when an update exists.
     */
    private void setUpdateButton() {
        AppVersionInfo.UpdateType updateType = SilentUpdateAppManager.INSTANCE.isUpdateAvailable(getPackageName());
        // Any type other than NONE counts as an available update.
        if (updateType != AppVersionInfo.UpdateType.NONE) {

            mUpdateBtnLayout.setVisibility(View.VISIBLE);
            mInformUpdateAvailable.setVisibility(View.VISIBLE);

            mUpdateBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // This opens the app details page for this package through UpdateUtil.
                    UpdateUtil.moveToAppsDetail(getApplicationContext(), getPackageName());

                }
            });
        } else {
            // GONE removes the button area from the layout entirely, while INVISIBLE below keeps
            // the notice text's space reserved.
            mUpdateBtnLayout.setVisibility(View.GONE);
            mInformUpdateAvailable.setVisibility(View.INVISIBLE);
        }
    }
}
