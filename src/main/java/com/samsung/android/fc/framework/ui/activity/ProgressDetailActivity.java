/*
 * Full-screen activity, opened for an upload notification, that shows the upload's progress or
 * outcome as a dialog and lets the user cancel or retry. onCreate reads the notification id,
 * status and retry ids from the intent and shows the matching dialog. While the activity is
 * resumed, it is registered with ShareEngineProxy under the notification id, so onProgressUpdate
 * receives engine updates and either refreshes the progress views or swaps in an outcome dialog.
 * Each outcome dialog replaces the one held in mDialog, and every dialog button ends by calling
 * finish.
 */
package com.samsung.android.fc.framework.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.familyshare.framework.R;
import com.samsung.android.fc.framework.callback.ViewObserver;
import com.samsung.android.fc.framework.service.WorkerServiceClient;
import com.samsung.android.fc.framework.share.ShareEngineProxy;
import com.samsung.android.fc.framework.share.ShareType;
import com.samsung.android.fc.framework.share.UploadEngine;
import com.samsung.android.fc.framework.ui.dialog.CustomAlertDialogBuilder;
import com.samsung.android.fc.framework.utils.DLog;
import com.samsung.android.fc.framework.worker.manager.GroupManager;
import com.samsung.android.fc.framework.worker.request.RetryUploadRequest;

import java.util.ArrayList;

public class ProgressDetailActivity extends Activity implements ShareEngineProxy.ProgressView {

	private static final String TAG = "ProgressDetailActivity";
	private ProgressBar mProgressBar = null;
	private TextView mProgressCount = null;
	private TextView mProgressPercent = null;
	private ImageView mCancel = null;
	private TextView mTitle = null;
	/**
	 * -1 means the intent carried no id. The activity then never registers with ShareEngineProxy,
	 * and onProgressUpdate accepts only updates that also carry -1.
	 */
	private int mNotificationId = -1;
	private AlertDialog mDialog = null;
	private Button mNegativeButton = null;

	/**
	 * Contents ids to upload again when the user picks Retry; the field is null when the intent
	 * had none, and Retry then only shows a toast.
	 */
	private  ArrayList<String> arRetryCtsIds = null;
	private ShareType.Progress progressStatus = ShareType.Progress.NONE;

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

		Intent intent = getIntent();
		if (intent != null) {
			mNotificationId = intent.getIntExtra("CONTENTS_NOTIFICATIONID", -1);
			// A missing extra is passed on as -1. A status with no case below, such as NONE,
			// reaches the default branch, which only logs and leaves the screen without a dialog.
			progressStatus = ShareType.Progress.create(intent.getIntExtra("UPLOADING_STATUS", -1));

			arRetryCtsIds = intent.getStringArrayListExtra("CONTENTS_RETRY_ARR");
		}

		DLog.d(TAG, "onCreate3", "NotificationId :" + mNotificationId);
		DLog.d(TAG, "onCreate1", "progressStatus :" + progressStatus.getCode());

		// READY and PROGRESS share the live progress dialog; the other handled statuses go
		// straight to their outcome dialog.
		switch (progressStatus) {
			case READY:
			case PROGRESS:	{
				showProgressDlg();
			} break;
			case CANCEL: {
				showCancelDlg();
			} break;
			case FAILED: {
				showFailedDlg();
			} break;
			case COMPLETED: {
				showCompletedDlg();
			} break;
			case RETRY: {
				showRetryDlg();
			} break;
			default:{
				DLog.e(TAG, "onCreate1", "Error progress Status :" + progressStatus.getCode());
			} break;
		}
	}

	/*                                                        
	 * @see android.app.Activity#onResume() 
	 */                                                         
	@Override                                               
	protected void onResume() {                            
		super.onResume();                                       
		// Registering here and unregistering in onPause limits engine updates to the time this
		// screen is in the foreground.
		if (mNotificationId != -1) {                            
			ShareEngineProxy.getInst().registerView(getNotificationId(), this);
		}                                                       
	}                                                       

	/*                                                        
	 * @see android.app.Activity#onPause() 
	 */                                                         
	@Override                                               
	protected void onPause() {                             
		super.onPause();                                        
		if (mNotificationId != -1) {                            
			ShareEngineProxy.getInst().unregisterView(getNotificationId());
		}                                                       
	}                                                       

	/**                                       
	 * getNotificationId 리턴  <BR>         
	 */	                             	
	private String getNotificationId() {                                        
		// ShareEngineProxy takes the id as a string when registering views and sending commands,
		// so 7 becomes "7".
		return String.valueOf(mNotificationId);             
	}                                                       

	/**                                       
	 * 업로드 취소 시그널을 리턴함.  <BR>         
	 */	                             	
	private Bundle getCancelUploadCmd() {                            
		Bundle bundle = new Bundle();                           
		// The bundle carries only the command type, set to COMMAND_CANCEL_UPLOAD under
		// UploadEngine's command key; the cancel icon in the progress dialog sends it.
		bundle.putInt(UploadEngine.EXTRA_COMMEND_TYPE, UploadEngine.COMMAND_CANCEL_UPLOAD);
		return bundle;                                          
	}                                                       

	/*                                       
	 * @see android.app.Activity#finish() 
	 */
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the screen closes without an exit animation, matching the
		// zero transition set in onCreate.
		overridePendingTransition(0, 0);
	}

	/*                                       
	 * @param data  
	 * @see com.samsung.android.fc.framework.share.ShareEngineProxy.ProgressView#onProgressUpdate(android.os.Bundle) 
	 */
	
	@Override
	public void onProgressUpdate(final Bundle data) {
		// Null data is dropped, and so is any update whose NOTIFICATION_ID differs from this
		// screen's id; for example, an update for id 12 reaching the screen for id 7 is logged and
		// ignored.
		if (data == null) {
			DLog.e(TAG, "onProgressUpdate", "data is null");
			return;
		}
		final ShareType.Progress status = ShareType.Progress.create(data.getInt("UPLOADING_STATUS"));
		int notificationID = data.getInt("NOTIFICATION_ID");

		DLog.e(TAG, "onProgressUpdate", "engin notification id :" + notificationID + " dig notification id : " + mNotificationId);

		if(notificationID != mNotificationId) {
			DLog.e(TAG, "onProgressUpdate", "engin notification id :" + notificationID + " dig notification id : " + mNotificationId);
			return ;
		}
		// Dialogs and views are changed on the UI thread, whichever thread delivered the update.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				switch (status) {
					case READY:
					case PROGRESS:	{
						String progressCount = data.getString("TRANSFER_COUNT");
						int progressPercent = data.getInt("TRANSFER_PERCENT");

						DLog.v(TAG, "onProgressUpdate", "progressCount :" + progressCount);
						DLog.v(TAG, "onProgressUpdate", "progressPercent :" + progressPercent);

						// These views are set only by showProgressDlg, so when the screen opened
						// directly in an outcome state, the null checks make progress updates do
						// nothing.
						if (mProgressBar != null) {
							mProgressBar.setProgress(progressPercent);
						}
						if (mProgressCount != null) {
							mProgressCount.setText(progressCount);
						}
						if (mProgressPercent != null) {
							// For example, a TRANSFER_PERCENT of 42 moves the bar to 42 and shows
							// "42%".
							mProgressPercent.setText(String.valueOf(progressPercent) + "%");
						}
					} break;
					case CANCEL: {
						showCancelDlg();
					} break;
					case FAILED: {
						showFailedDlg();
					} break;
					case COMPLETED: {
						showCompletedDlg();
					} break;
					case RETRY: {
						// Retry is offered only when the device is paired and the group has more
						// than two members; with exactly two members, the failed dialog is shown
						// instead. onCreate shows the retry dialog for RETRY without this check.
						if(GroupManager.getInstance(getApplicationContext()).isPaired() && GroupManager.getInstance(getApplicationContext()).getGroupMemberCount() > 2) {
							showRetryDlg();
						} else {
							showFailedDlg();
						}
					} break;
				}
			}
		});
	}

	/**
	 * showProgressDlg 호출    <BR>
	 */	                             	
	private void showProgressDlg() {	                                 
		// Called only from onCreate, when mDialog is still null, so unlike the other show methods
		// it dismisses nothing first.
		View addView = LayoutInflater.from(this).inflate(R.layout.dlg_in_progress, null);
		mProgressBar = (ProgressBar)addView
				.findViewById(R.id.progress);
		mProgressCount = (TextView) addView
				.findViewById(R.id.progressCount);
		mProgressPercent = (TextView) addView
				.findViewById(R.id.progressPercent);
		mCancel = (ImageView) addView
				.findViewById(R.id.cancel);

		CustomAlertDialogBuilder mDialogBuilder = new CustomAlertDialogBuilder(this);
		String strTitle = getString(R.string.posting_content_to,
				getString(R.string.app_name));

		// OK only closes this screen and sends nothing to the engine; stopping the upload takes
		// the cancel icon.
		mDialog = mDialogBuilder.setTitle(getString(R.string.posting_content_to,
				getString(R.string.app_name)))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				})
				.setView(addView)
				.setCancelable(false)
				.show();

		// The buttons are looked up after show(), because an AlertDialog creates its buttons only
		// once it has been shown.
		Button mPositiveButton = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		mPositiveButton.setTextColor(getResources().getColor(R.color.app_default_theme_color));
		mNegativeButton = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		mNegativeButton.setTextColor(getResources().getColor(R.color.app_default_theme_color));


		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the cancel command for this notification id, then closes without waiting
				// for a CANCEL update.
				ShareEngineProxy.getInst().sendCommand(getNotificationId(), getCancelUploadCmd());
				finish();
			}
		});
	}                                                       

	/**
	 * showCancelDlg 호출 <BR>
	 */	                             	
	private void showCancelDlg() {                                        
		// The previous dialog is dismissed before the new one opens. The new dialog is stored
		// in mDialog.
		if (mDialog != null) {                                 
			mDialog.dismiss();                             
		}                                                  
		CustomAlertDialogBuilder mDialogBuilder = new CustomAlertDialogBuilder(this);
		mDialog = mDialogBuilder.setTitle(getString(R.string.posting_content_to, getString(R.string.app_name)))
			.setMessage(R.string.post_cancelled)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			})
			.setCancelable(false)
			.show();
	}                                                       

	/** 
	 * showCompletedDlg 호출   <BR>
	 */	                             	
	private void showCompletedDlg() {                                 
		if (mDialog != null) {                                
			mDialog.dismiss();                            
		}                                                 
		CustomAlertDialogBuilder mDialogBuilder = new CustomAlertDialogBuilder(this);
		mDialog = mDialogBuilder.setTitle(getString(R.string.posting_content_to, getString(R.string.app_name)))
			.setMessage(R.string.content_posted)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			})
			.setCancelable(false)
			.show();
	}                                                       

	/** 
	 * showFailedDlg 호출 <BR>
	 */	                             	
	private void showFailedDlg() {
		if (mDialog != null) {
			mDialog.dismiss();
		}

		if (mDialog != null) {
			mDialog.dismiss();
		}
		CustomAlertDialogBuilder mDialogBuilder = new CustomAlertDialogBuilder(this);
		// The negative button serves as the only OK action, and the message is the same
		// server-error text whatever caused the failure.
		mDialog = mDialogBuilder.setTitle(R.string.failed_to_post_content)
			.setMessage(R.string.notification_upload_server_error)
			.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			})
			.setCancelable(false)
			.show();
	}                                                       

	/**                                       
	 * showRetryDlg 호출     <BR>
	 */	                             	
	private void showRetryDlg() {                                        
		if (mDialog != null) {                                
			mDialog.dismiss();                            
		}
		CustomAlertDialogBuilder mDialogBuilder = new CustomAlertDialogBuilder(this);
		mDialog = mDialogBuilder.setTitle(R.string.failed_to_post_content)
			.setMessage(R.string.notification_upload_error_retry)
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			})
			.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Retry ids go to the worker service, with the views registered in
					// ViewObserver as callbacks. The activity finishes after either branch without
					// waiting for the result.
					if(arRetryCtsIds != null) {
						WorkerServiceClient client = new WorkerServiceClient(getApplicationContext());
						client.request(new RetryUploadRequest(arRetryCtsIds), ViewObserver.getInst().getViewList());
					} else {
						Toast.makeText(getApplicationContext(), R.string.notification_upload_server_error, Toast.LENGTH_SHORT).show();
					}
					finish();
				}
			}).setCancelable(false)
			.show();
	}                                                       

}
