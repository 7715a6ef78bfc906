/*
 * Common base for the app's activities. It makes the window fullscreen, turns the action bar's
 * home button into back, and handles a shared options menu whose items trigger account, group,
 * settings and push-data actions. On resume it shows at most one pending popup about a deleted
 * group or a removal from a group, then clears both flags. It also provides helpers for a blocking
 * loading dialog, a group ID editor, a discard confirmation and a mobile-network consent dialog;
 * the last two report button presses through DialogButtonClickListener. A Timer is created in
 * onCreate and cancelled on back and on destroy, and finish deregisters the pending-request
 * manager.
 */
package com.samsung.android.fc.vma.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.familyshare.mobile.R;
import com.samsung.android.fc.framework.br.LocalBR;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.data.GroupPushDataDAO;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.worker.manager.AccountManager;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.vma.ui.main.MainActivity;
import com.samsung.android.fc.vma.ui.settings.SettingsActivity;
import com.samsung.android.fc.vma.worker.manager.GroupManagerForMobile;
import com.samsung.android.fc.vma.worker.manager.PendingRequestManagerForMobile;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity implements IView {

    /**
     * Filled on first use by initActionBar and then reused.
     */
    private ActionBar mActionbar = null;

    /**
     * A single reference, so showLoading can tell whether a dialog is already up and avoid
     * stacking a second one.
     */
    private ProgressDialog mLoadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before any subclass content is set, so every activity built on this class hides
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initActionBar();
        // The task queries the group list with argument 2, but only when the account has joined.
        // It takes the application context, which outlives this activity.
        mTask = new TimerTask() {
            @Override
            public void run() {

                if (AccountManager.getInstance(BaseActivity.this.getApplicationContext()).isJoined()) {
                    GroupManager.getInstance(BaseActivity.this.getApplicationContext()).getUserBelongsGroupList(2);
                }
            }
        };
        // The timer must exist before onBackPressed or onDestroy call cancel on it. onCreate
        // always runs before either of them.
        mTimer = new Timer();
        Pref.getLong("KEY_PREVIOUS_RUN_TIME", System.currentTimeMillis());
    }

    private void initActionBar() {
        // getActionBar returns null when the theme has no action bar, so the setup below is
        // skipped in that case.
        if (mActionbar == null) {
            mActionbar = getActionBar();
        }
        if (mActionbar != null) {
            mActionbar.setDisplayHomeAsUpEnabled(true);
            mActionbar.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The deleted-group flag wins. With both flags true, only the deleted-group popup appears,
        // yet both flags are still cleared below.
        boolean isDeletedGroup = Pref.getBoolean("show_deleted_group", false);

        if (isDeletedGroup || Pref.getBoolean("show_removed_from_group", false)) {
            if (isDeletedGroup) {
                LocalBR.showPopup(this, "POPUP_DELETED_GROUP_AND_BACKUP_CONTENTS", null);
            } else {
                LocalBR.showPopup(this, "POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS", null);
            }
            // Clearing after showing means each flag set elsewhere produces one popup on the next
            // resume, not one on every resume.
            Pref.putBoolean("show_deleted_group", false);
            Pref.putBoolean("show_removed_from_group", false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.global_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow goes through onBackPressed, so it also cancels the timer.
                onBackPressed();
                break;
            case R.id.action_auth_info:
                AccountManager.getInstance(this).isAuthed();
                break;
            case R.id.action_edit_group_id:
                showEditGroupIDPopup();
                break;
            case R.id.action_get_groups:
                GroupManager.getInstance(this).getUserBelongsGroupList(2);
                break;
            case R.id.action_quit_all_groups:
                GroupManagerForMobile.getInstance(this).quitAllGroups();
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.action_push_data_orderby:
                GroupPushDataDAO.getInstance().removeUnnecessaryPushData();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private Timer mTimer;

    private TimerTask mTask;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass handling. If onDestroy follows, its second cancel has no
        // effect, because repeated Timer.cancel calls are ignored.
        mTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        // Runs on every finish path, including the loading dialog's back key handler, so the
        // deregistration happens whichever way the activity closes.
        PendingRequestManagerForMobile.getInstance(getApplicationContext()).deregister();
    }

    @Override
    public void onUpdate(int requestId, Bundle resultData) {
    }

    @Override
    public void onError(int requestId, int errorCode, Bundle errorData) {
    }

    protected void showLoading() {
        // If the tracked dialog is still showing, the call does nothing, so repeated showLoading
        // calls leave a single dialog on screen.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = ProgressDialog.show(BaseActivity.this, null, null, false, false);
            // Because the dialog cannot be cancelled, back does not dismiss it. Instead the key
            // listener below finishes the activity on back key-up, and returns false so other
            // handling still runs.
            mLoadingDialog.setCancelable(false);
            // ProgressDialog.show has already displayed the dialog, so this swaps the default
            // progress view for the custom layout in place.
            mLoadingDialog.setContentView(com.samsung.android.fc.doodle.R.layout.progress_layout_d);

            mLoadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mLoadingDialog.getWindow().setDimAmount(0.6f);
            mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.black));

            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_UP &&
                            keyCode == KeyEvent.KEYCODE_BACK) {
                        BaseActivity.this.finish();
                    }

                    return false;
                }
            });
            mLoadingDialog.show();
        }
    }

    protected void stopLoading() {
        // Does nothing if no dialog was ever created or it is already dismissed, so it can be
        // called unconditionally.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void showEditGroupIDPopup() {
        final CustomAlertDialogBuilder mDialogBuilder = new CustomAlertDialogBuilder(this);
        // The field starts with the stored group_id, or "111111" when none is stored. The positive
        // button is kept so the text watcher can enable or disable it.
        final Button mPositiveButton = mDialogBuilder.setEditText(Pref.getString("group_id", "111111"))
                .setTitle("Edit group ID")
                .setMessage("Enter group ID")
                .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the text currently shown in the field.
                        Pref.putString("group_id", mDialogBuilder.getEditText().getText().toString());
                    }
                }).setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE);

        EditText mEditText = mDialogBuilder.getEditText();

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Holds the latest raw text. Saving on OK reads the field directly, not this copy.
                mTempGroupID = s.toString();
                // OK is enabled only when the trimmed text is longer than 5 characters. "123456"
                // enables it, while " 12345 " trims to 5 and disables it. The watcher fires only
                // on edits, so the prefilled text is not checked until the first change.
                mPositiveButton.setEnabled(mTempGroupID.trim().length() > 5);
            }
        });
    }

    private String mTempGroupID;

    protected void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP closes the activities above it and
        // SINGLE_TOP hands the intent to that existing instance rather than creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

    protected void showEditDiscardDialog(final DialogButtonClickListener dialogButtonClickListener) {

        // The discard label is upper-cased with the default locale before it is used as the
        // positive button text.
        String discard = getString(com.samsung.android.fc.doodle.R.string.composer_discard).toUpperCase();

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(com.samsung.android.fc.doodle.R.string.composer_edit_dialog_message);
        // Not cancelable, so the dialog ends only through one of its two buttons, and each button
        // forwards its press to the listener.
        dialog.setCancelable(false);
        dialog.setPositiveButton(discard, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialogButtonClickListener.onPositiveButtonClicked(dialog, id);
            }
        }).setNegativeButton(com.samsung.android.fc.doodle.R.string.composer_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialogButtonClickListener.onNegativeButtonClicked(dialog, id);
            }
        }).show();
    }

    /**
     * Callback for two-button dialogs. It receives the dialog and the pressed button's constant.
     */
    public interface DialogButtonClickListener {
        public void onPositiveButtonClicked(android.content.DialogInterface dialog, int which);
        public void onNegativeButtonClicked(android.content.DialogInterface dialog, int which);
    }

    protected void showMobileNetworkPopup(final DialogButtonClickListener dialogButtonClickListener) {
        CustomAlertDialogBuilder mDialog = new CustomAlertDialogBuilder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_checkbox_layout, null);
        final View checkBoxLayout = view.findViewById(R.id.popup_checkbox_layout);
        final CheckBox mCheckBox = (CheckBox)view.findViewById(R.id.popup_checkbox);
        ((TextView)view.findViewById(R.id.popup_checkbox_text)).setText(R.string.do_not_show_again);

        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                // Back key-up closes this activity and every activity below it with the same
                // affinity. The dialog itself cannot be cancelled.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    BaseActivity.this.finishAffinity();
                }
                return false;
            }
        });
        mDialog.setTitle(R.string.mobile_networks_popup_title)
                .setMessage(R.string.mobile_networks_popup_text)
                .setPositiveButton(R.string.text_connect, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a checked box writes via_mobile_network as true. An unchecked box
                        // leaves any earlier stored value untouched.
                        if (mCheckBox.isChecked()) {
                            Pref.putBoolean("via_mobile_network", true);
                        }
                        dialog.dismiss();
                        dialogButtonClickListener.onPositiveButtonClicked(dialog, which);
                    }
                })
                .setNegativeButton(com.samsung.android.fc.doodle.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel finishes the affinity stack before notifying the listener, so the
                        // callback runs while the activities are already finishing.
                        BaseActivity.this.finishAffinity();
                        dialogButtonClickListener.onNegativeButtonClicked(dialog, which);
                    }
                })
                .setView(view)
                .show();

        // Tapping anywhere on the checkbox row, including its label, toggles the box.
        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.toggle();
            }
        });
    }
}
