/*
 * An EditText that copies every edit into a pen text box and rejects edits whose rendered height
 * would exceed the screen space below the box's original top. setInitialValue must be called
 * before typing: it stores the text box, measures one line's height from the font, computes the
 * editable height and registers the watcher. A listener receives accepted text, capped at the
 * character maximum, or an error with the number of lines that fit.
 */
package com.samsung.android.fc.doodle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.android.fc.doodle.R;
import com.samsung.android.fc.doodle.common.SLog;
import com.samsung.android.fc.doodle.common.Utils;
import com.samsung.android.sdk.pen.document.SpenObjectTextBox;

public class DoodleEditText extends EditText {
    private static final String LOG_TAG = DoodleEditText.class.getSimpleName();

    /**
     * Null until setInitialValue runs, and the watcher writes into it on every edit.
     */
    private SpenObjectTextBox mObjectTextBox;

    private int mEditableHeight;
    private int mOneLineHeight;
    private int mTotalHeight;
    private int mLineSpace = 0;

    private final Paint mTextPaint = new Paint();
    private ITextChangeListener mITextChangeListener;
    /**
     * Set just before the old text is restored, so that the single onTextChanged caused by that
     * setText is skipped.
     */
    private boolean mPreventChange;

    public DoodleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ITextChangeListener {
        public void onTextChanged(String text);

        public void onTextError(int currentMaxLine);
    }

    public void setTextChangeListener(ITextChangeListener changeListener) {
        SLog.d(LOG_TAG);
        mITextChangeListener = changeListener;
    }

    public int getTotalHeight() {
        SLog.d(LOG_TAG);
        return mTotalHeight;
    }

    public void setInitialValue(Activity activity, SpenObjectTextBox objectTextBox, Editable text,
            RectF rTextOriginal, int fontSize, Typeface tp, int lineSpace) {
        SLog.d(LOG_TAG);
        mLineSpace = lineSpace;
        mObjectTextBox = objectTextBox;

        // The listener must be set before this call to receive the initial text.
        if (text != null && mITextChangeListener != null) {
            mITextChangeListener.onTextChanged(text.toString());
        }

        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setTextSize(fontSize);
        mTextPaint.setTypeface(tp);

        Rect realSize = Utils.getScreenRect(activity);

        // Height from the box's top to the screen bottom; a 2000-pixel screen with the top at 400
        // gives 1600.
        mEditableHeight = realSize.height() - (int) rTextOriginal.top;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // fm.top is negative, so negating it adds the ascent: a top of -30 and a bottom of 8 give
        // a line height of 38.
        mOneLineHeight = -(int) fm.top + (int) fm.bottom;

        // Each call adds another watcher, so calling setInitialValue twice makes two watchers run
        // per change.
        addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SLog.d(LOG_TAG);
                if (mPreventChange) {
                    mPreventChange = false;
                } else if (s != null) {
                    int maxlength = getResources().getInteger(R.integer.maximum_character);
                    int stringlength = s.toString().length();
                    // Caps the reported length; with a maximum of 100 and 120 characters typed,
                    // the listener receives the first 100.
                    stringlength = Math.min(maxlength, stringlength);

                    //backup old value
                    String oldString = mObjectTextBox.getText();

                    //set new value
                    mObjectTextBox.setText(s.toString());

                    // The text box already holds the new text, so its height is measured for the
                    // edit, while oldString stays available for the rollback.
                    int totalheight = Utils.getTextBoxHeight(mObjectTextBox, mLineSpace, mOneLineHeight);
                    // Without a listener, every edit is accepted whatever its height.
                    if (totalheight <= mEditableHeight || mITextChangeListener == null) {
                        if (mITextChangeListener != null) {
                            mITextChangeListener.onTextChanged(s.toString().substring(0, stringlength));
                            mTotalHeight = totalheight;
                        }
                        // Because stringlength was capped above, this also fires when the text is
                        // longer than the maximum.
                        if (stringlength == getResources().getInteger(R.integer.maximum_character)) {
                            Toast.makeText(
                                    getContext(),
                                    String.format(
                                            getResources().getString(R.string.doodle_max_number_of_character),
                                            getResources().getInteger(R.integer.maximum_character)),
                                    Toast.LENGTH_SHORT).show();
                        }
                        SLog.d(", mOneLineHeight = " + mOneLineHeight + ", totalHeight = " + totalheight
                                + ", mEditableHeight = " + mEditableHeight);
                    } else {
                        // With 1600 editable pixels and 38-pixel lines, the listener is told 42
                        // lines fit.
                        int overlines = mEditableHeight / mOneLineHeight;

                        mITextChangeListener.onTextError(overlines);
                        int slength = Utils.getMaxStringLength(mObjectTextBox, mLineSpace, mOneLineHeight,
                                mEditableHeight);
                        slength = Math.min(stringlength, slength);
                        // The setText below re-enters onTextChanged, and this flag makes that pass
                        // return without checking.
                        mPreventChange = true;

                        // Restores both the field and the text box to the last accepted text, with
                        // the cursor placed at its end.
                        setText(oldString);
                        setSelection(oldString.length());
                        //restore old value
                        mObjectTextBox.setText(oldString);
                    }

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                SLog.d(LOG_TAG);
            }

            public void afterTextChanged(Editable s) {
                SLog.d(LOG_TAG);
            }
        });
    }
}
