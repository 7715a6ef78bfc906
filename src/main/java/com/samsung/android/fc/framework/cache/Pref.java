/*
 * Wraps the application's default SharedPreferences behind static helpers and gathers the key
 * names and default values used with them. init stores the Application once, and every accessor
 * then reaches the store through getPref, so init must run before any read or write. Reads hand
 * the caller's default straight to the platform. Writes open a fresh Editor per call, so each put
 * is its own transaction: the plain puts commit synchronously and the Async ones apply in the
 * background. The initialized flag lives in the same store, so clear resets it along with
 * everything else.
 */
package com.samsung.android.fc.framework.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.android.fc.framework.model.AutoDownloadMode;
import com.samsung.android.fc.framework.model.DisplayMode;

import java.util.Set;

/**
 * Holds no instance state; all data lives in the preference store, and appInstance is the only
 * static field that can change.
 */
public class Pref {
    /**
     * Marker read by hasIntialized and written by setInitialized; it shares the store with every
     * other key, so clear() erases it too.
     */
    public static final String KEY_IS_PREF_INIT = "pref_initialized";

    // Common Settings
    public static final String KEY_INVITE_ACCEPT_GROUP_ID = "invite_accept_group_id";
    public static final String KEY_INVITE_ACCEPT_GROUP_NAME = "invite_accept_group_name";
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_GROUP_NAME = "group_name";
    public static final String KEY_GROUP_CREATE_DATE = "group_create_date";
    public static final String KEY_USER_NICK_NAME = "user_nick_name";
    public static final String KEY_HOME_DEFAULT_ITEM_SET = "home_default_item_set";
    public static final String KEY_HOME_EDIT_TUTORIAL_HAVE_SEEN = "home_edit_tutorial_have_seen";
    public static final String KEY_HOME_FIXED_WIDGET_ENABLED = "home_fixed_widget_enabled";
    public static final String KEY_DAYDREAM_IS_FIRST_BOOT = "key_daydream_is_first_boot";
    public static final String KEY_DAYDREAM_UPDATE_CHECK_TIME = "key_daydream_update_check_time";
    /**
     * Some keys store the constant's own name as the string. Either way only the string value is
     * persisted, so changing a value leaves data saved under the old string unreachable.
     */
    public static final String KEY_NETWORK_CHANGED_TIME = "KEY_NETWORK_CHANGED_TIME";

    // Login Settings
    public static final String KEY_COUNTRY_CODE_LETTER = "country_code_letter";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_LEGAL_INFORMATION = "legal_information";

    // Group status
    public static final String KEY_DELETE_MEMBER_ID = "delete_member_id";

    public static final String KEY_CONNECT_VIA_MOBILE_NETWORK = "via_mobile_network";
    public static final String KEY_PREVIOUS_RUN_TIME = "KEY_PREVIOUS_RUN_TIME";
    public static final String KEY_MODIFIER_AFTER = "KEY_MODIFIER_AFTER";

    public static final String KEY_GROUP_DATA_RESTORE_DONE = "group_data_restore_done";
    public static final String KEY_SHOW_DELETED_GROUP_POPUP = "show_deleted_group";
    public static final String KEY_SHOW_REMOVED_FROM_GROUP = "show_removed_from_group";
    public static final String KEY_DELETED_GROUP = "deleted_group";
    public static final String KEY_SHOW_PAIRING_COMPLETE_POPUP = "pairing_complete_popup";
    public static final String KEY_MOBILE_DOWNLOAD_AUTOMATICALLY_POPUP_DISPLAYED = "key_mobile_download_automatically_popup_shown";
    public static final String KEY_POPUP_PIN_GUIDE_DISPLYED = "key_popup_pin_guide";

    public static final String KEY_DELETE_ME_GROUP_ID = "delete_me_group_id";

    // Settings - View
    public static final int DEFAULT_VALUE_SETTING_DISPLAY_MODE = DisplayMode.PLUGGED_IN.getType();
    /**
     * Holds an int from DisplayMode's getType(); the default above is the PLUGGED_IN type,
     * computed once at class load, for use as the getInt fallback.
     */
    public static final String KEY_SETTING_DISPLAY_MODE = "setting_display_mode";
    public static final String KEY_SETTINGS_SCREEN_SAVER = "settings_screen_saver";

    // Settings - Notifications
    public static final String KEY_SETTINGS_PHOTO_NOTIFICATION = "settings_photo_notification";
    public static final String KEY_SETTINGS_VIDEO_NOTIFICATION = "settings_video_notification";
    public static final String KEY_SETTINGS_MEMO_NOTIFICATION = "settings_memo_notification";
    public static final String KEY_SETTINGS_TOTAL_NOTIFICATION = "settings_total_notification";

    // Settings - Save to Gallery
    public static final String KEY_SETTINGS_SAVE_TO_GALLERY_AUTO = "settings_save_to_gallery_auto";
    // Settings - Background(Only gallery)
    public static final boolean DEFAULT_VALUE_KEY_BACKGROUND_SETTING_DEVICE_IMAGE_SOURCE_GALLERY_ENABLED = false;
    /**
     * Read with getBoolean and the matching default constant, which is false, so this source stays
     * off until true is written.
     */
    public static final String KEY_BACKGROUND_SETTING_DEVICE_IMAGE_SOURCE_GALLERY_ENABLED = "background_setting_device_gallery";
    public static final String KEY_BACKGROUND_SETTING_GALLERY_ALBUM_ID = "backgorund_setting_gallery_album_id";
    public static final String KEY_BACKGROUND_SETTING_GALLERY_ALBUM_TITLE = "backgorund_setting_gallery_album_title";
    // Settings - Background cloud settings(flickr)
    public static final String KEY_BACKGROUND_SETTING_FLICKR_LOGIN = "background_setting_flickr_album_login";
    public static final String KEY_BACKGROUND_SETTING_FLICKR_LOGOUT = "background_setting_flickr_album_logout";
    public static final boolean DEFAULT_VALUE_KEY_BACKGROUND_SETTING_CLOUD_IMAGE_SOURCE_FLICKR_ENABLED = false;
    public static final String KEY_BACKGROUND_SETTING_CLOUD_IMAGE_SOURCE_FLICKER_ENABLED = "background_setting_flick_album";
    public static final String KEY_BACKGROUND_SETTING_CLOUD_IMAGE_SOURCE_FLICKER_ALBUM_ID = "background_setting_flick_album_id";
    public static final String KEY_BACKGROUND_SETTING_CLOUD_IMAGE_SOURCE_FLICKER_ALBUM_TITLE = "background_setting_flick_album_title";
    public static final String KEY_FLICKR_CLOUD_ACCESS_TOKEN = "flickr_cloud_access_token";
    public static final String KEY_BACKGROUND_SETTING_CLOUD_CATEGORY = "background_setting_cloud_category";
    public static final String KEY_SHOW_WELCOME = "show_welcome";

    // Settings - Content provider(Flickr)
    public static final boolean DEFAULT_VALUE_KEY_BACKGROUND_SETTING_CP_IMAGE_SOURCE_FLICKR_EXPORE_ENABLED = false;
    public static final String KEY_BACKGROUND_SETTING_CP_IMAGE_SOURCE_FLICKR_EXPORE_ENABLED = "background_setting_cp_flickr";
    // Settings - Content provider(National Geographic)
    public static final boolean DEFAULT_VALUE_KEY_BACKGROUND_SETTING_CP_IMAGE_SOURCE_NATIONAL_GEOGRAPHIC_ENABLED = false;
    public static final String KEY_BACKGROUND_SETTING_CP_IMAGE_SOURCE_NATIONAL_GEOGRAPHIC_ENABLED = "background_setting_cp_natgeo";
    // Settings - Content provider(500px)
    public static final boolean DEFAULT_VALUE_KEY_BACKGROUND_SETTING_CP_IMAGE_SOURCE_500PX_ENABLED = false;
    public static final String KEY_BACKGROUND_SETTING_CP_IMAGE_SOURCE_500PX_ENABLED = "background_setting_cp_500px";

    // Background CP Timer Check
    public static final String KEY_BACKGROUND_SETTING_CP_IMAGE_SOURCE_FLICKR_UPDATE_TIME = "background_setting_cp_flickr_update_time";
    public static final String KEY_BACKGROUND_SETTING_CP_IMAGE_SOURCE_NATIONAL_GEOGRAPHIC_UPDATE_TIME = "background_setting_cp_natgeo_update_time";
    public static final String KEY_BACKGROUND_SETTING_CP_IMAGE_SOURCE_500PX_UPDATE_TIME = "background_setting_cp_500px_update_time";
    //PhotoData Hash Key
    public static final String KEY_PHOTO_DATA_HASH_FLICKR_EXPLORE = "photo_data_hash_flickr_explore";
    public static final String KEY_PHOTO_DATA_HASH_NATIONAL_GEOGRAPHIC = "photo_data_hash_natgeo";
    public static final String KEY_PHOTO_DATA_HASH_FLICKR_CLOUD = "photo_data_hash_flickr_cloud";
    public static final String KEY_PHOTO_DATA_HASH_500PX = "photo_data_hash_500px";


    public static final boolean DEFAULT_VALUE_SETTINGS_SCREEN_SAVER_DONT_DISTURB = true;
    public static final String KEY_SETTINGS_SCREEN_SAVER_DONT_DISTURB = "settings_screen_saver_dont_disturb";
    /**
     * Stored and read as an int; 10 * 1000 evaluates to 10000, so stored values are in
     * milliseconds.
     */
    public static final int DEFAULT_VALUE_SETTINGS_SCREEN_SAVER_TRANSITION_INTERVAL = 10 * 1000;    // 10 seconds
    public static final String KEY_SETTINGS_SCREEN_SAVER_TRANSITION_INTERVAL = "settings_screen_saver_transition_interval";
    public static final String KEY_SETTINGS_SCREEN_SAVER_DONT_DISTURB_START_TIME = "settings_screen_saver_dont_disturb_start_time";
    public static final String KEY_SETTINGS_SCREEN_SAVER_DONT_DISTURB_END_TIME = "settings_screen_saver_dont_disturb_end_time";

    // Setting - Download
    public static final int DEFAULT_VALUE_SETTINGS_CONTENTS_DOWNLOAD_AUTO_OPTION
        = AutoDownloadMode.WIFI_ONLY.getType();
    /**
     * Together with the option default above, an unset store reads the on/off switch as true and
     * the option as the WIFI_ONLY type.
     */
    public static final boolean DEFAULT_VALUE_SETTINGS_CONTENTS_DOWNLOAD_AUTO_ON_OFF = true;
    public static final String KEY_SETTINGS_CONTENTS_DOWNLOAD_AUTO_ON_OFF_CATEGORY = "setting_contents_download_auto_on_off_category";
    public static final String KEY_SETTINGS_CONTENTS_DOWNLOAD_AUTO_ON_OFF = "setting_contents_download_auto_on_off";
    public static final String KEY_SETTINGS_CONTENTS_DOWNLOAD_AUTO_OPTION = "setting_contents_download_auto_option";
    public static final String KEY_SETTINGS_CONTENTS_DOWNLOAD_AUTO_OPTION_WIFI_OR_DATA
        = "setting_contents_download_auto_option_wifi_or_data";
    public static final String KEY_SETTINGS_CONTENTS_DOWNLOAD_AUTO_OPTION_WIFI_ONLY
        = "setting_contents_download_auto_option_wifi_only";

    // Setting - Network
    public static final String KEY_SETTINGS_CONNECT_TO_MOBILE_NETWORKS = "settings_connect_to_mobile";

    public static final boolean DEFAULT_VALUE_HOME_EDIT_TUTORIAL_HAVE_SEEN = false;
    public final static String KEY_ALREADY_RECEIVED_2FA_INVITE = "already_received_twofa_invite";
    public static final boolean DEFAULT_VALUE_KEY_HOME_DEFAULT_ITEM_SET = true;

    public static final boolean DEFAULT_VALUE_HOME_FIXED_WIDGET_ENABLED = true;

    public static final String KEY_INBOX_PAIRING_MODE = "key_inbox_pairing_mode";

    public static final String KEY_SMS_INVITATION_TEXT = "sms_invitation_text";
    public static final String KEY_SENDER_NUMBER = "sender_number";
    public static final String KEY_SENDER_CC = "sender_cc";
    public final static String KEY_2FA_REQ_TIME = "twofa_req_time";
    public final static String KEY_TWOFA_REQUESTED = "twofa_requested";
    public final static String KEY_TWOFA_REQUEST_ID = "twofa_request_id";
    public final static String KEY_TWOFA_REQUEST_PHONE_NUMBER = "twofa_request_phone_number";
    public final static String KEY_MSISDN = "msisdn";
    public static final String KEY_SHOW_APP_TITLE_IMAGE = "show_app_title_image";

    /**
     * Returned by getPrefName; getPref does not use it, because it opens the application's default
     * preferences file.
     */
    private final static String PREF_NAME = "familyshare_preference";
    /**
     * Set by init and read on every access. It stays null until init runs, and
     * getDefaultSharedPreferences cannot resolve a store from a null context.
     */
    private static Application appInstance = null;

    /**
     * Must run before any accessor; calling it again replaces the stored Application, and later
     * accesses use the new one.
     */
    public static void init(Application app) {
        appInstance = app;
    }

    /**
     * Looks the store up on every call instead of caching it in a field.
     */
    private static SharedPreferences getPref() {
        return PreferenceManager.getDefaultSharedPreferences(appInstance);
    }

    /**
     * Returns false until setInitialized(true) has committed, and again after clear() or
     * remove(KEY_IS_PREF_INIT).
     */
    public static boolean hasIntialized() {
        return getBoolean(KEY_IS_PREF_INIT, false);
    }

    public static void setInitialized(boolean init) {
        putBoolean(KEY_IS_PREF_INIT, init);
    }

    /**
     * Reports Context.MODE_PRIVATE as the mode to pair with getPrefName; nothing in this class
     * passes it to the platform.
     */
    public static int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public static String getPrefName() {
        return PREF_NAME;
    }

    /**
     * Each call yields a new Editor, so changes are never batched across put or remove calls;
     * every call is written on its own.
     */
    private static SharedPreferences.Editor getEdit() {
        return getPref().edit();
    }

    public static boolean contains(String key) {
        return getPref().contains(key);
    }

    /**
     * Commits synchronously and returns the commit result; removing an absent key still performs a
     * commit.
     */
    public static boolean remove(String key) {
        return getEdit().remove(key).commit();
    }

    /**
     * Wipes every key in the default store, including KEY_IS_PREF_INIT and entries written there
     * by other code, and blocks until the commit ends.
     */
    public static boolean clear() {
        return getEdit().clear().commit();
    }

    /**
     * Getters return defaultValue only when the key is absent; a key stored under another type
     * makes the platform getter throw instead.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPref().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPref().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getPref().getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getPref().getFloat(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getPref().getString(key, defaultValue);
    }

    /**
     * With a null default, an absent key yields null, so callers must check before iterating.
     */
    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getPref().getStringSet(key, defaultValue);
    }

    /**
     * The commit-based puts block the calling thread until the write finishes and return false if
     * it fails.
     */
    public static boolean putBoolean(String key, boolean value) {
        return getEdit().putBoolean(key, value).commit();
    }

    public static boolean putInt(String key, int value) {
        return getEdit().putInt(key, value).commit();
    }

    public static boolean putLong(String key, long value) {
        return getEdit().putLong(key, value).commit();
    }

    public static boolean putFloat(String key, float value) {
        return getEdit().putFloat(key, value).commit();
    }

    /**
     * Passing a null value removes the key, so a later getString returns the caller's default.
     */
    public static boolean putString(String key, String value) {
        return getEdit().putString(key, value).commit();
    }

    public static boolean putStringSet(String key, Set<String> value) {
        return getEdit().putStringSet(key, value).commit();
    }

    /**
     * Async variants update the in-memory values at once, so an immediate get sees the new value.
     * They write to disk in the background and report no success result.
     */
    public static void putBooleanAsync(String key, boolean value) {
        getEdit().putBoolean(key, value).apply();
    }

    public static void putIntAsync(String key, int value) {
        getEdit().putInt(key, value).apply();
    }

    public static void putFloatAsync(String key, float value) {
        getEdit().putFloat(key, value).apply();
    }

    public static void putLongAsync(String key, long value) {
        getEdit().putLong(key, value).apply();
    }

    /**
     * As with putString, a null value clears the key, but the removal reaches disk later.
     */
    public static void putStringAsync(String key, String value) {
        getEdit().putString(key, value).apply();
    }
}
