/*
 * Shows a full-screen, dimmed dialog where the user edits a memo in a DoodleEditText and reports
 * the result through OnInputMemoListener. newInstance puts the listener, the starting text and the
 * text box's geometry (rect, font size, typeface, line spacing) straight into fields, and
 * onCreateView hands them to the edit text. The Done button sends the text and the edit text's
 * total height to onDone, and Back sends onCancel. Line-limit errors raised by the edit text are
 * forwarded as onTextError.
 */
package com.samsung.android.fc.doodle.common;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.doodle.view.DoodleEditText;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

public class InputMemoDialogFragment extends DialogFragment implements DoodleEditText.ITextChangeListener {
	private static final String TAG = InputMemoDialogFragment.class.getSimpleName();

	private OnInputMemoListener mInputMemoListener;
	private DoodleEditText mDoodleEditText;
	private String mCurrentMemo = "";

	private Button mDoneButton;

	private RectF mTextRect;
	private int mFontSize;
	private Typeface mTypeface;
	private int mLineSpace;
	private SpenObjectTextBox mObjectTextBox;

	/**
	 * Fields are set directly instead of through a Bundle, so they live only on this instance. A
	 * recreated fragment starts with them null or zero, and onCreate detects that case through the
	 * listener.
	 */
	public static InputMemoDialogFragment newInstance(OnInputMemoListener inputMemoListener,
			SpenObjectTextBox objectTextBox, String currentMemo, RectF textRect, int fontSize, Typeface typeface, int lineSpace) {
		InputMemoDialogFragment frag = new InputMemoDialogFragment();
		frag.setArguments(inputMemoListener, currentMemo);
		frag.mTextRect = textRect;
		frag.mFontSize = fontSize;
		frag.mTypeface = typeface;
		frag.mLineSpace = lineSpace;
		frag.mObjectTextBox = objectTextBox;
		return frag;
	}

	private void setArguments(OnInputMemoListener inputMemoListener, String currentMemo) {
		mInputMemoListener = inputMemoListener;
		mCurrentMemo = currentMemo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the device-default full-screen theme with no title; dimWindowBackground later makes
		// the window background transparent and dims what lies behind it.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		setCancelable(true);
		// A fragment the system recreated has lost the listener and the text box's geometry, which
		// no Bundle holds, so it shows no dialog and closes instead of editing.
		if (mInputMemoListener == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Returns no view in the recreated case that onCreate has already dismissed, because the
		// listener and geometry are absent.
		if (mInputMemoListener == null) {
			return null;
		}

		dimWindowBackground();

		View contentView = inflater.inflate(R.layout.doodle_editbox_layout_f, null);
		mDoodleEditText = (DoodleEditText)contentView.findViewById(R.id.doodle_message_edittext);
		mDoneButton = (Button)contentView.findViewById(R.id.doodle_done_button);

		mDoodleEditText.setText(mCurrentMemo);
		mDoodleEditText.setHint("  " + getString(R.string.enter_doodle));
		mDoodleEditText.setTextChangeListener(this);

		// Runs after setText, so the text passed in is the starting memo just set, together with
		// the geometry the edit text is set up against.
		mDoodleEditText.setInitialValue(getActivity(), mObjectTextBox,
				mDoodleEditText.getText(), mTextRect, mFontSize, mTypeface, mLineSpace);

		mDoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller gets both the text and the edit text's total height as they are when
				// Done is pressed, and only then does the dialog close.
				mInputMemoListener.onDone(mDoodleEditText.getText().toString(), mDoodleEditText.getTotalHeight());
				dismiss();
			}
		});

		/* Customize backbutton event. */
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean retValue = false;
				// Back dismisses the dialog and reports a cancel. Returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					mInputMemoListener.onCancel();
					retValue = true;
				}
				return retValue;
			}
		});

		// Requesting focus and setting SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as the
		// dialog appears.
		mDoodleEditText.requestFocus();
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		return contentView;
	}

	private void dimWindowBackground() {
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// 0.6 dims the content behind the dialog by 60 percent; dimAmount only has an effect while
		// FLAG_DIM_BEHIND is set.
		windowParams.dimAmount = 0.6f;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(windowParams);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Touching outside closes the dialog, but unlike Back this path does not call onCancel on
		// the listener.
		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInputMemoListener = null;
	}

	public interface OnInputMemoListener {
		public void onDone(String message, int boxHeight);

		public void onCancel();

		public void onTextError(int maximumLines);
	}

	@Override
	public void onTextChanged(String s) {

	}

	@Override
	public void onTextError(int maximumLines) {
		// Passes the edit text's maximum-line limit on to the listener unchanged.
		mInputMemoListener.onTextError(maximumLines);
	}
}
