/*
 * Shows the intro screen and runs the first-launch flow: an optional mobile-data confirmation, a
 * legal-consent dialog, then a sign-up request. In onCreate, the "update_coreapps" extra decides
 * the path. If it is set, another app is asked to do a forced update; otherwise a silent update is
 * requested through WorkerServiceClient. Both paths ask for confirmation first when online without
 * Wi-Fi and the "via_mobile_network" preference is off. The start button runs the same check and
 * then showLegalInformationPopup, which leads to goToNextStep. That sends SignUpRequest with this
 * activity as the IView, so onUpdate opens MainActivity. checkedMobileData is shared by these
 * callbacks and forwarded to MainActivity.
 */
package com.samsung.android.fc.vma.ui.intro;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.data.InboxDAO;
import com.samsung.android.fc.framework.model.InboxItem;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.updater.SilentUpdateIView;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppInfo;
import com.samsung.android.fc.framework.utils.IOUtil;
import com.samsung.android.fc.framework.utils.ImageUtil;
import com.samsung.android.fc.framework.utils.NetworkUtil;
import com.samsung.android.fc.framework.utils.UiUtil;
import com.samsung.android.fc.framework.worker.request.SignUpRequest;
import com.samsung.android.fc.framework.worker.request.SilentUpdateRequest;
import com.samsung.android.fc.vma.VmaUtil;
import com.samsung.android.fc.vma.service.VMAWorkerService;
import com.samsung.android.fc.vma.ui.BaseActivity;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.fc.vma.ui.settings.DescriptionActivity;
import com.samsung.android.fc.vma.worker.request.IsReq2FAAuthRequest;
import com.samsung.android.fc.vma.worker.request.RequestType;

import java.io.File;

public class IntroActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IView {
    private static final String TAG = "IntroActivity";

    private ViewPager mViewpager;
    private IntroPagerAdapter mIntroPagerAdapter;
    /**
     * Also read by IntroPagerAdapter.getCount and used to size mIndiButton, so it fixes both the
     * number of pages and how many indicators onPageSelected walks.
     */
    public static final int INTRO_PAGE_COUNT = 1;
    private Button[] mIndiButton = new Button[INTRO_PAGE_COUNT];
    private Button mStartButton;

    /**
     * Becomes true once the user accepts the mobile-data popup, which stops later clicks from
     * asking again; it is passed to MainActivity as the "from_intro" extra.
     */
    private boolean checkedMobileData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout_a);

        ActionBar actionBar = getActionBar();
        actionBar.hide();

        mViewpager = (ViewPager) findViewById(R.id.intro_viewpager);
        mIntroPagerAdapter = new IntroPagerAdapter(this);
        mViewpager.setAdapter(mIntroPagerAdapter);
        mViewpager.addOnPageChangeListener(this);

        mStartButton = (Button) findViewById(R.id.intro_start_button);
        VmaUtil.setTypeface(this, mStartButton, "Sone-F400_v2.5.ttf");
        mStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When offline there is no data cost to confirm, so after logging the flow goes
                // straight to the legal popup.
                if (NetworkUtil.isOnline(getApplicationContext())) {
                    // The popup appears only on a non-Wi-Fi connection, when not yet accepted in
                    // this activity and with no stored permission to use mobile data. Declining
                    // closes the whole task through finishAffinity.
                    if (!checkedMobileData && !NetworkUtil.isWifiAvaliable(getApplicationContext()) &&
                            !Pref.getBoolean("via_mobile_network", false)) {
                        showMobileNetworkPopup(new DialogButtonClickListener() {
                            @Override
                            public void onPositiveButtonClicked(DialogInterface dialog, int which) {
                                showLegalInformationPopup();
                                checkedMobileData = true;
                            }

                            @Override
                            public void onNegativeButtonClicked(DialogInterface dialog, int which) {
                                finishAffinity();
                            }
                        });
                    } else {
                        showLegalInformationPopup();
                    }
                } else {
                    Log.d(TAG, "NO NETWORK IS AVAILABLE!");
                    showLegalInformationPopup();
                }
            }
        });


        Intent i = getIntent();
        // With this extra set, another app's forced update replaces the normal silent update.
        // Here, declining the popup or being offline leaves the user on the intro screen.
        if (i.getBooleanExtra("update_coreapps", false)) {
            if (NetworkUtil.isOnline(getApplicationContext())) {
                if (!NetworkUtil.isWifiAvaliable(getApplicationContext()) &&
                        !Pref.getBoolean("via_mobile_network", false)) {
                    showMobileNetworkPopup(new DialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog, int which) {
                            // Runs only after the user accepts mobile data; it does not set
                            // checkedMobileData, so the start button will ask again.
                            startCoreappsForcedUpdate();
                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog, int which) {
                            // No operation
                        }
                    });
                } else {
                    startCoreappsForcedUpdate();
                }
            } else {
                Log.d(TAG, "NO NETWORK IS AVAILABLE!");
            }
        } else {

            // On a normal launch the silent update uses SilentUpdateIView as its callback, so its
            // results never reach this activity's onUpdate.
            if (NetworkUtil.isOnline(getApplicationContext())) {
                if (!checkedMobileData && !NetworkUtil.isWifiAvaliable(getApplicationContext()) &&
                        !Pref.getBoolean("via_mobile_network", false)) {
                    showMobileNetworkPopup(new DialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface dialog, int which) {
                            new WorkerServiceClient(getApplicationContext()).request(new
                                    SilentUpdateRequest(getApplicationContext(), VMAWorkerService.class, false),
                                    new SilentUpdateIView(getApplicationContext()));
                            // Recording acceptance here means a later tap on the start button
                            // skips the popup and goes directly to the legal dialog.
                            checkedMobileData = true;
                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface dialog, int which) {
                            finishAffinity();
                        }
                    });
                } else {
                    new WorkerServiceClient(getApplicationContext()).request(new
                            SilentUpdateRequest(getApplicationContext(), VMAWorkerService.class, false),
                            new SilentUpdateIView(getApplicationContext()));
                }
            }
        }

    }

    /**
     * Starts a component by the implicit action "com.sec.android.fc.UPDATE_REQUEST", naming the
     * package to update in the "target" extra. FLAG_ACTIVITY_NEW_TASK launches it in its own task.
     */
    private void startCoreappsForcedUpdate() {
        Intent coreAppsUpdateIntent = new Intent();
        coreAppsUpdateIntent.setAction("com.sec.android.fc.UPDATE_REQUEST");
        coreAppsUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        coreAppsUpdateIntent.putExtra("target", SilentUpdateAppInfo.COREAPPS_AGENT.getPackageName());
        startActivity(coreAppsUpdateIntent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

        // Selects only the indicator whose index equals position and clears every other one, so
        // exactly one indicator shows as selected.
        for (int i = 0; i < INTRO_PAGE_COUNT; i++) {
            if (i == position) {
                mIndiButton[i].setSelected(true);
            } else {
                mIndiButton[i].setSelected(false);
            }
        }
    }

    private void showLegalInformationPopup() {
        // Set only when the user agrees with the "agree to all" box checked; once stored, later
        // runs skip the dialog entirely.
        final boolean mComfirmLegalPopup = Pref.getBoolean("legal_information", false);
        if (!mComfirmLegalPopup) {//mComfirmLegalPopup == false

            final CustomAlertDialogBuilder mDialogBuilder = new CustomAlertDialogBuilder(this);
            View mAddview = LayoutInflater.from(this).inflate(R.layout.popup_legal_layout, null);

            final CheckBox mCheckBox1 = (CheckBox) mAddview.findViewById(R.id.popup_legal_first_checkbox);
            TextView mTextView1 = (TextView) mAddview.findViewById(R.id.popup_legal_first_checkbox_text);
            mTextView1.setText(UiUtil.putUnderlineOnString(getString(R.string.terms_and_conditions)));

            final CheckBox mCheckBox2 = (CheckBox) mAddview.findViewById(R.id.popup_legal_second_checkbox);
            TextView mTextView2 = (TextView) mAddview.findViewById(R.id.popup_legal_second_checkbox_text);
            mTextView2.setText(UiUtil.putUnderlineOnString(getString(R.string.privacy_policy)));

            View totalLayout = mAddview.findViewById(R.id.popup_legal_total_checkbox_layout);

            final CheckBox mCheckBoxTotal = (CheckBox) mAddview.findViewById(R.id.popup_legal_total_checkbox);
            TextView mTextViewTotal = (TextView) mAddview.findViewById(R.id.popup_legal_total_checkbox_text);
            mTextViewTotal.setText(R.string.agree_to_all);

            String message = getResources().getString(R.string.legal_information_text);
            // Strip the unfilled format placeholders from the message
            message = message.replace(" (%s)", "");
            // The " (%s)" form is removed first so its leading space goes with it; then "%s "
            // removes placeholders followed by a space. For example, "Read (%s) now" becomes "Read
            // now".
            message = message.replace("%s ", "");
            AlertDialog mDialog = mDialogBuilder.setTitle(R.string.legal_information_title).setMessage(message)
                    .setPositiveButton(R.string.text_agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The agree button is enabled only while the total box is checked (see
                            // the total box listener), so consent is stored whenever agree is
                            // pressed.
                            if (mCheckBoxTotal.isChecked()) {
                                Pref.putBoolean("legal_information", true);
                            }
                            IOUtil.makeNotificationTone(IntroActivity.this);

                            goToNextStep();
                        }
                    }).setNegativeButton(R.string.text_cancel, null).setView(mAddview).show();

            // Dialog buttons exist only after show(), so this lookup must follow it. Agree starts
            // disabled until every box is checked.
            final Button mPositiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            mPositiveButton.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPositiveButton.setTextColor(getResources().getColor(com.samsung.android.fc.doodle.R.color.app_default_theme_color));
                Button mNegativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                mNegativeButton.setTextColor(getResources().getColor(com.samsung.android.fc.doodle.R.color.app_default_theme_color));
            }

            mTextView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), DescriptionActivity.class);
                    // The "target" extra is 0 when opened from the terms text and 1 when opened
                    // from the privacy text; DescriptionActivity picks the page from it.
                    intent.putExtra("target", 0);
                    startActivity(intent);
                }
            });

            mTextView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), DescriptionActivity.class);
                    intent.putExtra("target", 1);
                    startActivity(intent);
                }
            });

            // Tapping anywhere on the "agree to all" row toggles its checkbox, which then drives
            // the two individual boxes through its listener.
            totalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckBoxTotal.toggle();
                }
            });

            mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The total box follows the individual boxes: both checked sets it, and
                    // unchecking either clears it. For example, with box 2 already checked,
                    // checking box 1 sets the total, whose listener then enables agree.
                    if (isChecked && mCheckBox2.isChecked()) {
                        mCheckBoxTotal.setChecked(isChecked);
                    } else if (!isChecked) {
                        mCheckBoxTotal.setChecked(isChecked);
                    }
                }
            });

            mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && mCheckBox1.isChecked()) {
                        mCheckBoxTotal.setChecked(isChecked);
                    } else if (!isChecked) {
                        mCheckBoxTotal.setChecked(isChecked);
                    }
                }
            });

            mCheckBoxTotal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mCheckBox1.setChecked(isChecked);
                        mCheckBox2.setChecked(isChecked);
                    } else if (mCheckBox1.isChecked() && mCheckBox2.isChecked()) {
                        mCheckBox1.setChecked(isChecked);
                        mCheckBox2.setChecked(isChecked);
                    }
                    // Agree is enabled exactly while the total box is checked.
                    mPositiveButton.setEnabled(isChecked);
                }
            });

        } else { //mComfirmLegalPopup == true
            // Consent was already given, so the flow goes straight to sign-up.
            goToNextStep();
        }
    }

    private void goToNextStep() {
        // This activity is passed as the IView, so the sign-up result comes back through onUpdate
        // or onError below.
        new WorkerServiceClient(IntroActivity.this).request(new
                SignUpRequest(IntroActivity.this, VMAWorkerService.class, 1, null), IntroActivity.this);
    }

    @Override
    public void onUpdate(int requestId, Bundle resultData) {

        // RequestType.create turns the request id into an enum value; only the sign-up result is
        // acted on.
        switch (RequestType.create(requestId)) {
            case SIGH_UP:
                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                // Clearing the task removes the intro from the back stack, so Back in MainActivity
                // does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from_intro", checkedMobileData);
                startActivity(intent);
                // The 2FA check is requested after MainActivity is started, again with this
                // activity as callback; its result falls to the default case.
                new WorkerServiceClient(this).request(
                        new IsReq2FAAuthRequest(this, VMAWorkerService.class), this);
                break;

            default:
                break;
        }

    }

    @Override
    public void onError(int requestId, int errorCode, Bundle errorData) {
        // Errors cause no action, so a failed sign-up leaves the user on the intro, where the
        // start button can be tapped again.
        switch (RequestType.create(requestId)) {
            case SIGH_UP:
                break;

            default:
                break;
        }
    }

    /**
     * Renders the drawable resId to a JPEG named after the id under ".dashboard_default" on
     * external storage. It then inserts an inbox item that points at that file and is flagged for
     * dashboard display. For example, resId 5 gives ".../.dashboard_default/5.jpg" with id
     * "default_id_5".
     */
    private void makeDefaultItem(int resId, String SenderId) {
        final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/.dashboard_default/" + resId + ".jpg";

        Drawable mDrawableImage = getResources().getDrawable(resId);
        Bitmap mBitmapImage = ImageUtil.drawableToBitmap(mDrawableImage, Bitmap.Config.ARGB_8888);
        ImageUtil.saveBitmapToFile(mBitmapImage, filePath);

        InboxItem mInboxItem = new InboxItem.Builder("default_id_" + resId, "default_id_" + resId,
                1).setDataPath(filePath)
                .setImage(Uri.fromFile(new File(filePath)).toString())
                .setSenderId(SenderId)
                .setLastUpdatedTime(System.currentTimeMillis())
                .setDisplayDash(true)
                .build();

        InboxDAO.getInstance().insert(mInboxItem);
    }

}
