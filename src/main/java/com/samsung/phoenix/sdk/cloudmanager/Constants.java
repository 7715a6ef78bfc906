/*
 * Holds the fixed values the cloud manager builds requests from: card API paths and helpers that
 * join them, per-environment hosts and credentials, a deprecated numeric provider list, custom
 * header names and two option enums. The path helpers only concatenate strings and do not check
 * the provider slug they are given.
 */
package com.samsung.phoenix.sdk.cloudmanager;

import com.samsung.phoenix.sdk.events.EventsConstants;

public class Constants {

    /**
     * Holds android.util.Log.VERBOSE, the lowest Android log priority.
     */
    public static final int LOG_LEVEL = android.util.Log.VERBOSE; // <--- Change this

    /**
     * Matches the Build.FINGERPRINT value that Robolectric reports under test.
     */
    public static final String BUILD_FINGERPRINT_ROBOLECTRIC = "robolectric";

    /**
     * Card data paths are this prefix, then a provider slug, then "/data".
     * API_CARD_SETTINGS_PREFIX holds the same text.
     */
    private static final String API_PREFIX = "/api/v1/store/cards/";
    private static final String API_SERVER_TIME = "/api/v1/server/time";
    private static final String API_VERSION = "v1";
    private static final String API_AUTH_TOKEN = "/api/v1/auth/token";

    // Used for discovery
    private static final String API_CARDS_LIST = "/api/v1/device/tablet/cards";
    // Used for settings
    private static final String API_CARD_SETTINGS_PREFIX = "/api/v1/store/cards/";
    private static final String API_CARD_SETTINGS_SUFFIX = "/settings";
    /**
     * A fixed data path for one hard-coded provider slug. It ends in "/data", not in the settings
     * suffix, so it has the same shape that getServiceProvider builds.
     */
    private static final String API_CARD_SETTINGS = API_CARD_SETTINGS_PREFIX + "flickr" + "/data";

    /**
     * Joins the prefix, the slug and "data": "abc" gives "/api/v1/store/cards/abc/data". A null
     * slug becomes the text "null" through string concatenation.
     */
    public static String getServiceProvider(String provider) {
        return API_PREFIX + provider + "/" + "data";
    }

    public static String getDiscoveryProvider() {
        return API_CARDS_LIST;
    }

    /**
     * Returns the fixed data path above, unlike the one-argument overload, which builds a
     * "/settings" path.
     */
    public static String getProviderSettings() {
        return API_CARD_SETTINGS;
    }

    /**
     * Example: "abc" gives "/api/v1/store/cards/abc/settings".
     */
    public static String getProviderSettings(String provider) {
        return API_CARD_SETTINGS_PREFIX + provider + API_CARD_SETTINGS_SUFFIX;
    }

    public static String getAuthEndpoint() {
        return API_AUTH_TOKEN;
    }

    public static String getTimeEndpoint() {
        return API_SERVER_TIME;
    }

    /**
     * These are the hosts returned by Env.toString. The first three are host names, and the alpha
     * and local ones are address:port pairs.
     */
    private static final String ENV1_PROD    = "api.service.example";
    private static final String ENV1_DEV     = "dev-api.service.example";
    private static final String ENV1_STAGE   = "stage-api.service.example";
    private static final String ENV1_ALPHA   = "203.0.113.10:8080";
    private static final String ENV1_LOCALHOST = "192.168.1.36:8080";

    /**
     * Each environment bundles an app id, an API key and event credentials. LOCALHOST and ALPHA
     * reuse the dev app id, the dev key and EventCreds.DEV.
     */
    public static enum Env {

        DEV(
                "YOUR_DEV_APP_ID",
                "YOUR_DEV_API_KEY",
                EventsConstants.EventCreds.DEV
        ),

        PROD(
                "YOUR_PROD_APP_ID",
                "YOUR_PROD_API_KEY",
                EventsConstants.EventCreds.PROD
        ),

        STAGE(
                "YOUR_STAGE_APP_ID",
                "YOUR_STAGE_API_KEY",
                EventsConstants.EventCreds.STAGE
        ),

        LOCALHOST(
                "YOUR_DEV_APP_ID",
                "YOUR_DEV_API_KEY",
                EventsConstants.EventCreds.DEV
        ),

        ALPHA(
                "YOUR_DEV_APP_ID",
                "YOUR_DEV_API_KEY",
                EventsConstants.EventCreds.DEV
        );

        private String mApiKey;
        private String mAppId;
        private EventsConstants.EventCreds mEventCreds;

        Env(String appId, String apiKey, EventsConstants.EventCreds eventCreds) {
            mAppId = appId;
            mApiKey = apiKey;
            mEventCreds = eventCreds;
        }

        /**
         * Returns the environment's host, not the constant name, so Env.valueOf(env.toString())
         * does not round-trip; use name() for that.
         */
        @Override
        public String toString() {
            // The switch names all five constants, so this null start value is always replaced.
            String envString = null;

            switch(this) {
                case PROD:
                    envString = ENV1_PROD;
                    break;

                case DEV:
                    envString = ENV1_DEV;
                    break;

                case STAGE:
                    envString = ENV1_STAGE;
                    break;

                case ALPHA:
                    envString = ENV1_ALPHA;
                    break;

                case LOCALHOST:
                    envString = ENV1_LOCALHOST;
                    break;

            }

            return envString;
        }


        public String getApiKey() {
            return mApiKey;
        }

        public String getAppId() {
            return mAppId;
        }

        public EventsConstants.EventCreds getEventCreds() {
            return mEventCreds;
        }
    }

    /**
     * Each provider carries a numeric key from 1 to 20, and toString yields its card data path
     * instead of its name.
     */
    @Deprecated
    public static enum ServiceProvider {

        ABCNEWS_TEXT(1),
        ACCUWEATHER(2),
        BBC_TEXT(3),
        CNN_TEXT(4),
        DROPBOX(5),
        FLICKR(6),
        FOXNEWS_TEXT(7),
        HUFFPOST_TEXT(8),
        GOOGLENEWS_TEXT(9),
        NBC_TEXT(10),
        NBC_VIDEO(11),
        NPR_AUDIO(12),
        NPR_TEXT(13),
        NYTIMES_TEXT(14),
        NYTIMES_VIDEO(15),
        TECHCRUNCH_TEXT(16),
        TECHCRUNCH_VIDEO(17),
        WASHPOST_TEXT(18),
        YAHOONEWS_TEXT(19),
        CHEFCOLLECTION(20);

        private int mKey;

        /**
         * Stores the key that valueByKey matches against.
         */
        private ServiceProvider(int key) {
            mKey = key;
        }

        public String toString() {
            // Starts from the card prefix and appends the slug and "/data". For example,
            // CHEFCOLLECTION gives "/api/v1/store/cards/chefcollection/data".
            String serviceProvider = API_PREFIX;

            switch (this) {
                case ABCNEWS_TEXT:
                    serviceProvider += "abcnews-text" + "/" + "data";
                    break;

                case ACCUWEATHER:
                    serviceProvider += "accuweather" + "/" + "data";
                    break;

                case BBC_TEXT:
                    serviceProvider += "bbc-text" + "/" + "data";
                    break;

                case CNN_TEXT:
                    serviceProvider += "cnn-text" + "/" + "data";
                    break;

                case DROPBOX:
                    serviceProvider += "dropbox-media" + "/" + "data";
                    break;

                case FOXNEWS_TEXT:
                    serviceProvider += "foxnews-text" + "/" + "data";
                    break;

                case FLICKR:
                    serviceProvider += "flickr" + "/" + "data";
                    break;

                case HUFFPOST_TEXT:
                    serviceProvider += "huffpost-text" + "/" + "data";
                    break;

                case GOOGLENEWS_TEXT:
                    serviceProvider += "googlenews-text" + "/" + "data";
                    break;

                case NBC_TEXT:
                    serviceProvider += "nbc-text" + "/" + "data";
                    break;

                case NBC_VIDEO:
                    serviceProvider += "nbc-video" + "/" + "data";
                    break;

                case NPR_AUDIO:
                    serviceProvider += "npr-audio" + "/" + "data";
                    break;

                case NPR_TEXT:
                    serviceProvider += "npr-text" + "/" + "data";
                    break;

                case NYTIMES_TEXT:
                    serviceProvider += "nytimes-text" + "/" + "data";
                    break;

                case NYTIMES_VIDEO:
                    serviceProvider += "nytimes-video" + "/" + "data";
                    break;

                case TECHCRUNCH_TEXT:
                    serviceProvider += "techcrunch-text" + "/" + "data";
                    break;

                case TECHCRUNCH_VIDEO:
                    serviceProvider += "techcrunch-video" + "/" + "data";
                    break;

                case WASHPOST_TEXT:
                    serviceProvider += "washpost-text" + "/" + "data";
                    break;

                case YAHOONEWS_TEXT:
                    serviceProvider += "yahoonews-text" + "/" + "data";
                    break;
                case CHEFCOLLECTION:
                    serviceProvider += "chefcollection" + "/" + "data";
                    break;

                default:
                    serviceProvider = null;
            }
            return serviceProvider;
        }

        public int getKey() {
            return mKey;
        }

        /**
         * Does a linear scan over values(). The keys are distinct, so at most one constant
         * matches: valueByKey(20) gives CHEFCOLLECTION, and valueByKey(0) gives null.
         */
        static public ServiceProvider valueByKey(int key) {

            ServiceProvider serviceProvider = null;
            for (ServiceProvider sp : ServiceProvider.values()) {

                if (sp.getKey() == key)
                    serviceProvider = sp;
            }

            return serviceProvider;
        }
    }

    /**
     * Names of the custom HTTP headers sent with API requests. RequestJob adds X_CONVO_ID to each
     * request it wraps.
     */
    public static class Header {

        public static final String X_DEVICE_ID = "x-samsungone-device-id";

        public static final String X_APP_ID = "x-samsungone-app-id";
        public static final String X_TOKEN = "x-samsungone-access-token";
        public static final String X_CLIENT_HASH = "x-samsungone-client-hash";
        public static final String X_USER_AGENT = "x-samsungone-user-agent";
        public static final String X_DATA_HASH = "x-samsungone-data-hash";
        public static final String X_TIMESTAMP = "x-samsungone-timestamp";
        public static final String X_CONVO_ID = "x-samsungone-convo-id";

    }

    public enum ContentType {
        UNDEFINED,
        NEWS,
        PHOTOS,
        WEATHER,
        RECIPES
    }

    public enum ImageLoadingOption {
        DEFAULT,
        DISCARD_PRIOR_UPDATE
    }
}
