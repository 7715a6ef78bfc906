/*
 * Shows a full-screen, untitled dialog for editing a memo, with a live "n/140" counter and a toast
 * the moment the text reaches 140 characters. The Done button and the keyboard's done action pass
 * the text to OnInputMemoListener and close the dialog. The back key and MemoEditText's own
 * dismiss callback close it without passing anything. While the view exists, a global layout
 * listener on the activity's content view pads the input layout's bottom to keep it above the soft
 * keyboard. That listener is added in onCreateView and removed in onDestroyView.
 */
package com.samsung.android.fc.vma.ui.composer;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.framework.ui.widget.MemoEditText;

public class InputMemoDialogFragment extends DialogFragment implements
		TextView.OnEditorActionListener {
	private static final String TAG = InputMemoDialogFragment.class
			.getSimpleName();
	private MemoEditText mMemoEditText;
	private OnInputMemoListener mInputMemoListener;
	private Button mDoneBtn;
	private TextView mMaxCountTextView;
	private View rootLayout;
	/**
	 * Initial text for the edit box. The no-argument constructor leaves it "" and the listener
	 * null, so such an instance delivers nothing until setMemoDialogFragment is called.
	 */
	private String mCurrentMemo = "";
	/**
	 * Length before each edit, recorded by beforeTextChanged and compared in onTextChanged to
	 * detect the step up to 140.
	 */
	int prevLength;
	private View mLayoutRootView;
	/**
	 * Kept together with mLayoutRootView so onDestroyView removes the same listener it registered
	 * on the same view.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

	public InputMemoDialogFragment() {
	}

	public InputMemoDialogFragment(OnInputMemoListener mListener, String memo) {
		mInputMemoListener = mListener;
		mCurrentMemo = memo;
	}

	public static InputMemoDialogFragment newInstance(
			OnInputMemoListener listener, String memo) {
		InputMemoDialogFragment frag = new InputMemoDialogFragment(listener,
				memo);
		return frag;
	}

	public void setMemoDialogFragment(OnInputMemoListener listener) {
		mInputMemoListener = listener;
	}

	public interface OnInputMemoListener {
		public void setInputMemo(String inputText);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getDialog() is already set when onCreateView runs, so the window can be configured here.
		dimWindowBackground();

		View v = inflater.inflate(com.samsung.android.familyshare.mobile.R.layout.composer_editbox_layout_f, null);
		rootLayout = v.findViewById(com.samsung.android.familyshare.mobile.R.id.composer_input_memo_layout);
		mDoneBtn = (Button) v.findViewById(com.samsung.android.familyshare.mobile.R.id.composer_done_button);
		mMaxCountTextView = (TextView) v
				.findViewById(com.samsung.android.familyshare.mobile.R.id.composer_message_max_count);
		mMemoEditText = (MemoEditText) v
				.findViewById(com.samsung.android.familyshare.mobile.R.id.composer_message_edittext);
		// The watcher is attached before setText so the counter reflects the initial memo. A
		// 12-character memo shows "12/140". A 140-character memo also raises the toast, because
		// the field was empty just before.
		mMemoEditText.addTextChangedListener(mTextWatcher);
		mMemoEditText.setText(mCurrentMemo);
		mMemoEditText.setHint("  " + getString(com.samsung.android.familyshare.mobile.R.string.enter_memo));
		mMemoEditText
				.setOnDismissMemoDialogListener(new MemoEditText.OnDismissMemoDialogListener() {

					@Override
					public void dismissDialog() {
						dismiss();
					}
				});
		// Delivers the current text, then closes, even when no listener is set.
		mDoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInputMemoListener != null) {
					mInputMemoListener.setInputMemo(mMemoEditText.getText()
							.toString());
				}
				getDialog().dismiss();
			}
		});

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes without delivering the text. Returning true consumes the key so the
				// dialog does not handle it again.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		mMemoEditText.requestFocus();
		// Opens the keyboard immediately and resizes the window around it.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mMemoEditText.setOnEditorActionListener(this);

		final Window mRootWindow = getActivity().getWindow();  
		final View mRootView = mRootWindow.getDecorView().findViewById(android.R.id.content); 
		
		// Keeps the input layout above the soft keyboard
		mLayoutRootView = mRootView;
		// The listener is registered on the activity's content view, which outlives this dialog's
		// view, so it must be removed in onDestroyView.
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
			mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			   @Override
			   public void onGlobalLayout() {
			      Rect r = new Rect(); 

			      View view = mRootWindow.getDecorView(); 
			      view.getWindowVisibleDisplayFrame(r); 

			      // The visible frame shrinks when the keyboard opens. If rootLayout is 1920 tall
			      // and r.bottom is 1100, the layout is padded by 820 so its content sits above
			      // the keyboard. With the keyboard hidden, r.bottom is near the layout height and
			      // the padding drops toward zero.
			      int padding = rootLayout.getHeight() - r.bottom; 

			      rootLayout.setPadding(0, 0, 0, padding);
			   }
		});
		return v;
	}

	private void dimWindowBackground() {
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.dimAmount = 0.8f;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(windowParams);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);				
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Same delivery path as the Done button. Other editor actions return false so they are
		// handled normally.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (mInputMemoListener != null) {
				mInputMemoListener
						.setInputMemo(mMemoEditText.getText().toString());
			}
			dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Without this removal the callback would keep firing on the activity's view and touch
		// rootLayout after this view is gone.
		if (mLayoutRootView != null && mGlobalLayoutListener != null) {
			mLayoutRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
		}
		mLayoutRootView = null;
		mGlobalLayoutListener = null;
		// The listener fields are cleared before the superclass call, so a later view creation
		// registers a fresh pair.
		super.onDestroyView();
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every edit, including the initial setText.
			mMaxCountTextView.setText(s.length() + "/140");
			// The toast fires only on reaching 140 from below, so further edits that stay at 140
			// do not repeat it.
			if (prevLength < 140 && s.length() == 140) {
				Toast.makeText(getActivity(), String.format(getResources().getString(R.string.max_number_of_character), 140), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null) {
				// A null sequence leaves the previous length in place.
				prevLength = s.toString().length();
			}			
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}; 
}
