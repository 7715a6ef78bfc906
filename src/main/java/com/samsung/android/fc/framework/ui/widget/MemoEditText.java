/*
 * EditText that hands the back key to a dismiss listener before the input method can use it to
 * close the keyboard.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Memo field of a dialog: the back key, which the keyboard would otherwise take, closes the dialog.
 */
public class MemoEditText extends EditText {

    public interface OnDismissMemoDialogListener {
        void dismissDialog();
    }

    private OnDismissMemoDialogListener mListener;

    public MemoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDismissMemoDialogListener(OnDismissMemoDialogListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up event is taken, so the matching key-down still goes to super. Without a
        // listener, back behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
            mListener.dismissDialog();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
