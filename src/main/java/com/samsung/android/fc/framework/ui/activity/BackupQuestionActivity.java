/*
 * Full-screen activity that asks whether the group's contents should be saved to the gallery and
 * hands the answer to the worker service as a BackupContentsRequest. onCreate picks the wording
 * from the POPUP_TYPE extra and shows a non-cancelable dialog. Skip sends the request without a
 * callback and closes the screen, while Save swaps in a progress dialog and waits for onUpdate or
 * onError to close it. For the removed-from-group and deleted-group popups, dismissing the
 * question dialog also restarts the app from its launch screen.
 */
package com.samsung.android.fc.framework.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.cache.Pref;
import com.samsung.android.fc.framework.callback.IView;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.worker.request.BackupContentsRequest;

/**
 * 그룹 콘텐츠를 갤러리에 백업할지 묻는 화면.<br/>
 */
public class BackupQuestionActivity extends Activity implements IView {

	private final static String TAG = "BackupQuestionActivity";
	/**
	 * Starts as the question dialog and is replaced by the progress dialog after Save; onUpdate
	 * and onError finish the activity only when this field is set.
	 */
	private AlertDialog mDialog = null;


	/*                                       
	 * @param savedInstanceState  
	 * @see android.app.Activity#onCreate(android.os.Bundle) 
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String strPopupType = getIntent().getStringExtra("POPUP_TYPE");
		Log.d(TAG, "popupType : " + strPopupType);
		showQuestionDlg(strPopupType);
	}

	/*                                       
	 * @param requestId 
	 * @param resultData  
	 * @see com.samsung.android.fc.framework.callback.IView#onUpdate(int, android.os.Bundle) 
	 */
	
	@Override
	public void onUpdate(int requestId, Bundle resultData) {
		// Receives the backup result because Save passed this activity as the callback; closing
		// the progress dialog and the screen ends the flow.
		if (mDialog != null) {
			mDialog.dismiss();
			finish();
		}
	}

	/*                                       
	 * @param requestId 
	 * @param errorCode 
	 * @param errorData  
	 * @see com.samsung.android.fc.framework.callback.IView#onError(int, int, android.os.Bundle) 
	 */
	
	@Override
	public void onError(int requestId, int errorCode, Bundle errorData) {
		if (mDialog != null) {
			mDialog.dismiss();
			finish();
		}
	}

	private void showQuestionDlg(String strPopupType) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// Set only for the two group-lost popups, and read by the dismiss listener to decide
		// whether to relaunch the app.
		boolean bFinish = false;
		String strText = getString(R.string.settnig_backup_to_gallery_text, Pref.getString("group_name", ""));
		String strTitle = getString(R.string.settnig_backup_to_gallery_title);

		// Any other popup type keeps the plain backup title and text. Each of the two known types
		// replaces the title and puts its own message above the backup text, separated by a blank
		// line.
		if (strPopupType.equals("POPUP_REMOVED_FROM_GROUP_AND_BACKUP_CONTENTS")) {
			strTitle = getString(R.string.group_not_found_popup_title);
			strText = getString(R.string.group_not_found_popup_content) + "\n\n" + strText;
			bFinish = true;
		} else if (strPopupType.equals("POPUP_DELETED_GROUP_AND_BACKUP_CONTENTS")) {
			strTitle = getString(R.string.group_deleted_title);
			strText = getString(R.string.group_deleted_content) + "\n\n" + strText;
			bFinish= true;
		}
		CustomAlertDialogBuilder mDialogBuilder = new CustomAlertDialogBuilder(this);
		
		Pref.putLong("KEY_MODIFIER_AFTER", 1L);
		// 그룹에서 제외/삭제된 경우 다이얼로그가 닫히면 앱을 처음부터 다시 시작한다.
		final boolean finalBFinish = bFinish;
		mDialog = mDialogBuilder.setTitle(strTitle).setMessage(strText)
				.setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mDialog != null) {
							mDialog.dismiss();
							finish();
						}
						// The dialog is already closed when this request is sent, and no callback
						// is passed, so no result comes back to this screen.
						WorkerServiceClient client = new WorkerServiceClient(BackupQuestionActivity.this);
						client.request(new BackupContentsRequest(false));
					}
				}).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// Indeterminate and not cancelable, so it stays on screen until onUpdate
						// or onError dismisses it.
						mDialog = ProgressDialog.show(BackupQuestionActivity.this, null,
								getResources().getString(R.string.saving), true, false);
						WorkerServiceClient client = new WorkerServiceClient(BackupQuestionActivity.this);
						client.request(new BackupContentsRequest(true), BackupQuestionActivity.this);
					}
				}).setCancelable(false)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
					    // This listener belongs to the question dialog, so it runs when either
					    // button dismisses that dialog; for Save, that happens before the backup
					    // result arrives. When the flag is set, the welcome and title-image
					    // preferences are turned back on and the app's launch activity is started
					    // with FLAG_ACTIVITY_CLEAR_TOP.
					    if(finalBFinish) {
					        Pref.putBoolean("show_welcome", true);
							Pref.putBoolean("show_app_title_image", true);
							Intent i = getBaseContext().getPackageManager()
								.getLaunchIntentForPackage(getBaseContext().getPackageName());
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					}
				})
				.show();
		
	}
}
