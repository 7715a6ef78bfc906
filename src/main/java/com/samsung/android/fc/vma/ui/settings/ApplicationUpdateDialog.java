/*
 * Handles an update for the package named in the "target" extra. For this app itself, or when
 * silent install is unsupported, it shows a half-width, dimmed dialog that sends the user to the
 * package's details screen. Otherwise it shows a full-screen progress layout, registers itself
 * with SilentUpdateAppManager and starts the download service. The listener callbacks update the
 * percent and state text on the UI thread, show a retry dialog on download or install failure, and
 * open MainActivity on success. The silentInstallCoreapps flag blocks the back key while a silent
 * update runs, and the failure and cancel callbacks clear it.
 */
package com.samsung.android.fc.vma.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.updater.SilentUpdateIView;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppInfo;
import com.samsung.android.fc.framework.updater.data.SilentUpdateAppManager;
import com.samsung.android.fc.framework.updater.servicebind.AppUpdateListener;
import com.samsung.android.fc.framework.utils.UpdateUtil;
import com.samsung.android.fc.vma.ui.main.MainActivity;

public class ApplicationUpdateDialog extends Activity implements
        AppUpdateListener {
    public static final String TAG = "ApplicationUpdateDialog";

    /**
     * Compared case-insensitively with this app's package to choose the flow. It is also passed to
     * the app details screen when the user confirms.
     */
    private String mTargetPackageName;
    /**
     * Only found in the silent layout, so both text views stay null in the dialog flow. The
     * progress callbacks null-check them for that reason.
     */
    private TextView mProgressState;
    private TextView mProgressPercent;
    /**
     * Fills the dialog message: the app name for a self-update, the core apps label otherwise.
     */
    private String mAppName;

    /**
     * Holds the last retry dialog, so a failure callback that arrives while one is already showing
     * does not open a second one.
     */
    AlertDialog retryDialog;
    /**
     * True while a silent core-apps update is in progress. During that time onBackPressed ignores
     * the back key. The download-failed, download-canceled and install-failed callbacks reset it
     * to false.
     */
    private boolean silentInstallCoreapps = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen and dim-behind window flags are set before super.onCreate and before any
        // content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is missing, and the next call would then
        // throw. Callers must always supply "target".
        mTargetPackageName = getIntent().getStringExtra("target");
        if (mTargetPackageName.equalsIgnoreCase(getPackageName())) {
            mAppName = getString(R.string.app_name);

            showUpdateAvailableDialog();
        } else {
            mAppName = getString(R.string.app_core_apps);
            // The silent path is taken only when UpdateUtil reports support. Otherwise the same
            // dialog as a self-update is shown, but naming the core apps.
            if (UpdateUtil.isSupportSilentInstall(getApplicationContext())) {
                setContentView(com.samsung.android.familyshare.mobile.R.layout.coreapps_update_layout);
                TextView copyright = (TextView) findViewById(com.samsung.android.familyshare.mobile.R.id.samsung_copyright);
                copyright.setText(getString(com.samsung.android.familyshare.mobile.R.string.copyright)
                        + getString(com.samsung.android.familyshare.mobile.R.string.sec_text));

                // The layout must already be set, because startCoreappsForcedUpdate looks up its
                // progress views in it.
                startCoreappsForcedUpdate();
            } else {
                showUpdateAvailableDialog();
            }
        }

    }

    /**
     * Sizes the window to half the display width with wrapped height, and sets the dim behind it
     * to 0.6. For example, a display 1080 px wide gives a window 540 px wide.
     */
    private void dimBackground() {
        Display display = ((android.view.WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        int width = (int) (display.getWidth() * 0.5);

        getWindow().getAttributes().width = width;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().getAttributes().dimAmount = 0.6f;
    }

    /**
     * The flag is set first so back is blocked at once, and the text is reset to downloading at
     * 0%. The core apps agent is then marked for forced update and this activity registered as
     * listener before the download starts, so early callbacks reach it. The retry button also
     * calls this method.
     */
    private void startCoreappsForcedUpdate() {
        silentInstallCoreapps = true;
        mProgressState = (TextView) findViewById(com.samsung.android.familyshare.mobile.R.id.coreapps_update_state);
        mProgressPercent = (TextView) findViewById(com.samsung.android.familyshare.mobile.R.id.coreapps_update_percent);
        mProgressState.setText(getString(R.string.update_downloading));

        mProgressPercent.setText("0%");

        SilentUpdateAppManager.INSTANCE.setForcedUpdate(
                SilentUpdateAppInfo.COREAPPS_AGENT.getPackageName(), true);
        SilentUpdateAppManager.INSTANCE.registerAppUpdateListener(this);

        SilentUpdateIView sv = new SilentUpdateIView(getApplicationContext());
        sv.startDownloadService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling back into a destroyed activity.
        SilentUpdateAppManager.INSTANCE.unregisterAppUpdateListener();
    }

    /**
     * The OK button opens the target's details screen, then finishAffinity closes this activity
     * and those below it with the same affinity. Back (on key up) and Cancel both go through
     * onBackPressed. setCancelable(false) leaves those two as the only ways out.
     */
    private void showUpdateAvailableDialog() {
        dimBackground();

        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
        builder.setTitle(
                String.format(getString(com.samsung.android.familyshare.mobile.R.string.update_dialog_title),
                        getString(R.string.app_name)))
                .setMessage(
                        getString(com.samsung.android.familyshare.mobile.R.string.update_dialog_message, mAppName))
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                UpdateUtil.moveToAppsDetail(getBaseContext(),
                                        mTargetPackageName);
                                finishAffinity();
                            }
                        })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            onBackPressed();
                            return true;
                        }
                        return false;
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                onBackPressed();
                            }
                        }).setCancelable(false).show();
    }

    private void showUpdateFailedDialog() {

        // A new dialog is built only when none exists or the previous one has been dismissed.
        if (retryDialog == null || !retryDialog.isShowing()) {
            String retry = getString(R.string.retry);
            // toUpperCase uses the default locale to capitalise the button label.
            retry = retry.toUpperCase();

            retryDialog = new CustomAlertDialogBuilder(this).setTitle(
                    R.string.update_failed).setMessage(
                    getString(R.string.update_failed_message))
                    .setPositiveButton(retry,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    // Retrying re-registers the listener and sets
                                    // silentInstallCoreapps again, so back is blocked once more.
                                    startCoreappsForcedUpdate();
                                }
                            })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_UP
                                    && keyCode == KeyEvent.KEYCODE_BACK) {
                                onBackPressed();
                                return true;
                            }
                            return false;
                        }
                    })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The failure callbacks clear the flag before posting this
                                    // dialog, so here onBackPressed finishes the activity.
                                    onBackPressed();
                                }
                            }).setCancelable(false).show();

        }
    }

    /**
     * While a silent update runs, back does nothing. Otherwise the default handling runs and
     * finishAffinity closes the related activities too.
     */
    @Override
    public void onBackPressed() {
        if (!silentInstallCoreapps) {
            super.onBackPressed();
            finishAffinity();
        }
    }

    @Override
    public void onProgress(String packageName, final long downloadedSize,
            final long totalSize) {

        Log.d(TAG, Long.toString(downloadedSize) + ":"
                + Long.toString(totalSize) + " | "
                + (((double) downloadedSize / (double) totalSize) * 100.0));

        // Posted to the UI thread because it changes a view.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProgressPercent != null) {
                    // The percentage is truncated toward zero: 3,500,000 of 10,000,000 bytes gives
                    // 35%. A totalSize of 0 gives NaN, cast to 0, when nothing has been
                    // downloaded, or Infinity, cast to 2147483647, otherwise.
                    int downloadPercentage = (int) ((downloadedSize / (double) totalSize) * 100.0);
                    mProgressPercent.setText(downloadPercentage + "%");

                }

            }
        });

    }

    @Override
    public void onInstallFailed(String packageName, String errorCode) {
        Log.d(TAG, "onInstallFailed");
        // The flag is cleared before the dialog appears, so its Cancel and back key can close the
        // activity.
        silentInstallCoreapps = false;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                showUpdateFailedDialog();

            }
        });

    }

    @Override
    public void onInstallSuccess(String packageName) {
        Log.d(TAG, "onInstallSuccess");

        // Closes the activities sharing this affinity, then starts MainActivity. CLEAR_TOP with
        // SINGLE_TOP brings an existing instance forward and reuses it instead of stacking a new
        // one.
        finishAffinity();

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);

    }

    @Override
    public void onDownloadFinished(String packageName) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The null check covers the flow where the progress layout was never set.
                if (mProgressState != null) {
                    mProgressState.setText(getString(R.string.update_installing));
                }

            }
        });

    }

    @Override
    public void onDownloadFailed(String packageName) {
        Log.d(TAG, "onDownloadFailed");
        silentInstallCoreapps = false;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                showUpdateFailedDialog();

            }
        });

    }

    @Override
    public void onDownloadCanceled(String packageName) {
        Log.d(TAG, "onDownloadCanceled");
        silentInstallCoreapps = false;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                showUpdateFailedDialog();

            }
        });
    }
}
