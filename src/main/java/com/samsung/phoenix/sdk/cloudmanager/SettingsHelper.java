package com.samsung.phoenix.sdk.cloudmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.samsung.phoenix.sdk.base.BasicResponseError;
import com.samsung.phoenix.sdk.base.IBaseResponseListener;
import com.samsung.phoenix.sdk.ui.AlbumChooserFragment;
import com.samsung.phoenix.sdk.ui.AlbumListener;
import com.samsung.phoenix.sdk.ui.SettingsRadio;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the album chooser screen. Every styling setter forwards to mSvd, so calls take effect for
 * views built after them.
 */
public class SettingsHelper {
    final static String TAG = SettingsHelper.class.getSimpleName();
    private Context mContext;
    private SettingsViewDecoder mSvd;
    private SettingsViewEncoder mSve;
    private Pair<String, String> mFirstRadioItem;

    /**
     * Settings Helper constructor
     *
     * @param context the context required to store the selected albums in shared preset
     * @param selectedAlbumId the selected album's ID
     */
    public SettingsHelper(Context context, String selectedAlbumId) {
        // The defaults below go through the public setters, so callers can override any of them
        // after construction.
        mContext = context;
        mSvd = new SettingsViewDecoder(mContext);
        mSve = new SettingsViewEncoder(mContext);

        // Settings title defaults
        setSettingsTitleSize(12);
        setSettingsTitleColor(Color.parseColor("#909090"));
        setSettingsTitleBackgroundColor(Color.parseColor("#eeeeee"));
        setSettingsTitleBottomPadding(0);
        setSettingsTitlePadding(20, 20, 20, 20);
        showTitle(false);

        // Error message defaults
        showErrorMessage(true);

        // Settings Radio defaults
        setRadioGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setRadioPadding(16, 0, 24, 0);
        setRadioGroupPadding(40, 0, 0, 0);
        setRadioLayoutHeight(63);
        setRadioLayoutWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setRadioTextSize(18);
        setRadioTextColor(Color.parseColor("#181818"));
        setRadioShowSubtitle(false);
        // A null or empty album id selects "explore".
        setRadioDefaultValue(TextUtils.isEmpty(selectedAlbumId) ? "explore" : selectedAlbumId);
        showRadioDivider(true);
        setRadioDividerColor(Color.parseColor("#d4d4d4"));
        setRadioDividerPaddingLeft(40);
        setRadioDividerPaddingRight(24);
        setRadioDividerWidth(1);

        // Error text defaults
        setErrorTextColor(Color.rgb(70, 223, 173));
        setErrorTextSize(20);
        setErrorTextGravity(Gravity.CENTER);
    }

    /**
     * Get Flickr Settings from the server
     *
     * @param authToken the authentication token for the Flickr account
     * @param cloudManager the cloudManager instance
     * @param listener the response listener
     */
    public void getFlickrAlbums(
            CloudManager cloudManager,
            final IBaseResponseListener<JSONObject> listener,
            String authToken) {
        // On success the listener receives only the data.settings object. If either level is
        // missing, onError gets code 1 instead.
        Log.d(TAG, "Fetching settings from cloud");

        SimpleProvider provider = new SimpleProvider(Constants.getProviderSettings());
        provider.addRequestParam("oauth_access_token", authToken);
        provider.addRequestParam("feed", "albums");

        cloudManager.getData(mContext, provider, new IBaseResponseListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                Log.d(TAG, "Settings response: " + result.toString());
                String response = result.toString();
                JSONObject settingsObj;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    settingsObj = data.getJSONObject("settings");
                } catch (JSONException ex) {
                    listener.onError(new BasicResponseError(1, ex.toString()));
                    return;
                }
                // Called outside the try, so the listener gets exactly one of onSuccess or
                // onError.
                listener.onSuccess(settingsObj);
            }

            @Override
            public void onError(BasicResponseError error) {
                Log.d(TAG, "Failed to get settings from cloud: " + error);
                listener.onError(error);
            }
        });
    }

    /**
     * Create the Settings UI Fragment
     *
     * @param settingsObj the JSON object containing the list of albums
     * @param albumListener the album selection response listener
     * @param emptyAlbumsErrorMessage the error to display if the albums list is empty
     *
     * @return a Settingsview Fragment
     */
    public AlbumChooserFragment createAlbumFragment(JSONObject settingsObj,final AlbumListener albumListener,
            String emptyAlbumsErrorMessage) {
        // Both steps modify settingsObj in place, and they must run before buildSettingsView,
        // which reads the modified object. Each call on the same object prepends the first radio
        // item again.
        addFirstRadioItem(settingsObj);
        fixAlbum(settingsObj);
        setRadioOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The radio value is the server_info value of the entry, either an album id or a
                // feed name. The text is the displayed title.
                String albumId = ((SettingsRadio) view).getValue();
                String albumName = ((SettingsRadio) view).getText().toString();
                Log.d(TAG, "Settings selected: " + albumId + ", " + albumName);
                albumListener.onAlbumSelected(albumId, albumName);
                }
            });
        AlbumChooserFragment settingsViewFragment = new AlbumChooserFragment();
        RelativeLayout settingsView = buildSettingsView(settingsObj);
        // The caller's message replaces the decoder's only when the decoder reports an error and a
        // message was given. Null keeps the decoder's text.
        if (settingshasError() && emptyAlbumsErrorMessage != null) {
            setErrorMessage(emptyAlbumsErrorMessage);
        }
        settingsViewFragment.setSettingsView(settingsView);
        return settingsViewFragment;
    }

    /**
     * Renames the first entry whose server_info is feed=personal and whose title is exactly
     * "PhotoStream", then stops. Returns whether a title changed. JSON type errors are logged and
     * give false.
     */
    private boolean fixAlbum(JSONObject newData) {
        try {
            JSONObject albums = getFirstInputItem(newData);
            if (albums != null && albums.has("input_info")) {
                JSONArray infos = albums.getJSONArray("input_info");
                for (int x = 0; x < infos.length(); x++) {
                    JSONObject info = infos.getJSONObject(x);
                    if (info.has("server_info")) {
                        JSONObject serverInfo = info.getJSONObject("server_info");
                        if (serverInfo.has("params") && serverInfo.has("value")) {
                            if (serverInfo.getString("params").equals("feed") &&
                                    serverInfo.getString("value").equals("personal")) {
                                if (info.has("title")) {
                                    if (info.getString("title").equals("PhotoStream")) {
                                        info.put("title", "Photostream");
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "Unable to add Disable item to album list", e);
        }
        return false;
    }

    /**
     * The pair is title then id. The entry is prepended with params "albumId" on the next
     * createAlbumFragment call. It persists until removeFirstRadioItem.
     */
    public void setFirstRadioItem(String title, String id) {
        mFirstRadioItem = new Pair<String, String>(title, id);
    }

    public void removeFirstRadioItem() {
        mFirstRadioItem = null;
    }

    /**
     * Inserts nothing into an empty list, so an empty album list stays empty. Returns true only
     * when the entry was inserted.
     */
    private boolean addFirstRadioItem(JSONObject newData) {
        boolean added = false;
        if (mFirstRadioItem != null) {
            try {
                JSONObject albums = getFirstInputItem(newData);
                if (albums != null && albums.has("input_info")) {
                    JSONArray infos = albums.getJSONArray("input_info");
                    if (infos.length() > 0) {
                        JSONObject disableItem = new JSONObject();
                        disableItem.put("title", mFirstRadioItem.first);
                        disableItem.put("subtitle", "");
                        disableItem.put("enabled", true);
                        JSONObject serverInfo = new JSONObject();
                        serverInfo.put("params", "albumId");
                        serverInfo.put("value", mFirstRadioItem.second);
                        disableItem.put("server_info", serverInfo);
                        albums.put("input_info", insert(infos, 0, disableItem));
                        added = true;
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "Unable to add Disable item to album list", e);
            }
        }
        return added;
    }

    /**
     * Returns states[0].input_items[0], or null when a level is missing or empty. Throws
     * JSONException when a level has the wrong JSON type.
     */
    private static JSONObject getFirstInputItem(JSONObject json) throws JSONException {
        if (json.has("states")) {
            JSONArray states = json.getJSONArray("states");
            if (states.length() > 0) {
                JSONObject firstState = states.getJSONObject(0);
                if (firstState.has("input_items")) {
                    JSONArray inputItems = firstState.getJSONArray("input_items");
                    if (inputItems.length() > 0) {
                        return inputItems.getJSONObject(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Build the settings XML from json data. This can then viewed by the user for changing
     * preperences
     *
     * @param newData JSON data to use in building settings view
     * @return The layout containing the whole settings view
     */
    private RelativeLayout buildSettingsView(JSONObject newData) {
        Log.d(TAG, "buildSettingsView -- START");
        mSvd.setJSONObject(newData);
        return mSvd.getView();
    }

    /**
     * The preference file and key must match those used by both saveSettings methods. The ""
     * default is not valid JSON, so a first run yields an empty object.
     */
    private JSONObject readCurrentSettings() {
        String settingsJString;
        SharedPreferences settingsPreference = mContext.getSharedPreferences("flickrAlbums",
                Context.MODE_PRIVATE);
        JSONObject oldSettings;
        try {
            settingsJString = settingsPreference.getString("flickAlbumList", "");
            oldSettings = new JSONObject(settingsJString);
        } catch (JSONException e) {
            oldSettings = new JSONObject();
        }
        return oldSettings;
    }

    /**
     * Overwrites the stored settings with newSettings as given.
     */
    private void saveSettings(JSONObject newSettings) {
        SharedPreferences settingsPreference = mContext.getSharedPreferences("flickrAlbums",
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsPreference.edit();
        editor.putString("flickAlbumList", newSettings.toString());
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Save the new settings to the shared preferences to be used later
     *
     * @param newData     the new settings JSON data
     * @param oldSettings the old settings JSON data used to pull certain values from
     */
    private void saveSettings(JSONObject newData, JSONObject oldSettings) {
        // Replaces the state at index current_state with newData. For example, current_state 2
        // with two stored states appends a third. If current_state or states is missing, the error
        // is logged and nothing is written.
        try {
            int newState = oldSettings.getInt("current_state");
            JSONArray states = oldSettings.getJSONArray("states");
            states.put(newState, newData);
            // put returns oldSettings itself, so newSettings is the same object.
            JSONObject newSettings = oldSettings.put("states", states);

            Log.d(TAG, "newSettings: " + newSettings);

            SharedPreferences settingsPreference = mContext.getSharedPreferences("flickrAlbums",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settingsPreference.edit();
            editor.putString("flickAlbumList", newSettings.toString());
            editor.commit();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    private JSONObject buildJSONfromXML(RelativeLayout rl) {
        SettingsViewEncoder sve = new SettingsViewEncoder(mContext);
        JSONObject jo = sve.buildJSONfromXML(rl);
        return jo;
    }

    /**
     * Sets the size factor of radio buttons in the settings preference screen
     *
     * @param size The size of the radio buttons
     */
    public void setRadioSize(int size) {
        mSvd.setRadioSize(size);
    }

    /**
     * Sets the Resource for the On image of the radio button
     *
     * @param resourceId The resource id for the image that will be used when the radio button is on
     */
    public void setRadioOnDrawableResourceId(int resourceId) {
        mSvd.setRadioOnDrawableResourceId(resourceId);
    }

    /**
     * Sets the Resource for the Off image of the radio button
     *
     * @param resourceId The resource id for the image that will be used when the radio button is off
     */
    public void setRadioOffDrawableResourceId(int resourceId) {
        mSvd.setRadioOffDrawableResourceId(resourceId);
    }

    /**
     * Sets the Resource for the Inactive image of the radio button
     *
     * @param resourceId The resource id for the image that will be used when the radio button is inactive
     */
    public void setRadioInactiveDrawableResourceId(int resourceId) {
        mSvd.setRadioInactiveDrawableResourceId(resourceId);
    }

    /**
     * Sets the Padding to apply to the linear layout that contains a section of the radio buttons
     *
     * @param paddingLeft   The padding on the left side of radiogroup
     * @param paddingTop    The padding on the top of the radiogroup
     * @param paddingRight  The padding on the right side of the radiogroup
     * @param paddingBottom The padding on the bottom of the radiogroup
     */
    public void setRadioGroupPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mSvd.setRadioGroupPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Changes the height of the radio button linear layout
     *
     * @param height The height of the linearlayout
     */
    public void setRadioLayoutHeight(int height) {
        mSvd.setRadioLayoutHeight(height);
    }

    /**
     * Changes the width of the radio button linear layout
     *
     * @param width The width of the linear layout
     */
    public void setRadioLayoutWidth(int width) {
        mSvd.setRadioLayoutWidth(width);
    }

    /**
     * Change Padding for the Radio items
     *
     * @param paddingLeft   The Left padding amount
     * @param paddingTop    The Top padding amount
     * @param paddingRight  The Right padding amount
     * @param paddingBottom The Bottom padding amount
     */
    public void setRadioPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mSvd.setRadioPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Sets the padding between the radio button and the text
     *
     * @param padding The amount of padding to set
     */
    public void setRadioPaddingToText(int padding) {
        mSvd.setRadioPaddingToText(padding);
    }

    /**
     * Set the Radio text gravity
     *
     * @param gravity The gravity to set the radio button item with
     */
    public void setRadioGravity(int gravity) {
        mSvd.setRadioGravity(gravity);
    }

    /**
     * Set the Radio text font
     *
     * @param typeface The font to use for the font
     */
    public void setRadioTypeface(Typeface typeface) {
        mSvd.setRadioTypeFace(typeface);
    }

    /**
     * Set the color of the radio button text
     *
     * @param color The color to use for the text
     */
    public void setRadioTextColor(int color) {
        mSvd.setRadioTextColor(color);
    }

    /**
     * Set the text size of the radio item
     *
     * @param size The size of the text
     */
    public void setRadioTextSize(int size) {
        mSvd.setRadioTextSize(size);
    }

    /**
     * Set the show of the subtitle text
     *
     * @param show The value of showing the text
     */
    public void setRadioShowSubtitle(boolean show) {
        mSvd.setRadioShowSubtitle(show);
    }

    /**
     * Set the save default value
     *
     * @param radioDefaultValue The string of the default radio value
     */
    public void setRadioDefaultValue(String radioDefaultValue) {
        mSvd.setRadioDefaultValue(radioDefaultValue);
    }

    /**
     * Set the title size of the settings item
     *
     * @param size The size of the settings
     */
    public void setSettingsTitleSize(int size) {
        mSvd.setSettingsTitleSize(size);
    }

    /**
     * Set the title color of the settings item
     *
     * @param color The color to apply to the title
     */
    public void setSettingsTitleColor(int color) {
        mSvd.setSettingsTitleColor(color);
    }

    /**
     * Sets the color of the background of the title
     *
     * @param color The color to apply to the background of the title
     */
    public void setSettingsTitleBackgroundColor(int color) {
        mSvd.setSettingsTitleBackgroundColor(color);
    }

    /**
     * Sets the title to the value passed in
     *
     * @param settingsTitle The title to use
     */
    public void setSettingsTitle(String settingsTitle) {
        mSvd.setSettingsTitle(settingsTitle);
    }

    /**
     * Returns whether the settings view has an error
     *
     * @return A boolean for if the settings has an error
     */
    public boolean settingshasError() {
        return mSvd.settingshasError();
    }

    /**
     * Set the error message to display
     *
     * @param errorMessage The error message text
     */
    public void setErrorMessage(String errorMessage) {
        mSvd.setErrorMessage(errorMessage);
    }

    /**
     * Displays the error message if and error is found
     *
     * @param hasError If we need to show an error message or not
     */
    public void showErrorMessage(boolean hasError) {
        mSvd.showErrorMessage(hasError);
    }

    /**
     * Sets the settings title padding to the params.
     *
     * @param paddingLeft   The left padding
     * @param paddingTop    The top padding
     * @param paddingRight  The right padding
     * @param paddingBottom The bottom padding
     */
    public void setSettingsTitlePadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mSvd.setSettingsTitlePadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Only set the Bottom padding of the title. Good for when a Divider is used
     *
     * @param paddingBottom The bottom padding
     */
    public void setSettingsTitleBottomPadding(int paddingBottom) {
        mSvd.setSettingsTitleBottomPadding(paddingBottom);
    }

    /**
     * Set the title text font
     *
     * @param typeface The font to use for the font
     */
    public void setSettingsTitleTypeface(Typeface typeface) {
        mSvd.setSettingsTitleTypeface(typeface);
    }

    /**
     * Determine if the divider is visible or not on the Radio items
     *
     * @param showDivider Divider hidden or shown
     */
    public void showRadioDivider(boolean showDivider) {
        mSvd.showRadioDivider(showDivider);
    }

    /**
     * Set the width of the radio divider
     *
     * @param width The width of the divider
     */
    public void setRadioDividerWidth(int width) {
        mSvd.setRadioDividerWidth(width);
    }

    /**
     * Set the Color of the Radio Divider
     *
     * @param color The color to use for the divider
     */
    public void setRadioDividerColor(int color) {
        mSvd.setRadioDividerColor(color);
    }

    /**
     * Set the left padding of the Radio Divider
     *
     * @param paddingLeft The amount of space between the divider and left of screen
     */
    public void setRadioDividerPaddingLeft(int paddingLeft) {
        mSvd.setRadioDividerPaddingLeft(paddingLeft);
    }

    /**
     * Sets the right padding of the Radio Divider
     *
     * @param paddingRight The amount of space between the divider and the right of the screen
     */
    public void setRadioDividerPaddingRight(int paddingRight) {
        mSvd.setRadioDividerPaddingRight(paddingRight);
    }

    /**
     * Set click listener for all settings preference screen radio objects
     *
     * @param onClickListener The listener for all the radio objects
     */
    public void setRadioOnClickListener(View.OnClickListener onClickListener) {
        mSvd.setRadioOnClickListener(onClickListener);
    }

    /**
     * Show or Hide the title
     *
     * @param show Highlights wheter we show or hide the title
     */
    public void showTitle(boolean show) {
        mSvd.showTitle(show);
    }

    /**
     * Get the Title from the JSON body
     *
     * @return A string of the title gotten from the JSONObject
     */
    public String getTitle() {
        return mSvd.getTitle();
    }

    /**
     * Set the color for the error text
     */
    public void setErrorTextColor(int color) {
        mSvd.setErrorTextColor(color);
    }

    /**
     * Set the size of the error text
     */
    public void setErrorTextSize(float size) {
        mSvd.setErrorTextSize(size);
    }

    /**
     * Set the gravity for the error text
     */
    public void setErrorTextGravity(int gravity) {
        mSvd.setErrorTextGravity(gravity);
    }

    /**
     * Get the value of the selected setting
     *
     * @return A string to indicate the selected settings
     */
    private String getCurrentSettingsValue() {
        // Reads the first current_values entry of the first input item in the current state. Falls
        // back to "explore", the same default the constructor uses.
        String currentValue;
        JSONObject settingsJObject;
        try {
            JSONObject oldSettings = readCurrentSettings();
            int currentState = oldSettings.getInt("current_state");
            JSONArray states = oldSettings.getJSONArray("states");
            JSONObject currentStateObject = states.getJSONObject(currentState);
            JSONObject currentInputItem = currentStateObject.getJSONArray("input_items").getJSONObject(0);

            if (currentInputItem.has("current_values")) {
                settingsJObject = currentInputItem;
            } else {
                settingsJObject = new JSONObject();
                JSONArray defaultValue = new JSONArray();
                defaultValue.put(0, "explore");
                settingsJObject.put("current_values", defaultValue);
            }

            currentValue = settingsJObject.getJSONArray("current_values").getString(0);

        } catch (JSONException e) {
            currentValue = e.toString();
        }
        return currentValue;
    }

    /**
     * Determines the parameter name of the selected setting
     *
     * @return a string representing the param name (e.g. feed or albumId)
     */
    private String getCurrentSettingsParam() {
        // Returns the params name of the input_info entry whose server_info value equals the
        // current value. With no match it returns "feed". For example, the "explore" fallback with
        // no matching entry gives "feed".
        JSONObject oldSettings;
        JSONObject settingsJObject;
        JSONArray settingsInfoJArray;
        String currentValue = getCurrentSettingsValue();
        String currentParam;

        try {
            oldSettings = readCurrentSettings();
            int currentState = oldSettings.getInt("current_state");
            JSONArray states = oldSettings.getJSONArray("states");
            JSONObject currentStateObject = states.getJSONObject(currentState);
            JSONObject currentInputItem = currentStateObject.getJSONArray("input_items").getJSONObject(0);
            settingsInfoJArray = currentInputItem.getJSONArray("input_info");

            for (int i = 0; i < settingsInfoJArray.length(); i++) {
                JSONObject input = settingsInfoJArray.getJSONObject(i);
                JSONObject server_info = input.getJSONObject("server_info");

                if (currentValue.equals(server_info.getString("value"))) {
                    settingsJObject = server_info;
                    currentParam = settingsJObject.getString("params");
                    return currentParam;
                }
            }
            currentParam = "feed";
        } catch (JSONException e) {
            currentParam = e.toString();
        }
        return currentParam;
    }

    /**
     * Builds a new array and leaves src untouched. For example, [a, b] with index 0 gives [x, a,
     * b], and index 2 or beyond gives [a, b, x]. Every element of src must be an object. A null
     * insert returns src itself.
     */
    private static JSONArray insert(JSONArray src, int index, JSONObject insert) throws JSONException {
        if (src == null) return null;
        if (insert == null) return src;
        Collection<JSONObject> list = new ArrayList<JSONObject>(src.length() + 1);
        int i;
        for (i = 0; i < src.length(); i++) {
            JSONObject o = src.getJSONObject(i);
            if (i == index) {
                list.add(insert);
            }
            list.add(o);
        }
        if (index >= i) {
            list.add(insert);
        }
        return new JSONArray(list);
    }
}
