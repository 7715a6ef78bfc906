/*
 * Turns a Settings screen built from Android views back into a JSON description of its options.
 * buildJSONfromXML walks the children of the layout's first child in order and dispatches on each
 * child's tag. A "groupTitle" TextView sets the title that later groups take. A "radioGroup"
 * ScrollView and a "checkboxGroup" layout are each encoded by their helper into one "input_items"
 * entry, and an "error" child adds an error entry. Because the title is held in a local variable,
 * a title view must come before the group it names in child order. The "current_state" tag only
 * updates mCurrentState and adds nothing to the JSON.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.phoenix.sdk.ui.SettingsRadio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsViewEncoder  {

    private static final String TAG = SettingsViewEncoder.class.getSimpleName();
    private static final String SETTINGS_CURRENT_STATE = "current_state";
    private static final String RADIO_GROUP = "radioGroup";
    private static final String CHECKBOX_GROUP = "checkboxGroup";
    private static final String ERROR = "error";
    private static final String GROUP_TITLE = "groupTitle";

    private static final String SETTINGS_INPUT_ITEMS = "input_items";
    private static final String SETTINGS_INPUT_ITEMS_TITLE = "title";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_TYPE = "input_type";
    private static final String SETTINGS_INPUT_ITEMS_CURRENT_VALUES = "current_values";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO = "input_info";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_TITLE = "title";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_SUBTITLE = "subtitle";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO = "server_info";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_PARAM = "params";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_VALUE = "value";
    private static final String SETTINGS_INPUT_ITEMS_INPUT_INFO_ENABLED = "enabled";

    private View mRootView;
    Context mContext;
    RelativeLayout mRelativeLayout;
    /**
     * Set while building from the "current_state" text view, and falls back to 1 when that text is
     * not an integer.
     */
    private int mCurrentState;

    public SettingsViewEncoder(Context context) {
        mContext = context;
    }

    /**
     * Builds the settings JSON ("input_items" array) from the tagged views of a Settings screen.
     *
     * @param relativeLayout The {@link RelativeLayout} containing Settings screen elements
     * @return JSONObject
     */
    public JSONObject buildJSONfromXML( RelativeLayout relativeLayout ) {
        // Only the direct children of this first child are scanned, so it must be a RelativeLayout
        // or the cast throws ClassCastException; views nested deeper are reached only through the
        // group helpers.
        RelativeLayout r = (RelativeLayout) relativeLayout.getChildAt(0);
        JSONObject settings = new JSONObject();
        JSONArray inputItemsArray = new JSONArray();
        // Starts empty, so a group that appears before any title view gets "" as its title, and
        // each later group reuses the most recent title until another title view replaces it.
        String title = "";

        for (int i = 0; i < r.getChildCount(); i++) {
            // Untagged children are skipped, and tags that match no case fall through the switch,
            // so such views add nothing.
            if (r.getChildAt(i).getTag() != null) {
                Log.d(TAG, "Tag: " + r.getChildAt(i).getTag());

                switch (r.getChildAt(i).getTag().toString()) {
                    case SETTINGS_CURRENT_STATE:
                        try {
                            // The text is trimmed before parsing, so "  3 " gives 3, while "",
                            // "on" or "3.5" throw NumberFormatException and give 1.
                            mCurrentState = Integer.parseInt(((TextView) r.getChildAt(i)).getText().toString().trim());
                        } catch (NumberFormatException e) {
                            mCurrentState = 1;
                        }
                        break;
                    case GROUP_TITLE:
                        title = ((TextView) r.getChildAt(i)).getText().toString();
                        break;
                    case RADIO_GROUP:
                        // The RadioGroup must be the ScrollView's first child; any other layout
                        // here fails the casts.
                        ScrollView me = (ScrollView) r.getChildAt(i);
                        RadioGroup rg = (RadioGroup) me.getChildAt(0);
                        inputItemsArray.put(createRadioGroupJSON(title, rg));
                        break;
                    case CHECKBOX_GROUP:
                        RelativeLayout cg = (RelativeLayout) r.getChildAt(i);
                        inputItemsArray.put(createCheckboxGroupJSON(title, cg));
                        break;
                    case ERROR:
                        inputItemsArray.put(createErrorJSON());
                        break;
                }
            }
        }
        // On a JSONException the object is returned without "input_items".
        try {
            settings.put(SETTINGS_INPUT_ITEMS, inputItemsArray);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return settings;
    }

    /**
     * Produces an entry carrying only "input_type": "error", with no title, options or current
     * values.
     */
    public JSONObject createErrorJSON() {
        JSONObject errorList = new JSONObject();
        try {
            errorList.put(SETTINGS_INPUT_ITEMS_INPUT_TYPE, "error");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return errorList;
    }

    /**
     * Encodes one radio group as {"title", "input_type": "radioGroup", "input_info": [option...],
     * "current_values": [value...]}, where each option holds title, subtitle, server_info {params,
     * value} and enabled.
     */
    public JSONObject createRadioGroupJSON( String title, RadioGroup rg ) {
        String type = RADIO_GROUP;
        JSONObject inputItemList = new JSONObject();
        JSONArray inputInfoList = new JSONArray();
        JSONArray currentValuesList = new JSONArray();

        for (int i = 0; i < rg.getChildCount(); i++) {
            JSONObject inputItem = new JSONObject();
            JSONObject server_param = new JSONObject();

            // Only children tagged exactly "radio" are encoded; untagged children and other tags
            // are skipped, so other views can sit inside the group.
            if (rg.getChildAt(i).getTag() != null) {
                boolean radioButton = rg.getChildAt(i).getTag().equals("radio");
                // A JSONException drops only this button, because inputItem is added to
                // inputInfoList, and its value to currentValuesList, only after all of its fields
                // are set.
                try {
                    if (radioButton) {
                        SettingsRadio sr = (SettingsRadio) rg.getChildAt(i);

                        Log.d(TAG, "Radio: " + sr.getText());

                        // The button text is split at the system line separator into title and
                        // subtitle; for example "Daily" + separator + "Each morning" gives title
                        // "Daily" and subtitle "Each morning". The check is > 0, so a separator at
                        // index 0 leaves the whole text as the title with an empty subtitle.
                        if (sr.getText().toString().indexOf(System.getProperty("line.separator")) > 0) {
                            Log.d(TAG, "Radio: has Subtitile");
                            // The limit of -1 keeps trailing empty strings, so text ending in the
                            // separator still yields an empty second element as the subtitle; any
                            // text after a second separator is left out.
                            String[] sr_split = sr.getText().toString().split(System.getProperty("line.separator"), -1);
                            Log.d(TAG, "Radio: " + sr_split[0]);
                            Log.d(TAG, "Radio: " + sr_split[1]);
                            inputItem.put(SETTINGS_INPUT_ITEMS_INPUT_INFO_TITLE, sr_split[0]);
                            inputItem.put(SETTINGS_INPUT_ITEMS_INPUT_INFO_SUBTITLE, sr_split[1]);
                        } else {
                            inputItem.put(SETTINGS_INPUT_ITEMS_INPUT_INFO_TITLE, sr.getText());
                            inputItem.put(SETTINGS_INPUT_ITEMS_INPUT_INFO_SUBTITLE, "");
                        }
                        server_param.put(SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_PARAM, sr.getParam());
                        server_param.put(SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO_VALUE, sr.getValue());
                        inputItem.put(SETTINGS_INPUT_ITEMS_INPUT_INFO_SERVER_INFO, server_param);

                        // The decoder disables an option that is not enabled (and greys it).
                        if (sr.isEnabled()) {
                            inputItem.put(SETTINGS_INPUT_ITEMS_INPUT_INFO_ENABLED, Boolean.TRUE);
                        } else {
                            inputItem.put(SETTINGS_INPUT_ITEMS_INPUT_INFO_ENABLED, Boolean.FALSE);
                        }

                        // current_values collects the value of each checked button, so it is an
                        // empty array when none is checked.
                        if (sr.isChecked()) {
                            currentValuesList.put(sr.getValue());
                        }
                        inputInfoList.put(inputItem);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        try {
            inputItemList.put(SETTINGS_INPUT_ITEMS_TITLE, title);
            inputItemList.put(SETTINGS_INPUT_ITEMS_INPUT_TYPE, type);
            inputItemList.put(SETTINGS_INPUT_ITEMS_INPUT_INFO, inputInfoList);
            inputItemList.put(SETTINGS_INPUT_ITEMS_CURRENT_VALUES, currentValuesList);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return inputItemList;
    }

    /**
     * Encodes a checkbox group in the same shape as a radio group, but input_info and
     * current_values hold plain labels; for example boxes "A" (checked) and "B" give input_info
     * ["A","B"] and current_values ["A"].
     */
    public JSONObject createCheckboxGroupJSON(String title, RelativeLayout cg) {
        String type = CHECKBOX_GROUP;
        JSONObject inputItemList = new JSONObject();
        JSONArray inputInfoList = new JSONArray();
        JSONArray currentValuesList = new JSONArray();

        for (int j =0; j < cg.getChildCount(); j++) {
            // Every child is cast without a tag check, so the layout must contain only CheckBox
            // views.
            CheckBox cb = (CheckBox) cg.getChildAt(j);
            inputInfoList.put(cb.getText());
            if (cb.isChecked()) {
                currentValuesList.put(cb.getText());
            }
        }
        try {
            inputItemList.put(SETTINGS_INPUT_ITEMS_TITLE, title);
            inputItemList.put(SETTINGS_INPUT_ITEMS_INPUT_TYPE, type);
            inputItemList.put(SETTINGS_INPUT_ITEMS_INPUT_INFO, inputInfoList);
            inputItemList.put(SETTINGS_INPUT_ITEMS_CURRENT_VALUES, currentValuesList);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        return inputItemList;
    }
}
