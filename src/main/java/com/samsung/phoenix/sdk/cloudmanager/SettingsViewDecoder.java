/*
 * Builds an Android settings panel from a JSON description held in `mJSONObject`, styled by the dp
 * and sp values stored in this object's fields. `setJSONObject` must be called before `getView`.
 * `getView` reads the `states` entry chosen by `current_state` and adds a title `TextView` for
 * each input item. It then adds a radio list inside a `ScrollView`, or a full-size error
 * `TextView`, depending on `input_type`. The style setters only change fields, so they take effect
 * on the next `getView` call. `getTitle`, `setSettingsTitle`, `getError` and `setErrorMessage`
 * search the layout that the last `getView` call built, so they need `getView` to have run first.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.phoenix.sdk.ui.SettingsRadio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsViewDecoder {

    private static final String TAG = SettingsViewDecoder.class.getSimpleName();

    /**
     * JSON keys read from the settings object; `getView` and `settingshasError` look up states,
     * the current state index and input items with these keys.
     */
    private static final String SETTINGS_STATES = "states";
    private static final String SETTINGS_CURRENT_STATE = "current_state";
    private static final String SETTINGS_INPUT_ITEMS = "input_items";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_TYPE = "input_type";
    private static final String SETTINGS_INPUT_ITEMS_TITLE = "title";
    private static final String SETTINGS_INPUT_ITEMS_CURRENT_VALUES = "current_values";

    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO = "input_info";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_TITLE = "title";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_SUBTITLE = "subtitle";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_ENABLED = "enabled";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO = "server_info";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_PARAM = "params";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_VALUE = "value";

    /**
     * Values of `input_type` matched by the switch in `getView`; an item whose type matches none
     * of these gets only its title view.
     */
    private static final String RADIO_GROUP = "radioGroup";
    private static final String SEARCHBOX = "searchbox";
    private static final String CHECKBOX_GROUP = "checkboxGroup";

    private static final String ERROR = "error";

    /**
     * Replaced with a new layout on each `getView` call; the title and error accessors search it,
     * so they throw a `NullPointerException` if `getView` has never run.
     */
    RelativeLayout mRelativeLayout;
    Context mContext;

    JSONObject mJSONObject;

    /**
     * Style fields, read only inside `getView`; padding, size and width values are in dp and
     * converted with the screen density there, and text sizes are applied in sp.
     */
    protected Typeface settingsTitleFont;
    protected int settingsTitleSize;
    protected int settingsTitleColor;

    protected int settingsTitleBackground;
    protected int settingsTitleVisibility;

    protected int settingsErrorVisibility;

    protected int settingsPaddingBottom;

    protected int settingsTitlePaddingLeft;
    protected int settingsTitlePaddingTop;
    protected int settingsTitlePaddingRight;
    protected int settingsTitlePaddingBottom;

    protected String radioDefaultValue;
    protected Typeface radioFont;
    protected int radioDrawableId;
    protected int radioDrawableOffId;
    protected int radioDrawableInactiveId;
    protected int radioSize;
    protected int radioPaddingToText;
    protected int radioTextSize;
    protected int radioTextColor;
    protected int radioGravity;

    protected int radioPaddingLeft;
    protected int radioPaddingTop;
    protected int radioPaddingRight;
    protected int radioPaddingBottom;

    protected int radioGroupPaddingLeft;
    protected int radioGroupPaddingTop;
    protected int radioGroupPaddingRight;
    protected int radioGroupPaddingBottom;

    protected int radioLayoutWidth;
    protected int radioLayoutHeight;

    protected boolean radioShowSubtitle;

    protected int radioDividerColor;
    protected int radioDividerVisibility;
    protected int radioDividerWidth;
    protected int radioDividerPaddingRight;
    protected int radioDividerPaddingLeft;

    /**
     * Error text styling; it can be set only through the setters near the end of the class and is
     * applied to the error view in `getView`.
     */
    private int errorTextColor;
    private int errorTextGravity;
    private float errorTextSize;

    protected View.OnClickListener onClickListener;


    /**
     * Loads every default style value straight away, so a decoder used without any setters still
     * produces a styled layout.
     */
    public SettingsViewDecoder(Context context) {
        this.mContext = context;
        setDefaultSettings();
    }

    /**
     * Resets every style field, including the click listener and the forced radio value, so
     * calling it after the setters discards all earlier customisation.
     */
    public void setDefaultSettings() {

        settingsPaddingBottom = 28;

        settingsTitleSize = 14;
        settingsTitleColor = Color.WHITE;
        settingsTitleBackground = Color.GRAY;

        settingsTitleFont = null;
        settingsTitleVisibility = View.GONE;

        settingsErrorVisibility = View.VISIBLE;

        settingsTitlePaddingLeft = 0;
        settingsTitlePaddingTop = 0;
        settingsTitlePaddingRight = 0;
        settingsTitlePaddingBottom = 10;

        radioDefaultValue = null;
        radioFont = null;
        radioDrawableId = 0;
        radioDrawableOffId = 0;
        radioDrawableInactiveId = 0;
        radioSize = 20;

        radioPaddingToText = 12;

        radioTextSize = 14;
        radioTextColor = Color.WHITE;

        radioGroupPaddingLeft = 0;
        radioGroupPaddingTop = 0;
        radioGroupPaddingRight = 0;
        radioGroupPaddingBottom = 0;

        radioLayoutWidth = RadioGroup.LayoutParams.MATCH_PARENT;
        radioLayoutHeight = RadioGroup.LayoutParams.WRAP_CONTENT;

        radioPaddingLeft = 0;
        radioPaddingTop = 0;
        radioPaddingRight = 0;
        radioPaddingBottom = 0;

        radioGravity = Gravity.CENTER_VERTICAL;

        radioShowSubtitle = false;

        radioDividerColor = Color.WHITE;
        radioDividerPaddingLeft = 0;
        radioDividerPaddingRight = 0;
        radioDividerWidth = 1;
        radioDividerVisibility = View.VISIBLE;

        errorTextColor = Color.BLACK;
        errorTextGravity = Gravity.CENTER;
        errorTextSize = 20f;

        onClickListener = null;
    }


    /**
     * Stores the reference only; nothing is parsed until `getView` or `settingshasError` runs.
     */
    public void setJSONObject(JSONObject settingsJSONObject) {
        this.mJSONObject = settingsJSONObject;
    }

    /**
     * Builds a new layout each time it is called, so views returned by earlier calls are not
     * updated by later setter calls.
     */
    public RelativeLayout getView() {

        mRelativeLayout = new RelativeLayout(mContext);
        mRelativeLayout.setTag("card_settings");

        // The chain of ids starts here: each title takes the current id, and its radio group is
        // then anchored below that id.
        int elementId = View.generateViewId();
        Log.d(TAG, "elementId: " + elementId);

        Resources r = mContext.getResources();
        float density = r.getDisplayMetrics().density;

        // Converts dp to pixels, rounding to the nearest pixel; for example, 28 dp at density
        // 2.625 gives 73.5 + 0.5 = 74.0, which truncates to 74 px.
        int tempSPB = (int) ((settingsPaddingBottom * density) + 0.5f);

        int tempSTPL = (int) ((settingsTitlePaddingLeft * density) + 0.5f);
        int tempSTPT = (int) ((settingsTitlePaddingTop * density) + 0.5f);
        int tempSTPR = (int) ((settingsTitlePaddingRight * density) + 0.5f);
        int tempSTPB = (int) ((settingsTitlePaddingBottom * density) + 0.5f);

        int tempRGPL = (int) ((radioGroupPaddingLeft * density) + 0.5f);
        int tempRGPT = (int) ((radioGroupPaddingTop * density) + 0.5f);
        int tempRGPR = (int) ((radioGroupPaddingRight * density) + 0.5f);
        int tempRGPB = (int) ((radioGroupPaddingBottom * density) + 0.5f);

        // Only positive widths and heights are scaled, so `MATCH_PARENT` (-1) and `WRAP_CONTENT`
        // (-2) pass through unchanged; multiplying them by the density would turn them into wrong
        // negative sizes.
        int tempRLW = radioLayoutWidth;
        if (radioLayoutWidth > 0)
            tempRLW = (int) ((radioLayoutWidth * density) + 0.5f);

        int tempRLH = radioLayoutHeight;
        if (radioLayoutHeight > 0)
            tempRLH = (int) ((radioLayoutHeight * density) + 0.5f);

        int tempRPL = (int) ((radioPaddingLeft * density) + 0.5f);
        int tempRPT = (int) ((radioPaddingTop * density) + 0.5f);
        int tempRPR = (int) ((radioPaddingRight * density) + 0.5f);
        int tempRPB = (int) ((radioPaddingBottom * density) + 0.5f);

        int tempRPTT = (int) ((radioPaddingToText * density) + 0.5f);

        int tempDPL = (int) ((radioDividerPaddingLeft * density) + 0.5f);
        int tempDPT = 0;
        int tempDPB = 0;
        int tempDPR = (int) ((radioDividerPaddingRight * density) + 0.5f);

        int tempDW = (int) ((radioDividerWidth * density) + 0.5f);

        try {
            // A missing key, a non-integer state or an index outside the `states` array throws a
            // `JSONException`, which the catch below logs; the bare layout is then returned.
            int currentStatePosition = mJSONObject.getInt(SETTINGS_CURRENT_STATE);
            JSONArray statesArray = mJSONObject.getJSONArray(SETTINGS_STATES);

            // Add hidden current state view
            TextView currentState = new TextView(mContext);
            // Keeps the current state index in the view tree as text, reachable through the
            // `current_state` tag; it is invisible and zero-height, so it takes no visible space.
            currentState.setText("" + currentStatePosition);
            currentState.setTag(SETTINGS_CURRENT_STATE);
            currentState.setVisibility(View.INVISIBLE);
            currentState.setHeight(0);
            mRelativeLayout.addView(currentState);

            // Only the input items of the state selected by `current_state` are rendered; the
            // other states are ignored.
            JSONArray inputItemsArray = statesArray.getJSONObject(currentStatePosition).getJSONArray(SETTINGS_INPUT_ITEMS);

            for (int i = 0; i < inputItemsArray.length(); i++) {

                JSONArray inputInfoArray = inputItemsArray.getJSONObject(i).getJSONArray(SETTINGS_INPUT_ITEMS_INPUT_INFO);
                JSONArray currentValuesArray = null;
                // `current_values` is optional, while `input_info` and `title` are required; if
                // either required key is missing, the loop stops with a `JSONException`.
                if (inputItemsArray.getJSONObject(i).has(SETTINGS_INPUT_ITEMS_CURRENT_VALUES)) {
                    currentValuesArray = inputItemsArray.getJSONObject(i).getJSONArray(SETTINGS_INPUT_ITEMS_CURRENT_VALUES);
                }

                // Title
                TextView title = new TextView(mContext);
                // The title gets no placement rule, so it sits at the top-left of the relative
                // layout.
                RelativeLayout.LayoutParams paramsRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                title.setText(inputItemsArray.getJSONObject(i).getString(SETTINGS_INPUT_ITEMS_TITLE));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, settingsTitleSize);
                title.setTextColor(settingsTitleColor);
                title.setPadding(tempSTPL, tempSTPT, tempSTPR, tempSTPB);
                // Every item's title receives the id that the previous step reserved, and only
                // afterwards is a new id generated for the element that follows it.
                title.setId(elementId);
                title.setTag("groupTitle");
                title.setBackgroundColor(settingsTitleBackground);

                if (settingsTitleFont != null) {
                    title.setTypeface(settingsTitleFont);
                }

                title.setVisibility(settingsTitleVisibility);

                // Remembers the title's id so that the item's scroll view can be placed below this
                // title.
                int previousElementId = elementId;
                elementId = View.generateViewId();
                Log.d(TAG, "elementId: " + elementId);

                mRelativeLayout.addView(title, paramsRL);

                // The `searchbox` and `checkboxGroup` cases, and any unknown type, add nothing
                // beyond the title already added.
                switch (inputItemsArray.getJSONObject(i).getString(SETTINGS_INPUT_ITEMS_INPUT_TYPE)) {

                    case RADIO_GROUP:

                        // Chooses the value to preselect, in this order: the value forced by
                        // `setRadioDefaultValue`, then the first entry of `current_values`, then
                        // the `server_info` value of the first option. For example, with no forced
                        // value and `current_values` equal to `["b"]`, the option whose value is
                        // `"b"` is checked.
                        String selectedValue;
                        if (radioDefaultValue != null) {
                            selectedValue = radioDefaultValue;
                        } else if (currentValuesArray != null) {
                            selectedValue = currentValuesArray.getString(0);
                        } else {
                            selectedValue = inputInfoArray.getJSONObject(0)
                                    .getJSONObject(SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO)
                                    .getString(SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_VALUE);
                        }

                        Log.d(TAG, "selectedValue: " + selectedValue);

                        RadioGroup radioGroup = new RadioGroup(mContext);
                        RelativeLayout.LayoutParams paramsRB = new RelativeLayout.LayoutParams(tempRLW, tempRLH);
                        // This `BELOW` rule sits on layout params that are later passed to each
                        // radio inside the group; the group itself is positioned by the scroll
                        // view's params further down.
                        paramsRB.addRule(RelativeLayout.BELOW, previousElementId);
                        radioGroup.setId(elementId);
                        radioGroup.setTag("radioGroup");
                        radioGroup.setPadding(tempRGPL, tempRGPT, tempRGPR, tempRGPB);
                        elementId = View.generateViewId();
                        Log.d(TAG, "elementId: " + elementId);

                        // Each pass adds two children to the group, a radio and then its divider.
                        for (int j = 0; j < inputInfoArray.length(); j++) {
                            SettingsRadio radio = new SettingsRadio(mContext);

                            // Custom drawables are used only when an "on" resource id has been
                            // set. In that case the platform button is made transparent and the
                            // background is removed, so that only the drawables passed to
                            // `setRadioStateAndSize` show.
                            if (radioDrawableId > 0) {
                                radio.setRadioStateAndSize(radioDrawableId, radioDrawableOffId, radioDrawableInactiveId, radioSize);
                                radio.setButtonDrawable(android.R.color.transparent);
                                radio.setBackgroundDrawable(null);
                            }

                            radio.setPadding(tempRPL, tempRPT, tempRPR, tempRPB);
                            radio.setCompoundDrawablePadding(tempRPTT);
                            radio.setGravity(radioGravity);

                            radio.setTextColor(radioTextColor);
                            radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, radioTextSize);
                            radio.setSingleLine(true);
                            radio.setEllipsize(TextUtils.TruncateAt.END);

                            radio.postInvalidate();

                            JSONObject settingsInputInfo = inputInfoArray.getJSONObject(j);
                            JSONObject serverInfo = settingsInputInfo.getJSONObject(SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO);

                            SpannableString spannableTitle = new SpannableString(settingsInputInfo.getString(SETTINGS_INPUT_ITEMS_INPUT_INFO_TITLE));

                            // This runs after the normal text color has been set, so a disabled
                            // option's fixed color overrides `radioTextColor`.
                            if (!settingsInputInfo.getBoolean(SETTINGS_INPUT_ITEMS_INPUT_INFO_ENABLED)) {
                                radio.setEnabled(false);
                                radio.setTextColor(Color.parseColor("#656565"));
                            }

                            if (radioFont != null) {
                                radio.setTypeface(radioFont);
                            }

                            // The subtitle is shown only when it is non-empty and
                            // `setRadioShowSubtitle(true)` was called. The `subtitle` key must
                            // still be present, because `getString` throws when it is missing.
                            if (!settingsInputInfo.getString(SETTINGS_INPUT_ITEMS_INPUT_INFO_SUBTITLE).isEmpty() && radioShowSubtitle) {
                                SpannableString spannableSubTitle = new SpannableString(settingsInputInfo.getString(SETTINGS_INPUT_ITEMS_INPUT_INFO_SUBTITLE));
                                // Shrinks the subtitle relative to the title; for example, a 14 sp
                                // radio text gives a subtitle of about 14 × 0.786 ≈ 11 sp, in a
                                // separate color on the line after the title.
                                spannableSubTitle.setSpan(new RelativeSizeSpan(0.786f), 0, spannableSubTitle.length(), 0);
                                spannableSubTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")), 0, spannableSubTitle.length(), 0);
                                CharSequence finalText = TextUtils.concat(spannableTitle, System.getProperty("line.separator"), spannableSubTitle);
                                radio.setText(finalText);
                            } else
                                radio.setText(spannableTitle.toString());

                            String param = serverInfo.getString(SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_PARAM);
                            String val = serverInfo.getString(SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_VALUE);

                            radio.setParam(param);
                            radio.setValue(val);

                            radio.setTag("radio");

                            if (onClickListener != null) {
                                radio.setOnClickListener(onClickListener);
                            }

                            // The radio receives its param and value before it is added, so a
                            // click listener can read them from the clicked view.
                            radioGroup.addView(radio, paramsRB);

                            // The divider's height is the scaled divider width; a divider hidden
                            // through `showRadioDivider(false)` is `INVISIBLE`, so it still takes
                            // up its height.
                            View divider = new View(mContext);
                            RadioGroup.LayoutParams paramsDR = new RadioGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tempDW);
                            paramsDR.setMargins(tempDPL, tempDPT, tempDPR, tempDPB);
                            divider.setLayoutParams(paramsDR);
                            divider.setBackgroundColor(radioDividerColor);
                            divider.setVisibility(radioDividerVisibility);
                            radioGroup.addView(divider);

                            // Each option whose value equals the selected value is checked; if
                            // several match, the last one checked stays selected, because the
                            // group allows only one checked child.
                            if (serverInfo.getString(SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_VALUE).equals(selectedValue)) {
                                // Because the radios and dividers alternate, radio `j` is child `j
                                // * 2`; for example, the third option (j = 2) is child 4, and
                                // child 5 is its divider.
                                int selected_id = radioGroup.getChildAt(j * 2).getId();
                                radioGroup.check(selected_id);
                            }
                        }

                        // The group is wrapped in a scroll view so that a long option list can
                        // scroll; the scroll view carries the same tag as the group and comes
                        // first in tree order, so a lookup for `radioGroup` from the root finds
                        // the scroll view.
                        FrameLayout.LayoutParams paramsSV = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        ScrollView sv = new ScrollView(mContext);
                        sv.setLayoutParams(paramsSV);
                        sv.addView(radioGroup);
                        sv.setTag("radioGroup");

                        RelativeLayout.LayoutParams paramsSVRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Placing the scroll view below the title's id keeps the options from
                        // overlapping the title.
                        paramsSVRL.addRule(RelativeLayout.BELOW, previousElementId);
                        mRelativeLayout.addView(sv, paramsSVRL);

                        break;

                    case SEARCHBOX:
                        break;

                    case CHECKBOX_GROUP:
                        break;

                    // The error view is created without text; its message is supplied later
                    // through `setErrorMessage`, and it fills the whole layout.
                    case ERROR:

                        TextView error = new TextView(mContext);

                        error.setVisibility(settingsErrorVisibility);
                        error.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        error.setGravity(errorTextGravity);
                        error.setTextSize(TypedValue.COMPLEX_UNIT_SP, errorTextSize);

                        error.setTextColor(errorTextColor);
                        error.setTag("error");

                        RelativeLayout.LayoutParams errorParamsRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        mRelativeLayout.addView(error, errorParamsRL);

                        break;

                }

            }


        } catch (JSONException e) {
            // On a parsing or cast failure, the views added before the failure stay in the
            // returned layout, so a caller can receive a partly built panel.
            Log.e(TAG, e.toString());
        } catch (ClassCastException cce) {
            Log.e(TAG, cce.toString());
        }

        // The same instance is kept in `mRelativeLayout` for the title and error accessors below.
        return mRelativeLayout;
    }

    /**
     * Passed to `setRadioStateAndSize` only when a custom "on" drawable id is also set.
     */
    public void setRadioSize(int radioSize) {
        this.radioSize = radioSize;
    }

    /**
     * A positive id turns on the custom radio drawables in `getView`; 0, the default, keeps the
     * platform button.
     */
    public void setRadioOnDrawableResourceId(int radioDrawable) {
        this.radioDrawableId = radioDrawable;
    }

    public void setRadioOffDrawableResourceId(int radioDrawableOff) {
        this.radioDrawableOffId = radioDrawableOff;
    }

    public void setRadioInactiveDrawableResourceId(int radioDrawableInactive) {
        this.radioDrawableInactiveId = radioDrawableInactive;
    }

    /**
     * Values are in dp and are converted when `getView` runs; this and the other padding setters
     * store them unchanged.
     */
    public void setRadioGroupPadding(int left, int top, int right, int bottom) {

        this.radioGroupPaddingLeft = left;
        this.radioGroupPaddingTop = top;
        this.radioGroupPaddingRight = right;
        this.radioGroupPaddingBottom = bottom;
    }

    public void setRadioPadding(int left, int top, int right, int bottom) {
        this.radioPaddingLeft = left;
        this.radioPaddingTop = top;
        this.radioPaddingRight = right;
        this.radioPaddingBottom = bottom;
    }

    /**
     * A positive value is treated as dp, while negative layout constants such as `MATCH_PARENT`
     * are used as they are.
     */
    public void setRadioLayoutWidth(int width) {
        this.radioLayoutWidth = width;
    }

    public void setRadioLayoutHeight(int height) {
        this.radioLayoutHeight = height;
    }

    /**
     * Gap in dp between a radio's compound drawable and its text.
     */
    public void setRadioPaddingToText(int radioPaddingToText) {
        this.radioPaddingToText = radioPaddingToText;
    }

    /**
     * Applied in sp; it is also the base from which the subtitle size is scaled.
     */
    public void setRadioTextSize(int radioTextSize) {
        this.radioTextSize = radioTextSize;
    }

    public void setRadioTextColor(int radioTextColor) {
        this.radioTextColor = radioTextColor;
    }

    public void setRadioGravity(int gravity) {
        this.radioGravity = gravity;
    }

    public void setRadioTypeFace(Typeface font) {
        radioFont = font;
    }

    public void setSettingsTitleSize(int titleSize) {
        this.settingsTitleSize = titleSize;
    }

    public void setSettingsTitleColor(int titleColor) {
        this.settingsTitleColor = titleColor;
    }

    public void setSettingsTitleTypeface(Typeface settingsTitleFont) {
        this.settingsTitleFont = settingsTitleFont;
    }

    public void setSettingsTitleBackgroundColor(int settingsTitleBackground) {
        this.settingsTitleBackground = settingsTitleBackground;
    }

    public void setSettingsTitlePadding(int left, int top, int right, int bottom) {
        this.settingsTitlePaddingLeft = left;
        this.settingsTitlePaddingTop = top;
        this.settingsTitlePaddingRight = right;
        this.settingsTitlePaddingBottom = bottom;
    }

    /**
     * Changes only the bottom title padding and leaves the other three sides as they are.
     */
    public void setSettingsTitleBottomPadding(int settingsTitlePaddingBottom) {
        this.settingsTitlePaddingBottom = settingsTitlePaddingBottom;
    }

    public void setRadioShowSubtitle(boolean radioShowSubtitle) {
        this.radioShowSubtitle = radioShowSubtitle;
    }

    /**
     * Hiding uses `INVISIBLE` rather than `GONE`, so the spacing between options does not change.
     */
    public void showRadioDivider(boolean showRadioDivider) {
        this.radioDividerVisibility = showRadioDivider ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * Although the parameter is named `pixels`, `getView` multiplies this value by the display
     * density like the dp values.
     */
    public void setRadioDividerWidth(int pixels) {
        this.radioDividerWidth = pixels;
    }

    public void setRadioDividerColor(int radioDividerColor) {
        this.radioDividerColor = radioDividerColor;
    }

    public void setRadioDividerPaddingLeft(int radioDividerPaddingLeft) {
        this.radioDividerPaddingLeft = radioDividerPaddingLeft;
    }

    public void setRadioDividerPaddingRight(int radioDividerPaddingRight) {
        this.radioDividerPaddingRight = radioDividerPaddingRight;
    }

    /**
     * Attached to each radio built by later `getView` calls; null leaves the radios without a
     * click listener.
     */
    public void setRadioOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * When non-null, this value takes priority over `current_values` and the first option's value
     * when `getView` chooses the checked radio.
     */
    public void setRadioDefaultValue(String radioDefaultValue) {
        this.radioDefaultValue = radioDefaultValue;
    }

    /**
     * Hiding uses `GONE`, so a hidden title takes no space, and the scroll view anchored below it
     * moves up.
     */
    public void showTitle(boolean showTitle) {
        this.settingsTitleVisibility = showTitle ? View.VISIBLE : View.GONE;
    }

    /**
     * Returns the text of the first view tagged `groupTitle`, which is the first item's title when
     * there are several, or an empty string when there is none.
     */
    public String getTitle() {
        return mRelativeLayout.findViewWithTag("groupTitle") != null ? ((TextView) mRelativeLayout.findViewWithTag("groupTitle")).getText().toString() : "";
    }

    /**
     * Does nothing when no title exists; when there are several, only the first is changed.
     */
    public void setSettingsTitle(String title) {
        if (mRelativeLayout.findViewWithTag("groupTitle") != null)
            ((TextView) mRelativeLayout.findViewWithTag("groupTitle")).setText(title);
    }

    /**
     * Returns an empty string when the current layout has no error item.
     */
    public String getError() {
        return mRelativeLayout.findViewWithTag("error") != null ? ((TextView) mRelativeLayout.findViewWithTag("error")).getText().toString() : "";
    }

    public void setErrorMessage(String title) {
        if (mRelativeLayout.findViewWithTag("error") != null)
            ((TextView) mRelativeLayout.findViewWithTag("error")).setText(title);
    }

    /**
     * Reads the JSON directly instead of the views, so it works before `getView`; it returns false
     * on any `JSONException`, including an empty `input_items` array.
     */
    public boolean settingshasError() {

        boolean hasError = false;

        try {

            int currentStatePosition = mJSONObject.getInt(SETTINGS_CURRENT_STATE);
            JSONArray statesArray = mJSONObject.getJSONArray(SETTINGS_STATES);

            JSONArray inputItemsArray = statesArray.getJSONObject(currentStatePosition).getJSONArray(SETTINGS_INPUT_ITEMS);
            // Only the first input item of the current state is examined; an error item in a later
            // position is not detected here.
            String inputType = inputItemsArray.getJSONObject(0).getString(SETTINGS_INPUT_ITEMS_INPUT_TYPE);

            hasError = inputType.equals(ERROR);

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        return hasError;
    }

    /**
     * Hiding uses `INVISIBLE`, so the error view still fills the layout, and it applies only to
     * views built by later `getView` calls.
     */
    public void showErrorMessage(boolean showErrorMessage){
        this.settingsErrorVisibility = showErrorMessage ? View.VISIBLE: View.INVISIBLE;
    }

    public void setErrorTextColor(int errorTextColor) {
        this.errorTextColor = errorTextColor;
    }

    /**
     * The size is applied in sp to the error text.
     */
    public void setErrorTextSize(float errorTextSize) {
        this.errorTextSize = errorTextSize;
    }

    public void setErrorTextGravity(int errorTextGravity) {
        this.errorTextGravity = errorTextGravity;
    }

}
