/*
 * Extends the platform alert-dialog builder with an optional single-line text field and tints the
 * positive and negative buttons when the dialog is shown. Two static helpers build fixed dialogs
 * and route their button and back-key events to small callback interfaces. Both helpers use a
 * plain builder, so they get neither the field nor the button tint. Callers using the field should
 * call setEditText before show and read the typed value through getEditText afterwards.
 */
package com.samsung.android.fc.framework.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.android.familyshare.framework.R;

public class CustomAlertDialogBuilder extends AlertDialog.Builder {
	/**
	 * Receives both outcomes of the no-network dialog, because a back-key release is reported as
	 * onNegativeButtonClicked.
	 */
	public interface TryAgainButtonClickListener {
		void onNegativeButtonClicked(DialogInterface dialog);

		void onRetryButtonClicked(DialogInterface dialog);
	}

	public interface OkButtonClickListener {
		void onOkButtonClicked(DialogInterface dialog);
	}

	/**
	 * Holds null until setEditText runs, so getEditText returns null before that.
	 */
	private EditText mEditText;
	/**
	 * Text color given to the positive and negative buttons in show.
	 */
	private final int themeColor = Color.parseColor("#46dfad");

	public CustomAlertDialogBuilder(Context context) {
		super(context);
	}

	/**
	 * Wraps the field in a layout padded left and right by the popup_padding dimension, so it
	 * lines up with the dialog content. The field is single-line, accepts at most 20 characters,
	 * and selects all of its text on focus so that typing replaces the initial value. The private
	 * IME option string is passed to the input method as written.
	 */
	public AlertDialog.Builder setEditText(CharSequence text) {
		final int padding = (int) getContext().getResources().getDimension(R.dimen.popup_padding);
		LinearLayout inputLinear = new LinearLayout(getContext());
		FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		inputLinear.setPadding(padding, 0, padding, 0);
		mEditText = new EditText(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mEditText.setText(text);
		mEditText.setSingleLine();
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		mEditText.setSelectAllOnFocus(true);
		mEditText.setPrivateImeOptions("disableEmoticonInput=true");
		inputLinear.addView(mEditText, lp);
		return setView(inputLinear);
	}

	public EditText getEditText() {
		return mEditText;
	}

	@Override
	@NonNull
	public AlertDialog show() {
		// The window exists only after create, so the soft-input mode is set before showing, which
		// brings the keyboard up with the dialog.
		AlertDialog dialog = create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		// The buttons are tinted only after dialog.show(), because the platform builds them when
		// the dialog is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Button mPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			mPositiveButton.setTextColor(themeColor);
			Button mNegativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			mNegativeButton.setTextColor(themeColor);
		}
		return dialog;
	}

	/**
	 * Callers who needs to check network status should invoke this method to show no network dialog and implement their own callback.
	 *
	 * @param context
	 *            context.
	 * @param dialogButtonClickListener
	 *            callback for try again button click listener.
	 */
	public static void showNoNetworkDialog(Context context, final TryAgainButtonClickListener dialogButtonClickListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.no_network_title);
		dialog.setMessage(R.string.no_network_message);
		// The dialog cannot be cancelled, so the back key does not close it. The key listener
		// below turns a back release into the negative callback, which must close the dialog
		// itself in that case.
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.no_network_try_again, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogButtonClickListener.onRetryButtonClicked(dialog);
			}
		}).setNegativeButton(R.string.composer_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogButtonClickListener.onNegativeButtonClicked(dialog);
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the release is handled, so a single press calls the callback once and not
				// twice. Returning false leaves normal key handling in place.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK: {
						dialogButtonClickListener.onNegativeButtonClicked(dialog);
					}
						break;
					default:
						break;
					}
				}
				return false;
			}
		}).show();
	}

	/**
	 * Callers need to show notice size dialog invoke this method to implement their own callback and Ok button click event.
	 *
	 * @param context
	 *            context.
	 * @param okButtonClickListener
	 *            callback Ok button listener.
	 */
	public static void showNoticeFileSize(Context context, final OkButtonClickListener okButtonClickListener) {
		// Formatted into the notice message as the size value.
		final long fileSize = 20;
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(context.getString(R.string.notice_size_message_1, fileSize));
		// The back key cannot cancel this dialog, so the key listener below dismisses it on
		// release.
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				okButtonClickListener.onOkButtonClicked(dialog);
			}
		}).setNegativeButton(R.string.composer_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK: {
						dialog.dismiss();
					}
						break;
					default:
						break;
					}
				}
				return false;
			}
		}).show();
	}
}
