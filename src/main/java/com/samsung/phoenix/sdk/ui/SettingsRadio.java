package com.samsung.phoenix.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Class for setting radio button.
 */
public class SettingsRadio extends RadioButton {
    private String mParam;
    private String mValue;

    /**
     * Instantiates a new Settings radio.
     *
     * @param context the context
     */
    public SettingsRadio(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Settings radio.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public SettingsRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Sets the param.
     *
     * @param param the new param
     */
    public void setParam(String param) {
        this.mParam = param;
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public void setValue(String value) {
        this.mValue = value;
    }

    /**
     * Gets the param.
     *
     * @return the param
     */
    public String getParam() {
        return mParam;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Sets the radio state drawables and size.
     *
     * @param radiOn       drawable id for the checked state
     * @param radiOff      drawable id for the enabled, unchecked state
     * @param radiInactive drawable id for the remaining states
     * @param radiSize     size of the drawable in dp
     */
    public void setRadioStateAndSize(int radiOn, int radiOff,
                                     int radiInactive, int radiSize) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to nearest. For example, 25 dp at density 1.5 gives 37.5
        // + 0.5, truncated to 38.
        int dpRadioSize = (int) (radiSize * scale + 0.5f);

        // A StateListDrawable uses the first entry whose states match. Checked must therefore
        // precede enabled, and the empty set, which matches anything, must come last. A checked
        // but disabled button still shows the checked drawable.
        StateListDrawable stateImage = new StateListDrawable();
        // checked state drawable
        stateImage.addState(new int[]{android.R.attr.state_checked}, getContext()
                .getResources().getDrawable(radiOn));

        // enabled state drawable
        stateImage.addState(new int[]{android.R.attr.state_enabled}, getContext()
                .getResources().getDrawable(radiOff));

        stateImage.addState(new int[]{}, getContext().getResources()
                .getDrawable(radiInactive)); // not activated state drawable

        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        // The image is square.
        stateImage.setBounds(0, 0, dpRadioSize, dpRadioSize);
        setCompoundDrawables(stateImage, null, null, null);
    }
}
